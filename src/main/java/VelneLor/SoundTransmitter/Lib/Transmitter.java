/*
 * Streams microphone audio as UDP datagrams to one address and port. A single worker thread,
 * started by init, idles in 500 ms sleeps while m_bTransmit is false. Once on sets it, the thread
 * builds a packet for the current address, starts recording, and sends every non-empty read until
 * off. finish ends the outer loop, after which the thread stops the recorder and closes the
 * socket.
 */
package VelneLor.SoundTransmitter.Lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class Transmitter
{
	/**
	 * Both flags are volatile because the worker thread polls them while the UI thread writes
	 * them.
	 */
	volatile boolean m_bTransmit = false;
	volatile boolean m_bLoop = true;
	
	String m_ipaddr;
	int m_portNo;
	
	public void init()
	{
		// Call once only: starting the same Thread twice throws IllegalThreadStateException.
		m_threadTransmit.start();
	}
	
	public void on(String ipaddr, int portNo)
	{
		// Address and port are written before the volatile flag, so the worker that sees the flag
		// also sees them; calling on while already on does not change the packet already built.
		m_ipaddr = ipaddr;
		m_portNo = portNo;
		m_bTransmit = true;
	}
	
	public void off()
	{
		m_bTransmit = false;
	}
	
	public void finish()
	{
		// The thread exits after its current sleep or read, up to about 500 ms later.
		m_bLoop = false;
		m_bTransmit = false;
	}
	

	/* Transmitter */
	Thread m_threadTransmit = new Thread( new Runnable() {
		public void run()
		{
			final int timeoutMs = 100;
			final int timeoutLoopMs = 500;
			
			final int rate = 44100;
			final int bufsize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			final AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufsize);
			DatagramSocket sock;
			
			try
			{
				sock = new DatagramSocket();
			}
			catch (SocketException e)
			{
				throw new AssertionError();
			}
			
			// 512 bytes is 128 stereo 16-bit frames, about 2.9 ms of audio at 44100 Hz per packet.
			final int bufsizeSock = 512;
			final byte[] message = new byte[bufsizeSock];
			while (m_bLoop)
			{
				if (!m_bTransmit)
				{
					try
					{
						Thread.sleep(timeoutLoopMs);
					}
					catch (InterruptedException e)
					{
						continue;
					}
					continue;
				}
				
				DatagramPacket packet;
				
				try
				{
					InetSocketAddress addr = new InetSocketAddress(m_ipaddr, m_portNo);
					// Built once per on; its target stays fixed until off.
					packet = new DatagramPacket(message, 0, addr);
				}
				catch (IllegalArgumentException e)
				{
					// An address that does not resolve or a port out of range sends nothing until
					// the next on.
					m_bTransmit = false;
					continue;
				}
				
				// The recorder only runs while transmitting and is stopped again once the inner
				// loop breaks.
				ar.startRecording();
				
				while (true)
				{
					if (!m_bTransmit)
						break;
					
					int iRead = ar.read(message, 0, bufsizeSock);
					
					// Zero or a negative error code sends nothing; wait 100 ms and retry.
					if (iRead <= 0)
					{
						try
						{
							Thread.sleep(timeoutMs);
						}
						catch (InterruptedException e1)
						{
							throw new AssertionError();
						}

						continue;
					}
					
					// Limits the packet to the bytes actually read.
					packet.setData(message, 0, iRead);
					
					try
					{
						sock.send(packet);
					}
					catch (IOException e)
					{
						// A packet that cannot be sent, as when the network is lost, is dropped.
						continue;
					}
				}

				ar.stop();
			}
			
			ar.release();
			sock.close();
		}
	} );
}
