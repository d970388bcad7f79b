package com.sydalix.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int segment_color = 2130969592;
        public static int segment_count = 2130969593;
        public static int slantedBackgroundColor = 2130969622;
        public static int slantedLength = 2130969623;
        public static int slantedMode = 2130969624;
        public static int slantedText = 2130969625;
        public static int slantedTextColor = 2130969626;
        public static int slantedTextSize = 2130969627;
        public static int spacing = 2130969633;
        public static int text1 = 2130969726;
        public static int text2 = 2130969727;
        public static int textColor1 = 2130969757;
        public static int textColor2 = 2130969758;
        public static int textSize1 = 2130969770;
        public static int textSize2 = 2130969771;
        public static int tl_bar_color = 2130969819;
        public static int tl_bar_stroke_color = 2130969820;
        public static int tl_bar_stroke_width = 2130969821;
        public static int tl_divider_color = 2130969822;
        public static int tl_divider_padding = 2130969823;
        public static int tl_divider_width = 2130969824;
        public static int tl_indicator_anim_duration = 2130969830;
        public static int tl_indicator_anim_enable = 2130969831;
        public static int tl_indicator_bounce_enable = 2130969832;
        public static int tl_indicator_color = 2130969833;
        public static int tl_indicator_corner_radius = 2130969834;
        public static int tl_indicator_height = 2130969836;
        public static int tl_indicator_margin_bottom = 2130969837;
        public static int tl_indicator_margin_left = 2130969838;
        public static int tl_indicator_margin_right = 2130969839;
        public static int tl_indicator_margin_top = 2130969840;
        public static int tl_tab_padding = 2130969844;
        public static int tl_tab_space_equal = 2130969845;
        public static int tl_tab_width = 2130969846;
        public static int tl_textAllCaps = 2130969847;
        public static int tl_textBold = 2130969848;
        public static int tl_textSelectColor = 2130969849;
        public static int tl_textUnselectColor = 2130969850;
        public static int tl_textsize = 2130969851;

        private attr() {
        }
    }

    public static final class color {
        public static int backgroud = 2131099709;
        public static int black_26 = 2131099728;
        public static int black_3e = 2131099733;
        public static int common_gray2 = 2131099817;
        public static int common_gray3 = 2131099818;
        public static int common_gray_mask = 2131099819;
        public static int common_gray_text = 2131099820;
        public static int common_transparent = 2131099821;
        public static int white_10 = 2131100114;
        public static int white_7 = 2131100124;
        public static int white_alpha_50 = 2131100133;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_tip_dialog = 2131230869;

        private drawable() {
        }
    }

    public static final class id {
        public static int left = 2131297241;
        public static int left_bottom = 2131297244;
        public static int left_bottom_triangle = 2131297245;
        public static int left_triangle = 2131297249;
        public static int ll_tap = 2131297328;
        public static int right = 2131297598;
        public static int right_bottom = 2131297601;
        public static int right_bottom_triangle = 2131297602;
        public static int right_triangle = 2131297608;
        public static int rtv_msg_tip = 2131297625;
        public static int tv_tab_title = 2131298147;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_tab_segment = 2131493310;

        private layout() {
        }
    }

    public static final class style {
        public static int commonDialog = 2131886895;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CustomLinearLayout = {2130969633, 2130969726, 2130969727, 2130969757, 2130969758, 2130969770, 2130969771};
        public static int CustomLinearLayout_spacing = 0;
        public static int CustomLinearLayout_text1 = 1;
        public static int CustomLinearLayout_text2 = 2;
        public static int CustomLinearLayout_textColor1 = 3;
        public static int CustomLinearLayout_textColor2 = 4;
        public static int CustomLinearLayout_textSize1 = 5;
        public static int CustomLinearLayout_textSize2 = 6;
        public static int[] SegmentTabLayout = {2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851};
        public static int SegmentTabLayout_tl_bar_color = 0;
        public static int SegmentTabLayout_tl_bar_stroke_color = 1;
        public static int SegmentTabLayout_tl_bar_stroke_width = 2;
        public static int SegmentTabLayout_tl_divider_color = 3;
        public static int SegmentTabLayout_tl_divider_padding = 4;
        public static int SegmentTabLayout_tl_divider_width = 5;
        public static int SegmentTabLayout_tl_indicator_anim_duration = 6;
        public static int SegmentTabLayout_tl_indicator_anim_enable = 7;
        public static int SegmentTabLayout_tl_indicator_bounce_enable = 8;
        public static int SegmentTabLayout_tl_indicator_color = 9;
        public static int SegmentTabLayout_tl_indicator_corner_radius = 10;
        public static int SegmentTabLayout_tl_indicator_height = 11;
        public static int SegmentTabLayout_tl_indicator_margin_bottom = 12;
        public static int SegmentTabLayout_tl_indicator_margin_left = 13;
        public static int SegmentTabLayout_tl_indicator_margin_right = 14;
        public static int SegmentTabLayout_tl_indicator_margin_top = 15;
        public static int SegmentTabLayout_tl_tab_padding = 16;
        public static int SegmentTabLayout_tl_tab_space_equal = 17;
        public static int SegmentTabLayout_tl_tab_width = 18;
        public static int SegmentTabLayout_tl_textAllCaps = 19;
        public static int SegmentTabLayout_tl_textBold = 20;
        public static int SegmentTabLayout_tl_textSelectColor = 21;
        public static int SegmentTabLayout_tl_textUnselectColor = 22;
        public static int SegmentTabLayout_tl_textsize = 23;
        public static int[] SegmentedProgressBar = {2130969592, 2130969593};
        public static int SegmentedProgressBar_segment_color = 0;
        public static int SegmentedProgressBar_segment_count = 1;
        public static int[] SlantedTextView = {2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
        public static int SlantedTextView_slantedBackgroundColor = 0;
        public static int SlantedTextView_slantedLength = 1;
        public static int SlantedTextView_slantedMode = 2;
        public static int SlantedTextView_slantedText = 3;
        public static int SlantedTextView_slantedTextColor = 4;
        public static int SlantedTextView_slantedTextSize = 5;

        private styleable() {
        }
    }
}
