package com.sydalix.qoocam;

/**
 * Resource index class R. It declares the nested resource classes string, style, styleable
 * and xml, with their resource ids and the int arrays of styleable attribute ids.
 */
public final class R {

    public static final class string {
        private string() {}

        public static int template_label_pick_clip = 2131822317;
        public static int template_label_pinch_zoom = 2131822318;
        public static int template_label_quickly_edit = 2131822319;
        public static int template_label_ratio_recommended = 2131822320;
        public static int template_label_replace = 2131822321;
        public static int template_label_select_media = 2131822322;
        public static int template_label_select_media_done = 2131822323;
        public static int template_label_set_color_filter = 2131822324;
        public static int template_label_template = 2131822325;
        public static int template_label_test_template = 2131822326;
        public static int template_msg_camera_not_connect_retry_after_connect = 2131822327;
        public static int template_msg_filter_not_adapted = 2131822328;
        public static int template_msg_music_apply_failed = 2131822329;
        public static int template_msg_switch_load_failed = 2131822330;
        public static int template_select_msg_no_media = 2131822331;
        public static int template_select_msg_select_media = 2131822332;
        public static int template_select_title_material_library = 2131822333;
        public static int template_shoot_popup_msg_confirm_done = 2131822334;
        public static int template_shoot_popup_msg_short_time = 2131822335;
        public static int template_switch_msg_no_available = 2131822336;
        public static int time_fusion_mode = 2131822337;
        public static int timelapse_mode = 2131822338;
        public static int tutorial_label_search_empty = 2131822343;
        public static int tutorial_label_search_history = 2131822344;
        public static int tutorial_label_search_history_empty = 2131822345;
        public static int tutorial_popup_msg_delete_history = 2131822346;
        public static int tutorial_search_hint = 2131822347;
        public static int tutorial_toast_msg_delete = 2131822348;
        public static int tutorial_toast_msg_not_available_language = 2131822349;
        public static int url_of_newer_version_lead_to = 2131822350;
        public static int video_mode = 2131822351;
    }

    public static final class style {
        private style() {}

        public static int ActionSheetDialogAnimation = 2131886083;
        public static int ActionSheetDialogStyle = 2131886084;
        public static int AlbumTextView = 2131886086;
        public static int AlbumlistBottomBtn = 2131886087;
        public static int AppCompatFull = 2131886097;
        public static int AppConnectionTheme = 2131886098;
        public static int AppTheme = 2131886099;
        public static int BottomDialog = 2131886330;
        public static int BottomDialogAnimation = 2131886331;
        public static int BottomSheetStyleWrapper = 2131886332;
        public static int CommonAccountEditTextStyle = 2131886338;
        public static int CommonRoundRectBtnStyle = 2131886339;
        public static int CommonTextShadowStyle = 2131886340;
        public static int ConnectCameraBottomSheetDialog = 2131886341;
        public static int CustomSwitchCompat = 2131886342;
        public static int Dialog = 2131886343;
        public static int DialogNoDim = 2131886344;
        public static int FreeStyleBottomDialogFragmentTheme = 2131886346;
        public static int KPHeadButtonStyle = 2131886347;
        public static int KdVrActivityTheme = 2131886348;
        public static int MySeekBarStyle = 2131886374;
        public static int ParameterButtonStyle = 2131886376;
        public static int PlayControlButtonStyle = 2131886391;
        public static int PlayVideoStyle = 2131886392;
        public static int PreviewControlButtonStyle = 2131886393;
        public static int ResolutionButtonStyle = 2131886394;
        public static int Select_Dialog = 2131886412;
        public static int SettingUserLine = 2131886413;
        public static int Share_Dialog = 2131886435;
        public static int SheetStyle = 2131886436;
        public static int SplashScreenTheme = 2131886437;
        public static int SplashStyle = 2131886438;
        public static int TabLayoutTextStyle = 2131886439;
        public static int TextAppearance_Design_Tab = 2131886519;
        public static int TimeButtonStyle = 2131886669;
        public static int TransparentBottomSheetStyle = 2131886670;
        public static int TrimButtonStyle = 2131886671;
        public static int TrimTimeTextStyle = 2131886672;
        public static int black3ESize14TextStyle = 2131886883;
        public static int bottom_dialog = 2131886884;
        public static int bottom_tab_title_active = 2131886885;
        public static int bottom_tab_title_inactive = 2131886886;
        public static int customBottomSheetDialogTheme = 2131886896;
        public static int customBottomSheetStyle = 2131886897;
        public static int dialogFragment = 2131886898;
        public static int dialog_title = 2131886900;
        public static int edit_AlertDialog_style = 2131886901;
        public static int fullDialogFragment = 2131886902;
        public static int fullScreenDialog = 2131886903;
        public static int grayA0Size15TextStyle = 2131886904;
        public static int greenSize12TextStyle = 2131886905;
        public static int greenSize14TextStyle = 2131886906;
        public static int greenSize17TextStyle = 2131886907;
        public static int home = 2131886908;
        public static int rightShowOutAnimation = 2131886909;
        public static int selectAlbumTypeDialog = 2131886910;
        public static int selectAlbumTypeDialogAnimation = 2131886911;
        public static int tabLayoutTextStyle = 2131886912;
        public static int white93Size12TextStyle = 2131886914;
        public static int white93Size14TextStyle = 2131886915;
        public static int whiteEESize17TextStyle = 2131886916;
        public static int whiteSize11TextStyle = 2131886917;
        public static int whiteSize17TextStyle = 2131886918;
        public static int xeme_edittext = 2131886919;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ArcProgressBar = {2130968632, 2130968634, 2130968700, 2130968705, 2130968942, 2130969485,
                2130969488, 2130969507, 2130969794, 2130969799, 2130969901};
        public static int ArcProgressBar_arcCapRound;
        public static int ArcProgressBar_arcbgColor = 1;
        public static int ArcProgressBar_bgShow = 2;
        public static int ArcProgressBar_borderWidth = 3;
        public static int ArcProgressBar_degree = 4;
        public static int ArcProgressBar_progressColor = 5;
        public static int ArcProgressBar_progressStyle = 6;
        public static int ArcProgressBar_radius = 7;
        public static int ArcProgressBar_tickDensity = 8;
        public static int ArcProgressBar_tickWidth = 9;
        public static int ArcProgressBar_unprogresColor = 10;

