/*
 * Groups constants for sharing targets: labels built from string resources (Text), app package
 * names (PackageName) and drawable ids (Image). SharePlatform uses the labels as keys in a static
 * map to package names. The map is empty until initSharePlatformMap runs, so that call must come
 * before getSharePlatform is used.
 */
package com.sydalix.qoocam.model.share;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

import java.util.HashMap;
import java.util.Map;

public interface ShareItem {
    /**
     * Sentinel stored instead of a package name for targets that have none, so lookups can tell
     * those entries apart by comparing against it.
     */
    String NO_NEED = "no need";
    /**
     * PackageName.GOOGLE_STREET_VIEW holds this same string, so the map value for that label
     * equals this constant rather than a package name.
     */
    String GOOGLE_STREET_VIEW = "GOOGLE_STREET_VIEW";

    /**
     * A class nested in an interface is implicitly public and static, and its map is shared by the
     * whole process.
     */
    static class SharePlatform {
        /**
         * Package-private and empty until initSharePlatformMap fills it.
         */
        static Map<String, String> sharePlatform = new HashMap<>();

        /**
         * Maps each platform label to the package name of its app.
         */
        public static void initSharePlatformMap() {
            // Repeated calls put the same keys again, so the contents stay at 15 mappings. If two
            // labels ever resolve to the same text, the later put wins and the map holds fewer
            // entries.
            sharePlatform.put(Text.FACEBOOK, PackageName.FACEBOOK);
            sharePlatform.put(Text.YOUTUBE, PackageName.YOUTUBE);
            sharePlatform.put(Text.INSTARGAM, PackageName.INSTARGAM);
            sharePlatform.put(Text.WECHAT, PackageName.WECHAT);
            // MOMENTS holds the same package string as WECHAT, so both labels map to one package.
            sharePlatform.put(Text.MOMENTS, PackageName.MOMENTS);
            sharePlatform.put(Text.BILIBILI, PackageName.BILIBILI);
            sharePlatform.put(Text.QQ, PackageName.QQ);
            sharePlatform.put(Text.DOUYIN, PackageName.DOUYIN);
            // The KWAI label uses KUAI_SHOW, which holds the same string as PackageName.KWAI.
            sharePlatform.put(Text.KWAI, PackageName.KUAI_SHOW);
            sharePlatform.put(Text.SINAWEIBO, PackageName.SINAWEIBO);
            sharePlatform.put(Text.ALBUM, NO_NEED);
            sharePlatform.put(Text.VEEK, NO_NEED);
            sharePlatform.put(Text.GENERATE_QRCODE, NO_NEED);
            sharePlatform.put(Text.PHOTO_3D, NO_NEED);
            sharePlatform.put(Text.GOOGLE_STREET_VIEW, GOOGLE_STREET_VIEW);
        }

        /**
         * Returns the live map rather than a copy, so a caller's edits affect every later lookup.
         */
        public static Map<String, String> getSharePlatform() {
            return sharePlatform;
        }

    }

    /**
     * Several fields here share a value, such as WECHAT and MOMENTS, KWAI and KUAI_SHOW, and
     * INSTAGRAM and INSTARGAM. Others equal NO_NEED.
     */
    interface PackageName {
        String YUN_720 = "com.seven.two.zero.yun";
        String WECHAT = "com.tencent.mm";
        String FACEBOOK = "com.facebook.katana";
        String MESSENGER = "com.facebook.orca";
        String INSTAGRAM = "com.instagram.android";
        String SINAWEIBO = "com.sina.weibo";
        String QQ = "com.tencent.mobileqq";
        String YOUTUBE = "com.google.android.youtube";
        String LINE = "jp.naver.line.android";
        String WHATSAPP = "com.whatsapp";
        String SKYPE = "com.skype.raider";
        String SKYPE_OTHER = "com.skype.rover";
        String KUAI_SHOW = "com.smile.gifmaker";
        String KUAI_SHOW_FAST = "com.kuaishou.nebula";
        String VEER = NO_NEED;
        String MOMENTS = "com.tencent.mm";
        String ALBUM = NO_NEED;
        String GENERATE_QRCODE = NO_NEED;
        String PHOTO_3D = NO_NEED;
        String GOOGLE_STREET_VIEW = ShareItem.GOOGLE_STREET_VIEW;
        String DOUYIN = "com.ss.android.ugc.aweme";
        String KWAI = "com.smile.gifmaker";
        String INSTARGAM = "com.instagram.android";
        String EGO = NO_NEED;
        String BAIDU = NO_NEED;
        String BILIBILI = "tv.danmaku.bili";
    }

