/*
 * Lets the user pick a bottom logo and preview it on a sample panorama shown as a tiny planet. The
 * constructor picks the built-in logo names and prepares the renderer. Picking a logo updates both
 * the renderer and the shared LogoManager. Size changes stay in the renderer until applyBottomLogo
 * saves them to LogoManager; cancelBottomLogoAdjust reloads the saved size instead. When the apply
 * type is 1, each pick is also sent to a connected camera that supports the "set_live_bottom_logo"
 * key, and a wait dialog stays up until the camera replies.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Size;
import android.view.Surface;

import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.Rotation;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.view.KdSurface;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.LogoManager;
import com.sydalix.qoocam.ui.album.data.Transformation;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.presenter.callback.EditBottomLogoCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditBottomLogoPresenter extends BasePresenter<EditBottomLogoCallback> {
    private RenderWorkerRenderer mRenderer;
    private static final String TAG = "EditBottomLogoPresenter";

    /**
     * Set only by setBottomLogo when it gets a non-null path. setBottomLogoForCamera later reads
     * it for the logo's file name and source path.
     */
    private String mCurInputSource = null;//当前输入源
    /**
     * Defaults to 0, which keeps changes in the preview only. The value 1 also pushes them to the
     * camera.
     */
    private int mLogoApplyType = 0;

    /**
        默认底部logo名称
     */
    private String[] mDefaultBottomLogoName;
    private final Context mContext;

    public EditBottomLogoPresenter(Context context) {
        mContext = context;
        initDefaultBottomLogoName();
        initRenderer();
    }

    /**
     * KdBaseApp.isSweepea chooses between two fixed pairs of file names, so valid indexes are
     * always 0 and 1.
     */
    private void initDefaultBottomLogoName() {
        if (KdBaseApp.isSweepea) {
            mDefaultBottomLogoName = new String[]{"default_bottom_swp_old_logo1.png", "default_bottom_swp_old_logo2.png"};
        } else {
            mDefaultBottomLogoName = new String[]{"default_bottom_logo1.png", "default_bottom_logo2.png"};
        }
    }

    //region renderer
    private void initRenderer(){
        // Uses the sample panorama file if it decodes; otherwise it falls back to the bundled
        // example_equi drawable. The decoded bitmap's width and height set the size of the
        // stitched source.
        Bitmap bgBmp = BitmapFactory.decodeFile(FileUtils.EXAMPLE_EQUI_FILE_PATH);
        if (bgBmp == null){
            bgBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.example_equi);
        }
        Size size = new Size(bgBmp.getWidth(), bgBmp.getHeight());
        RenderWorkerRenderer.Source source = RenderWorkerRenderer.Source.Companion.stitchedSource(size);
        mRenderer = new RenderWorkerRenderer(mContext, source);
        mRenderer.setRenderMode(0);
        mRenderer.setProjection(Transformation.Projection.PLANET);
        mRenderer.setFov(Transformation.Projection.PLANET.getDefaultFov());
        mRenderer.setRotation(new Rotation(0, 90, 0));
        mRenderer.setCenterShift(Transformation.Projection.PLANET.getCenterShift());
        mRenderer.setLogo(LogoManager.getInstance().getLogoSource());
        mRenderer.setLogoFov(LogoManager.getInstance().getLogoFov());
        mRenderer.setLogoEnabled(true);
        // The bitmap is copied to a final local so the listener can load it as the input texture
        // once the surface exists.
        final Bitmap finalBgBmp = bgBmp;
        mRenderer.setInputListener(new IComposerRender.InputListener() {
            @Override
            public void onInputSurfaceCreated(Surface surface) {
                LogU.d("input surface created.");
                if (surface instanceof KdSurface) {
                    ((KdSurface) surface).loadTexture(finalBgBmp);
                    // Recycled right after the upload, and only when the surface is a KdSurface.
                    // After this the bitmap can't be reused.
                    finalBgBmp.recycle();
                }
            }

            @Override
            public void onNewFrame(long l) {

            }

            @Override
            public void onRenderPrepared() {

            }
        });

        mRenderer.prepare();
    }

    public RenderWorkerRenderer getRenderer() {
        return mRenderer;
    }

    //endregion

    /**
     * 获取默认的logo地址
     */
    public String getDefaultLogoFilePathByIndex(int index) {
        // Returns null for an index outside the default name array, for example -1 or 2.
        if (index < 0 || index >= mDefaultBottomLogoName.length) {
            return null;
        }
        return FileUtils.BOTTOM_LOGO_DIR + File.separator + mDefaultBottomLogoName[index];
    }

    public String getCurApplyLogoName() {
        return GlobalSetting.getInstance().getBottomLogoSource();
    }

    public String[] getDefaultBottomLogoName() {
        return mDefaultBottomLogoName;
    }

    /**
     * 自定义logo信息
     */
    public List<File> loadCustomLogoFileList() {
        List<File> customLogoFileList = new ArrayList<>();
        //读取自定义logo
        File dir = new File(FileUtils.BOTTOM_LOGO_DIR);
        LogU.i(TAG, "loadCustomLogoFileList -00-");
        if (dir.exists()) {
            LogU.i(TAG, "loadCustomLogoFileList -11-");
            File[] logoFiles = dir.listFiles();
            LogU.i(TAG, "loadCustomLogoFileList -22-");
            for (File file : logoFiles) {
                String fileName = file.getName();
                LogU.i(TAG, "loadCustomLogoFileList -33-="+fileName);
                // Keeps a regular file whose name starts with "bottom_logo", does not end in
                // "equi.png", and splits on dots into exactly two parts with a PNG extension in
                // any case. So "bottom_logo_2.png" is kept, "bottom_logo_2.equi.png" is skipped,
                // and "bottom_logo.v2.png" (three parts) is rejected.
                if (file.isFile() && fileName.startsWith("bottom_logo")) {
                    if (fileName.endsWith("equi.png")) {
                        continue;
                    }
                    if (file.getName().split("[.]").length == 2 && file.getName().split("[.]")[1].toUpperCase().equals("PNG")) {
                        LogU.i(TAG, "loadCustomLogoFileList -44-="+fileName);
                        customLogoFileList.add(file);
                    }

                }
            }
        }

        // The list is ordered with FileUtils.comparatorByCreateTime, and sorting only runs when
        // there are two or more files.
        if (customLogoFileList.size() > 1) {
            Collections.sort(customLogoFileList, FileUtils.comparatorByCreateTime);
        }
        return customLogoFileList;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The renderer is released after the base detach, without waiting for the release to
        // finish.
        if (mRenderer != null) mRenderer.releaseAsync(null);
    }

    /**
        选择底部logo
     */
    public void setBottomLogo(String path) {
        LogU.d("set bottom logo file " + path);
        boolean logoEnabled = false;
        // A null path, or a file BitmapFactory cannot decode, leaves logoEnabled false, so the
        // preview hides the logo. In that case LogoManager keeps the logo it had before.
        if (path != null) {
            mCurInputSource = path;
            Bitmap logo = BitmapFactory.decodeFile(path);
            if (logo != null) {
                logoEnabled = true;
                LogoManager.getInstance().setLogoSource(logo);
                LogoManager.getInstance().setLogoSourcePath(path);
                mRenderer.setLogo(logo);
            }
        }
        mRenderer.setLogoEnabled(logoEnabled);
        // type 1 (from the settings) also sets the picked logo on the connected camera
        if (mLogoApplyType == 1) {
            if (logoEnabled) setBottomLogoForCamera(); else setCancelBottomLogoForCamera();
        }
    }

    /**
        底部logo恢复
     */
    public void cancelBottomLogoAdjust() {
        // Throws away unsaved size changes by reloading the size last stored in LogoManager.
        mRenderer.setLogoFov(LogoManager.getInstance().getLogoFov());
    }

    /**
        保存底部logo fov
     */
    public void applyBottomLogo(){
        // Saves the renderer's current logo fov as the shared value. Later cancels and camera
        // pushes use this value.
        LogoManager.getInstance().setLogoFov(mRenderer.getLogoFov());
    }

    /**
        设置底部logo的fov
     */
    public void setLogoFov(float logoFov) {
        LogU.d("fov scale is " + logoFov);
        // Turns a slider scale into a fov with fov = scale * 25 + 10. A scale of 0 gives 10, 0.4
        // gives 20 and 1 gives 35.
        mRenderer.setLogoFov((logoFov*25) + 10f);
    }


    /**
     * 设置底部logo
     */
    private void setBottomLogoForCamera(){

        if (!CameraManager.getInstance().checkCameraConnect() || !GlobalCameraParameter.getInstance().checkSupportByKey("set_live_bottom_logo")) {
            return;
        }

        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
        // The stored fov is cast to int, so 20.8 becomes 20. An equi logo image is written to
        // EQUI_FILE_PATH_FOR_CAMERA before the camera command is sent.
        LogoManager.getInstance().generateEquiLogo((int) LogoManager.getInstance().getLogoFov(),
                new File(mCurInputSource).getName(), FileUtils.EQUI_FILE_PATH_FOR_CAMERA, true);
        LogU.i("bottomLogo  setBottomLogoForCamera mCurInputSource="+mCurInputSource+"  ,FileUtils.EQUI_FILE_PATH_FOR_CAMERA="+FileUtils.EQUI_FILE_PATH_FOR_CAMERA);
        // The callback ignores its type, progress and message, and only closes the wait dialog.
        CameraManager.getInstance().getCamera().setBottomLogo(mCurInputSource, FileUtils.EQUI_FILE_PATH_FOR_CAMERA,(type, progress, msg) -> {
            getView().dismissWaitDialog();
        });

    }

    /**
     * 设置取消底部logo
     * 去掉底部logo
     */
    private void setCancelBottomLogoForCamera(){
        if (!CameraManager.getInstance().checkCameraConnect() || !GlobalCameraParameter.getInstance().checkSupportByKey("set_live_bottom_logo")) {
            return;
        }

        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
        LogU.i("bottomLogo  setCancelBottomLogoForCamera ture");
        // Sends option 4416 with the value "off" after the same connection and capability check as
        // setBottomLogoForCamera.
        CameraManager.getInstance().getCamera().setOptionValue(4416, "off", new ICommandCallBack() {
            @Override
            public void onResult(int code, float progress, Object result) {
                getView().dismissWaitDialog();
            }
        });
    }

   /**
        设置底部logo应用的类型
    */
    public void setLogoApplyType(int iApplyType){
        mLogoApplyType = iApplyType;
    }


    /**
     * The inverse of setLogoFov: (fov - 10) / 25, so 20 gives back 0.4.
     */
    public float fov2Scale(float fov) {
        return (fov - 10f) / 25f;
    }
}
