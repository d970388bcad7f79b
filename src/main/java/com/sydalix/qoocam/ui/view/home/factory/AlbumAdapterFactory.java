/*
 * Creates one album adapter per album type, caches it, and remembers the adapter it last returned
 * as the current one. It reports loading results to a single IFactoryListener. The constructor
 * registers a FileManager listener that reloads the phone or other adapter when their files
 * change. That listener also turns load completion and result codes into listener calls.
 * getAlbumAdapterByType switches the current adapter, sets the thumbnail page size, loads data and
 * reports success or no data. While no listener is set, every report is skipped, so
 * setFactoryListener must come before any load whose result matters.
 */
package com.sydalix.qoocam.ui.view.home.factory;

import android.content.Context;
import android.os.Handler;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.ui.view.home.adapter.BaseAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.CameraAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.CloudAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.OtherAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.PhoneAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;

public class AlbumAdapterFactory {
    public static final int PHONE_ALBUM = 0;
    public static final int CAMERA_ALBUM = 1;
    public static final int OTHER_ALBUM = 2;
    public static final int SELECT_ALBUM = 3;
    public static final int CLOUD_ALBUM = 4;

    /**
     * The adapter last returned by getAlbumAdapterByType. It stays null until a known album type
     * is requested, and loadCompleted counts media through its group type.
     */
    private BaseAlbumAdapter AlbumAdapter = null;
    private PhoneAlbumAdapter mPhoneAlbumAdapter = null;
    private CameraAlbumAdapter mCameraAlbumAdapter = null;
    private OtherAlbumAdapter mOtherAlbumAdapter = null;
    private CloudAlbumAdapter mCloudAlbumAdapter = null;
    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * factory, so posted reloads run on that thread.
     */
    private Handler mHandler = new Handler();
    private FileManager.FileChangeListener mFileChangeListener = null;
    private IFactoryListener mIFactoryListener = null;
    public final int ITEM_COUNT_PER_PAGE_GRID = 15;
    public final int ITEM_COUNT_PER_PAGE_LIST = 5;
    /**
     * Fixed at construction and given only to the camera adapter when that adapter is first
     * created.
     */
    private int mSelectMediaType;

