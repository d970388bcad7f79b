/*
 * Keeps one shared set of watermark bitmaps: a plane logo for each project, decoded from app
 * resources, and a bottom logo decoded from a file in the bottom logo directory, together with
 * that bottom logo's angular size (fov). init fills both from resources and saved preferences.
 * Later getters serve the cached values and reload the bottom bitmap if it is null. The
 * generateEquiLogo overloads pass a source image path and a fov to LogoWarper.toEqui, which writes
 * a warped copy. The chosen source file name and the fov are persisted through
 * SettingSharedPreferences, while the equi file name is read from GlobalSetting.
 */
package com.sydalix.qoocam.model.media.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;
import com.sydalix.common.util.LogU;
import com.sydalix.mediacore.R;
import com.sydalix.meidacore.renderer.LogoWarper;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.util.BitmapUtil;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogoManager {
    public static String DEFAULT_LOGO_NAME = "default_bottom_logo1.png";
    public static float DEFAULT_LOGO_FOV = 35;
    public static int MAX_LOGO_WIDTH = 960;
    public static int MAX_PLANE_LOGO_WIDTH = 500;

    private static LogoManager mInstance = null;
    /**
     * Filled only by init, so before init every lookup in getPlaneLogoSource returns null.
     */
    private Map<Kvar.Project, Bitmap> mPlaneLogos = new HashMap<Kvar.Project, Bitmap>();
    private Bitmap mBottomLogo = null;
    private float mBottomLogoFov = 0;

    private LogoManager() {

    }

    /**
     * Synchronized so that concurrent first callers all get the same lazily created instance.
     */
    public static synchronized LogoManager getInstance() {
        if (mInstance == null) {
            mInstance = new LogoManager();
        }
        return mInstance;
    }

    public synchronized void init() {
        mPlaneLogos.put(Kvar.Project.LION, BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.watermark_lion));
        mPlaneLogos.put(Kvar.Project.WATERMELON, BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.watermark_watermelon));
        mPlaneLogos.put(Kvar.Project.CHERRY, BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.watermarker_cherry));
        mPlaneLogos.put(Kvar.Project.SWEEPEA, BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.watermark_sweepea));
        mPlaneLogos.put(Kvar.Project.UNICORN, BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.watermark_8k));
        // UNKNOWN is the fallback entry for projects without their own bitmap, and a build flag
        // chooses its drawable.
        mPlaneLogos.put(Kvar.Project.UNKNOWN, BitmapFactory.decodeResource(Utils.getApp().getResources(), BuildConfig.isAkaso ? R.drawable.watermark_watermelon : R.drawable.watermarker_cherry));
        mBottomLogo = loadBottomLogo();
        mBottomLogoFov = loadBottomLogoFov();
        LogU.d("bottom logo " + mBottomLogo + " fov " + mBottomLogoFov);
    }

    public String getPlaneLogoName() {
        return null;
    }

    public String toEquiName(String name) {
        // Appends "equi.png" to whatever getFileNameNoEx returns for the name, so after
        // getLogoPath the equi file lands in the same directory as its source.
        return FileUtils.getFileNameNoEx(name) + "equi.png";
    }

    public boolean generateEquiLogo(int fov, String source) {
        LogU.d("logodebug", "generateEquiLogo:  " + source);
        return generateEquiLogo(fov, source, true);
    }

    /**
     * The output path is derived from the source name through toEquiName, so repeated calls for
     * one source write to the same file; a null source returns false without creating a
     * LogoWarper.
     */
    public boolean generateEquiLogo(int fov, String source, boolean rotate) {
        if (source == null) {
            return false;
        }
        String srcPath = getLogoPath(source);
        String dstPath = getLogoPath(toEquiName(source));
        LogoWarper logoWarper = new LogoWarper();
        return logoWarper.toEqui(fov, srcPath, dstPath, rotate);
    }

    /**
     * Unlike the overload above, dstPath is used as given and no logo directory is prefixed; a
     * null source or null dstPath yields false.
     */
    public boolean generateEquiLogo(int fov, String source, String dstPath, boolean rotate) {
        if (source == null || dstPath == null) {
            return false;
        }
        String srcPath = getLogoPath(source);
        LogoWarper logoWarper = new LogoWarper();
        return logoWarper.toEqui(fov, srcPath, dstPath, rotate);
    }

    public String getPlaneLogoPath() {
        return getLogoPath(getPlaneLogoName());
    }

    public String getEquiLogoName() {
        return GlobalSetting.getInstance().getBottomLogoEqui();
    }

    /**
     * Null in gives null out; otherwise the name is joined to FileUtils.BOTTOM_LOGO_DIR, so
     * callers pass bare file names, not paths.
     */
    private String getLogoPath(String name) {
        if (name == null) {
            return null;
        }
        return FileUtils.BOTTOM_LOGO_DIR + File.separator + name;
    }

    public String getEquiLogoPath() {
        return getLogoPath(getEquiLogoName());
    }

    /**
     * Falls back to DEFAULT_LOGO_NAME when no source was saved, so the name given to getLogoPath
     * is never null here.
     */
    public String getLogoSourcePath() {
        String source = GlobalSetting.getInstance().getBottomLogoSource();
        if (source == null) {
            source = DEFAULT_LOGO_NAME;
        }
        return getLogoPath(source);
    }

    /**
     * Only the file name part is saved, so getLogoSourcePath finds the file only if it sits in the
     * logo directory; the cached bitmap is not changed here.
     */
    public void setLogoSourcePath(String path) {
        String name = FileUtils.getFileName(path);
        LogU.i("save logo source path " + path + " name " + name);
        SettingSharedPreferences.saveBottomLogoSource(name);
    }

    /**
     * The lazy reload covers a failed load in init or a cache cleared by setLogoSource(null); the
     * result is still null if decoding fails again.
     */
    public Bitmap getLogoSource() {
        if (mBottomLogo == null) {
            LogU.i("bottom logo is null. load again.");
            mBottomLogo = loadBottomLogo();
        }
        return mBottomLogo;
    }

    public void setLogoSource(Bitmap logoSource) {
        mBottomLogo = logoSource;
    }

    private Bitmap loadBottomLogo() {
        String source = getLogoSourcePath();
        if (source == null) {
            LogU.w("No logo source");
            return null;
        }
        Bitmap logo = BitmapFactory.decodeFile(source);
        if (logo == null) {
            LogU.w("Load logo source failed");
            return null;
        }
        // Passed through BitmapUtil.resize with MAX_LOGO_WIDTH before it is cached.
        return BitmapUtil.resize(logo, MAX_LOGO_WIDTH);
    }

    /**
     * May be null.
     */
    public Bitmap getPlaneLogoSource(Kvar.Project project) {
        // Checks containsKey rather than the result of get, so a project mapped to a null bitmap
        // returns null instead of the UNKNOWN fallback.
        if (mPlaneLogos.containsKey(project)) {
            return mPlaneLogos.get(project);
        }
        return mPlaneLogos.get(Kvar.Project.UNKNOWN);
    }

    public float getLogoFov() {
        return mBottomLogoFov;
    }

    /**
     * Updates the cache and persists the value together, so loadBottomLogoFov returns this value
     * on the next init.
     */
    public void setLogoFov(float fov) {
        mBottomLogoFov = fov;
        LogU.i("save logo fov " + fov);
        SettingSharedPreferences.saveBottomLogoFov(fov);
    }

    private float loadBottomLogoFov() {
        float fov = SettingSharedPreferences.readBottomLogoFov();
        if (fov > 0.f) {
            return fov;
        }
        String equi = getEquiLogoPath();
        if (equi != null) {
            Bitmap logo = BitmapFactory.decodeFile(equi);
            if (logo != null) {
                // Height over width times 720; for example, an equi image 2048 wide and 200 high
                // gives 200/2048*720 ≈ 70.3.
                fov = ((float) logo.getHeight() / (float) logo.getWidth()) * 360.0f * 2.0f;
                logo.recycle();
            }
        }
        // If the equi file is missing or cannot be decoded, fov keeps the value read from
        // settings, which is not above zero, so DEFAULT_LOGO_FOV is used.
        if (fov <= 0) {
            fov = DEFAULT_LOGO_FOV;
        }
        // Saved even when derived or defaulted, so later loads return early from the first branch.
        SettingSharedPreferences.saveBottomLogoFov(fov);
        return fov;
    }
}
