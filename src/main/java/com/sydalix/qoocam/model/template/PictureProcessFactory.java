/*
 * Turns camera photos into strips of one equirectangular picture. fishEyeToEqui decodes a photo
 * and renders it through a CommonStitchRender using the shared QooCamStitcher. cropPircture then
 * cuts strip index of totalCount, and mergePicture blends that strip into a destination at the
 * matching offset. fishEyeToEqui records the output size in EQUI_WIDTH and EQUI_HEIGHT, which
 * mergePicture uses to create the destination, so a conversion must precede the first merge.
 */
package com.sydalix.qoocam.model.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.converter.PictureConverterThread;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;

public class PictureProcessFactory {
    public static final int PLANET_WIDTH = 1920;
    public static final int PLANET_HEIGHT = 1920;

    /**
     * Defaults only; each successful fishEyeToEqui overwrites them with the last photo's size,
     * longer side as width.
     */
    public int EQUI_WIDTH = 4320;
    public int EQUI_HEIGHT = 2160;
    private static PictureProcessFactory instance;
    private QooCamStitcher qooCamStitcher = null;
    public static PictureProcessFactory getInstance() {
        if (instance == null ) {
            instance = new PictureProcessFactory();
        }
        return instance;
    }
    private PictureProcessFactory() {
        initData();
    }
    private void initData() {
        initQooCamStitcher();
    }
    /**
     * Lens parameters are read once, from the camera present at the first getInstance call;
     * without a camera only the warping type is set.
     */
    private void initQooCamStitcher() {
        qooCamStitcher = new QooCamStitcher();
        ICamera iCamera = CameraManager.getInstance().getCamera();
        if (iCamera != null) {
            qooCamStitcher.setLensParams(0, 0,
                    iCamera.getLensParams(0, false),iCamera.getCalibrationMode());
            qooCamStitcher.setLensParams(1, 1,
                    iCamera.getLensParams(1, false), iCamera.getCalibrationMode());
            qooCamStitcher.setLensParams(2, 2,
                    iCamera.getLensParams(2, false), iCamera.getCalibrationMode());
        }
        qooCamStitcher.setMediaWarppingType(true);
    }
    /**
     * Returns null when the file cannot be decoded, leaving the file in place. After a successful
     * conversion the input is recycled and the file at the media URI deleted, so a Media converts
     * only once.
     */
    public Bitmap fishEyeToEqui(Media media) {
        String imagePath = media.getUri();
        Bitmap inBitmap = getThumbnailFormFile(imagePath);
        Bitmap equiBitmap = null;
        if(inBitmap != null) {
            int width = inBitmap.getWidth();
            int heigth = inBitmap.getHeight();
            int temp ;
            // Forces landscape order: a 2160x4320 decode gives a 4320x2160 output.
            if(width < heigth) {
                temp = width;
                width = heigth;
                heigth = temp;
            }
            EQUI_WIDTH = width;
            EQUI_HEIGHT = heigth;
            CommonStitchRender render = new CommonStitchRender(null,width,heigth);
            setupQooCamStitcher(render,true);
            RenderConfig renderConfig = new RenderConfig();
            renderConfig.flowEnable = true;
            renderConfig.projectionOutputType = 1;
            render.setRenderConfig(renderConfig);
            PictureConverterThread pictureConverterThread = new PictureConverterThread(inBitmap, render);
            pictureConverterThread.setOutputSize(width,heigth);
            equiBitmap = pictureConverterThread.tansformBitmap(true);
            inBitmap.recycle();
            FileUtils.delFilebyName(media.getUri());
        }//end if
        return equiBitmap;
    }
    private Bitmap getThumbnailFormFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
    private void setupQooCamStitcher(CommonStitchRender render, boolean need360) {
        LogU.i("setupQooCamStitcher ");
        qooCamStitcher.setMediaWarppingType(need360);
        render.setQooCamStitcher(qooCamStitcher);
    }
    /**
     * Strip width rounds down; for example, width 4322, totalCount 4, index 2 gives x 2160 and
     * width 1080, and the last two columns go unused. src is recycled unless createBitmap returned
     * src itself, as it can for a full-width strip.
     */
    public Bitmap cropPircture(Bitmap src,int index,int totalCount){
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int eachWidth = (int) (width / totalCount);
        Bitmap bitmap = Bitmap.createBitmap(src, eachWidth * index, 0, eachWidth, height, null, false);
        if (src != null && !src.equals(bitmap) && !src.isRecycled()) {
            src.recycle();
        }
        return bitmap;
    }
    /**
     * The first call creates an EQUI_WIDTH x EQUI_HEIGHT ARGB_8888 bitmap. The strip lands at x =
     * 4320 / 4 * 3 = 3240 for index 3 of 4. SCREEN over still-transparent pixels keeps the strip's
     * colors, and src is recycled afterwards.
     */
    public Bitmap mergePicture(Bitmap dsc, Bitmap src, int index, int totalCount) {
        if (dsc == null) {
            dsc = Bitmap.createBitmap(EQUI_WIDTH, EQUI_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        if (dsc != null && src != null) {
            int aloneWidth = dsc.getWidth() / totalCount * index;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(dsc);
            canvas.drawBitmap(dsc, new Matrix(), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(src, aloneWidth, 0, paint);
            src.recycle();
        }
        return dsc;
    }
}
