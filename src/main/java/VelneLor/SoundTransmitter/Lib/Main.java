/*
 * An activity that shares a microphone-to-network sender and an audio receiver behind two slide
 * switches. At creation it holds a Wi-Fi lock, fills the address and port fields from the default
 * shared preferences, shows this device's Wi-Fi IPv4 address, and inits both workers. Turning the
 * transmitter switch on reads the fields at that moment and sends to the typed address and port.
 * Turning the receiver switch on listens on the typed receive port. Save writes the field text
 * back to preferences, and onDestroy finishes both workers before releasing the lock.
 */
package VelneLor.SoundTransmitter.Lib;

import VelneLor.android.view.SlideSwitch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Main extends Activity
{
	/**
	 * Used both for the hardware volume keys and as the playback stream handed to the receiver, so
	 * the keys change the volume of received sound.
	 */
	static final int m_typeStreamPlay = AudioManager.STREAM_MUSIC;
	/**
	 * Preference keys; every value, ports included, is stored as text and parsed on load.
	 */
	static final String s_keyIpAddr1 = "IpAddr1";
	static final String s_keyIpAddr2 = "IpAddr2";
	static final String s_keyIpAddr3 = "IpAddr3";
	static final String s_keyIpAddr4 = "IpAddr4";
	static final String s_keyPortNoSend = "PortNoSend";
	static final String s_keyPortNoReceive = "PortNoReceive";
	
	/**
	 * Its worker thread is started by init in onCreate and runs until finish.
	 */
	Transmitter m_transmitter = new Transmitter();
	protected Receiver m_receiver;
	
	/**
	 * 3456 is also the fallback whenever port text fails to parse.
	 */
	int m_nPortNoSend = 3456;
	int m_nPortNoReceive = 3456;
	
	/**
	 * The four octets are kept as raw field text, unchecked, and only joined with dots when
	 * transmitting starts.
	 */
	String m_strIpAddr1;
	String m_strIpAddr2;
	String m_strIpAddr3;
	String m_strIpAddr4;
	
	/**
	 * Held from onCreate to onDestroy so Wi-Fi stays powered while audio flows.
	 */
	WifiManager.WifiLock m_wl;
	
	@Override
	protected void onDestroy()
	{
		// finish only clears the workers' flags; each worker frees its own recorder or socket
		// afterwards on its own thread.
		m_receiver.finish();
		m_transmitter.finish();
		m_wl.release();
		
		super.onDestroy();
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before loadSetting and every findViewById below, which need the inflated
        // layout.
        setContentView(R.layout.main);
        setVolumeControlStream(m_typeStreamPlay);
        
        // WIFIをPowerUP状態に
        WifiManager wm =
        	(WifiManager) getSystemService(WIFI_SERVICE);
        // Acquired before either worker starts.
        m_wl = wm.createWifiLock("SoundTransmitter");
        m_wl.acquire();
        
        loadSetting();
        
        /* SaveボタンにOnClickListenerをセット */
        final Button button = (Button)findViewById(R.id.ButtonSave);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                saveSetting();
            }
        });
        
        // Transmitter SlideSwitch
        SlideSwitch switchTransmitter = (SlideSwitch)findViewById(R.id.SlideSwitchTransmitter);
        switchTransmitter.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(SlideSwitch buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Reads the fields at switch-on time, so edits made without pressing Save are
					// used too.
					getSettingFromView();
					
					// With the default preferences this gives "192.168.0." until the fourth field
					// is filled in; the string is not checked here.
					String ipaddr = m_strIpAddr1 + "." + m_strIpAddr2 + "." + m_strIpAddr3 + "." + m_strIpAddr4;
					m_transmitter.on(ipaddr, m_nPortNoSend);
				}
				else
				{
					m_transmitter.off();
				}
			}
        });
        
        // Receiver SlideSwitch
        SlideSwitch switchReceiver = (SlideSwitch)findViewById(R.id.SlideSwitchReceiver);
        switchReceiver.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(SlideSwitch buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Refreshes every field, although only the receive port is used here.
					getSettingFromView();

					m_receiver.on(m_nPortNoReceive);
				}
				else
				{
					m_receiver.off();
				}
			}
        });
        
        //自分のIPアドレス設定
        WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int address = info.getIpAddress();
        String strIpAddress = Integer.toString( (address >> 0) & 0xFF ) + "."
        + Integer.toString( (address >> 8) & 0xFF ) + "."
        + Integer.toString( (address >> 16) & 0xFF ) + "."
        + Integer.toString( (address >> 24) & 0xFF ) ;
        
        TextView textViewMyAddress = (TextView)findViewById(R.id.TextViewMyAddress);
        textViewMyAddress.setText(strIpAddress);
        
        // Initialize receiver and transmitter
        Receiver.Setting setting = new Receiver.Setting();
        setting.m_typeStreamPlay = m_typeStreamPlay;
        // Both inits run after the listeners are set; the switches only act on user input.
        m_receiver.init(setting);
	    
        m_transmitter.init();
    }
    
    /**
     * Copies the view text into the member fields without saving it; port text is parsed here and
     * any other field is taken as typed.
     */
    private void getSettingFromView()
    {
        EditText editAddr1 = (EditText)findViewById(R.id.EditTextAddr1);
        m_strIpAddr1 = editAddr1.getText().toString();

        EditText editAddr2 = (EditText)findViewById(R.id.EditTextAddr2);
        m_strIpAddr2 = editAddr2.getText().toString();
        
        EditText editAddr3 = (EditText)findViewById(R.id.EditTextAddr3);
        m_strIpAddr3 = editAddr3.getText().toString();
        
        EditText editAddr4 = (EditText)findViewById(R.id.EditTextAddr4);
        m_strIpAddr4 = editAddr4.getText().toString();
        
        EditText editPortNoSend = (EditText)findViewById(R.id.EditTextPortNoSend);
        String strPortNo = editPortNoSend.getText().toString();
        // Empty or non-numeric text falls back to 3456, as in loadSetting.
        try
        {
        	// Any integer parses, including negative values or values above 65535.
        	m_nPortNoSend = Integer.valueOf(strPortNo);
        }
        catch (NumberFormatException e)
        {
        	m_nPortNoSend = 3456;
        }
        
        EditText editPortNoReceive = (EditText)findViewById(R.id.EditTextPortNoReceive);
        try
        {
        	m_nPortNoReceive = Integer.valueOf(editPortNoReceive.getText().toString());
        }
        catch (NumberFormatException e)
        {
        	m_nPortNoReceive = 3456;
        }
    }
    
    private void loadSetting()
    {
        // The same default preferences that saveSetting writes.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Main.this);

        //EditText
        m_strIpAddr1 =
        	sp.getString(s_keyIpAddr1, "192");
        EditText editAddr1 = (EditText)findViewById(R.id.EditTextAddr1);
        editAddr1.setText(m_strIpAddr1);

        m_strIpAddr2 =
        	sp.getString(s_keyIpAddr2, "168");
        EditText editAddr2 = (EditText)findViewById(R.id.EditTextAddr2);
        editAddr2.setText(m_strIpAddr2);

        m_strIpAddr3 =
        	sp.getString(s_keyIpAddr3, "0");
        EditText editAddr3 = (EditText)findViewById(R.id.EditTextAddr3);
        editAddr3.setText(m_strIpAddr3);

        // The fourth octet defaults to empty, leaving the address incomplete on first run.
        m_strIpAddr4 =
        	sp.getString(s_keyIpAddr4, "");
        EditText editAddr4 = (EditText)findViewById(R.id.EditTextAddr4);
        editAddr4.setText(m_strIpAddr4);

        String strPortNo = sp.getString(s_keyPortNoSend, "3456");
        EditText editPortNoSend = (EditText)findViewById(R.id.EditTextPortNoSend);
        editPortNoSend.setText(strPortNo);
        
        // A saved value that does not parse, such as an empty port, falls back to 3456 while the
        // field still shows the saved text.
        try
        {
        	m_nPortNoSend = Integer.valueOf(strPortNo);
        }
        catch (NumberFormatException e)
        {
        	m_nPortNoSend = 3456;
        }
        
        strPortNo = sp.getString(s_keyPortNoReceive, "3456");
        EditText editPortNoReceive = (EditText)findViewById(R.id.EditTextPortNoReceive);
        editPortNoReceive.setText(strPortNo);
        
        try
        {
        	m_nPortNoReceive = Integer.valueOf(strPortNo);
        }
        catch (NumberFormatException e)
        {
        	m_nPortNoReceive = 3456;
        }
    }
    
    /**
     * Stores the raw field text, so an invalid port is saved as-is and only replaced by 3456 when
     * parsed; member fields are not updated here.
     */
    void saveSetting()
    {
        /* Preferenceの取得 */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Main.this);
        SharedPreferences.Editor  e = sp.edit();
        
        // save IP address.
        EditText editAddr1 = (EditText)findViewById(R.id.EditTextAddr1);
        String strIpAddr1 = editAddr1.getText().toString();
        e.putString(s_keyIpAddr1, strIpAddr1);

        EditText editAddr2 = (EditText)findViewById(R.id.EditTextAddr2);
        String strIpAddr2 = editAddr2.getText().toString();
        e.putString(s_keyIpAddr2, strIpAddr2);

        EditText editAddr3 = (EditText)findViewById(R.id.EditTextAddr3);
        String strIpAddr3 = editAddr3.getText().toString();
        e.putString(s_keyIpAddr3, strIpAddr3);

        EditText editAddr4 = (EditText)findViewById(R.id.EditTextAddr4);
        String strIpAddr4 = editAddr4.getText().toString();
        e.putString(s_keyIpAddr4, strIpAddr4);

        // save Port No.
        EditText editPortNoSend = (EditText)findViewById(R.id.EditTextPortNoSend);
        String strPortNo = editPortNoSend.getText().toString();
        e.putString(s_keyPortNoSend, strPortNo);
        
        EditText editPortNoReceive = (EditText)findViewById(R.id.EditTextPortNoReceive);
        strPortNo = editPortNoReceive.getText().toString();
        e.putString(s_keyPortNoReceive, strPortNo);
        
        // commit.
        e.commit();
    }
}
