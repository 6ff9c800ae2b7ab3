/*
 * Receives UDP datagrams on a port and plays their bytes as 16-bit stereo PCM at 44100 Hz through
 * a streaming AudioTrack. Sixteen packets cycle between two queues: the receive thread takes a
 * free packet from m_listReceive, fills it from the socket and puts it on m_listWrite, and two
 * play threads write it to the track and put it back. init must run first; on and off open and
 * close the socket, and finish stops all threads.
 */
package VelneLor.SoundTransmitterAd;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Receiver implements VelneLor.SoundTransmitter.Lib.Receiver {
	class PlayRunnable implements Runnable {
		@Override
		public void run() {
			while (m_bLoop) {
				DatagramPacket pktDg;
				// Both play threads share the track; taking and writing under one lock keeps the
				// packets in the order they arrived.
				synchronized (m_at) {
					try {
						pktDg = m_listWrite.take();
					} catch (InterruptedException e1) {
						return;
					}
					byte []cbData = pktDg.getData();
					int iOffset = pktDg.getOffset(); 
					int cbWrite = pktDg.getLength(); 
					// write may accept fewer bytes than asked, so the offset advances until the
					// packet is drained, e.g. 512 bytes as 300 then 212; a result of zero or less
					// drops the rest.
					while (cbWrite > 0) {
						int n = m_at.write(cbData, iOffset, cbWrite);
						if (n > 0) {
							cbWrite -= n;
							iOffset += n;
							continue;
						}
						Log.e("Sound Transmitter", "Write Error.");
						break;
					}
				}

				// hand the packet back to the receive thread for reuse
				try {
					m_listReceive.put(pktDg);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
	@Override
	public void init(VelneLor.SoundTransmitter.Lib.Receiver.Setting setting) {
		int cbAudioBuf = m_sizeMinBuf * 20;
		m_at = new AudioTrack(setting.m_typeStreamPlay, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, cbAudioBuf, AudioTrack.MODE_STREAM);
		m_at.play();

		final int cbRecvBuf = 512;
		// Each datagram longer than 512 bytes is cut to 512 by receive.
		for (int idx = 0; idx < m_sizeQueue; idx++) {
			byte []cbData = new byte[cbRecvBuf];
			DatagramPacket pktDg = new DatagramPacket(cbData, cbData.length);
			m_listReceive.add(pktDg);
		}

		m_threadReceive.start();
		m_threadPlay1.start();
		m_threadPlay2.start();
	}
	@Override
	public void off() {
		m_bReceive = false;
		// Closing makes a blocked receive throw; the receive loop catches it and then idles
		// because m_bReceive is already false.
		if (m_sockBind != null) {
			m_sockBind.close();
		}
	}
	@Override
	public void on(int iPortNo) {
		try {
			m_sockBind = new DatagramSocket(iPortNo);
		} catch (SocketException | IllegalArgumentException e) {
			// A port in use or out of range leaves the receiver off.
			return;
		}
		m_bReceive = true;
	}
	@Override
	public void finish() {
		m_bLoop = false;
		m_bReceive = false;
		if (m_sockBind != null) {
			m_sockBind.close();
		}

		// Interrupts wake threads blocked in sleep, take or put, so they see m_bLoop false and
		// exit.
		m_threadReceive.interrupt();
		m_threadPlay1.interrupt();
		m_threadPlay2.interrupt();
		m_at.release();
	}

	final static int m_sizeQueue = 16;

	volatile boolean m_bLoop = true;

	int m_sizeMinBuf = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,AudioFormat.ENCODING_PCM_16BIT);

	volatile boolean m_bReceive = false;
	DatagramSocket m_sockBind;
	Runnable m_runReceive = new Runnable() {
		@Override
		public void run() {
			DatagramPacket pktDg = null;

			while (m_bLoop) {
				if (!m_bReceive) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						continue;
					}
					continue;
				}

				// A packet kept from a failed receive is reused, so it never leaves the pool.
				if (pktDg == null) {
					try {
						pktDg = m_listReceive.take();
					} catch (InterruptedException e1) {
						break;
					}
				}

				try {
					synchronized (m_sockBind) {
						m_sockBind.receive(pktDg);
					}
				} catch (IOException e) {
					continue;
				}

				try {
					m_listWrite.put(pktDg);
					pktDg = null;
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};
	Thread m_threadReceive = new Thread(m_runReceive);

	BlockingQueue<DatagramPacket> m_listReceive = new ArrayBlockingQueue<DatagramPacket>(m_sizeQueue);
	BlockingQueue<DatagramPacket> m_listWrite = new ArrayBlockingQueue<DatagramPacket>(m_sizeQueue);

	PlayRunnable m_runPlay = new PlayRunnable();
	Thread m_threadPlay1 = new Thread(m_runPlay);
	Thread m_threadPlay2 = new Thread(m_runPlay);

	AudioTrack m_at;
}
