package com.sydalix.qoocam.ui.album.widget.menuListDialog

enum class MenuID {

    STABLIZATION,//防抖

    OPT_OFF,//防抖关
    OPT_ANTISHAKE,//光学防抖
    OPT_FULL,//全向光学防抖
    GRAVITY_CORRECTION,//重力矫正
    COLOR_CORRECTION,//颜色矫正(等距柱状)
    BOTTOM_LOGO,//底部logo
    PLANT_WATER,//植物浇水
    LENS_COVER_MODE,//镜头盖
}
