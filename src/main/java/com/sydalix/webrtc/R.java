package com.sydalix.webrtc;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int av_bg_call_black=0x7f06003c;
        public static int colorAccent=0x7f060079;
        public static int colorPrimary=0x7f06007a;
        public static int colorPrimaryDark=0x7f06007b;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin=0x7f070052;
        public static int activity_vertical_margin=0x7f070053;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int btn_reversecamera=0x7f08013e;
        public static int icon_arrow=0x7f080245;
        public static int icon_more=0x7f0802bf;
        public static int icon_number1=0x7f0802c3;
        public static int icon_number2=0x7f0802c4;
        public static int icon_share_messager=0x7f0802ea;
        public static int icon_share_twitter=0x7f0802ed;
    }

    public static final class raw {
        private raw() {
        }

        public static int incoming_call_ring=0x7f100006;
        public static int outgoing_call_ring=0x7f100008;
        public static int wr_ringback=0x7f10000d;
    }

    public static final class string {
        private string() {
        }

        public static int action_create_room=0x7f11001d;
        public static int action_settings=0x7f11001e;
        public static int app_name=0x7f110194;
        public static int av_audio_must=0x7f110196;
        public static int title_room=0x7f110704;
        public static int title_setting=0x7f110705;
        public static int title_user=0x7f110706;
    }

    public static final class style {
        private style() {
        }

        public static int AlertButtonBgWhite=0x7f120008;
        public static int AppTheme=0x7f120013;
        public static int AppTheme_AppBarOverlay=0x7f120014;
        public static int AppTheme_NoActionBar=0x7f120015;
        public static int AppTheme_PopupOverlay=0x7f120016;
    }
}
