/*
 * Drives a home screen that shows either a template list, with an advertisement carousel and a
 * background music fetch, or a tutorial list. Each group of items is pulled from the shared
 * TemplateSampleManager singleton through NetDataCallBack callbacks, and updates are pushed to the
 * view callback. The constructor starts the app and firmware update checks, resets the manager and
 * loads whichever mode the flag selects; changeViewType, loadMode and refresh later switch modes,
 * page further or reload. mIsTemplate and mIsRefresh are shared between these entry points and the
 * async callbacks. A separate flow downloads firmware through UpdateManager and posts its
 * progress, finish and failure to the UI thread.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.net.Uri;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.advertisement.AdvertisingBean;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.template.DownloadTemplateManager;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateRepository;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.tutorial.CameraTutorialBean;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.update.UpdateManager;
import com.sydalix.qoocam.ui.presenter.callback.TemplateAcitivityCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplatePresenter extends BasePresenter<TemplateAcitivityCallback> {

    /**
     * Only templates whose mTag equals this value are kept when the screen was opened from outside
     * and the current media type is 1.
     */
    private static final String PHOTO_TAG = "360 PHOTO";

    private List<TemplateBean> mTemplateData;
    private List<CameraTutorialBean> mTutorialData;
    private List<AdvertisingBean> mAdvertisingData;

    private TemplateSampleManager mTemplateManager = null;
    private DownloadTemplateManager mDownloadTemplateManager = null;

    private TemplateAcitivityCallback mCallBack;

    private boolean mIsFirstStart = true;
    private CheckUpdateNew mCheckUpdate = null;
    private boolean mIsTemplate;
    /**
     * Set by refresh() and consumed by the next successful template or tutorial load, which clears
     * its list once before appending, so a refresh replaces the data instead of extending it.
     */
    private boolean mIsRefresh;
    private Context mContext;

    /**
     * Becomes true only in the download completion callback; cancelDownload reads it so a finished
     * download is not stopped.
     */
    private boolean mDownloadComplete = false;
    private UpdateManager mUpdateManager = null;

    private int mCurAppVersionNumber = 20;

    public TemplatePresenter(Context context, TemplateAcitivityCallback callback, boolean bTempalte) {
        mTemplateData = null;
        mTutorialData = null;
        mAdvertisingData = null;
        mTemplateManager = null;
        mDownloadTemplateManager = null;
        mIsFirstStart = true;
        mCheckUpdate = null;
        mDownloadComplete = false;
        mUpdateManager = null;
        mCurAppVersionNumber = 20;

        mIsTemplate = bTempalte;
        mCallBack = callback;
        mContext = context;
        mIsRefresh = false;
        mCurAppVersionNumber = Util.getAppVersionNumber();
        mTemplateManager = TemplateSampleManager.getInstance();
        mCheckUpdate = CheckUpdateNew.getInstance();
        // The app update check always runs, but firmware availability is checked only when
        // preferences record an earlier camera connection.
        mCheckUpdate.checkAppUpdate();
        if (SettingSharedPreferences.readAlreadyConnect()) {
            mCheckUpdate.checkFirmwareAvailable();
        }
        // The manager is a process-wide singleton, so its data is reset before this presenter
        // issues its first pulls.
        mTemplateManager.resetData();
        // Only the lists for the chosen mode are created here; the other mode's lists stay null
        // until changeViewType initializes them.
        if (mIsTemplate) {
            initTemplateData();//数据加载
            initAdvertisingData();//网络获取轮播数据
            loadMusicData();
        } else {
            initTutorialData();
        }
    }

    public void initTutorialData() {
        mTutorialData = new ArrayList<>();
        loadTurorails();
    }

    private void initTemplateData() {
        mTemplateData = new ArrayList<>();
        loadTemplate();
    }

    private void initAdvertisingData() {
        mAdvertisingData = new ArrayList<>();
        loadAdvertising();
    }

    public List<TemplateBean> getTemplateData() {
        return mTemplateData;
    }

    public List<CameraTutorialBean> getTutorialData() {
        return mTutorialData;
    }

    public List<AdvertisingBean> getAdvertisingData() {
        return mAdvertisingData;
    }

    /**
     * Stores the tapped template as the manager's current selection before opening the details
     * screen with its guide URL; position must be a valid index into mTemplateData.
     */
    public void learnToShoot(int position) {
        String mGuideUrl = mTemplateData.get(position).mGuideUrl;
        mTemplateManager.setCurSelectTemplate(mTemplateData.get(position));
        mCallBack.startTempalteDetailsActivity(mGuideUrl);
    }

    public void playTutorails(int position) {
        CameraTutorialBean bean = mTutorialData.get(position);
        // A mMimeType of 0 opens the video player; any other value opens the URL in a web page
        // titled with the tutorial name.
        if (bean.mMimeType == 0) {
            mCallBack.startTutorailsPlayActivity(mTutorialData.get(position).mTutorialVideoUrl);
        } else {
            mCallBack.startWebActivity(bean.mTutorialVideoUrl, bean.mTutorialName);
        }
    }

    /**
     * Each call pulls the next tutorial group. On success the manager's tutorial list is appended
     * and the view gets state 100; noMore reports 102, and an error reports 101 plus a network
     * error notice.
     */
    public void loadTurorails() {
        mTemplateManager.pullNextGroupTutorail(new TemplateSampleManager.NetDataCallBack() {
            @Override
            public void onSuccess() {
                // Results that arrive after the view has switched to templates are ignored, so
                // they do not leak into the wrong list.
                if (!mIsTemplate) {
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mTutorialData.clear();
                    }
                    if (mTemplateManager.getListTutorial() != null) {
                        mTutorialData.addAll(mTemplateManager.getListTutorial());
                        mCallBack.notityTutorial();
                        mCallBack.loadMoreTutorialsState(100);
                    }
                }
            }

            @Override
            public void noMore() {
                mCallBack.loadMoreTutorialsState(102);
            }

            @Override
            public void onError() {
                if (!mIsTemplate && mCallBack != null) {
                    mCallBack.loadMoreTutorialsState(101);
                    mCallBack.networkError();
                }
            }
        });
    }

    public void loadAdvertising() {
        // In template mode, a successful pull appends the ads and refreshes the carousel; noMore
        // and errors are ignored, so the carousel stays as it is.
        mTemplateManager.pullNextGroupAdvertising(new TemplateSampleManager.NetDataCallBack() {
            @Override
            public void onSuccess() {
                if (mIsTemplate && mTemplateManager.getListAdvertising() != null) {//轮播
                    mAdvertisingData.addAll(mTemplateManager.getListAdvertising());
                    mCallBack.notityAdvertising();//刷新轮播
                }
            }

            @Override
            public void noMore() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public void loadMusicData() {
        // The music callbacks are empty, so the pull only fills the manager and changes nothing in
        // this presenter.
        mTemplateManager.pullNextGroupMusic(new TemplateSampleManager.NetDataCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void noMore() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public void loadTemplate() {
        // On success this clears the list if a refresh is pending, optionally filters it, appends
        // it, publishes it to TemplateRepository, reports state 100 and queues asset downloads.
        mTemplateManager.pullNextGroupTempalte(new TemplateSampleManager.NetDataCallBack() {
            @Override
            public void onSuccess() {
                if (mIsTemplate) {
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mTemplateData.clear();
                    }
                    if (mTemplateManager.getListTemplate() != null) {
                        List<TemplateBean> list = mTemplateManager.getListTemplate();
                        // When opened from outside, the manager's list is filtered. For media type
                        // 1 only PHOTO_TAG templates remain; otherwise templates whose mId is in
                        // blackList are dropped, so ids 5, 7 and 20 become 5 and 20.
                        if (GlobalSetting.getInstance().isFormOutside() && list != null) {
                            List<TemplateBean> outsideTemplates = new ArrayList<>();
                            if (TemplateSampleManager.getInstance().getCurSelectMeidaType() == 1) {
                                for (TemplateBean bean : list) {
                                    if (bean.mTag.equals(PHOTO_TAG)) {
                                        outsideTemplates.add(bean);
                                    }
                                }
                            } else {
                                int[] blackList = new int[]{7, 16, 17, 18, 19};

                                // The labeled continue skips the outer iteration as soon as any
                                // blacklisted id matches, so a template is added only when none
                                // match.
                                tempLoop:
                                for (TemplateBean bean : list) {
                                    for (int i = 0; i < blackList.length; ++i) {
                                        if (bean.mId == blackList[i]) {
                                            continue tempLoop;
                                        }
                                    }
                                    outsideTemplates.add(bean);
                                }
                            }
                            if (list != null) {
                                // The manager's own list is cleared and refilled, so the download
                                // loops below, which read getListTemplate(), see only the filtered
                                // templates.
                                list.clear();
                                list.addAll(outsideTemplates);
                            }
                        }
                        mTemplateData.addAll(list);
                        // The repository receives the whole accumulated list, not just the newly
                        // pulled group.
                        TemplateRepository.INSTANCE.update(mTemplateData);
                        mCallBack.notifyTemplate();
                        mCallBack.loadMoreTempalteState(100);
                        if (mDownloadTemplateManager == null) {
                            mDownloadTemplateManager = DownloadTemplateManager.getInstance();
                        }
                        // Dot and audio URLs that are non-null and start with "http" are queued;
                        // downloading starts once, after both loops.
                        for (int i = 0; i < mTemplateManager.getListTemplate().size(); i++) {
                            String url = mTemplateManager.getListTemplate().get(i).mDotUrl;
                            if (url != null && url.startsWith("http")) {
                                mDownloadTemplateManager.submitWorker(url);
                            }
                        }

                        for (int i = 0; i < mTemplateManager.getListTemplate().size(); i++) {
                            String url = mTemplateManager.getListTemplate().get(i).mAudioUrl;
                            if (url != null && url.startsWith("http")) {
                                mDownloadTemplateManager.submitWorker(url);
                            }
                        }
                        mDownloadTemplateManager.startDownload();
                    }
                }
            }

            @Override
            public void noMore() {
                // Even when nothing more is available, the repository gets the current list so it
                // holds the final state.
                TemplateRepository.INSTANCE.update(mTemplateData);
                mCallBack.loadMoreTempalteState(102);
            }

            @Override
            public void onError() {
                if (mIsTemplate && mCallBack != null) {
                    mCallBack.loadMoreTempalteState(101);
                    mCallBack.networkError();
                }
            }
        });
    }

    /**
     * Loads the next group for whichever mode is currently shown.
     */
    public void loadMode() {
        if (mIsTemplate) {
            loadTemplate();
        } else {
            loadTurorails();
        }
    }

    /**
     * Resets the manager and marks a refresh so the next success clears the list; ads are reloaded
     * only if the carousel is still null or empty.
     */
    public void refresh() {
        mTemplateManager.resetData();
        mIsRefresh = true;
        if (mIsTemplate) {
            loadTemplate();
            if (mAdvertisingData == null || mAdvertisingData.size() <= 0) {
                loadAdvertising();
            }
        } else {
            loadTurorails();
        }
    }

    // mIsTemplate true 显示模板  false 显示教程
    public void changeViewType(boolean bIsTemplate) {
        // Switching modes clears the no-data UI and drops any pending refresh. Non-empty lists are
        // kept as they are; an empty list triggers refreshList and a load, and a null list is
        // created first.
        mCallBack.changeNodataUI(false);
        mIsTemplate = bIsTemplate;
        mIsRefresh = false;
        if (bIsTemplate) {
            if (mTemplateData == null || mTemplateData.size() <= 0) {
                if (mCallBack != null) {
                    mCallBack.refreshList();
                }

                if (mTemplateData != null) {
                    loadTemplate();
                } else {
                    initTemplateData();
                }
            }
            // Existing ads are only re-notified; an empty list is reloaded, and a null list is
            // created and loaded.
            if (mAdvertisingData != null && mAdvertisingData.size() > 0) {
                mCallBack.notityAdvertising();
            } else if (mAdvertisingData != null) {
                loadAdvertising();
            } else {
                initAdvertisingData();
            }
        } else {
            if (mTutorialData == null || mTutorialData.size() <= 0) {
                if (mCallBack != null) {
                    mCallBack.refreshList();
                }

                if (mTutorialData == null) {
                    initTutorialData();
                } else {
                    loadTurorails();
                }
            }
        }
    }

    public void openAdvertisingByPostion(int position) {

        String url = mAdvertisingData.get(position).mPopularizeUrl;

        // The click is logged to analytics under the ad's name before the URL is checked.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", mAdvertisingData.get(position).mName);

        MobclickAgent.onEvent(mContext, "click_advertising_event", map);

        // The URL is opened only when it is longer than 6 characters, so null or very short values
        // do nothing.
        if (url != null && url.length() > 6) {
            Uri uri = Uri.parse(url);
            mCallBack.openUrl(uri);
        }


    }

    public void checkDataState() {
        boolean bNoData = false;
        if (mIsTemplate) {
            // In template mode, no-data is reported only when both templates and ads are null or
            // empty.
            if ((mTemplateData == null || mTemplateData.size() <= 0)
                    && (mAdvertisingData == null || mAdvertisingData.size() <= 0)) {
                bNoData = true;
            }
        } else {
            if (mTutorialData == null || mTutorialData.size() <= 0) {
                bNoData = true;
            }
        }

        if (mCallBack != null) {
            mCallBack.changeNodataUI(bNoData);
        }
    }

    /**
     * The firmware dialog is offered only while the reminder flag is unset, and only when the
     * firmware update state is set and the server code differs from the local code.
     */
    public void detectAvailablePackage() {
        LogU.i("detectAvailablePackage 00--=" + !mCheckUpdate.isUpdateReminded());

        if (!mCheckUpdate.isUpdateReminded()) {
            LogU.i("detectAvailablePackage 11--=" + mCheckUpdate.isFirmwareUpdateState());
            if (mCheckUpdate.isFirmwareUpdateState()
                    && mCheckUpdate.getSeviceUpdateCode() != mCheckUpdate.getLocalFirmwareVersionCode()) {
                LogU.d("detectAvailablePackage", "" + SettingSharedPreferences.getLastQoocamEgoVersionCode());
                getView().showDownloadFirmware(mCheckUpdate.getSeviceUpdateCode(),
                        CameraManager.getInstance().getCamera().getFirmwareVersionCode(),
                        mCheckUpdate.getDescription(),
                        mCheckUpdate.getVersionName());
            }

            // The reminder flag is set whether or not the dialog was shown, so later calls skip
            // the check.
            mCheckUpdate.setUpdateReminded(true);
        }
    }

    public void showAppUpgrade() {
        // Only ever sets the app-upgrade flag to true; it never clears it.
        if (!mCheckUpdate.isAppUpgrade()) {
            mCheckUpdate.setAppUpgrade(true);
        }
    }

    public void downloadfirmware() {
        mDownloadComplete = false;

        // One UpdateManager is created lazily and reused across downloads.
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mContext);
        }

        mUpdateManager.setCurUpdateMode(2);
        mUpdateManager.setCallBack(new UpdateManager.updateCallBack() {

            @Override
            public void updatePrograss(final int prograss) {
                // Progress, completion and failure are all posted to the UI thread through
                // ThreadUtils before they touch the view.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirwareProgress(prograss);
                    }
                });
            }

            @Override
            public void updatecomplete() {
                // The burn flag, minimum firmware version and firmware info are saved before the
                // download is marked complete.
                mCheckUpdate.saveBurn();
                mCheckUpdate.saveMinFirmwareVersion();
                mCheckUpdate.savefirmwareInfo();

                mDownloadComplete = true;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirwareFinish(mCheckUpdate.getVersionName());
                    }
                });
            }

            @Override
            public void updateFailure(String ErrorInfo) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirwareFailed();
                    }
                });
            }
        });
        // The mode is set to 2 before the callback and then to 3, so mode 3 is in effect when
        // downloadFile starts.
        mUpdateManager.setCurUpdateMode(3);
        mUpdateManager.setDownLoadUrl(mCheckUpdate.getDownloadUrl());
        // For equipment type 3, the server file name is the last path segment of the download URL;
        // for example, ".../fw/a.bin" gives "a.bin".
        if (GlobalSetting.getInstance().getCommonEquipmentType() == 3) {
            CheckUpdateNew.getInstance().setServerFileName(
                    mCheckUpdate.getDownloadUrl().substring(
                            mCheckUpdate.getDownloadUrl().lastIndexOf("/") + 1));
        }
        mUpdateManager.downloadFile(mCheckUpdate.getFirmwareSavePath());
    }

    public void cancelDownload() {
        LogU.i(" mDownloadComplete " + mDownloadComplete);
        // mUpdateManager is created only by downloadfirmware, which must run first; after
        // completion, cancelling does nothing.
        if (!mDownloadComplete) {
            mUpdateManager.stopDownLoad();
        }
    }

    @Override
    public Set<String> getFragmentResultRequestKeys() {
        // No fragment result keys are requested; each call returns a new empty set.
        return new HashSet<>();
    }
}
