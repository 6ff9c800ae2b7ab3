package VelneLor.SoundTransmitter.Lib;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's microphone in tests: a minimum buffer of whole 16-bit stereo frames,
 * and reads that fill the buffer with a running count, at about the pace of real audio.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone
{
	static int s_next;
	
	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat)
	{
		return 4096;
	}
	
	@Implementation
	protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) throws InterruptedException
	{
		Thread.sleep(3);
		for (int i = 0; i < sizeInBytes; i++)
			audioData[offsetInBytes + i] = (byte)s_next++;
		return sizeInBytes;
	}
}