    /**
     * These fields are not compile-time constants, so every getStringById call runs once, when
     * Text is first initialized. Util must be able to resolve resources by then, and the values
     * never change afterwards.
     */
    interface Text {
        String YUN = Util.getStringById(R.string.common_msg_share_yun_720);
        String WHATSAPP = Util.getStringById(R.string.common_platform_label_whatsapp);
        String WECHAT = Util.getStringById(R.string.common_platform_label_wechat);
        String FACEBOOK = Util.getStringById(R.string.common_platform_label_facebook);
        String INSTARGAM = Util.getStringById(R.string.common_platform_label_instagram);
        String SINAWEIBO = Util.getStringById(R.string.common_platform_label_weibo);
        String QQ = Util.getStringById(R.string.common_platform_label_qq);
        String YOUTUBE = Util.getStringById(R.string.common_platform_label_youtube);
        String VEEK = Util.getStringById(R.string.common_platform_label_veer);
        String MOMENTS = Util.getStringById(R.string.common_platform_label_moments);
        String ALBUM = Util.getStringById(R.string.common_platform_label_album);
        String GENERATE_QRCODE = Util.getStringById(R.string.common_label_generate_qrcode);
        String PHOTO_3D = Util.getStringById(R.string.common_label_3d_photo);
        String GOOGLE_STREET_VIEW = Util.getStringById(R.string.common_platform_label_streetview);
        String DOUYIN = Util.getStringById(R.string.common_platform_label_douyin);
        String KWAI = Util.getStringById(R.string.common_platform_label_kwai);
        String EGO = Util.getStringById(R.string.share_platform_ego);
        String BILIBILI = Util.getStringById(R.string.common_platform_label_bilibili);

        String CLOUD_ALBUMS = Util.getStringById(R.string.album_header_ego_cloud_album);


    }

    /**
     * Drawable resource ids from the generated R class. Their names parallel Text and PackageName,
     * but nothing here links an icon to a map entry.
     */
    interface Image {
        int YUN_720 = R.drawable.icon_720;
        int WHATSAPP = R.drawable.logo_share_whatsapp;
        int WECHAT = R.drawable.logo_share_wechat;
        int FACEBOOK = R.drawable.logo_share_facebook;
        int INSTARGAM = R.drawable.logo_share_instargam;
        int SINAWEIBO = R.drawable.logo_share_weibo;
        int QQ = R.drawable.logo_share_qq;
        int YOUTUBE = R.drawable.logo_share_youtube;
        int VEER = R.drawable.logo_share_veer;
        int MOMENTS = R.drawable.logo_share_moments;
        int ALBUM = R.drawable.logo_share_album;
        int PHOTO_3D = R.drawable.logo_3d_photo;
        int GENERATE_QRCODE = R.drawable.btn_qr_nor;
        int GOOGLE_STREET_VIEW = R.drawable.logo_google;
        int DOUYIN = R.drawable.logo_share_douyin;
        int KWAI = R.drawable.logo_share_kwai;
        int EGO = R.drawable.icon_share_ego;
        int BAIDU = R.drawable.logo_share_baidu;
        int BILIBILI = R.drawable.icon_bilibili;
    }
}
