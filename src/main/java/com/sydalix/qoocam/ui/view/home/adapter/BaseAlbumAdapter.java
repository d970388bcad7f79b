/*
 * Binds a list of Media to square grid cells with sticky date headers, and keeps selection state
 * in three places: each Media's selected flag, the adapter's mSelectCount, and per-group counts
 * and select status held by MediaGroup objects that FileManager returns for a Media and
 * mGroupType. Subclasses fill mListMedias and mDataCount through loadData and provide play, delete
 * and group-type changes, while getCount caps the reported count at the list size. Most selection
 * methods change those states and then call notifyDataSetChanged, so getView and getHeaderView
 * redraw badges, masks, order numbers and header button text from them. Download refresh methods
 * find a Media by camera file name and mark it downloaded, and the capacity checks compare summed
 * file sizes with free storage.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.ui.view.customview.ArcProgressBar;
import com.sydalix.qoocam.ui.view.customview.OnTextCenter;
import com.sydalix.ui.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册的格子视图的适配器
 *
 */
public abstract class BaseAlbumAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private static final String TAG = "BaseAlbumAdapter";

    /**
     * Read by position in getView, getHeaderView, getHeaderId and the selection methods; getCount
     * never reports more rows than this list holds.
     */
    protected List<Media> mListMedias = new ArrayList<>();//媒体文件列表
    protected Context mContext;//上下文
    /**
     * Set by subclasses; getCount lowers it when it exceeds the list size, so a value of 50 with
     * 40 medias is stored and returned as 40.
     */
    protected int mDataCount = 0;//存储的数据数量
    /**
     * Passed with each Media to FileManager.getMediaGroup to find the group whose select count and
     * select status are kept in step with the items.
     */
    protected int mGroupType = 1;//数据是分组显示还是，曝光合成显示
    protected String mWarping = null;//显示模式
    protected IAdapterCallBack mAdapterCallBack = null;
    /**
     * When set with type 5, getView hides the 3D badge and getHeaderView hides every header.
     */
    protected PhoneAlbumAdapter.FilterCondition mFilterCondition = null;
    /**
     * Any non-zero value hides the header group-select button even in edit mode.
     */
    protected int selectMediaType = 0;
    /**
     * Branches in this class: types 1 and 4 show the downloaded badge and allow refreshSingleItem,
     * type 1 alone allows refreshDownloadingItem, type 2 hides the 3D badge, and type 3 shows
     * template order numbers and unclickable masks, hides the header button and is skipped by
     * deselect's group reset.
     */
    protected int mAlbumType;//相册类型
    public static int NO_ENOUGH_CAPACITY = -1;
    private int width;//窗口宽度
    private LayoutInflater mInflater;//布局
    /**
     * Set by selectAll and deselect, and recomputed from the counts on every isSelectAll call.
     */
    private boolean mbSelectAllFlag = false;//是否全选
    /**
     * Gates the choose icon, selection mask and order number in cells and the header select
     * button; selectHeaderByPosition does nothing while it is false.
     */
    private boolean mEditAble = false;//是否处于编辑状态
    /**
     * Changed by selected, limitedSelected, selectAll, deselect, header group selection and
     * refreshSingleItem; unSelect and onlySelected leave it unchanged.
     */
    protected int mSelectCount = 0;//选择的数量
    public static int DOWNLOAD_COUNT_ZERO = 0;
    /**
     * Last position toggled through selected(); getCurSelectMedia reads it and deselect resets it
     * to -1.
     */
    private int mSelectIndex = -1;
    /**
     * Template id stored by limitedSelected; getView uses ids 5 and 6 to choose which FileManager
     * list supplies a selected item's order number.
     */
    private int mCurSelectTemplate = -1;//当前选择的模板

    /**
     * The window width is read once here, so every cell's size is computed from this value.
     */
    public BaseAlbumAdapter(Context context, int nAlbumType) {
        mContext = context;
        mAlbumType = nAlbumType;
        mInflater = LayoutInflater.from(context);
        width = Util.getWindowWidth(mContext);
    }

    public void setSelectMediaType(int nSelectMediaType) {
        selectMediaType = nSelectMediaType;
    }

    public int getAlbumVersion() {
        return 1;
    }

    @Override
    public int getCount() {
        // Writes the capped value back, so mDataCount stays capped even if the list grows again
        // later.
        if (mDataCount > mListMedias.size()) {
            mDataCount = mListMedias.size();
        }
        return mDataCount;
    }

    @Override
    public Object getItem(int nPosition) {
        // Items are reached through getMediaLists and the position-based methods instead of
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int nPosition) {
        return 0;
    }

    @Override
    public View getView(int nPosition, View convertView, ViewGroup parent) {
        return getViewOfGridView(nPosition, convertView, parent);
    }

    /**
     * 获取格子视图的列表项
     *
     * @param nPosition   位子
     * @param convertView 列表
     * @param parent      父布局
     * @return 返回列表项视图
     */
    private View getViewOfGridView(final int nPosition, View convertView, ViewGroup parent) {
        //复用convertView及其ViewHolder
        ViewHolder holder;
        // A new cell inflates its layout once and stores every child view in a ViewHolder tag; a
        // recycled cell reuses that holder, so every badge below must be set or hidden on each
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_edited_album_grid_item, parent, false);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tvDuration.setShadowLayer(4, 2, 2, mContext.getResources().getColor(R.color.black_60));
            holder.imageCaptureMode = (ImageView) convertView.findViewById(R.id.iv_camera_mode);
            holder.imageThumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
            holder.imageMask = convertView.findViewById(R.id.img_mask);
            holder.imageChooseIcon = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.image3D = (ImageView) convertView.findViewById(R.id.img_3D);
            holder.imageDownloaded = (ImageView) convertView.findViewById(R.id.image_downloaded);
            holder.downloadingProgress = (ArcProgressBar) convertView.findViewById(R.id.progress_downloading);
            holder.imgClickableMask = convertView.findViewById(R.id.img_masking);
            holder.mTvMediaIndex = convertView.findViewById(R.id.tv_photo_index);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.icon_label);
            holder.imgTimeFusion = (ImageView) convertView.findViewById(R.id.icon_time_fusion);
            holder.imageResolution = (ImageView) convertView.findViewById(R.id.img_resolution);
            holder.imageProxy = (ImageView) convertView.findViewById(R.id.img_proxy);
            holder.imgStabilization = (ImageView) convertView.findViewById(R.id.img_stabilization);
            holder.imgCorrection = (ImageView) convertView.findViewById(R.id.img_correction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams gviewLayParms = holder.imageThumbnail.getLayoutParams();
        // Three columns with two 3 dp gaps: if 3 dp converts to 9 px on a 1080 px wide window,
        // each thumbnail is (1080 - 18) / 3 = 354 px wide and tall.
        int nSpace = Util.dp2px(3);
        gviewLayParms.width = (int) ((width - 2 * nSpace) / 3);
        gviewLayParms.height = gviewLayParms.width;
        holder.imageThumbnail.setLayoutParams(gviewLayParms);
        // A position past the end of the list returns the cell with only its size updated.
        if (mListMedias != null && nPosition < mListMedias.size()) {
            Media Media = mListMedias.get(nPosition);
            // The thumbnail tag holds the URI last loaded into this cell, so a redraw of the same
            // media does not restart thumbnail loading unless the subclass's isReloadThumbnail
            // asks for it.
            if (holder.imageThumbnail.getTag() == null || !holder.imageThumbnail.getTag().equals(Media.getUri()) || isReloadThumbnail(Media)) {
                holder.imageThumbnail.setTag(Media.getUri());
                // Invalid media get the warning icon and no thumbnail load.
                if (!Media.isValid()) {
                    holder.imageThumbnail.setImageResource(R.drawable.album_thumb_warning_icon);
                } else {
                    // Media type 0 gets the video placeholder and any other type the photo
                    // placeholder until setThumbnail replaces it.
                    int ResId = Media.getMediaType() == 0 ? R.mipmap.icon_video_default : R.mipmap.icon_photo_default;
                    Drawable drawable = Util.getDrawableById(ResId);
                    holder.imageThumbnail.setImageDrawable(drawable);
                    this.setThumbnail(nPosition, holder.imageThumbnail, holder);
                }
            }
            // Both badges are reset before update, because update only ever turns the proxy badge
            // on and a recycled cell would otherwise keep it.
            holder.imageResolution.setVisibility(View.GONE);
            holder.imageProxy.setVisibility(View.GONE);
            holder.update(Media);
            //编辑状态下显示选择图标和选中蒙板
            if (mEditAble) {
                holder.imageChooseIcon.setVisibility(View.VISIBLE);
                holder.imageChooseIcon.setSelected(Media.isSelected());
                if (Media.isSelected()) {
                    int nIndex = -1;
                    // Order numbers appear only in album type 3 under template 5 or 6;
                    // FileManager's index is zero-based and is shown one-based, so index 2
                    // displays "3", and a negative index hides the number.
                    if (mAlbumType == 3) {
                        switch (mCurSelectTemplate) {
                            case 5:
                                nIndex = FileManager.getInstance().getIndexInMediaList(Media);
                                break;
                            case 6:
                                nIndex = FileManager.getInstance().getIndexInSpaceCrossVideoList(Media);
                                break;
                            default:
                                break;
                        }
                        if (nIndex >= 0) {
                            holder.mTvMediaIndex.setVisibility(View.VISIBLE);
                            String strSquence = (nIndex + 1) + "";
                            holder.mTvMediaIndex.setText(strSquence);
                        } else {
                            holder.mTvMediaIndex.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mTvMediaIndex.setVisibility(View.GONE);
                    }
                    holder.imageMask.setVisibility(View.VISIBLE);
                } else {
                    holder.imageMask.setVisibility(View.GONE);
                    holder.mTvMediaIndex.setVisibility(View.GONE);
                }
            } else {
                holder.imageChooseIcon.setVisibility(View.GONE);
                holder.imageMask.setVisibility(View.GONE);
                holder.mTvMediaIndex.setVisibility(View.GONE);
            }
            if (mAlbumType == 1 || mAlbumType == 4) {
                if (Media.isDownloaded()) {
                    holder.imageDownloaded.setVisibility(View.VISIBLE);
                } else {
                    holder.imageDownloaded.setVisibility(View.GONE);
                }
            } else {
                holder.imageDownloaded.setVisibility(View.GONE);
            }
            // The badge shows unless album type is 2 or the filter type is 5; the single-lens icon
            // wins over the 3D icon, and the selected state follows is3D either way.
            if (mAlbumType != 2 && (mFilterCondition == null || mFilterCondition.type != 5)) {
                holder.image3D.setVisibility(View.VISIBLE);
                if (Media.is3D() && !Media.isSingleLenEye()) {
                    holder.image3D.setImageResource(R.mipmap.icon_album_3d);
                } else if (Media.isSingleLenEye()) {
                    holder.image3D.setImageResource(R.mipmap.icon_single_eye);
                } else {
                    holder.image3D.setImageResource(R.mipmap.icon_album_360_mode);
                }
                holder.image3D.setSelected(Media.is3D());
            } else {
                holder.image3D.setVisibility(View.GONE);
            }

            // The progress ring shows only for a selected media with progress above zero; progress
            // on an unselected media is reset to 0 so the ring stays hidden on later redraws.
            if (Media.getDownloadProgress() > 0 && Media.isSelected()) {
                holder.downloadingProgress.setVisibility(View.VISIBLE);
                holder.downloadingProgress.setOnCenterDraw(new OnTextCenter());
                holder.downloadingProgress.setProgress(Media.getDownloadProgress());
            } else if (Media.getDownloadProgress() > 0) {
                Media.setDownloadprogress(0);
                holder.downloadingProgress.setVisibility(View.GONE);
            } else {
                holder.downloadingProgress.setVisibility(View.GONE);
            }
            //不可点击的项显示遮罩
            if (mAlbumType == 3 && !Media.isClickable()) {
                holder.imgClickableMask.setVisibility(View.VISIBLE);
            } else {
                holder.imgClickableMask.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Subclasses return true to force a thumbnail reload even when the cell already shows this
     * media's URI.
     */
    protected boolean isReloadThumbnail(Media Media) {
        return false;
    }

    /**
     * 设置缩略图
     */
    protected void setThumbnail(int nPosition, ImageView ivThumnail, ViewHolder holder) {
        // The "_proxy" part is removed from the name and written back to the shared Media before
        // loading, so "clip_proxy.mp4" becomes "clip.mp4" for every later name lookup such as
        // getIndexByName and refreshSingleItem.
        Media media = mListMedias.get(nPosition);
        String strName = media.getName();
        strName = strName.replace("_proxy", "");
        media.setName(strName);
        ThumbnailManager.getInstance().setLocalThumbnail(media, ivThumnail, false);
    }

    /**
     * Child views of one grid cell, cached in the cell's tag by getViewOfGridView.
     */
    protected static class ViewHolder {
        TextView tvDuration;//显示视频播放时间
        ImageView imageCaptureMode;//采集模式图标显示
        ImageView imageThumbnail;//图片缩略图
        View imageMask;//已选中项的蒙板图
        ImageView imageChooseIcon;//未选中项显示的选择图标
        ImageView image3D;//3D图标
        ImageView imageDownloaded;//下载完成图标
        ArcProgressBar downloadingProgress;//下载中加载圆环
        /**
         * Covers the cell when the media cannot be clicked in album type 3.
         */
        View imgClickableMask;
        /**
         * One-based position of a selected media in the current template's FileManager list.
         */
        TextView mTvMediaIndex;
        ImageView imageIcon;
        ImageView imgTimeFusion;
        ImageView imageResolution;
        ImageView imageProxy;
        ImageView imgStabilization;
        ImageView imgCorrection;

        /**
         * Sets the correction and stabilization badges, then the badge set for the media kind:
         * type 0 always shows duration and a capture-mode icon, while other types choose their
         * badges by time-lapse mode.
         */
        public void update(Media media) {
            if (media.isCorrected()) {
                imgCorrection.setVisibility(View.VISIBLE);
            } else {
                imgCorrection.setVisibility(View.GONE);
            }
            if (media.isAntiShaken()) {
                imgStabilization.setVisibility(View.VISIBLE);
            } else {
                imgStabilization.setVisibility(View.GONE);
            }

            long duration = media.getDuration();
            // When original files exist, the first original file's duration replaces the media's
            // own duration.
            if (media.hasOriginalFile()) {
                duration = media.getListOriginalFile().get(0).getDuration();
            }
            if (media.getMediaType() == 0) {
                imgTimeFusion.setVisibility(View.GONE);
                imageIcon.setVisibility(View.GONE);
                tvDuration.setVisibility(View.VISIBLE);
                imageCaptureMode.setVisibility(View.VISIBLE);
                // Icon precedence: mode 6 gets the vlog icon, any mode other than 0, 3 and 9 gets
                // the time-lapse icon, then the mode strings "_loop" and "timelapse_video" are
                // tested, and anything else gets the plain video icon.
                if (media.getTimeLapseMode() == 6) {
                    imageCaptureMode.setImageResource(R.drawable.icon_ablum_vlog);
                } else if (media.getTimeLapseMode() != 0 && media.getTimeLapseMode() != 3 && media.getTimeLapseMode() != 9) {
                    imageCaptureMode.setImageResource(R.mipmap.icon_album_timelapse_video_mode);
                } else if ("_loop".equals(media.getMode())) {
                    imageCaptureMode.setImageResource(R.mipmap.icon_album_loop_mode);
                } else if ("timelapse_video".equals(media.getMode())) {
                    imageCaptureMode.setImageResource(R.mipmap.icon_album_timelapse_video_mode);
                } else {
                    imageCaptureMode.setImageResource(R.mipmap.icon_album_video_mode);
                }
                if (media.isProxyFile()) {
                    imageProxy.setVisibility(View.VISIBLE);
                }
                // A zero duration is shown as "00:00" instead of going through TimeUtil.
                if (duration == 0) {
                    tvDuration.setText("00:00");
                } else {
                    String Time = TimeUtil.generateTime(duration);
                    tvDuration.setText(Time);
                }
            } else {
                LogU.d("lizhenghua", "mediaType: " + media.getTimeLapseMode());
                switch (media.getTimeLapseMode()) {
                    // The shown length is the frame count played at 30 frames per second: 90
                    // frames give 3000 ms, while 15 frames give 500 ms, which is raised to the
                    // 1000 ms floor; version 1 media count frames as getTimeLapsePhotoSize() - 1,
                    // others use getFileCount.
                    case 2:
                        imgTimeFusion.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.GONE);
                        tvDuration.setVisibility(View.VISIBLE);
                        imageCaptureMode.setVisibility(View.VISIBLE);
                        imageCaptureMode.setImageResource(R.mipmap.icon_album_timelapse_photo);
                        long fileCount = media.getMediaVersion() == 1 ? media.getTimeLapsePhotoSize() - 1 : media.getFileCount();
                        long duration_photo = (long) (fileCount / 30.0f * 1000.0f);
                        duration_photo = duration_photo < 1000 ? 1000 : duration_photo;
                        String Time = TimeUtil.generateTime(duration_photo);
                        tvDuration.setText(Time);
                        break;
                    // Modes 7 and 8 share the HDR icon and hide duration and capture mode.
                    case 7:
                    case 8:
                        imgTimeFusion.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                        imageIcon.setImageResource(R.drawable.icon_ablum_hdr);
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        break;
                    case 10:
                        imgTimeFusion.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                        imageIcon.setImageResource(R.drawable.icon_aeb);
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        break;
                    // Mode 11 shows only the time-fusion badge.
                    case 11:
                        imgTimeFusion.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.GONE);
                        break;
                    case 5:
                        imgTimeFusion.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                        imageIcon.setImageResource(R.drawable.icon_ablum_raw);
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        break;
                    case 4:
                        imgTimeFusion.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                        imageIcon.setImageResource(R.drawable.icon_dng8);
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        break;
                    // Unknown modes hide all four badges, and media type 1 then gets the generic
                    // photo icon.
                    default:
                        tvDuration.setVisibility(View.GONE);
                        imageCaptureMode.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.GONE);
                        imgTimeFusion.setVisibility(View.GONE);
                        if (media.getMediaType() == 1) {
                            imageIcon.setVisibility(View.VISIBLE);
                            imageIcon.setImageResource(R.mipmap.icon_album_photo);
                        }
                        break;
                }
            }
        }
    }

    /**
     * For album types 1 and 4, finds the first media whose derived camera file name matches
     * fileName, then clears its selection and marks it downloaded; other album types do nothing.
     */
    public void refreshSingleItem(String fileName) {
        if (mAlbumType == 1 || mAlbumType == 4) {
            boolean bFind = false;
            Media refreshMedia = null;
            for (Media Media : mListMedias) {
                LogU.i("filename " + fileName + " list file name " + Media.getName());
                String AbumItemName = null;
                int nTimeTagMode = Media.getTimeLapseMode();
                // The compared name depends on time-lapse mode: modes 10, 2 and 4 use FileUtils
                // renames, mode 7 uses the third time-lapse file and stays null with fewer than
                // three, mode 11 uses the last file ending in "2.JPG" or else the media name, and
                // every other mode uses the interval rename.
                switch (nTimeTagMode) {
                    case 10:
                        AbumItemName = FileUtils.changeAebPhotoName(Media.getName());
                        break;
                    case 2:
                        AbumItemName = FileUtils.changeTimepalsePhotoName(Media.getName());
                        break;
                    case 4:
                        AbumItemName = FileUtils.changeDng8PhotoName(Media.getName());
                        break;
                    case 7:
                        List<Media> listIntervalMedias = Media.getListTimeLapsePhotoFile();
                        if (listIntervalMedias != null && listIntervalMedias.size() >= 3) {
                            AbumItemName = listIntervalMedias.get(2).getName();
                        }
                        break;
                    case 11:
                        AbumItemName = Media.getName();
                        List<Media> listImageInfoMedias = Media.getListTimeLapsePhotoFile();
                        if (listImageInfoMedias != null) {
                            for (Media mediaInterval : listImageInfoMedias) {
                                if (mediaInterval.getName().endsWith("2.JPG")) {
                                    AbumItemName = mediaInterval.getName();
                                }
                            }
                        }
                        break;
                    default:
                        AbumItemName = FileUtils.changeIntervalPhotoName(Media.getName());
                        break;
                }
                if (AbumItemName != null && isTargetFile(AbumItemName, Media, fileName)) {
                    refreshMedia = Media;
                    bFind = true;
                    break;
                }
            }
            // The counts are lowered before the selected flag is cleared, because both checks read
            // isSelected and would miss the media afterwards.
            if (bFind && refreshMedia != null) {
                if (mSelectCount > 0 && refreshMedia.isSelected()) {
                    mSelectCount--;
                }
                MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(refreshMedia, mGroupType);
                if (mediaGroup != null && refreshMedia.isSelected()) {
                    mediaGroup.decreaseSelectCount();
                }
                refreshMedia.setSelected(false);
                refreshMedia.setDownloaded(true);
                LogU.i("notifyDataSetChanged");
                notifyDataSetChanged();
            }
        }
    }

    /**
     * An exact match always wins; otherwise only mode-11 media of version 2 are compared with
     * their last five characters removed, so "IMG_0001_2.JPG" and "IMG_0001_3.JPG" both become
     * "IMG_0001_" and match. Names shorter than six characters are rejected so each substring
     * keeps at least one character.
     */
    public boolean isTargetFile(String croppingName, Media Media, String targetFileName) {
        if (croppingName != null && croppingName.equals(targetFileName)) {
            return true;
        }
        if (Media.getTimeLapseMode() != 11) {
            return false;
        }
        if (Media.getMediaVersion() != 2) {
            return false;
        }
        //多图合成去掉末尾序号后比较
        if (croppingName == null || croppingName.length() < 6 ||
                targetFileName == null || targetFileName.length() < 6) {
            return false;
        }
        croppingName = croppingName.substring(0, croppingName.length() - 5);
        targetFileName = targetFileName.substring(0, targetFileName.length() - 5);
        LogU.i("croppingName===" + croppingName + ",targetFileName=" + targetFileName);
        if (croppingName.equals(targetFileName)) {
            return true;
        }
        return false;
    }

    /**
     * Only album type 1 redraws, and only when some media has this exact name; the ring's value
     * comes from that Media's getDownloadProgress when getView runs.
     */
    public void refreshDownloadingItem(String fileName, int progress) {
        if (mAlbumType == 1) {
            for (Media Media : mListMedias) {
                if (Media.getName().equals(fileName)) {
                    LogU.i("notifyDataSetChanged");
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * Default allows playback of every position; subclasses may refuse some.
     */
    public boolean isCanPlay(int nPosition) {
        return true;
    }

    public abstract void play(int index);

    public abstract void delete(DeleteCallBack deleteCallback);

    /**
     * Default returns 0; subclasses that download override it.
     */
    public int download() {
        return 0;
    }

    /**
     * Positions at or past the list end return false; the index must not be negative.
     */
    public boolean isDownloaded(int index) {
        if (index < mListMedias.size()) {
            return mListMedias.get(index).isDownloaded();
        }

        return false;
    }

    /**
     * Sums the bytes each media needs: modes 2 and 11 count only their time-lapse files, media
     * with a preview URL add the preview's size, media with original files add each original, and
     * others count their own size; a 100 MB media with a 20 MB preview needs 120 MB. The total
     * must be strictly below free space.
     */
    protected boolean hasEnoughCapacity(List<Media> listMedias) {
        long fSize = 0;
        for (Media Media : listMedias) {
            if (Media.getTimeLapseMode() == 2 ||
                    Media.getTimeLapseMode() == 11) {
                fSize += getListMediaSize(Media.getListTimeLapsePhotoFile());
            } else if (Media.hasPreviewUrl()) {
                Media previewMedia = Media.getPreviewMedia();
                long slcnoeyeSize = previewMedia != null ? previewMedia.getSize() : 0;
                long ofSize = Media.getSize() + slcnoeyeSize;
                fSize += ofSize;
            } else if (Media.hasOriginalFile()) {
                fSize += Media.getSize();
                fSize += getListMediaSize(Media.getListOriginalFile());
            } else {
                fSize += Media.getSize();
            }
        }
        long freeSize = FileUtil.getSDFreeSize(Util.getContext());
        LogU.d(TAG, "hasEnoughCapacity fSize: " + fSize + ",freeSize: " + freeSize);
        return fSize < freeSize;
    }

    /**
     * Sums the given sizes and requires the total to be strictly below free space; list elements
     * must not be null because each is unboxed.
     */
    protected boolean hasEnoughPhoneCapacity(List<Long> fsSize) {
        long fSize = fsSize.stream().mapToLong(Long::longValue).sum();
        long freeSize = FileUtil.getSDFreeSize(Util.getContext());
        return fSize < freeSize;
    }

    /**
     * A null or empty list counts as 0 bytes.
     */
    private long getListMediaSize(List<Media> listMedias) {
        long fSize = 0;
        if (listMedias != null && !listMedias.isEmpty()) {
            for (Media Media : listMedias) {
                fSize += Media.getSize();
            }
        }
        return fSize;
    }


    /**
     * get current position input type
     */
    public int getCurrentPageId() {
        // Default page id is 0; paging subclasses override it.
        return 0;
    }

    /**
     * Load more data
     *
     * @return load data count
     */
    public int loadData(int nReqestTime, int nMoreSize, View vBottmSeatProgressBar) {
        // Default loads nothing and returns 0; paging subclasses override it.
        return 0;
    }

    /**
     * Load data
     */
    public abstract int loadData();

    public boolean isCanLoadMore() {
        // Default reports that no more data can be loaded.
        return false;
    }

    /**
     * Set Group Type
     *
     * @param nType       group type
     * @param strTypeName type name
     */
    public abstract void setMediaGroupType(int nType, String strTypeName);

    public int getGroupType() {
        return mGroupType;
    }

    /**
     * Only onGroupSelectChanged is called in this class, from selectHeaderByPosition.
     */
    public interface IAdapterCallBack {
        void onGroupSelectChanged(MediaGroup mediaGroup);

        void playUnsynthesizedHdrPhoto(Media Media, boolean isPreview);

        void processDownloadedHdrPhoto(List<Media> listMedia);
    }

    public Media getSingleDownloadMedia() {
        return null;
    }

    public Media getCurSelectMedia() {
        // Returns null when nothing was toggled since the last deselect, or when the list has
        // shrunk below the stored index.
        if (mSelectIndex >= 0 && mSelectIndex < mListMedias.size()) {
            return mListMedias.get(mSelectIndex);
        }
        return null;
    }

    public void onDestroy() {

    }

    /**
     * Toggles one media and moves mSelectCount and its group's count by one in the same direction;
     * positions at or past the list end are ignored, but a negative position would throw.
     */
    public void selected(int nPosition) {
        if (nPosition >= mListMedias.size()) {
            return;
        }
        mSelectIndex = nPosition;
        LogU.d("lzh", mListMedias.get(nPosition).isSelected() + "index:" + nPosition);
        Media Media = mListMedias.get(nPosition);
        if (Media.isSelected()) {
            Media.setSelected(false);
            mSelectCount--;
            MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(Media, mGroupType);
            if (mediaGroup != null) {
                mediaGroup.decreaseSelectCount();
            }
        } else {
            Media.setSelected(true);
            mSelectCount++;
            MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(Media, mGroupType);
            if (mediaGroup != null) {
                mediaGroup.increaseSelectCount();
            }
        }

        LogU.i("notifyDataSetChanged");
        notifyDataSetChanged();

    }

    /**
     * Clears only the media flag: mSelectCount, group counts and the grid are left for the caller
     * to update, and any exception is printed and swallowed.
     */
    public void unSelect(int nPosition) {
        try {
            if (nPosition < 0 || nPosition >= mListMedias.size()) {
                return;
            }
            mListMedias.get(nPosition).setSelected(false);
            LogU.d("lzh", mListMedias.get(nPosition).isSelected() + "index:" + nPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection under a template with limits nMin and nMax; returns false when the count ends
     * below nMin. With nMin 2 and nMax 3, a first tap gives count 1 and returns false, and a tap
     * on a fourth item raises the count to 4, resets it to 3, leaves that item unselected and
     * returns true. Null or unclickable items change nothing and only report the check.
     */
    public boolean limitedSelected(int nPosition, int nMin, int nMax, int nTemplatedId) {
        mCurSelectTemplate = nTemplatedId;
        boolean bEnough = true;
        Media Media = mListMedias.get(nPosition);
        if (Media == null || !Media.isClickable()) {
            if (mSelectCount < nMin) {
                bEnough = false;
            }
            notifyDataSetChanged();
            return bEnough;
        }
        if (Media.isSelected()) {
            Media.setSelected(false);
            mSelectCount--;
            switch (nTemplatedId) {

                case 5:
                    FileManager.getInstance().deSelectMoreVideoMedia(Media);
                    break;
                case 6:
                    FileManager.getInstance().deSelectSpaceCrossVideo(Media);
                default:
                    break;
            }
            if (mSelectCount < nMin) {
                bEnough = false;
            }

        } else {
            // With nothing selected, the template's FileManager list is emptied before the first
            // add, so order numbers start again from 1.
            if (mSelectCount == 0) {
                switch (nTemplatedId) {
                    case 5:
                        FileManager.getInstance().clearMoreVideoMediaList();
                        break;
                    case 6:
                        FileManager.getInstance().clearSpaceCrossVideoList();
                    default:
                        break;
                }
            }
            if (++mSelectCount > nMax) {
                mSelectCount = nMax;
            } else {
                Media.setSelected(true);
                switch (nTemplatedId) {
                    case 5:
                        FileManager.getInstance().selectMoreVideoMedia(Media);
                        break;
                    case 6:
                        FileManager.getInstance().selectSpaceCrossVideo(Media);
                    default:
                        break;
                }
                if (mSelectCount < nMin) {
                    bEnough = false;
                }
            }
        }
        notifyDataSetChanged();
        return bEnough;

    }

    /**
     * Single selection: clears every media flag, selects one and records it in
     * TemplateSampleManager; mSelectCount and group counts are not touched, and unclickable or
     * null items return false without changes.
     */
    public boolean onlySelected(int nPosition) {
        Media SelectMedia = mListMedias.get(nPosition);
        LogU.i(" onlySelected " + nPosition + " SelectMedia " + SelectMedia);
        if (SelectMedia == null || !SelectMedia.isClickable()) {
            return false;
        }
        for (Media Media : mListMedias) {
            Media.setSelected(false);
        }
        SelectMedia.setSelected(true);
        TemplateSampleManager.getInstance().setCurSelectMedia(SelectMedia);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Each media not already selected raises its group's count once; the adapter count is then set to the full
     * list size.
     */
    public void selectAll() {
        mbSelectAllFlag = true;
        for (Media Media : mListMedias) {
            boolean wasSelected = Media.isSelected();
            Media.setSelected(true);
            MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(Media, mGroupType);
            if (mediaGroup != null && !wasSelected) {
                mediaGroup.increaseSelectCount();
            }
        }
        // The count is set from the list size rather than added up, so items that were already
        // selected are not counted twice.
        mSelectCount = mListMedias.size();
        LogU.i("notifyDataSetChanged");
        notifyDataSetChanged();
    }

    /**
     * Clears every media flag and resets group select status, except in album type 3, but not
     * group select counts; the index and count return to -1 and 0.
     */
    public void deselect() {
        mbSelectAllFlag = false;
        for (Media media : mListMedias) {
            media.setSelected(false);
            if (mAlbumType != 3) {
                MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(media, mGroupType);
                if (mediaGroup != null) {
                    mediaGroup.setSelectStatus(false);
                }
            }
        }
        mSelectIndex = -1;
        mSelectCount = 0;
        LogU.i("notifyDataSetChanged");
        notifyDataSetChanged();
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Uses the same filter as getSelectItemData, selected and not downloaded, and returns only how
     * many match.
     */
    public int getSelectNoDownLoadCount() {
        List<Media> list = new ArrayList();
        for (Media Media : mListMedias) {
            if (Media.isSelected() && !Media.isDownloaded()) {
                list.add(Media);
            }
        }
        return list.size();
    }

    /**
     * True only when every listed media is counted as selected and the list is not empty, so an
     * empty list always reports false.
     */
    public boolean isSelectAll() {
        if (mSelectCount == mListMedias.size() && mSelectCount != 0) {
            mbSelectAllFlag = true;
        } else {
            mbSelectAllFlag = false;
        }
        return mbSelectAllFlag;
    }

    /**
     * Redraws immediately, since cells and headers read this flag on every bind.
     */
    public void setEditAble(boolean bEditAble) {
        LogU.i("set EditABle " + bEditAble);
        mEditAble = bEditAble;
        LogU.i("notifyDataSetChanged");
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int arg0) {
        // Returns the media's group number as header id, so positions with the same number share
        // one sticky header; a null entry falls back to group 0.
        Media holder = mListMedias.get(arg0);
        if (holder != null) {
            return holder.getGroupNumber();
        } else {
            return 0;
        }
    }

    public static class HeaderViewHolder {

        public TextView mTextView; //headerGroup 上的日期
        public TextView mButtonSelect; //分组选择按钮
        /**
         * Set on every bind so selectHeaderByPosition can recover which item a recycled header now
         * belongs to.
         */
        public int mPosition;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.relative_album_grid_header, parent, false);
            holder.mTextView = (TextView) convertView.findViewById(R.id.album_grid_header);
            holder.mButtonSelect = (TextView) convertView.findViewById(R.id.btn_group_select);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.mPosition = position;
        if (mListMedias.size() > holder.mPosition) {
            // The button reads cancel while the item's group is marked selected, and select
            // otherwise.
            MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(mListMedias.get(holder.mPosition), mGroupType);
            if (mediaGroup != null && mediaGroup.isSelectStatus()) {
                holder.mButtonSelect.setText(Util.getStringById(R.string.common_button_cancel));
            } else {
                holder.mButtonSelect.setText(Util.getStringById(R.string.album_main_button_select));
            }
            // An empty shoot date keeps the header's space but hides it, while filter type 5
            // removes headers from layout entirely.
            if (TextUtils.isEmpty(mListMedias.get(position).getShootDate())) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                if (mFilterCondition != null && mFilterCondition.type == 5) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    holder.mTextView.setText(mListMedias.get(position).getShootDate() + "");
                }
            }
        }

        //编辑状态下显示分组选择按钮
        if (mEditAble) {
            // The group-select button shows only in edit mode, outside album type 3, and when
            // selectMediaType is 0.
            if (mAlbumType == 3 || selectMediaType != 0) {
                holder.mButtonSelect.setVisibility(View.GONE);
            } else {
                holder.mButtonSelect.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mButtonSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 确定当前的header点击了需要全选还是取消全选
     */
    public void selectHeaderByPosition(View headerView, int iPosition) {
        // Uses the position stored in the header's holder rather than iPosition, which is only
        // logged; a header without a holder falls back to position 0. It flips the group's select
        // status, changes every media with the same shoot date to match, and then notifies the
        // callback even when no group was found.
        if (!mEditAble) {
            return;
        }
        HeaderViewHolder holder = null;
        int nPosition = 0;
        if (headerView.getTag() instanceof HeaderViewHolder) {
            holder = (HeaderViewHolder) headerView.getTag();
        }
        if (holder != null) {
            nPosition = holder.mPosition;
        }
        Media Media = null;
        if (mListMedias != null && nPosition < mListMedias.size()) {
            Media = mListMedias.get(nPosition);
        }
        if (Media == null) {
            return;
        }
        MediaGroup mediaGroup = FileManager.getInstance().getMediaGroup(Media, mGroupType);
        if (mediaGroup != null) {
            LogU.i(" group select position " + iPosition + " group id " + mediaGroup.getGroupId() + " isSelected " + mediaGroup.isSelectStatus() + "time=" + mediaGroup.getTime());
            if (mediaGroup.isSelectStatus()) {
                //全选时当前的header为取消全选
                selectGroupByShootData(mediaGroup.getTime(), false);
                mediaGroup.setSelectStatus(false);
            } else {
                selectGroupByShootData(mediaGroup.getTime(), true);
                mediaGroup.setSelectStatus(true);
            }
        }
        if (mAdapterCallBack != null) {
            mAdapterCallBack.onGroupSelectChanged(mediaGroup);
        }
    }

    /**
     * Counts only real changes, so already-selected items are not counted twice; group select
     * counts are not changed here, and every media must have a non-null shoot date.
     */
    private void selectGroupByShootData(String shootData, boolean isSelected) {
        for (Media Media : mListMedias) {
            if (Media.getShootDate().equals(shootData)) {
                if (isSelected && !Media.isSelected()) {
                    mSelectCount++;
                } else if (!isSelected && Media.isSelected()) {
                    mSelectCount--;
                }
                Media.setSelected(isSelected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Get data set
     */
    public List<Media> getMediaLists() {
        // Returns the adapter's own list, so changes made through it show on the next redraw.
        return mListMedias;
    }

    /**
     * Returns the first exact name match, or -1 for an empty name or no match.
     */
    public int getIndexByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < mListMedias.size(); i++) {
                if (name.equals(mListMedias.get(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a new list on each call holding the selected media that are not yet downloaded.
     */
    public List<Media> getSelectItemData() {
        List<Media> nSelectList = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected() && !media.isDownloaded()) {
                nSelectList.add(media);
            }
        }
        return nSelectList;
    }


    public void setAdapterCallBack(IAdapterCallBack adapterCallBack) {
        mAdapterCallBack = adapterCallBack;
    }

    public interface DeleteCallBack {
        void deleteCompleteCallBack(int nCount);
    }
}