        public static int[] BoxProgressView = {2130969274, 2130969277, 2130969487};
        public static int BoxProgressView_lineColor;
        public static int BoxProgressView_lineWidth = 1;
        public static int BoxProgressView_progressLineColor = 2;

        public static int[] CenterSeekBar = {2130968648, 2130968919, 2130969486, 2130969508, 2130969782};
        public static int CenterSeekBar_backgroundDrawable;
        public static int CenterSeekBar_cur_progress = 1;
        public static int CenterSeekBar_progressDrawable = 2;
        public static int CenterSeekBar_range = 3;
        public static int CenterSeekBar_thumb = 4;

        public static int[] CircleProgressBar = {2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914};
        public static int CircleProgressBar_cpb_indicatoreColor0;
        public static int CircleProgressBar_cpb_indicatoreColor1 = 1;
        public static int CircleProgressBar_cpb_maxProgress = 2;
        public static int CircleProgressBar_cpb_progress = 3;
        public static int CircleProgressBar_cpb_trackColor = 4;
        public static int CircleProgressBar_cpb_trackThickness = 5;

        public static int[] CircleProgressView = {2130968791, 2130968792, 2130968793, 2130968794, 2130968795,
                2130968797, 2130968798};
        public static int CircleProgressView_circleDefaultColor;
        public static int CircleProgressView_circleMaxProgress = 1;
        public static int CircleProgressView_circleMinProgress = 2;
        public static int CircleProgressView_circleNegativeProgressColor = 3;
        public static int CircleProgressView_circleProgressColor = 4;
        public static int CircleProgressView_circleSelectedColor = 5;
        public static int CircleProgressView_circleStrokeWidth = 6;

        public static int[] CodeEditText = {2130969677};
        public static int CodeEditText_strokeLength;

        public static int[] CropMaskWidget = {2130968624, 2130968625, 2130968626, 2130968915, 2130968916, 2130969115,
                2130969322};
        public static int CropMaskWidget_angleLineColor;
        public static int CropMaskWidget_angleLineSize = 1;
        public static int CropMaskWidget_angleLineWidth = 2;
        public static int CropMaskWidget_cropLineColor = 3;
        public static int CropMaskWidget_cropLineWidth = 4;
        public static int CropMaskWidget_horizontalOffset = 5;
        public static int CropMaskWidget_maskColor = 6;

