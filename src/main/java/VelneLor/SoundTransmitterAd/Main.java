/*
 * Main screen with ads: it sets this package's Receiver as m_receiver, then, after base creation,
 * loads a banner into adView.
 */
package VelneLor.SoundTransmitterAd;

import android.os.Bundle;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Main extends VelneLor.SoundTransmitter.Lib.Main {
	public Main() {
		m_receiver = new Receiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdView adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}
}
