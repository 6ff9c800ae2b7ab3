/*
 * Contract for an audio receiver: init with a playback stream, then switch on or off per port,
 * then finish.
 */
package VelneLor.SoundTransmitter.Lib;

public interface Receiver
{
	public static class Setting
	{
		public int m_typeStreamPlay;
	}
	
	// 受信設定
	void init(Setting setting);
	
	// 受信開始
	void on(int portNo);
	
	// 受信停止
	void off();
	
	// destructor
	void finish();
}