        public static int[] DiscreteScrollView = {2130968990};
        public static int DiscreteScrollView_dsv_orientation;

        public static int[] ExportProgressLayout = {2130968921, 2130969434, 2130969489, 2130969490, 2130969499,
                2130969666};
        public static int ExportProgressLayout_current_progress;
        public static int ExportProgressLayout_orientation = 1;
        public static int ExportProgressLayout_progress_bg_color = 2;
        public static int ExportProgressLayout_progress_color = 3;
        public static int ExportProgressLayout_progress_width = 4;
        public static int ExportProgressLayout_start_point = 5;

        public static int[] HorizontalPicker = {16842901, 16842904, 16842923, 16843293, 2130968955, 2130969617,
                2130969906};
        public static int HorizontalPicker_android_ellipsize = 2;
        public static int HorizontalPicker_android_marqueeRepeatLimit = 3;
        public static int HorizontalPicker_android_textColor = 1;
        public static int HorizontalPicker_android_textSize;
        public static int HorizontalPicker_dividerSize = 4;
        public static int HorizontalPicker_sideItems = 5;
        public static int HorizontalPicker_values = 6;

        public static int[] HorizontalWheelView = {2130968922, 2130968941, 2130968992, 2130969107, 2130969108,
                2130969320, 2130969321, 2130969351, 2130969366, 2130969578, 2130969632, 2130969905};
        public static int HorizontalWheelView_cursorColor;
        public static int HorizontalWheelView_defaultValue = 1;
        public static int HorizontalWheelView_edgeColor = 2;
        public static int HorizontalWheelView_highlightColor = 3;
        public static int HorizontalWheelView_highlightInterval = 4;
        public static int HorizontalWheelView_markColor = 5;
        public static int HorizontalWheelView_markGap = 6;
        public static int HorizontalWheelView_max = 7;
        public static int HorizontalWheelView_min = 8;
        public static int HorizontalWheelView_scaleFactor = 9;
        public static int HorizontalWheelView_snapToMark = 10;
        public static int HorizontalWheelView_value = 11;

        public static int[] ImageTextWidget = {2130969121, 2130969124, 2130969126, 2130969129, 2130969262, 2130969269,
                2130969802, 2130969805, 2130969813, 2130969814, 2130969815};
        public static int ImageTextWidget_iconHeight;
        public static int ImageTextWidget_iconSrc = 1;
        public static int ImageTextWidget_iconTextMargin = 2;
        public static int ImageTextWidget_iconWidth = 3;
        public static int ImageTextWidget_layout_height = 4;
        public static int ImageTextWidget_layout_width = 5;
        public static int ImageTextWidget_title = 6;
        public static int ImageTextWidget_titleColor = 7;
        public static int ImageTextWidget_titleMaxLines = 8;
        public static int ImageTextWidget_titleMaxWidth = 9;
        public static int ImageTextWidget_titleSize = 10;

        public static int[] MoreBlurScrollView = {2130968702, 2130968708, 2130969862};
        public static int MoreBlurScrollView_blurHeight;
        public static int MoreBlurScrollView_bottomBlurColor = 1;
        public static int MoreBlurScrollView_topBlurColor = 2;

        public static int[] MusicMenuWidget = {2130968615, 2130968918, 2130969359};
        public static int MusicMenuWidget_addMusicText;
        public static int MusicMenuWidget_curProgress = 1;
        public static int MusicMenuWidget_maxProgress = 2;

        public static int[] NoticeTextView = {2130968699, 2130968943, 2130969279, 2130969280, 2130969424, 2130969756,
                2130969885};
        public static int NoticeTextView_bgColor;
        public static int NoticeTextView_delete_show = 1;
        public static int NoticeTextView_link_show = 2;
        public static int NoticeTextView_link_text = 3;
        public static int NoticeTextView_notice_text = 4;
        public static int NoticeTextView_textColor = 5;
        public static int NoticeTextView_type_warning = 6;

