/*
 * Drives the sound-transmitter screen under Robolectric and checks it end to end over loopback
 * UDP, with ShadowMicrophone feeding a running byte count in place of the microphone. Each test
 * builds the activity through start(), which keeps the controller so that destroy() can tear the
 * activity down after the test. Sending tests point the screen at a local peer socket and read
 * packets back. Receiving tests send to a free port and collect what AudioTrack plays through the
 * shadow's data listener. Switches are flipped by replaying touch gestures through
 * SlideSwitchTest.slide, so the switch's own release-half rule decides on or off.
 */
package VelneLor.SoundTransmitter.Lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import VelneLor.android.view.SlideSwitchTest;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class MainTest
{
	/**
	 * Every socket here binds to or sends to this address, so the traffic stays on this machine.
	 */
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	
	ActivityController<VelneLor.SoundTransmitterAd.Main> m_controller;
	
	Main start()
	{
		// setup() takes the activity through create, start and resume and makes it visible before
		// the test types or slides.
		m_controller = Robolectric.buildActivity(VelneLor.SoundTransmitterAd.Main.class).setup();
		return m_controller.get();
	}
	
	@After
	public void destroy()
	{
		// Some tests destroy the activity themselves; the check skips a second destroy for them.
		if (m_controller != null && !m_controller.get().isDestroyed())
			m_controller.destroy();
	}
	
	/** Starts the screen with the peer at 127.0.0.1 and the given socket's port to send to. */
	Main startSendingTo(DatagramSocket peer)
	{
		Main main = start();
		type(main, R.id.EditTextAddr1, "127");
		type(main, R.id.EditTextAddr2, "0");
		type(main, R.id.EditTextAddr3, "0");
		type(main, R.id.EditTextAddr4, "1");
		type(main, R.id.EditTextPortNoSend, peer.getLocalPort());
		return main;
	}
	
	static String text(Main main, int id)
	{
		return ((TextView)main.findViewById(id)).getText().toString();
	}
	
	/**
	 * The text is taken as Object so that ports can be passed as ints, turned into text by
	 * String.valueOf.
	 */
	static void type(Main main, int id, Object text)
	{
		((EditText)main.findViewById(id)).setText(String.valueOf(text));
	}
	
	static void slide(Main main, int id, boolean bOn)
	{
		View view = main.findViewById(id);
		// The gesture runs along the middle of the switch from 10% to 90% of its width, or the
		// reverse. With a width of 400 it goes from 40 to 360 for on, so the release lands in the
		// right half. This only suits horizontal switches, since only x decides.
		float w = view.getWidth(), y = view.getHeight() / 2f;
		SlideSwitchTest.slide(view, bOn ? w * 0.1f : w * 0.9f, y, bOn ? w * 0.9f : w * 0.1f, y);
	}
	
	static int freePort() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed at once so the test can
		// hand that number to the screen.
		DatagramSocket socket = new DatagramSocket(0, LOOPBACK);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
	
	/**
	 * Binds the port and lets it go. The JDK closes a socket that another thread receives on once
	 * that thread has left receive, so the port may take a moment to be free.
	 */
	static void bindAgain(int port) throws Exception
	{
		// The loop makes up to 51 attempts, 20 ms apart, which is about one second, and rethrows
		// the last BindException if none succeeds.
		for (int i = 0; ; i++)
		{
			try
			{
				// No address is given, so the socket binds the wildcard address and clashes with
				// any socket still bound to the port.
				new DatagramSocket(port).close();
				return;
			}
			catch (BindException e)
			{
				if (i == 50)
					throw e;
				Thread.sleep(20);
			}
		}
	}
	
	@Test
	public void startShowsDefaultsAndOwnWifiAddressAndHoldsWifi() throws Exception
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.20.30.40"));
		// The shadowed WifiManager returns this connection info, and the screen is expected to
		// show its address.
		shadowOf((WifiManager)RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		
		Main main = start();
		assertEquals("192", text(main, R.id.EditTextAddr1));
		assertEquals("168", text(main, R.id.EditTextAddr2));
		assertEquals("0", text(main, R.id.EditTextAddr3));
		// The fourth address field is empty on first start; a later test relies on this.
		assertEquals("", text(main, R.id.EditTextAddr4));
		assertEquals("3456", text(main, R.id.EditTextPortNoSend));
		assertEquals("3456", text(main, R.id.EditTextPortNoReceive));
		assertEquals("10.20.30.40", text(main, R.id.TextViewMyAddress));
		assertTrue(main.m_wl.isHeld());
	}
	
	@Test
	public void savedFieldsShowOnNextStartAndABadPortFallsBack()
	{
		Main main = start();
		type(main, R.id.EditTextAddr1, "10");
		type(main, R.id.EditTextAddr2, "1");
		type(main, R.id.EditTextAddr3, "2");
		type(main, R.id.EditTextAddr4, "3");
		// Not a number: the text is expected to be saved as typed while the parsed send port falls
		// back to 3456.
		type(main, R.id.EditTextPortNoSend, "port");
		type(main, R.id.EditTextPortNoReceive, "4567");
		main.findViewById(R.id.ButtonSave).performClick();
		m_controller.destroy();
		
		main = start();
		assertEquals("10.1.2.3", text(main, R.id.EditTextAddr1) + "." + text(main, R.id.EditTextAddr2) + "."
				+ text(main, R.id.EditTextAddr3) + "." + text(main, R.id.EditTextAddr4));
		assertEquals("port", text(main, R.id.EditTextPortNoSend));
		assertEquals("4567", text(main, R.id.EditTextPortNoReceive));
		assertEquals(3456, main.m_nPortNoSend);
		assertEquals(4567, main.m_nPortNoReceive);
	}
	
	@Test
	public void transmitterSwitchSendsTheMicrophoneInOrderUntilOff() throws Exception
	{
		DatagramSocket peer = new DatagramSocket(0, LOOPBACK);
		peer.setSoTimeout(5000);
		Main main = startSendingTo(peer);
		// The counter is static and shared, so it is reset here so that the first byte received is
		// 0. Both the counter cast and expected++ on a byte wrap from 127 to -128, so the
		// comparison holds across wraps.
		ShadowMicrophone.s_next = 0;
		slide(main, R.id.SlideSwitchTransmitter, true);
		
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		byte expected = 0;
		for (int i = 0; i < 20; i++)
		{
			peer.receive(packet);
			assertTrue(packet.getLength() > 0 && packet.getLength() <= 512);
			for (int j = 0; j < packet.getLength(); j++)
				assertEquals(expected++, packet.getData()[j]);
		}
		
		slide(main, R.id.SlideSwitchTransmitter, false);
		// After off, packets already in flight are drained. Only a one-second silence ends the
		// loop with a timeout and passes; 1000 further packets fail the test.
		peer.setSoTimeout(1000);
		try
		{
			for (int i = 0; i < 1000; i++)
				peer.receive(packet);
			throw new AssertionError("still sending after off");
		}
		catch (SocketTimeoutException e)
		{
		}
		peer.close();
	}
	
	@Test
	public void transmitterOutlivesAnAddressItCannotUseAndASendThatFails() throws Exception
	{
		DatagramSocket peer = new DatagramSocket(0, LOOPBACK);
		peer.setSoTimeout(5000);
		Main main = startSendingTo(peer);
		// The worker is captured before the failures so that the waits below stop early if it
		// dies.
		Thread worker = main.m_transmitter.m_threadTransmit;
		// The fourth field left empty, as on first start, gives an address that does not resolve.
		type(main, R.id.EditTextAddr4, "");
		slide(main, R.id.SlideSwitchTransmitter, true);
		// The test waits up to 600 × 50 ms, that is 30 s, for m_bTransmit to clear or the worker
		// to die.
		for (int i = 0; i < 600 && main.m_transmitter.m_bTransmit && worker.isAlive(); i++)
			Thread.sleep(50);
		slide(main, R.id.SlideSwitchTransmitter, false);
		
		type(main, R.id.EditTextAddr4, "1");
		// Nothing can be sent to port 0.
		type(main, R.id.EditTextPortNoSend, 0);
		ShadowMicrophone.s_next = 0;
		slide(main, R.id.SlideSwitchTransmitter, true);
		// The test waits up to 5 s until the microphone has been read for at least 2048 bytes, so
		// sends to port 0 have been tried.
		for (int i = 0; i < 100 && ShadowMicrophone.s_next < 2048 && worker.isAlive(); i++)
			Thread.sleep(50);
		slide(main, R.id.SlideSwitchTransmitter, false);
		
		type(main, R.id.EditTextPortNoSend, peer.getLocalPort());
		slide(main, R.id.SlideSwitchTransmitter, true);
		// If nothing arrives within the 5 s timeout, the receive throws and fails the test; so a
		// packet proves the worker survived both failures.
		peer.receive(new DatagramPacket(new byte[1024], 1024));
		peer.close();
	}
	
	@Test
	public void receiverSwitchPlaysWhatArrivesInOrderAndOffFreesThePort() throws Exception
	{
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.write(audioData, 0, audioData.length));
		int port = freePort();
		Main main = start();
		// A cleared send port falls back and does not stop the receiver.
		type(main, R.id.EditTextPortNoSend, "");
		// A port out of range, then one in use, leave the receiver off.
		type(main, R.id.EditTextPortNoReceive, 70000);
		slide(main, R.id.SlideSwitchReceiver, true);
		slide(main, R.id.SlideSwitchReceiver, false);
		type(main, R.id.EditTextPortNoReceive, port);
		// This socket holds the port so that the receiver cannot bind it.
		DatagramSocket other = new DatagramSocket(port);
		slide(main, R.id.SlideSwitchReceiver, true);
		slide(main, R.id.SlideSwitchReceiver, false);
		other.close();
		// The cleared send port is expected to have fallen back to the default 3456.
		assertEquals(3456, main.m_nPortNoSend);
		
		DatagramSocket sender = new DatagramSocket(0, LOOPBACK);
		for (int round = 0; round < 2; round++)
		{
			slide(main, R.id.SlideSwitchReceiver, true);
			// Many packets at once, each of its own bytes, so that any two played out of turn show.
			byte[] sound = new byte[128 * 512];
			for (int i = 0; i < sound.length; i++)
				sound[i] = (byte)(i / 512 + round);
			played.reset();
			for (int k = 0; k < 128; k++)
				sender.send(new DatagramPacket(sound, k * 512, 512, LOOPBACK, port));
			// The test waits up to 100 × 50 ms, that is 5 s, for all bytes to be played.
			for (int i = 0; i < 100 && played.size() < sound.length; i++)
				Thread.sleep(50);
			assertArrayEquals(sound, played.toByteArray());
			
			slide(main, R.id.SlideSwitchReceiver, false);
			// Binding the port proves that off released it, and the retry waits until the next
			// round's receiver can bind it.
			bindAgain(port);
		}
		sender.close();
	}
	
	@Test
	public void destroyEndsBothWorkersAndFreesTheReceivePort() throws Exception
	{
		// This snapshot is taken before anything starts, so the threads that are new after both
		// switches turn on count as the workers.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		DatagramSocket peer = new DatagramSocket(0, LOOPBACK);
		peer.setSoTimeout(5000);
		int port = freePort();
		Main main = startSendingTo(peer);
		type(main, R.id.EditTextPortNoReceive, port);
		slide(main, R.id.SlideSwitchTransmitter, true);
		slide(main, R.id.SlideSwitchReceiver, true);
		// One packet received shows the transmitter is running before the second snapshot.
		peer.receive(new DatagramPacket(new byte[1024], 1024));
		Set<Thread> workers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		workers.removeAll(before);
		
		m_controller.destroy();
		assertFalse(main.m_wl.isHeld());
		for (Thread worker : workers)
		{
			worker.join(5000);
			assertFalse(worker + " still runs", worker.isAlive());
		}
		assertTrue(workers.contains(main.m_transmitter.m_threadTransmit));
		// Exactly four threads are expected to appear from the two switches, and each must end
		// within 5 s of destroy.
		assertEquals(4, workers.size());
		bindAgain(port);
		peer.close();
	}
}
