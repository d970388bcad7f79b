/*
 * Manages the material-selection step before a video template is edited. At construction it reads
 * the template type from TemplateSampleManager: type 5 switches to multi-video mode and type 6 to
 * space-cross mode. For a single selection, enterTemplateEdit checks whether the template needs a
 * still photo converted to a video. If a converted file already exists it is reused; otherwise
 * ImageToVideoEncoder writes one, and the selected media is swapped for the new video before the
 * view moves on. In multi-video mode, startMoreVideo converts each photo in FileManager's list
 * through P2VManager and opens the 2D template screen when all of them are done.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.util.Size;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.converter.ImageToVideoEncoder;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.P2VManager;
import com.sydalix.qoocam.model.template.PhotosynthBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.ui.presenter.callback.SelectMaterialCallBack;
import com.sydalix.qoocam.ui.view.home.adapter.PhoneAlbumAdapter;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.io.File;
import java.util.List;

public class SelectMaterialPresenter extends BasePresenter<SelectMaterialCallBack> {

    private Context mContext = null;
    /**
     * A second handle to the view, passed to the constructor. enterTemplateEdit uses it for
     * notifications and the direct launch, while other paths use getView().
     */
    private SelectMaterialCallBack mCallBack = null;

    private TemplateSampleManager mTemplateSampleManager = null;

    private String mCurPhotoPath = null;//当前photo全路径
    private String mPhotoToVideoFilePath = null;//拉花产生的run视频全路径
    private QooCamStitcher mQooCamStitcher = null;

    /**
     * Chosen by checkPhotoToVideoTemplate and read by changePhotoToVideo to pick the encode mode.
     */
    private boolean mIsInputEqui = false;//输入类型是否为equi

    private boolean mHasSelectMedia = false;//是否存在选中物体
    private boolean mMoreVideoTemplate = false;

    private boolean isSpaceCrossMode = false;

    private PhotosynthBean mPhotosynthBean = null;

    //==========================================================================================

    public SelectMaterialPresenter(Context context,SelectMaterialCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        initData();
    }

    /**
     * Both mode flags are fixed here from the template type at construction and never change
     * afterwards.
     */
    private void initData()
    {
        if(TemplateSampleManager.getInstance().getSelectTemplateType()==5){
            mMoreVideoTemplate = true;
        }
        if(TemplateSampleManager.getInstance().getSelectTemplateType()==6){
            isSpaceCrossMode = true;
        }
       mTemplateSampleManager = TemplateSampleManager.getInstance();
    }

    public PhoneAlbumAdapter.FilterCondition getFilterCondition() {
        // With no selected template, the condition is returned with its default fields.
        PhoneAlbumAdapter.FilterCondition filterCondition = new PhoneAlbumAdapter.FilterCondition();
        VideoTemplate videoTemplate = TemplateSampleManager.getInstance().getCurSelectVideoTemplate();
        if(videoTemplate!=null)
        {
            filterCondition.type = videoTemplate.getType();
            // getDurationus() is divided by 1000, so 5,000,000 becomes 5000.
            filterCondition.minTime = (int)(TemplateSampleManager.getInstance().getCurSelectVideoTemplate().getDurationus()/1000);
            filterCondition.needSurround = videoTemplate.hasAction("surround");
        }
        return filterCondition;
    }

    /**
     * 进入下一步
     */
    public void enterTemplateEdit(){
      // In multi-video mode this returns without doing anything; that mode goes through
      // startMoreVideo instead.
      if(mMoreVideoTemplate)
      {
          return;
      }

      if(mTemplateSampleManager.getCurSelectMedia() ==null || mHasSelectMedia==false)
      {
          mCallBack.showNotification(Util.getStringById(R.string.template_select_msg_select_media));
          return;
      }
        // checkPhotoToVideoTemplate must run first, because it sets the photo path, the output
        // path and the equi flag that changePhotoToVideo uses.
        if(checkPhotoToVideoTemplate())
        {
            mCallBack.startLoadTemplateActivity();
            return;
        }else{
            getView().showPTVProgressDialog();
            changePhotoToVideo();
        }
    }
    public void enterSpaceCrossTemplateEdit() {
        //设置一个空间穿越的视频
        List<Media> videolist = FileManager.getInstance().getlistSpaceCrossVideo();
        // With an empty or null list, the current selected media is kept and the space-cross
        // screen opens anyway.
        if (videolist != null && videolist.size() > 0)
            mTemplateSampleManager.setCurSelectMedia(videolist.get(0));
        //进入空间穿越页面
        getView().startSpaceCrossActivity();

    }
    public void setHasSelectMedia(boolean has)
    {
        this.mHasSelectMedia = has;
    }
    /**
     *          图片合成视频 入口
     */
    private void changePhotoToVideo(){
        ImageToVideoEncoder imageEncoder = new ImageToVideoEncoder();
        // The output size is fixed at 3840x1920, whatever the input photo's size.
        imageEncoder.setVideoSize(new Size(3840, 1920));
        imageEncoder.setOutputVideoPath(mPhotoToVideoFilePath);
        imageEncoder.setInputPhotoPath(mCurPhotoPath);
        imageEncoder.setOnTransformListener(new ImageToVideoEncoder.ITransformListener() {
            @Override
            public void onProgressChange(float percentage) {
                if(getView() !=null){
                    // The fraction is scaled and truncated, so 0.456 shows as 45.
                    getView().changeProgressDialog((int)(percentage*100));
                }
            }

            @Override
            public void onComplete(final String path) {
                pTvComplate(path);
            }

            @Override
            public void onError(String error) {
                if(getView() != null){
                    getView().photoToVideoComplete(false);
                }
            }
        });
        // Mode 101 is used when the source is equi, and 102 otherwise.
        if(mIsInputEqui){
            imageEncoder.setEncodeMode(101);
        }else{
            imageEncoder.setEncodeMode(102);
        }
        imageEncoder.start();
    }

    /**
     *          图片合成视频，完成回调，输入源为mPhotoToVideoFilePath
     */
    private void pTvComplate(final String path){
        // The work is posted to the UI thread because the encoder's completion callback can arrive
        // on another thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Media curMedia = new Media();
                // A copy of the selected media is changed, not the original: it gets the new video
                // path and an equi warping, then replaces the selection.
                curMedia.copy(mTemplateSampleManager.getCurSelectMedia());
                curMedia.setUri(path);
                curMedia.setWarping("equi_360x180_sphere_mono");
                mTemplateSampleManager.setCurSelectMedia(curMedia);
                if(getView() != null){
                    getView().photoToVideoComplete(true);
                }

                //插入数据库
                KdMediaUtil.INSTANCE.insertDataToRoom(path);

                //回调数据列表
                FileManager.getInstance().changeFileList(path, 100);
            }
        });
    }

    /**
     *          检测模板和素材是否符合类型，更加素材选取，确定进行什么类型PTV
     */

    private boolean checkPhotoToVideoTemplate(){
        int templateType = mTemplateSampleManager.getCurSelectVideoTemplate().getType();
        // Only type 3 needs a photo turned into a video; every other type returns true, and the
        // selection goes on unchanged.
        if(templateType == 3){//视频模板形式是否是视频
            Media curMedia = mTemplateSampleManager.getCurSelectMedia();
            if(curMedia.getWarping().equals("equi_360x180_sphere_mono")){//当前原始素材是否是equi类型
                mIsInputEqui = true;
            }else{
                mIsInputEqui = false;
            }

            mCurPhotoPath = curMedia.getUri();
            mPhotoToVideoFilePath = FileUtils.getPhotoToVideoFileName(mCurPhotoPath);
            File curPhotoToVideoFile = new File(mPhotoToVideoFilePath);
            // When the converted video already exists, the selection is switched to it, with the
            // warping taken from its file name. Returning true skips encoding.
            if(curPhotoToVideoFile.exists()){//如果图片已经转过视频了
                Media curPttVideo = new Media();
                curPttVideo.copy(mTemplateSampleManager.getCurSelectMedia());
                curPttVideo.setWarping(FileUtils.getWarpingByFileName(curPhotoToVideoFile.getName()));
                curPttVideo.setUri(mPhotoToVideoFilePath);
                mTemplateSampleManager.setCurSelectMedia(curPttVideo);
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    public void startMoreVideo()
    {
        List<Media> listMore = FileManager.getInstance().getlistMoreVideo();
        P2VManager p2vManager = P2VManager.getInstance();
        // The callback is set before any worker is submitted.
        p2vManager.setPtvCallback(new P2VManager.PTVworkerCallBack() {
            @Override
            public void ptvWorkstart() {

            }

            @Override
            public void onePtvComplete(int pVideoIndex,Media result) {
                // Each result replaces the entry at its submitted index in FileManager's list, and
                // the bounds are checked in case the list has shrunk.
                if(pVideoIndex<FileManager.getInstance().getlistMoreVideo().size()) {
                    FileManager.getInstance().getlistMoreVideo().set(pVideoIndex, result);
                }
            }

            @Override
            public void ptvWorkend() {
                if(getView() != null){
                    getView().startLoad2DTemplateActivity();
                }
            }
        });
        if(listMore!=null) {
            for (int i = 0; i < listMore.size(); i++) {
                Media curMedia = listMore.get(i);
                if (curMedia.getMediaType() == 1) {
                    p2vManager.submitWorker(FileUtils.CACHE_DIR + "/" + FileUtils.getFileNameFromPath(curMedia.getUri()) + ".mp4", curMedia.getUri(),i);
                }
            }
        }
        // Called even when the list is null or nothing was submitted.
        p2vManager.startWorker();
    }

    public boolean isMoreVideoTemplate()
    {
        return this.mMoreVideoTemplate;
    }

    public boolean isSpaceCrossTemplate()
    {
        return this.isSpaceCrossMode;
    }

}
