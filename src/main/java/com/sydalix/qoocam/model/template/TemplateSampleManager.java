/*
 * Keeps one process-wide store of content fetched from the backend through HttpManager: templates,
 * camera tutorials and advertising in pages of 100, and music in a single request. It also holds
 * the user's current selections. Each pullNextGroup method requests the page in its current
 * counter. On success it replaces the held set with that one page, recomputes the page total from
 * the set's mCountTotal, advances the counter and then fires the NetDataCallBack, after which
 * callers read the page through the matching getList method. resetData rewinds every page counter
 * to 1. checkTutorialUpdated raises a flag that the next successful tutorial pull consumes and
 * persists.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.common.io.ResultCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.file.IFile;
import com.sydalix.qoocam.model.advertisement.AdvertisingBean;
import com.sydalix.qoocam.model.advertisement.AdvertisingSet;
import com.sydalix.qoocam.model.backend.HttpManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.tutorial.CameraTutorialBean;
import com.sydalix.qoocam.model.tutorial.CameraTutorialSet;

import java.util.List;

public class TemplateSampleManager {

    /**
     * Holds only the most recently fetched page: each successful pull replaces it, so
     * getListTemplate returns that page alone and never an accumulation of earlier pages.
     */
    private TemplateSet mTempalteSet = null;
    private MusicSet mMusicSet = null;
    private CameraTutorialSet mCameraTutorialSet = null;
    private AdvertisingSet mAdvertisingSet = null;

    private TemplateBean mCurSelectTemplate = null;
    private Media mCurSelectMedia = null;
    private VideoTemplate mCurSelectVideoTemplate = null;

    private HttpManager mHttpManager = null;

    /**
     * The current-page counters are the 1-based next page to request. Each total starts at 1 so
     * that the first pull always goes out; a successful response then replaces the total with the
     * server's real page count.
     */
    private int mCurTemplatePage = 1;
    private int mTemplateTotalPage = 1;

    private int mCurTutorialPage = 1;
    private int mTutorialTotalPage = 1;

    private int mCurAdvertisingPage = 1;
    private int mAdvertisingTotalPage = 1;

    private boolean mToShoot = false;

    /**
     * Only checkTutorialUpdated sets this flag, and only the first successful
     * pullNextGroupTutorail afterwards clears it.
     */
    private boolean mTutorialUpdated = false;//教程是否有更新

    private VlogTemplate mVlogTemplate = null;

    private IFile mCurDownloadedFile = null;

    /**
     * The holder class creates the instance on first access, so the constructor runs once and
     * captures the HttpManager singleton.
     */
    public static TemplateSampleManager getInstance() {
        return SingletonHolder.instance;
    }

    private TemplateSampleManager() {
        mHttpManager = HttpManager.getInstance();
    }

    /**
     * Unlike the template and tutorial pulls, this method does nothing once the counter passes the
     * total: no request goes out and dataCallBack is not called. It also defines no onError, so a
     * failure never reaches dataCallBack.
     */
    public void pullNextGroupAdvertising(final NetDataCallBack dataCallBack) {
        if (mCurAdvertisingPage <= mAdvertisingTotalPage) {
            mHttpManager.getAdvertisingData(mCurAdvertisingPage, new ResultCallBack<AdvertisingSet>() {
                @Override
                public void onSuccess(AdvertisingSet Result) {
                    mAdvertisingSet = Result;
                    if (mAdvertisingSet != null) {
                        // Ceiling division by the page size of 100. For example, 250 items give
                        // 250/100 = 2 with remainder 50, so 3 pages; 200 give exactly 2; 0 gives 0
                        // pages, which blocks further pulls until resetData.
                        mAdvertisingTotalPage = mAdvertisingSet.mCountTotal / 100;
                        if (mAdvertisingSet.mCountTotal % 100 != 0) {
                            mAdvertisingTotalPage++;
                        }
                        // The counter advances only for a non-null result. A null result leaves
                        // the same page to be requested again, yet onSuccess below still fires.
                        mCurAdvertisingPage++;
                    }

                    dataCallBack.onSuccess();
                }
            });
        }
    }

    public void pullNextGroupTempalte(final NetDataCallBack dataCallBack) {
        if (mCurTemplatePage <= mTemplateTotalPage) {//说明可能还有数据
            // The current camera code from GlobalSetting goes with the request as its final
            // argument.
            mHttpManager.getTempalteData(mCurTemplatePage,
                                         new ResultCallBack<TemplateSet>() {
                                             @Override
                                             public void onSuccess(TemplateSet Result) {
                                                 mTempalteSet = Result;
                                                 if (mTempalteSet != null) {//下载成功的话
                                                     mTemplateTotalPage = mTempalteSet.mCountTotal / 100;
                                                     if (mTempalteSet.mCountTotal % 100 != 0) {
                                                         mTemplateTotalPage++;
                                                     }

                                                     mCurTemplatePage++;
                                                 }

                                                 // This fires even when Result is null, in which case
                                                 // getListTemplate returns null.
                                                 dataCallBack.onSuccess();
                                             }

                                             @Override
                                             public void onError() {
                                                 super.onError();

                                                 // The page counter is untouched on error, so a retry
                                                 // asks for the same page.
                                                 dataCallBack.onError();
                                             }
                                         },GlobalSetting.getInstance().getCurCameraCode());
        } else {
            // This is reached without any request once the counter exceeds the total, e.g. after
            // pulling page 3 of 3.
            dataCallBack.noMore();
        }
    }

    /**
     * Music is not paged. After one successful fetch with a non-null list, later calls report
     * success at once without a request, until clearTemplateData drops the cache. A null
     * dataCallBack is tolerated here, unlike in the other pulls.
     */
    public void pullNextGroupMusic(final NetDataCallBack dataCallBack) {
        if (mMusicSet != null && mMusicSet.mListMusic != null) {

            if (dataCallBack != null) {
                dataCallBack.onSuccess();
            }
            return;
        }

        mHttpManager.getMusicData(new ResultCallBack<MusicSet>() {
            @Override
            public void onSuccess(MusicSet Result) {
                mMusicSet = Result;

                if (dataCallBack != null) {
                    dataCallBack.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (dataCallBack != null) {
                    dataCallBack.onError();
                }
            }
        });
    }

    public boolean isTutorialUpdated () {
        return mTutorialUpdated;
    }

    public boolean isToShoot() {
        return mToShoot;
    }

    public void setToShoot(boolean bToShoot) {
        this.mToShoot = bToShoot;
    }

    /**
     * Returns -1 when no video template is selected; otherwise it returns the template's own type.
     */
    public int getSelectTemplateType() {
        int result = -1;
        if (mCurSelectVideoTemplate != null) {
            result = mCurSelectVideoTemplate.getType();
        }

        return result;
    }

    /**
     * Converts microseconds to whole seconds by truncating long division: 12,500,000 gives 12. The
     * template's default duration of -1 gives 0.
     */
    public int getTemplateTime() {
        int time = 0;
        if (mCurSelectVideoTemplate != null) {
            time = (int)(mCurSelectVideoTemplate.getDurationus() / 1000000);

        }

        return time;
    }

    /**
     * Requests tutorial page 0 on a pool thread and compares the server's total count with the
     * total persisted by the last consumed update. Request errors are ignored, and this method
     * only ever sets the flag, never clears it.
     */
    public void checkTutorialUpdated() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mHttpManager.getCameraTutorialData(0,
                                                   new ResultCallBack<CameraTutorialSet>() {
                                                       @Override
                                                       public void onSuccess(CameraTutorialSet Result) {
                                                           if (Result != null) {
                                                               int tatalCount = SettingSharedPreferences.getTutorialTotalCount();
                                                               // Example: a stored count of 40 and a server count
                                                               // of 45 set the flag; 40 or fewer leave it
                                                               // unchanged.
                                                               if (Result.mCountTotal > tatalCount) {
                                                                   mTutorialUpdated = true;
                                                               }
                                                           }
                                                       }

                                                       @Override
                                                       public void onError() {

                                                       }
                                                   }, GlobalSetting.getInstance().getCurCameraCode());
            }
        };
        ThreadPoolManager.executeTaskInThread(r);
    }

    public void pullNextGroupTutorail(final NetDataCallBack dataCallBack) {
        if (mCurTutorialPage <= mTutorialTotalPage) {
            mHttpManager.getCameraTutorialData(mCurTutorialPage, new ResultCallBack<CameraTutorialSet>() {
                @Override
                public void onSuccess(CameraTutorialSet Result) {
                    mCameraTutorialSet = Result;
                    if (mCameraTutorialSet != null) {
                        // Persisting the new total here means checkTutorialUpdated flags again
                        // only after the server count grows past this value.
                        if (mTutorialUpdated == true) {//说明有更新
                            mTutorialUpdated = false;
                            SettingSharedPreferences.setTutorialTotalCount(mCameraTutorialSet.mCountTotal);
                        }
                        // Here the counter advances before the total is recomputed. The order does
                        // not matter, because the next call compares the two only afterwards.
                        mCurTutorialPage++;
                        // This uses the same ceiling division by 100 as the other pulls: 101
                        // tutorials give 2 pages.
                        mTutorialTotalPage = mCameraTutorialSet.mCountTotal / 100;
                        if (mCameraTutorialSet.mCountTotal % 100 != 0) {
                            mTutorialTotalPage++;
                        }
                    }

                    dataCallBack.onSuccess();
                }

                @Override
                public void onError() {
                    super.onError();

                    dataCallBack.onError();
                }
            }, GlobalSetting.getInstance().getCurCameraCode());
        } else {
            dataCallBack.noMore();
        }
    }

    /**
     * Returns null until a template pull succeeds with a non-null set; otherwise it returns the
     * list of the last fetched page only.
     */
    public List<TemplateBean> getListTemplate() {
        return mTempalteSet != null ? mTempalteSet.mListTemplate : null;
    }

    public List<CameraTutorialBean> getListTutorial() {
        return mCameraTutorialSet != null ? mCameraTutorialSet.mCameraTutorialList : null;
    }

    public List<AdvertisingBean> getListAdvertising() {
        return mAdvertisingSet != null ? mAdvertisingSet.mListAdvertisingData : null;
    }

    public List <MusicBean> getListMusic () {
        return mMusicSet != null ? mMusicSet.mListMusic : null;
    }

    /**
     * Page counters are left as they are; call resetData too if paging should restart from page 1.
     */
    public void clearTemplateData() {
        mMusicSet = null;
        TemplateRepository.INSTANCE.clear();
    }

    /**
     * Only the counters are reset. The last fetched sets, the selections and mTutorialUpdated keep
     * their values until the next pull replaces them.
     */
    public void resetData() {
        mCurTemplatePage = 1;
        mTemplateTotalPage = 1;

        mCurTutorialPage = 1;
        mTutorialTotalPage = 1;

        mCurAdvertisingPage = 1;
        mAdvertisingTotalPage = 1;
    }


    public TemplateBean getCurSelectTemplate() {
        return mCurSelectTemplate;
    }

    public void setCurSelectTemplate(TemplateBean CurSelectTemplate) {
        mCurSelectTemplate = CurSelectTemplate;
    }

    public Media getCurSelectMedia() {
        return mCurSelectMedia;
    }

    public void setCurSelectMedia(Media CurSelectMedia) {
        LogU.i(" setCurSelectMedia " + CurSelectMedia);
        this.mCurSelectMedia = CurSelectMedia;
    }

    /**
     * Returns 0 when no media is selected.
     */
    public int getCurSelectMeidaType() {
        return mCurSelectMedia != null ? mCurSelectMedia.getMediaType() : 0;
    }

    public VideoTemplate getCurSelectVideoTemplate() {
        return mCurSelectVideoTemplate;
    }

    public void setCurSelectVideoTemplate(VideoTemplate CurSelectVideoTemplate) {
        mCurSelectVideoTemplate = CurSelectVideoTemplate;
    }

    public VlogTemplate getVlogTemplate() {
        return mVlogTemplate;
    }

    public void setVlogTemplate(VlogTemplate vlogTemplate) {
        this.mVlogTemplate = vlogTemplate;
    }

    public IFile getCurDownloadFile() {
        return mCurDownloadedFile;
    }

    public void setCurDownloadFile(IFile curFile) {
        this.mCurDownloadedFile = curFile;
    }

    /**
     * onSuccess follows every completed fetch, even one that returned no set; onError follows a
     * failed request; noMore means the page counter has passed the known total and no request was
     * made.
     */
    public interface NetDataCallBack {
        void onSuccess();
        void onError();
        void noMore();
    }

    private static class SingletonHolder {
        private static final TemplateSampleManager instance = new TemplateSampleManager();
    }


}
