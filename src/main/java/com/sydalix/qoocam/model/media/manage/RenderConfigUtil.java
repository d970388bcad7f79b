/*
 * Builds RenderConfig objects for exporting media from global settings and the media's own
 * properties. Each public method starts from a private base config for either a Media or a
 * KdMedia, then overrides the projection fields for equirectangular or plane output. The two
 * overloads follow the same steps but read the time-lapse mode, the warping and the logo path
 * differently.
 */
package com.sydalix.qoocam.model.media.manage;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.ui.album.data.KdMedia;

import java.io.File;

public class RenderConfigUtil {
    /**
     * The panorama logo is set only when a bottom logo is configured, the media is not a Swp3D
     * video and the VR watermark switch is on. Stabilization needs the switch on and media that is
     * neither 3D nor single lens. Flow is disabled for any non-zero time-lapse mode, and input is
     * marked equirectangular only for mono equi warping.
     */
    private static RenderConfig getConfig(Media media) {
        RenderConfig config = new RenderConfig();
        String logoEqui = GlobalSetting.getInstance().getBottomLogoEqui();
        LogU.d("getConfig isSwp3DVideo:" + !media.isSwp3DVideo() + " ,isVrWatermarkSwitch:" + GlobalSetting
                .getInstance().isVrWatermarkSwitch());
        if (logoEqui != null && !media.isSwp3DVideo() && GlobalSetting.getInstance().isVrWatermarkSwitch()) {
            config.panoramaLogoPath = LogoManager.getInstance().getEquiLogoPath();
        }
        config.planeWatermark = GlobalSetting.getInstance().isPlaneWatermarkSwitch();
        config.colorCorrection = GlobalSetting.getInstance().isAWBSwitch();
        config.stablization = GlobalSetting.getInstance().isStablizationSwitch() && !media.is3D() && !media
                .isSingleLenEye();
        config.waterMarkLogo = getWaterMarkLogoFormPath(media.getUri());
        if (media != null) {
            if (media.getTimeLapseMode() != 0) {
                config.flowEnable = false;
            } else {
                config.flowEnable = true;
            }
            config.isInputEquirectangular = false;
            if (Media.WARPING_360_SPHERE_MONO_EQUI.equals(media.getWarping())) {
                config.isInputEquirectangular = true;
            } else {
                config.isInputEquirectangular = false;
            }
        }

        return config;
    }





    /**
     * Differs from the Media version in four ways. The logo path is built from the bottom logo
     * directory and the configured name, and stabilization follows the global switch alone. The
     * time-lapse mode is read from the file name, and warping is matched by its wrap name.
     */
    private static RenderConfig getConfig(KdMedia media){
        RenderConfig config = new RenderConfig();
        String logoEqui = GlobalSetting.getInstance().getBottomLogoEqui();
        if (logoEqui != null) {
            config.panoramaLogoPath = FileUtils.BOTTOM_LOGO_DIR + File.separator + logoEqui;
        }
        config.planeWatermark = GlobalSetting.getInstance().isPlaneWatermarkSwitch();
        config.colorCorrection = GlobalSetting.getInstance().isAWBSwitch();
        config.stablization = GlobalSetting.getInstance().isStablizationSwitch();
        config.waterMarkLogo = getWaterMarkLogoFormPath(media.getFileUrl());
        if (media != null) {
            if (FileUtils.getTimeLapseModeByFileName(media.getName()) != 0) {
                config.flowEnable = false;
            } else {
                config.flowEnable = true;
            }
            config.isInputEquirectangular = false;
            if (media.getWarping() != null
                    && "equi_360x180_sphere_mono".equals(media.getWarping().getWrapName())) {
                config.isInputEquirectangular = true;
            } else {
                config.isInputEquirectangular = false;
            }
        }

        return config;

    }





    /**
     * Checks run in order and the first case-sensitive match wins, so a path containing both "QS"
     * and "sweepea" gives "watermark_8k". A null path or one with no match gives "bt_video_logo".
     */
    private static String getWaterMarkLogoFormPath(String uriPath) {
        if (uriPath != null) {
            if (uriPath.contains("QS") || uriPath.contains("QE")) {
                return "watermark_8k";
            } else if (uriPath.contains("QF") || uriPath.contains("Rhino")) {
                return "watermark_qoocamfun";
            } else if (uriPath.contains("qoocam3")) {
                return "watermark_lion";
            } else if (uriPath.contains("sweepea")) {
                return "watermark_sweepea_old";
            }
        }
        return "bt_video_logo";
    }

    public static RenderConfig getEquiConfig(Media media) {
        RenderConfig config = getConfig(media);
        // The plane watermark is turned off for equirectangular output. 180 LR warping selects
        // projection type 6, and all other media get type 1.
        config.planeWatermark = false;
        if (media != null && Media.WARPING_180_SPHERE_LR.equals(media.getWarping())) {
            config.projectionOutputType  = 6;
        } else {
            config.projectionOutputType = 1;
        }
        return config;
    }



    /**
     * Matches the 180 LR case by the wrap name "_180x180_sphere_lr" and gives type 1 when the
     * warping is null.
     */
    public static RenderConfig getEquiConfig(KdMedia media){
        RenderConfig config = getConfig(media);
        config.planeWatermark = false;
        if (media != null && media.getWarping() != null
                && "_180x180_sphere_lr".equals(media.getWarping().getWrapName())){
            config.projectionOutputType = 6;
        }else {
            config.projectionOutputType = 1;
        }
        return config;
    }




    public static RenderConfig getPlaneConfig(Media media) {
        RenderConfig config = getConfig(media);
        // The panorama logo is dropped for plane output. flowEnable is set again here, replacing
        // the time-lapse value from getConfig: off with projection 11 for 180 LR warping, on with
        // projection 4 otherwise.
        config.panoramaLogoPath = null;
        if (media != null && Media.WARPING_180_SPHERE_LR.equals(media.getWarping())) {
            config.flowEnable = false;
            config.projectionOutputType = 11;
        } else {
            config.flowEnable = true;
            config.projectionOutputType = 4;
        }
        return config;
    }


    public static RenderConfig getPlaneConfig(KdMedia media){
        RenderConfig config = getConfig(media);
        // Mirrors the Media version, matching the 180 LR case by wrap name and falling to
        // projection 4 when the warping is null.
        config.panoramaLogoPath = null;
        if (media != null && media.getWarping() != null
                && "_180x180_sphere_lr".equals(media.getWarping().getWrapName())){
            config.flowEnable = false;
            config.projectionOutputType = 11;
        }else {
            config.flowEnable = true;
            config.projectionOutputType = 4;
        }
        return config;
    }

}
