package com.sydalix.unicorn;

public final class R {

    private R() {
    }

    public static final class color {
        public static int base_black_background_color = 2131099714;
        public static int base_dialog_content_color = 2131099715;
        public static int base_dialog_divider_line_color = 2131099716;
        public static int base_dialog_title_text_color = 2131099717;
        public static int base_list_dialog_text_color = 2131099718;
        public static int base_state_bar_color = 2131099719;
        public static int base_status_bar_color = 2131099720;
        public static int base_white = 2131099721;
        public static int black_26 = 2131099728;
        public static int black_3e = 2131099733;

        private color() {
        }
    }

    public static final class dimen {
        public static int location_dialog_icon_margin_right = 2131165632;
        public static int location_dialog_item_check = 2131165633;
        public static int location_dialog_item_padding = 2131165634;
        public static int location_dialog_item_text = 2131165635;
        public static int location_dialog_min_width = 2131165636;
        public static int location_dialog_text_margin = 2131165637;
        public static int tips_dialog_width_ipad = 2131166008;

        private dimen() {
        }
    }

    public static final class string {
        public static int common_popup_msg_processing = 2131821486;
        public static int connect_msg_camera_occup = 2131821576;

        private string() {
        }
    }

    public static final class style {
        public static int baseDialog = 2131886882;
        public static int dialogFragment = 2131886898;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }
}