        public static int[] NumberProgressBar = {2130969351, 2130969482, 2130969491, 2130969492, 2130969493, 2130969494,
                2130969495, 2130969496, 2130969497, 2130969498};
        public static int NumberProgressBar_max;
        public static int NumberProgressBar_progress = 1;
        public static int NumberProgressBar_progress_reached_bar_height = 2;
        public static int NumberProgressBar_progress_reached_color = 3;
        public static int NumberProgressBar_progress_text_color = 4;
        public static int NumberProgressBar_progress_text_offset = 5;
        public static int NumberProgressBar_progress_text_size = 6;
        public static int NumberProgressBar_progress_text_visibility = 7;
        public static int NumberProgressBar_progress_unreached_bar_height = 8;
        public static int NumberProgressBar_progress_unreached_color = 9;

        public static int[] ScrollPickerView = {2130969646, 2130969647, 2130969648, 2130969650, 2130969654, 2130969657};
        public static int ScrollPickerView_spv_center_item_background;
        public static int ScrollPickerView_spv_center_item_position = 1;
        public static int ScrollPickerView_spv_disallow_intercept_touch = 2;
        public static int ScrollPickerView_spv_is_circulation = 3;
        public static int ScrollPickerView_spv_orientation = 4;
        public static int ScrollPickerView_spv_visible_item_count = 5;

        public static int[] SlantedTextView = {2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
        public static int SlantedTextView_slantedBackgroundColor;
        public static int SlantedTextView_slantedLength = 1;
        public static int SlantedTextView_slantedMode = 2;
        public static int SlantedTextView_slantedText = 3;
        public static int SlantedTextView_slantedTextColor = 4;
        public static int SlantedTextView_slantedTextSize = 5;

        public static int[] StringScrollPicker = {2130969645, 2130969649, 2130969651, 2130969652, 2130969653,
                2130969655, 2130969656};
        public static int StringScrollPicker_spv_alignment;
        public static int StringScrollPicker_spv_end_color = 1;
        public static int StringScrollPicker_spv_max_line_width = 2;
        public static int StringScrollPicker_spv_max_text_size = 3;
        public static int StringScrollPicker_spv_min_text_size = 4;
        public static int StringScrollPicker_spv_start_color = 5;
        public static int StringScrollPicker_spv_translation = 6;

        public static int[] UnderlineTextView = {2130968658, 2130969899, 2130969900};
        public static int UnderlineTextView_background_color;
        public static int UnderlineTextView_underline_text = 1;
        public static int UnderlineTextView_underline_text_size = 2;

        public static int[] VerticalImageTextView = {2130969140, 2130969141, 2130969725, 2130969773, 2130969774};
        public static int VerticalImageTextView_image_src;
        public static int VerticalImageTextView_image_text_padding = 1;
        public static int VerticalImageTextView_text = 2;
        public static int VerticalImageTextView_text_color_selector = 3;
        public static int VerticalImageTextView_text_size = 4;

        public static int[] VideoImageView = {2130969527};
        public static int VideoImageView_rounded_type;

        public static int[] bubble = {2130969094, 2130969318, 2130969319, 2130969437, 2130969600};
        public static int bubble_halfBaseOfLeg;
        public static int bubble_marginRadius = 1;
        public static int bubble_marginWidth = 2;
        public static int bubble_padding = 3;
        public static int bubble_shadowColor = 4;

        public static int[] ucrop_UCropView = {2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891,
                2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898};
        public static int ucrop_UCropView_ucrop_aspect_ratio_x;
        public static int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
        public static int ucrop_UCropView_ucrop_dimmed_color = 3;
        public static int ucrop_UCropView_ucrop_frame_color = 4;
        public static int ucrop_UCropView_ucrop_frame_stroke_size = 5;
        public static int ucrop_UCropView_ucrop_grid_color = 6;
        public static int ucrop_UCropView_ucrop_grid_column_count = 7;
        public static int ucrop_UCropView_ucrop_grid_row_count = 8;
        public static int ucrop_UCropView_ucrop_grid_stroke_size = 9;
        public static int ucrop_UCropView_ucrop_show_frame = 10;
        public static int ucrop_UCropView_ucrop_show_grid = 11;
        public static int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;
    }

    public static final class xml {
        private xml() {}

        public static int device_filter = 2132017152;
        public static int file_paths = 2132017153;
        public static int network_security_config = 2132017154;
        public static int sweepea_device_filter = 2132017160;
    }
}
