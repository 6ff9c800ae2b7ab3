package VelneLor.SoundTransmitterAd;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010003;
        public static final int adUnitId=0x7f010004;
        public static final int checked=0x7f010001;
        public static final int orientation=0x7f010000;
        public static final int text=0x7f010002;
    }
    public static final class color {
        public static final int SlideSwitch_Text=0x7f050000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int slideswitch_bar=0x7f020001;
        public static final int slideswitch_bar_touch=0x7f020002;
        public static final int slideswitch_bg=0x7f020003;
        public static final int slideswitch_bg_off=0x7f020004;
        public static final int slideswitch_bg_on=0x7f020005;
    }
    public static final class id {
        public static final int BANNER=0x7f040002;
        public static final int ButtonBar=0x7f04001d;
        public static final int ButtonSave=0x7f04000e;
        public static final int EditTextAddr1=0x7f040009;
        public static final int EditTextAddr2=0x7f04000a;
        public static final int EditTextAddr3=0x7f04000b;
        public static final int EditTextAddr4=0x7f04000c;
        public static final int EditTextPortNoReceive=0x7f040008;
        public static final int EditTextPortNoSend=0x7f04000d;
        public static final int IAB_BANNER=0x7f040004;
        public static final int IAB_LEADERBOARD=0x7f040005;
        public static final int IAB_MRECT=0x7f040003;
        public static final int SlideSwitchReceiver=0x7f040010;
        public static final int SlideSwitchTransmitter=0x7f04000f;
        public static final int TextViewMyAddress=0x7f040007;
        public static final int ViewBg=0x7f04001c;
        public static final int ViewOff=0x7f04001a;
        public static final int ViewOn=0x7f04001b;
        public static final int adView=0x7f040006;
        public static final int horizontal=0x7f040000;
        public static final int linearLayout1=0x7f040018;
        public static final int linearLayout2=0x7f040013;
        public static final int linearLayout3=0x7f040015;
        public static final int linearLayout4=0x7f040016;
        public static final int linearLayout5=0x7f040011;
        public static final int textView1=0x7f040019;
        public static final int textView2=0x7f040014;
        public static final int textView3=0x7f040017;
        public static final int textView4=0x7f040012;
        public static final int vertical=0x7f040001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int slide_switch_horizontal_layout=0x7f030001;
        public static final int slide_switch_vertical_layout=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int buttn_save=0x7f070003;
        public static final int button_receiver=0x7f070007;
        public static final int button_transmitter=0x7f070006;
        public static final int label_ip_address=0x7f070001;
        public static final int label_my_ip_addr=0x7f070005;
        public static final int label_port_no_receive=0x7f070004;
        public static final int label_port_no_send=0x7f070002;
        public static final int package_res=0x7f070008;
    }
    public static final class style {
        public static final int SlideSwitchStyle=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlideSwitch.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlideSwitch_checked VelneLor.SoundTransmitterAd:checked}</code></td><td></td></tr>
           <tr><td><code>{@link #SlideSwitch_orientation VelneLor.SoundTransmitterAd:orientation}</code></td><td></td></tr>
           <tr><td><code>{@link #SlideSwitch_text VelneLor.SoundTransmitterAd:text}</code></td><td></td></tr>
           </table>
           @see #SlideSwitch_checked
           @see #SlideSwitch_orientation
           @see #SlideSwitch_text
         */
        public static final int[] SlideSwitch={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link VelneLor.SoundTransmitterAd.R.attr#checked}
          attribute's value can be found in the {@link #SlideSwitch} array.
          @attr VelneLor.SoundTransmitterAd:checked
        */
        public static final int SlideSwitch_checked=1;
        /**
          <p>This symbol is the offset where the {@link VelneLor.SoundTransmitterAd.R.attr#orientation}
          attribute's value can be found in the {@link #SlideSwitch} array.
          @attr VelneLor.SoundTransmitterAd:orientation
        */
        public static final int SlideSwitch_orientation=0;
        /**
          <p>This symbol is the offset where the {@link VelneLor.SoundTransmitterAd.R.attr#text}
          attribute's value can be found in the {@link #SlideSwitch} array.
          @attr VelneLor.SoundTransmitterAd:text
        */
        public static final int SlideSwitch_text=2;
        /** Attributes that can be used with a com_google_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_google_ads_AdView_adSize VelneLor.SoundTransmitterAd:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_adUnitId VelneLor.SoundTransmitterAd:adUnitId}</code></td><td></td></tr>
           </table>
           @see #com_google_ads_AdView_adSize
           @see #com_google_ads_AdView_adUnitId
         */
        public static final int[] com_google_ads_AdView={
            0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link VelneLor.SoundTransmitterAd.R.attr#adSize}
          attribute's value can be found in the {@link #com_google_ads_AdView} array.
          @attr VelneLor.SoundTransmitterAd:adSize
        */
        public static final int com_google_ads_AdView_adSize=0;
        /**
          <p>This symbol is the offset where the {@link VelneLor.SoundTransmitterAd.R.attr#adUnitId}
          attribute's value can be found in the {@link #com_google_ads_AdView} array.
          @attr VelneLor.SoundTransmitterAd:adUnitId
        */
        public static final int com_google_ads_AdView_adUnitId=1;
    };
}
