package com.sydalix.camera;

public final class R {
    private R() {}
    public static final class color {

        /** 黑色 背景颜色*/
        public static int base_black_background_color = 2131099714;

        /** 弹窗内容颜色 */
        public static int base_dialog_content_color = 2131099715;

        /** 弹窗分隔线颜色 */
        public static int base_dialog_divider_line_color = 2131099716;

        /** 弹窗标题颜色 */
        public static int base_dialog_title_text_color = 2131099717;

        /** 列表弹窗文字颜色 */
        public static int base_list_dialog_text_color = 2131099718;

        public static int base_state_bar_color = 2131099719;

        /** 状态栏颜色*/
        public static int base_status_bar_color = 2131099720;

        /** 白色 */
        public static int base_white = 2131099721;

        public static int black_26 = 2131099728;

        public static int black_3e = 2131099733;

        public static int black_alpha_10 = 2131099741;

        public static int white_alpha_10 = 2131100131;

        public static int white_alpha_25 = 2131100132;

        public static int white_alpha_93 = 2131100135;

        private color() {}
    }
    public static final class dimen {

        /** 底部Item的 padding 上下 */
        public static int bottom_item_check_padding_vertical = 2131165326;

        /** 底部Item的 marginRight */
        public static int bottom_item_content_margin_right = 2131165327;

        /** 列表弹窗Item的 图标marginRight */
        public static int location_dialog_icon_margin_right = 2131165632;

        /** 列表弹窗Item的 check 图标大小*/
        public static int location_dialog_item_check = 2131165633;

        /** 列表弹窗Item的 padding值*/
        public static int location_dialog_item_padding = 2131165634;

        /** 列表弹窗Item的 文字大小 */
        public static int location_dialog_item_text = 2131165635;

        /** dialog的最小宽度*/
        public static int location_dialog_min_width = 2131165636;

        /** dialog文字边距*/
        public static int location_dialog_text_margin = 2131165637;

        /** tipsDialog输入框半径*/
        public static int tips_dialog_edit_radius = 2131166006;

        /** tipsDialog输入框高度*/
        public static int tips_dialog_edit_text_height = 2131166007;

        /** tipsDialog宽度*/
        public static int tips_dialog_width_ipad = 2131166008;

        private dimen() {}
    }
    public static final class drawable {

        /** 底部渐变阴影*/
        public static int bottom_fading_edge = 2131230875;

        /** EditText 的背景图片 */
        public static int dialog_edit_bg = 2131231190;

        /** 顶部渐变阴影 */
        public static int top_fading_edge = 2131232026;

        private drawable() {}
    }
    public static final class id {

        public static int cancel_line = 2131296612;

        public static int cl_layout = 2131296649;

        /** 页面标题和返回按钮，布局id*/
        public static int cl_title_bar = 2131296654;

        public static int confirm_line = 2131296678;

        /** 正在连接相机 dialog对应的布局id*/
        public static int dialog_camera_connecting = 2131296743;

        /** 列表数据布局*/
        public static int dialog_recyclerView = 2131296745;

        /** 分隔线*/
        public static int divider = 2131296757;

        /** EditText 密码输入框*/
        public static int etPassword = 2131296807;

        /** FrameLayout 布局*/
        public static int fl_layout = 2131296857;

        /** FrameLayout 标题布局 */
        public static int fl_title = 2131296874;

        /** iV_Back 返回按钮图标*/
        public static int iv_back = 2131297044;

        /** item是否选中图标*/
        public static int iv_check = 2131297058;

        /** iv_close 关闭按钮图标*/
        public static int iv_close = 2131297066;

        /** 图标*/
        public static int iv_icon = 2131297093;

        /** Loading 页面图标*/
        public static int iv_loading = 2131297102;

        /** 扫描二维码图标*/
        public static int iv_nav_scan = 2131297110;

        /** 标题右边按钮图标*/
        public static int iv_right = 2131297128;

        /** 密码输入框右边按钮显示/隐藏密码*/
        public static int iv_show_password = 2131297134;

        /** 输入框布局*/
        public static int ll_edit = 2131297311;

        /** LinearLayout 标题布局 */
        public static int ll_title = 2131297332;

        /** ltConnectSuccess 连接成功*/
        public static int ltConnectSuccess = 2131297352;

        /** ltConnecting 正在连接相机*/
        public static int ltConnecting = 2131297353;

        public static int ltView = 2131297355;

        /** RecyclerView 列表view*/
        public static int mRecyclerView = 2131297371;

        /** RecyclerView*/
        public static int recycleView = 2131297575;

        /** tvConnect*/
        public static int tvConnect = 2131297953;

        /** 弹窗内容文字*/
        public static int tvContent = 2131297954;

        /** 标题右边按钮文字*/
        public static int tv_btn_right = 2131297994;

        /** tv_cancel 左按钮 文字内容*/
        public static int tv_cancel = 2131298008;

        /** tv_confirm 右按钮 文字内容*/
        public static int tv_confirm = 2131298018;

        /** 内容文字*/
        public static int tv_content = 2131298023;

        /** 底部弹窗item 标题文字*/
        public static int tv_name = 2131298081;

        /** 标题文字*/
        public static int tv_title = 2131298154;

        private id() {}
    }
    public static final class layout {

        /** 底部弹窗item*/
        public static int bottom_item_check = 2131492984;

        /** 正在连接相机 dialog对应的布局 */
        public static int dialog_camera_connecting = 2131493026;

        /** 相机切换布局*/
        public static int dialog_camera_switch = 2131493027;

        /** Loading 页面布局 */
        public static int dialog_loading = 2131493036;

        /** 列表弹窗布局*/
        public static int dialog_location_list = 2131493037;

        /** 列表弹窗 item子项布局*/
        public static int dialog_location_list_item = 2131493038;

        /** 带滚动的列表弹窗布局*/
        public static int dialog_location_list_scroll = 2131493039;

        /** 带滚动的列表弹窗 item子项布局*/
        public static int dialog_location_list_scroll_item = 2131493040;

        /** 选择类型弹窗布局*/
        public static int dialog_select_type = 2131493059;

        /** 提示弹窗 布局*/
        public static int dialog_tip = 2131493070;

        /** 页面列表*/
        public static int layout_recyclerview = 2131493293;

        /** 页面标题和返回按钮，布局*/
        public static int layout_title_bar = 2131493316;

        private layout() {}
    }
    public static final class mipmap {

        /** item是否选中图标*/
        public static int base_icon_item_check = 2131623947;

        /** 密码输入框右边按钮 隐藏密码*/
        public static int icon_hide_password = 2131624284;

        /** 扫描二维码图标 */
        public static int icon_nav_scan = 2131624340;

        public static int icon_password_disable = 2131624349;

        /** 密码输入框右边按钮 显示密码*/
        public static int icon_show_passoword = 2131624428;

        /** 页面返回按钮，图标*/
        public static int icon_title_back = 2131624459;

        private mipmap() {}
    }
    public static final class raw {

        /** Loading 动画 */
        public static int loading = 2131755015;

        /** Loading 动画*/
        public static int qcm_loading = 2131755017;

        private raw() {}
    }
    public static final class string {

        /** 正在处理中 */
        public static int common_popup_msg_processing = 2131821486;

        /** 相机被占用*/
        public static int connect_msg_camera_occup = 2131821576;

        private string() {}
    }
    public static final class style {

        /** 弹窗样式*/
        public static int baseDialog = 2131886882;

        /** 弹窗样式*/
        public static int dialogFragment = 2131886898;

        private style() {}
    }
}