    public AlbumAdapterFactory(int mSelectMediaType) {
        this.mSelectMediaType = mSelectMediaType;
        mFileChangeListener = new FileManager.FileChangeListener() {

            @Override
            public void OnFileChange(int FileType) {
                // File type 100 means phone album files and 101 means other album files. Any other
                // code is ignored here, including 102, which getAlbumTypeFromFilUtil maps to the
                // camera album.
                switch (FileType) {
                    // phone album files
                    case 100:
                        if (mPhoneAlbumAdapter != null) {
                            // The reload is posted to the Handler, not run directly, so loadData
                            // runs on the factory's thread rather than the thread FileManager
                            // calls back on.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mPhoneAlbumAdapter.loadData();
                                }
                            });

                        }
                        break;

                    // other album files
                    case 101:
                        if (mOtherAlbumAdapter != null) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mOtherAlbumAdapter.loadData();
                                }
                            });

                        }
                        break;
                }
            }

            @Override
            public void loadCompleted(int FileType, int Size) {
                LogU.i("loadCompleted size " + Size);
                // The count comes from the current adapter's group, not from Size or FileType. For
                // example, FileType 101 arriving while the phone adapter is current with 3 items
                // yields loadingSuccess(OTHER_ALBUM). With no current adapter, size stays 0 and
                // noData is sent.
                int size = 0;
                if (AlbumAdapter != null)
                    size = FileManager.getInstance().getMediaListByGroupType(AlbumAdapter.getGroupType()).size();

                if (mIFactoryListener != null) {
                    if (size <= 0) {
                        mIFactoryListener.noData(getAlbumTypeFromFilUtil(FileType), true);
                    } else {
                        mIFactoryListener.loadingSuccess(getAlbumTypeFromFilUtil(FileType));
                    }
                }
            }

            @Override
            public void loadCompletedWithCode(int Code) {
                if (mIFactoryListener == null) {
                    return;
                }
                // -1000: no SD card
                if (Code == -1000) {
                    mIFactoryListener.showNoSd(true);
                } else {
                    mIFactoryListener.showNoSd(false);
                }
            }
        };

        FileManager.getInstance().setFileChangeListenter(mFileChangeListener);
    }

    /**
     * @param albumType 相册类型
     */
    public BaseAlbumAdapter getAlbumAdapterByType(Context context, int albumType, BasePresenter presenter, boolean switchAlbum) {
        /**
         * 获取不同相册类型的Adapter，进行缓存，防止相册重复创建
         * */
        switch (albumType) {
            // Each adapter is built only on its first request, so the context and presenter passed
            // on later calls are ignored for an adapter that already exists.
            case PHONE_ALBUM:
                if (mPhoneAlbumAdapter == null) {
                    mPhoneAlbumAdapter = new PhoneAlbumAdapter(context, albumType);
                }
                this.AlbumAdapter = mPhoneAlbumAdapter;
                // set item count of GV
                ThumbnailManager.getInstance().setItemCountPerPage(ITEM_COUNT_PER_PAGE_GRID);
                break;
            case CAMERA_ALBUM:
                if (mCameraAlbumAdapter == null) {
                    mCameraAlbumAdapter = new CameraAlbumAdapter(context, albumType);
                    mCameraAlbumAdapter.setSelectMediaType(mSelectMediaType);
                }
                this.AlbumAdapter = mCameraAlbumAdapter;
                ThumbnailManager.getInstance().setItemCountPerPage(ITEM_COUNT_PER_PAGE_GRID);
                break;
            case OTHER_ALBUM:
                if (mOtherAlbumAdapter == null) {
                    mOtherAlbumAdapter = new OtherAlbumAdapter(context, albumType);
                }
                this.AlbumAdapter = mOtherAlbumAdapter;
                ThumbnailManager.getInstance().setItemCountPerPage(ITEM_COUNT_PER_PAGE_GRID);
                break;
            case CLOUD_ALBUM:
                if (mCloudAlbumAdapter == null) {
                    mCloudAlbumAdapter = new CloudAlbumAdapter(context, albumType);
                    // On the first cloud request the presenter must be an AlbumPresenter, or this
                    // cast throws ClassCastException.
                    mCloudAlbumAdapter.setPresenter((AlbumPresenter) presenter);
                }
                this.AlbumAdapter = mCloudAlbumAdapter;
                ThumbnailManager.getInstance().setItemCountPerPage(ITEM_COUNT_PER_PAGE_GRID);
                break;
            // SELECT_ALBUM and unknown types change nothing, so the previously current adapter, if
            // any, is reloaded and returned.
            default:
                break;
        }

        if (mIFactoryListener != null) {
            mIFactoryListener.startLoading();
        }

        // The camera adapter takes switchAlbum as its reload flag only for this first load. The
        // flag is set back to true straight after.
        if(AlbumAdapter instanceof CameraAlbumAdapter) {
            ((CameraAlbumAdapter) AlbumAdapter).setReload(switchAlbum);
        }

        int size = 0;
        // Only a camera request goes through the three-argument loadData, with 0, 30 and null.
        // Every other request uses the no-argument form, and the returned count decides what gets
        // reported.
        if (AlbumAdapter != null && albumType != CAMERA_ALBUM) {
            //不需要分页的相册
            size = AlbumAdapter.loadData();
        } else if (AlbumAdapter != null) {
            //需要分页的相册
            size = AlbumAdapter.loadData(0, 30,null);
        }

        if(AlbumAdapter instanceof CameraAlbumAdapter) {
            ((CameraAlbumAdapter) AlbumAdapter).setReload(true);
        }

        if(mIFactoryListener != null) {
            // A result is reported here for non-camera albums, or for the camera album when the
            // connected camera's album version is 1. Otherwise reporting is left to the
            // FileManager callbacks.
            if ((CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion() == 1) || albumType != CAMERA_ALBUM) {
                if (size > 0) {
                    mIFactoryListener.loadingSuccess(albumType);
                } else {
                    // Camera and cloud albums never get noData from here. For example, an empty
                    // cloud load of size 0 reports nothing.
                    if (albumType != CAMERA_ALBUM && albumType != CLOUD_ALBUM) {
                        mIFactoryListener.noData(albumType, true);
                    }
                }
            }
        }
        return AlbumAdapter;
    }

    public void setFactoryListener(IFactoryListener listener) {
        this.mIFactoryListener = listener;
    }

    /**
     * Maps 101 to OTHER_ALBUM and 102 to CAMERA_ALBUM. Every other code, 100 included, falls back
     * to PHONE_ALBUM.
     */
    private int getAlbumTypeFromFilUtil(int fileType) {
        int type = PHONE_ALBUM;
        switch (fileType) {
            case 101:
                type = OTHER_ALBUM;
                break;
            case 102:
                type = CAMERA_ALBUM;
                break;
        }
        return type;
    }

    public interface IFactoryListener {
        void startLoading();

        void loadingSuccess(int albumType);

        void noData(int albumType, Boolean isNoData);

        /**
         * A default no-op, so implementers that ignore the SD card state need not override it.
         */
        default void showNoSd(boolean show) { }
    }
}
