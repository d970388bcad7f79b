/*
 * Presenter behind the live-stream setup screen: it keeps one LiveParameter for the chosen
 * platform and turns it into a list of resolution, bitrate and encoder rows for the view. Setup
 * runs in a fixed order: pick the resolution and bitrate tables, load or create the parameter,
 * derive the selected indexes from it, then build the rows and apply the platform rules. A row tap
 * opens a picker. Its result comes back through onActivityResult, is written into the parameter,
 * and the indexes are derived again, so the parameter is always the source of truth. Binding,
 * unbinding and push-address requests go through the social singletons and LiveAddressManage, and
 * saveLiveParameter persists the result through LiveManager and LiveUtil.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.live.LiveAddressManage;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.callback.LiveDeploymentCallBack;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDeploymentPresenter extends BasePresenter<LiveDeploymentCallBack>{

    /**
     * Log tag, also passed to LogU.e when writing the Kwai cover or encoding the title fails.
     */
    private static final String TAG = "LiveDeploymentPresenter";

    /**
     * Used for network checks and to build LiveAddressManage.
     */
    private Context mContext = null;


    /***********************Start 记录状态**************************/
    /**
     * 是否第一次加载界面
     */
    private boolean isFirstLoad = true;
    /***********************End 记录状态****************************/

    /***********************Start 直播地址逻辑封装类****************************/
    private LiveAddressManage mLiveAddressManage = null;
    /***********************End 直播地址逻辑封装类****************************/

    /**
     * 当前直播配置参数
     */
    private LiveParameter mCurLiveParameter = null;

    /**
     * 当前 直播平台类型
     */
    private int mCurLivePlatform = 0;

    /**
     * 直播管理类
     */
    private LiveManager mLiveManager = null;

    /**
     * 直播Encode List
     */
    private Map<Integer, String> mEncodeMap = new HashMap<>();


    /**
     * 直播   直播平台 的Map id与value
     */
    private Map<Integer, String> mLivePlatform = new HashMap<>();


    /**
     * resolution list
     */
    private String[] aResolutionUIList = null;

    /**
     * 8k bitrate list
     */
    private String[] aLive8kBitrateList = null;

    /**
     * 4k bitrate list
     */
    private String[] aLive4KBitrateList = null;

    /**
     * phone live 4k bitrate list
     */
    private String[] aLivePhone4kBitrateList = null;

    /**
     * current bitrate list
     */
    private String[] aLiveBitrateList = null;


    /**
     * encode list
     */
    private String[] aLiveEncodeList = null;


    /**
     * Resolution Item Position in ListView
     */
    public static final int LIVE_RESOLUTION = 0;

    /**
     * Bitrate Item Position in ListView
     */
    public static final int LIVE_BIT_RATE = 1;

    /**
     * Encode Item Position in ListView
     */
    public static final int LIVE_ENCODE = 2;
    /**
     * 10bit Item Position in ListView
     */
    public static final int LIVE_10BIT_SWITCH = 3;


    /**
     * 参数设置界面返回的 requestCode
     */
    public static final int LIVE_PARAMS_SETING_ACTIVITY_CALL_BACK = 111;

    /**
     * 当前选中的分辨率
     */
    private int mCurResolutionIndex = 0;

    /**
     * current bitrate Index
     */
    private int mCurLiveBitrateIndex = 0;

    /**
     * current encode Index
     */
    private int mCurLiveEncodeIndex = 0;


    /**
     * 当前选中的 Item位置
     * 用于刷新对应的Item 对应的Value
     */
    private int mCurSelectedItem = 0;

    /**
     * UI界面 item实体
     */
    private List<ItemSettingBean> mListSettingItems = null;

    /**
     * 是否是180直播pro版
     */
    private boolean mIs180LivePro = false;

    /**
     * 是否是10bit
     */
    private boolean mIsLive10Bit = false;

    /**
     * 0 is phone live, which only lets the user pick the bitrate; 1 is camera live, which opens
     * resolution and encoder too and always counts as a 360 path.
     */
    private int mCurLiveMode;

    /**
     * One-shot request to bind Facebook automatically on the first onResume; cleared once used.
     */
    private boolean mNeedBindFacebook;

    /**
     * 保存对应的value 值
     */
    private String[] mListResolutionValue = null;


    /**
     * Cover image written as a PNG before a Kwai push address is requested; the view supplies it
     * through setCoverBmp.
     */
    private Bitmap mLiveCoverBmp;


    /**
     * Keys of mEncodeMap; they also serve as positions in the encoder picker list.
     */
    public static final int ENCODE_H264 = 0;
    public static final int ENCODE_H265 = 1;

    public static final int BIT_RATE_30 = 0;

    /**
     * Stores the mode and auto-bind flag before initData, because table selection and platform
     * checks read mCurLiveMode.
     */
    public LiveDeploymentPresenter(Context context, int iLiveMode, boolean bNeedBindFaceBook) {
        super();
        mCurLiveMode = iLiveMode;
        mContext = context;

        mNeedBindFacebook = bNeedBindFaceBook;
        initData();
    }

    /**
     * 初始化 参数
     */
    private void initParaMap() {
        // Each value table is index-aligned with the UI string array chosen beside it, so a picker
        // position is also an index into mListResolutionValue.
        if (mIs180LivePro){
            mListResolutionValue = new String[]{
                    "3840x3840@24","3840x3840@25","3840x3840@30",
                    "2880x2880@24","2880x2880@25","2880x2880@30",
                    "2160x2160@24","2160x2160@25","2160x2160@30"
            } ;
            aResolutionUIList = Util.getStringArray(R.array.live_180_resolution_list);
        }else {
            // With 10-bit on, the table has no @30 entries. getResolutionIndexByValue remaps a
            // stored 8K @30 value to @25 to match this table.
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_10_bit") && mCurLiveMode == 1) {
                if (mIsLive10Bit) {
                    mListResolutionValue = new String[]{
                            "3840x1920@24", "3840x1920@25",
                            "7680x3840@24", "7680x3840@25"
                    };
                    aResolutionUIList = Util.getStringArray(R.array.live_10bit_resolution_list);
                } else {
                    mListResolutionValue = new String[]{
                            "3840x1920@24", "3840x1920@25", "3840x1920@30",
                            "7680x3840@24", "7680x3840@25", "7680x3840@30"
                    };
                    aResolutionUIList = Util.getStringArray(R.array.live_resolution_list);
                }
            } else {
                // Tables without 10-bit support: phone live offers 4K and square 1920, while
                // camera live offers 4K and 8K at 30 fps only.
                if (mCurLiveMode == 0){
                    mListResolutionValue = new String[]{
                            "3840x1920@30", "1920x1920@30"
                    };
                    aResolutionUIList = Util.getStringArray(
                            R.array.live_phone_resolution_list);
                }else {
                    mListResolutionValue = new String[]{
                            "3840x1920@30", "7680x3840@30"
                    };
                    aResolutionUIList = Util.getStringArray(
                            R.array.live_old_resolution_list);
                }
            }
        }
        mEncodeMap.put(ENCODE_H264, "h264");
        mEncodeMap.put(ENCODE_H265, "h265");

        // Platform ids used everywhere in this class: 0 facebook, 1 youtube, 2 kwai, 3 other.
        // setCurLivePlatform uses these strings to look up saved parameters.
        mLivePlatform.put(0, "facebook");
        mLivePlatform.put(1, "youtube");
        mLivePlatform.put(3, "other");
        mLivePlatform.put(2,"kwai");

        aLive8kBitrateList = Util.getStringArray(R.array.live_8k_bit_rate_list);
        aLive4KBitrateList = Util.getStringArray(R.array.live_4k_bit_rate_list);
        aLivePhone4kBitrateList = Util.getStringArray(R.array.live_phone_4k_bit_rate_list);
        // Only a starting value; getLiveBitrateIndex swaps in the phone, 4K or 8K list once the
        // resolution index is known.
        aLiveBitrateList = aLive8kBitrateList;
        aLiveEncodeList = Util.getStringArray(R.array.live_encode_list);
    }

    /**
     * The order matters. The 180-pro and 10-bit flags must be read before initParaMap chooses
     * tables, and the rows must exist before checkPlatformParameter edits row 0.
     */
    private void initData() {
        mLiveManager = LiveManager.getInstance();
        mIs180LivePro = mLiveManager.isLivePro180();
        mIsLive10Bit = mLiveManager.isLive10BitSwitch();
        initParaMap();

        // Keeps the result of clone() instead of the manager's reference. Edits reach LiveManager
        // only through setCurLiveParameter when saving.
        LiveParameter liveParameter = mLiveManager.getCurLiveParameter();
        if (liveParameter != null){
            mCurLiveParameter = liveParameter.clone();
        }

        // mCurLivePlatform is still 0 here, so with no stored parameter createLiveParameter builds
        // a Facebook one.
        initPlatformData();

        initLiveAddressManager();
        // 判断平台 参数
        checkPlatformParameter(mCurLivePlatform);
    }

    /**
     * Default phone resolution: 3840x1920@30 for a 360 stream, otherwise 1920x1920@30. In the
     * phone table this gives index 0 or 1; if the value is not found it returns 0.
     */
    public int getPhoneDefaultResolutionIndex(){
        boolean is360Live = mLiveManager.is360Live();
        String strCurResolutionValue = is360Live ?
                "3840x1920@30" : "1920x1920@30";

        for (int i = 0; i < mListResolutionValue.length; i++) {
            if (mListResolutionValue[i].equals(strCurResolutionValue)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Must run in this order: the parameter must exist before indexes are derived from it, and the
     * indexes feed the rows.
     */
    private void initPlatformData() {
        // 设置平台参数信息
        setLiveParameter();

        // 初始化item 项的Index
        initItemIndex();

        // 初始化item 实体列表
        initSettingItems();
    }

    /**
     * The callbacks below report address requests back to the view and write a successful push
     * address into the current parameter.
     */
    private void initLiveAddressManager() {
        mLiveAddressManage = new LiveAddressManage(mContext,is360LivePath());
        mLiveAddressManage.setCallBackLiveAddress(new LiveAddressManage.CallBackLiveAddress() {
            @Override
            public void startObtainLiveAddress() {
                getView().showWaitDialog();
            }

            @Override
            public void obtainLiveAddressError(int errorCode) {
                if (getView() == null)return;
                getView().dismissWaitDialog();
                LogU.i("netWork bind --11--");
                getView().getLivePathError(errorCode);
            }

            @Override
            public void obtainLiveAddressSuccess(String pushAddr, String userName) {
                if (getView() != null){
                    getView().dismissWaitDialog();
                    getView().getLiveUserNameSuccess(userName);
                }
                mCurLiveParameter.setLiveProUserName(userName);

                // Storing and saving are skipped only when the platform is YouTube and
                // isOnlyBindYoutube is set; the user name is stored either way.
                if (mCurLivePlatform != 1 ||
                        (mCurLivePlatform == 1 && !isOnlyBindYoutube)){
                    if (is360LivePath()){
                        mCurLiveParameter.setLiveProUrl(pushAddr);
                        LiveUtil.setLivePathByPlatform(mCurLivePlatform,pushAddr);
                    }else {
                        mCurLiveParameter.setLivePlaneUrl(pushAddr);
                        LiveUtil.setLivePlanePathByPlatform(mCurLivePlatform,pushAddr);
                    }
                    saveLiveParameter();
                }
            }

            @Override
            public void showLiveUserName(String userName) {
                mCurLiveParameter.setLiveProUserName(userName);
                if (getView() != null){
                    getView().dismissWaitDialog();
                    getView().getLiveUserNameSuccess(userName);
                }
            }
        });
    }

    /**
     * Read by the address-success callback to decide whether a YouTube push address is stored and
     * saved.
     */
    private boolean isOnlyBindYoutube = false;

    /**
     * For every platform except Kwai, blanks are removed first. For "other" the text is the push
     * URL itself, so it is written both as URL and description.
     */
    public void setLiveDescription(String strDescription){
        if (mCurLivePlatform != 2){
            strDescription = StringUtil.replaceBlank(strDescription);
        }
        if (mCurLivePlatform == 3){
            if (is360LivePath()){
                mCurLiveParameter.setLiveProUrl(strDescription);
            }else {
                mCurLiveParameter.setLivePlaneUrl(strDescription);
            }
            mCurLiveParameter.setLiveDescription(strDescription);

            // Guesses the target service from the URL text and runs the resolution lock with that
            // id without changing mCurLivePlatform. For example, a URL containing "youtube" is
            // checked as platform 1 and locks camera live to 4K@30.
            if (strDescription != null){
                int platform = 3;
                if (strDescription.contains("facebook")) {
                    platform = 0;
                } else if (strDescription.contains("youtube")) {
                    platform = 1;
                }
                checkPlatformParameter(platform);
            }
        }else {
            mCurLiveParameter.setLiveDescription(strDescription);
        }
    }

    /**
     * 根据直播模式获取分辨率/码流/编码格式对应的Index
     */
    private void initItemIndex() {

        if (mCurLiveMode == 0){
            // 手机直播默认参数 或 已有参数
            mCurResolutionIndex = getPhoneDefaultResolutionIndex();
            mCurLiveBitrateIndex = getLiveBitrateIndex(mCurLiveParameter.getLivePhoneBitrate());
            // In phone mode the encoder index is always 0 (H.264 in the encoder list), since the
            // encoder row is disabled there.
            mCurLiveEncodeIndex = BIT_RATE_30;
        }else {
            // 相机直播的话 获取相机对应的Item 的 Index
            if (mIs180LivePro){
                String livePro180Resolution = mCurLiveParameter.getLivePro180Resolution();
                mCurResolutionIndex = getResolutionIndexByValue(livePro180Resolution);

                mCurLiveBitrateIndex = getLiveBitrateIndex(mCurLiveParameter.getLivePro180Bitrate());

                String encoder = mCurLiveParameter.getLivePro180Encoder();
                // Maps the stored "h264"/"h265" string back to 0 or 1; a missing or unknown value
                // gives 0.
                mCurLiveEncodeIndex = getIdByValue(encoder,mEncodeMap);
            }
            else {
                String liveProResolution = mCurLiveParameter.getLiveProResolution();
                mCurResolutionIndex = getResolutionIndexByValue(liveProResolution);

                mCurLiveBitrateIndex = getLiveBitrateIndex(mCurLiveParameter.getLiveProBitrate());

                String encoder = mCurLiveParameter.getLiveProEncoder();
                mCurLiveEncodeIndex = getIdByValue(encoder,mEncodeMap);
            }
        }
    }


    /**
     * Rows are added in the order resolution, bitrate, encoder, so each row's list position equals
     * its LIVE_* constant. checkClickState and checkPlatformParameter rely on that when they use
     * the constants as positions.
     */
    private void initSettingItems(){
        if (mListSettingItems == null){
            mListSettingItems = new ArrayList<>();
        }else {
            mListSettingItems.clear();
        }
        // 初始化item 实体
        mListSettingItems.add(new ItemSettingBean(
                Util.getStringById(R.string.camera_param_label_resolution),
                aResolutionUIList,
                mCurResolutionIndex,
                LIVE_RESOLUTION));
        mListSettingItems.add(new ItemSettingBean(
                Util.getStringById(R.string.camera_live_label_bitrate),
                aLiveBitrateList,
                mCurLiveBitrateIndex,
                LIVE_BIT_RATE));
        mListSettingItems.add(new ItemSettingBean(
                Util.getStringById(R.string.camera_live_label_encoding),
                aLiveEncodeList,
                mCurLiveEncodeIndex,
                LIVE_ENCODE));

        // Applies the enable/disable and forced-encoder rules at once, so a fresh list never shows
        // a choice the mode does not allow.
        checkClickState();
    }

    /**
     * 根据Position 获取当前的 分辨率值
     * @param index position
     * @return
     */
    private String getResolutionValueByIndex(int index) {
        // Out-of-range positions fall back to the first table entry instead of throwing.
        if (index >= 0 && index < mListResolutionValue.length){
            return mListResolutionValue[index];
        }
        return mListResolutionValue[0];
    }

    /**
     * 根据分辨率值获取对应的Index
     * @param strResolution
     * @return
     */
    private int getResolutionIndexByValue(String strResolution) {
        if (strResolution != null){
            // The 10-bit table lacks 7680x3840@30, so that value is looked up as 7680x3840@25. For
            // example, a stored 8K@30 under 10-bit becomes index 2 rather than falling back to 0.
            if (!mIs180LivePro && mIsLive10Bit && strResolution.equals("7680x3840@30")){
                strResolution = "7680x3840@25";
            }
            int i = 0;
            for (i = 0; i < mListResolutionValue.length; i++) {
                if (mListResolutionValue[i].equals(strResolution)){
                    return i;
                }
            }
        }
        // A null or unknown value selects the first entry.
        return 0;
    }

    public List<ItemSettingBean> getListSettingItems() {
        return mListSettingItems;
    }

    /**
     * Remembers the tapped position so setSelectedItemParameter knows which field the picker
     * result belongs to. Rows marked not clickable are ignored.
     */
    public void setSelected(int iPosition) {
        mCurSelectedItem = iPosition;
        String[] data = null;
        int cureentIndex = 0;
        ItemSettingBean itemSettingBean = mListSettingItems.get(iPosition);
        if (itemSettingBean.isCanClick) {
            switch (itemSettingBean.mItemIndex) {
                case LIVE_RESOLUTION:
                    data = aResolutionUIList;
                    cureentIndex = mCurResolutionIndex;
                    break;
                case LIVE_BIT_RATE:
                    data = aLiveBitrateList;
                    cureentIndex = mCurLiveBitrateIndex;
                    break;
                case LIVE_ENCODE:
                    cureentIndex = mCurLiveEncodeIndex;
                    data = aLiveEncodeList;
                    break;
                case LIVE_10BIT_SWITCH:
                    break;
            }
            // View type 0 opens the picker screen with the row's options and current index; any
            // other view type only redraws the list.
            if (itemSettingBean.mViewType == 0) {
                getView().startCameraParamsSettingActivity(
                        itemSettingBean.mItemIndex,
                        itemSettingBean.mItemName,
                        cureentIndex, data);
            } else {
                refreshData();
            }
        }
    }

    private void refreshData(){
        if (getView() != null){
            getView().notifyDataSetChanged();
        }
    }

    /**
     * 设置连接平台对应的参数
     */
    private void setLiveParameter() {
        if (mCurLiveParameter != null){
            String currentBindSns = mCurLiveParameter.getLiveProPlatform();
            LogU.i(currentBindSns);
            if (currentBindSns != null){
                switch (currentBindSns){
                    case "facebook":
                        mCurLivePlatform = 0;
                        break;
                    case "youtube":
                        mCurLivePlatform = 1;
                        break;
                    case "kwai":
                        mCurLivePlatform = 2;
                        break;
                    case "other":
                        mCurLivePlatform = 3;
                        if (is360LivePath()){
                            mCurLiveParameter.setLiveDescription(mCurLiveParameter.getLiveProUrl());
                        }else {
                            mCurLiveParameter.setLiveDescription(mCurLiveParameter.getLivePlaneUrl());
                        }
                        break;
                }
            }
        }
        else {
            mCurLiveParameter = createLiveParameter();
        }
    }

    /**
     * First index that counts as 8K. For non-180 tables the 4K entries fill the first half, so 6
     * entries give 3 (indexes 0–2 are 3840x1920). The 180-pro tables return their full length, so
     * every 180 resolution uses the 4K bitrate list. This expects the UI array to have the same
     * length and order as the value table.
     */
    private int getLast4kResolutionIndex(){
        return mIs180LivePro? aResolutionUIList.length : aResolutionUIList.length / 2;
    }


    /**
     * 当前分辨率的 码流Index
     * @return
     */
    private int getLiveBitrateIndex(String strBitrate) {
        // Side effect: replaces aLiveBitrateList with the phone, 4K or 8K list, and the bitrate
        // row and setBitRate then read from it.
        if (mCurLiveMode == 0){
            aLiveBitrateList = aLivePhone4kBitrateList;
        }else {
            if (mCurResolutionIndex < getLast4kResolutionIndex()) {
                aLiveBitrateList = aLive4KBitrateList;
            } else {
                aLiveBitrateList = aLive8kBitrateList;
            }
        }

        int bitrateIndex = -1;
        if (strBitrate != null) {
            // The "M" suffix keeps a stored "6" from matching a "60..." entry: "60" becomes "60M"
            // and matches only entries starting that way, such as "60Mb/s".
            strBitrate = strBitrate + "M";
            for (int i = 0; i < aLiveBitrateList.length; i++) {
                if (aLiveBitrateList[i].startsWith(strBitrate)) {
                    bitrateIndex = i;
                    break;
                }
            }
        }

        // When the stored rate is missing or not in the current list, the default index is used
        // and written back into the parameter. That happens, for example, after a resolution
        // change moves between the 4K and 8K lists.
        if (bitrateIndex == -1){
            bitrateIndex = getDefaultBitRateIndex();
            setBitRate(bitrateIndex);
        }
        return bitrateIndex;
    }

    /**
     * Default positions: 1 in the phone list, 9 in the 4K list, 0 in the 8K list.
     */
    private int getDefaultBitRateIndex() {
        if (mCurLiveMode == 0){
            return 1;
        }else {
            if (mCurResolutionIndex < getLast4kResolutionIndex()) {
                return 9;
            } else {
                return 0;
            }
        }

    }


    /**
     * 根据value 获取map中对应的id
     *
     * @param value
     * @param map
     * @return
     */
    private int getIdByValue(String value, Map<Integer, String> map) {
        // Linear search for the first key whose value equals the text; null or unknown values give
        // key 0.
        if (value != null && map.containsValue(value)) {
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(value)) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }


    /**
     * Camera mode always uses the 360 URL fields; phone mode uses them only when LiveManager
     * reports a 360 stream, otherwise the plane URL fields.
     */
    private boolean is360LivePath(){
        return mLiveManager.is360Live() || mCurLiveMode == 1;
    }

    /**
     * 创建对应平台直播参数设置
     * @return
     */
    private LiveParameter createLiveParameter() {
        LiveParameter mLivePro = new LiveParameter();
        switch (mCurLivePlatform) {
            case 0:
                mLivePro.setLiveProPlatform("facebook");
                break;
            case 2:
                mLivePro.setLiveProPlatform("kwai");
                break;
            case 1:
                mLivePro.setLiveProPlatform("youtube");
                break;
            case 3:
                mLivePro.setLiveProPlatform("other");

                // For "other", the saved per-platform URLs are loaded. On a 360 path the defaults
                // are 8K, 60 bitrate and a description equal to the URL.
                mLivePro.setLivePlaneUrl(LiveUtil.getLivePlanePathByPlatform(mCurLivePlatform));

                if (!mLiveManager.is8kEnterprise()){
                    mLivePro.setLiveProUrl(LiveUtil.getLivePathByPlatform(mCurLivePlatform));
                }

                if (is360LivePath()) {
                    // The 10-bit table has no 8K@30, so @25 is the default there.
                    if (mIsLive10Bit) {
                        mLivePro.setLiveProResolution("7680x3840@25");
                    } else {
                        mLivePro.setLiveProResolution("7680x3840@30");
                    }
                    mLivePro.setLiveProBitrate("60");
                    //设置直播描述关联对应的json中的字段
                    mLivePro.setLiveDescription(mLivePro.getLiveProUrl());
                }else {
                    //设置直播描述关联对应的json中的字段
                    mLivePro.setLiveDescription(mLivePro.getLivePlaneUrl());
                }
                break;
            case 5://抖音
                mLivePro.setLiveProPlatform("douyin");
                break;
        }

        // Pre-fills the user name from the account LiveUtil remembers for this platform, if any.
        String liveAccountByPlatform = LiveUtil.getAccountNameByPlatform(mCurLivePlatform);
        if (!TextUtils.isEmpty(liveAccountByPlatform)){
            mLivePro.setLiveProUserName(liveAccountByPlatform);
        }

        // Applies to every platform: unless LiveManager reports 8K enterprise, the pro URL is
        // filled from the saved per-platform path.
        if (!mLiveManager.is8kEnterprise()) {
            // 注有默认推流地址的话
            mLivePro.setLiveProUrl(LiveUtil.getLivePathByPlatform(mCurLivePlatform));
        }
        return mLivePro;
    }


    /*******************************ActivityInterface********************/

    public void onResume(){
        // Runs only on the first resume, so returning from pickers or login screens does not
        // overwrite edits in the view.
        if (isFirstLoad){
            isFirstLoad = false;
            getView().refreshLiveConfig(mCurLiveParameter.getLiveDescription(),
                    mCurLiveParameter.getLiveProUserName());

            // 根据外部调用设置自动绑定直播平台
            if (mNeedBindFacebook){
                mNeedBindFacebook = false;
                if (mCurLivePlatform == 0){
                    // A forced bind, so it skips the user-name test in bind.
                    bind(0, true);
                }
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogU.i("YoutubeSingleton","onActivityResult-00 requestCode=" + requestCode + "  ,resultCode=" + resultCode);
        // For the picker screen, resultCode carries the chosen option index, not a success flag;
        // every other request is forwarded to LiveAddressManage.
        if (requestCode == LIVE_PARAMS_SETING_ACTIVITY_CALL_BACK){
            LogU.i("YoutubeSingleton","onActivityResult-11 requestCode=" );
            // 界面显示更改，和数据保存
            setSelectedItemParameter(resultCode);
        }else {
            LogU.i("YoutubeSingleton","onActivityResult-22 requestCode=" );
            mLiveAddressManage.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
    }

    /************************************end***************************************/


    public void bind(int livePlatform,boolean bForceBinding){
        String liveProUserName = mCurLiveParameter.getLiveProUserName();
        if (liveProUserName != null && liveProUserName.equals("QooCamUser") || bForceBinding){

            // Offline: reports -100 to the view without showing the wait dialog.
            if (!NetworkUtil.isNetworkAvailable(mContext)){
                LogU.i("netWork bind --00--");
                getView().getLivePathError(-100);
                return;
            }

            IntegerCallback fbCallBack = new IntegerCallback() {
                @Override
                public void onSuccess() {
                    if (getView() == null) return;
                    getView().dismissWaitDialog();
                    String userName = null;
                    // Reads the signed-in name from the singleton matching the platform; for other
                    // ids the view receives null.
                    switch (livePlatform){
                        case 0:
                            userName = FacebookSingleton.getInstance().getUserName();
                            break;
                        case 1:
                            userName = YoutubeSingleton.getInstance().getUserName();
                            break;
                        case 2:
                            userName = KwaiSocialSingleton.getInstance().getUserName();
                            break;
                    }
                    getView().getLiveUserNameSuccess(userName);
                }

                @Override
                public void onFailed(Integer errCode) {
                    super.onFailed(errCode);
                    if (getView() == null) return;
                    getView().dismissWaitDialog();

                    LogU.i("netWork bind --22--="+errCode);
                    getView().getLivePathError(errCode);
                }
            };
            // 根据平台进行绑定
            switch (livePlatform){
                case 0:     //facebook
                    getView().showWaitDialog();
                    // Only the Facebook path sets this flag on the address manager before login.
                    mLiveAddressManage.setIsOnlyBindFb(true);
                    FacebookSingleton.getInstance().bind((Activity) getView(),fbCallBack);
                    break;
                case 2:     //kwai
                    getView().showWaitDialog();
                    KwaiSocialSingleton.getInstance().bind((Activity) getView(), fbCallBack);
                    break;
                case 1:      //youtube
                    getView().showWaitDialog();
                    YoutubeSingleton.getInstance().bind((Activity) getView(),fbCallBack);
                    break;
            }
        }
    }

    /**
     * In 8K enterprise mode the remote platform entry is deleted first, and the local unbind runs
     * in that call's callback. Otherwise the local unbind runs at once.
     */
    public void unBind(final int livePlatform){
        LogU.i("FacebookSingleton", "livePlatform="+livePlatform);
        if (mLiveManager.is8kEnterprise()) {
            LogU.i("FacebookSingleton", "livePlatform  is8kEnterprise=");

            mLiveManager.deleteLivePlatform(mCurLiveParameter.getLiveProPlatform(),
                    (code, msg, value) -> mLiveManager.unbindByPlatform(livePlatform));
        }else {
            LogU.i("FacebookSingleton", "livePlatform  is8kEnterprise null=");
            mLiveManager.unbindByPlatform(livePlatform);
        }
        LogU.i("FacebookSingleton", "livePlatform  11=");
        mLiveAddressManage.unbind(livePlatform);
        // Dropping the parameter makes setLiveParameter build a new default one for the same
        // platform id in initPlatformData.
        mCurLiveParameter = null;
        LogU.i("FacebookSingleton", "livePlatform  22=");
        // 设置平台参数信息
        initPlatformData();
        LogU.i("FacebookSingleton", "unBind getLiveProUserName="+ mCurLiveParameter.getLiveProUserName());
        getView().refreshLiveConfig(mCurLiveParameter.getLiveDescription(),
                mCurLiveParameter.getLiveProUserName());
        refreshData();

        getView().unBindSuccess(true);

        // Runs after the rows are rebuilt, so the 4K lock is applied to the new rows.
        checkPlatformParameter(mCurLivePlatform);
    }


    /**
     * 获取对应的直播推流地址
     */
    public void updateLiveParameter(){

        switch (mCurLivePlatform) {
            case 0:
                if (FacebookSingleton.getInstance().isBound()){
                    if (!NetworkUtil.isNetworkAvailable(mContext)){
                        LogU.i("netWork bind --55--");
                        // Offline while bound: reports -107 and requests nothing.
                        getView().getLivePathError(-107);
                        return;
                    }

                    mLiveAddressManage.obtainFaceBookLiveAddress(mCurLiveParameter.getLiveDescription());
                }else {
                    getView().showNotBind();
                }
                break;
            case 2:
                if (KwaiSocialSingleton.getInstance().isBound()){
                    if (!NetworkUtil.isNetworkAvailable(mContext)){
                        LogU.i("netWork bind --33--");
                        getView().getLivePathError(-107);
                        return;
                    }

                    String liveDescription = mCurLiveParameter.getLiveDescription();
                    try{
                        byte[] descriptionByte = (liveDescription == null ? "" : liveDescription).getBytes("GB2312");
                        // 标题长度按 GB2312 字节数计算
                        if (new String(descriptionByte,"ISO-8859-1").length() > 26){
                            LogU.i("netWork bind --44--");
                            getView().getLivePathError(-204);
                            return;
                        }
                    }catch (UnsupportedEncodingException exception){
                        LogU.e(TAG,exception.getMessage());
                    }

                    File liveCoverFile = new File(KwaiSocialSingleton.LIVE_COVER_PATH);
                    try {
                        // The cover is saved to a fixed path that the address request then uses; a
                        // write failure is only logged.
                        FileUtils.savePNGImage(mLiveCoverBmp,liveCoverFile.getAbsolutePath(),false);
                    } catch (IOException exception) {
                        LogU.e(TAG,exception.getMessage());
                    }

                    // Path type passed to the Kwai request: 2 for a 360 stream, 0 otherwise.
                    int pathType = is360LivePath() ? 2 : 0;

                    // 使用默认提示
                    if (TextUtils.isEmpty(liveDescription)){
                        liveDescription = Util.getStringById(R.string.camera_live_msg_welcome_to_my_stream);
                    }
                    mLiveAddressManage.obtainKwaiLiveAddress(liveDescription,pathType,liveCoverFile);
                }else {
                    getView().showNotBind();
                }
                break;
            case 1:
                if (YoutubeSingleton.getInstance().isBound()){
                    if (!NetworkUtil.isNetworkAvailable(mContext)){
                        LogU.i("netWork bind --66--");
                        getView().getLivePathError(-107);
                        return;
                    }

                    mLiveAddressManage.obtainYoutubeLiveAddress(mCurLiveParameter.getLiveDescription());
                }else {
                    getView().showNotBind();
                }
                break;
            default:
                saveLiveParameter();
                break;
        }
    }


    /**
     * 保存直播参数
     */
    public void saveLiveParameter(){
        String livePathIs = null;
        if (is360LivePath()){
            livePathIs = mCurLiveParameter.getLiveProUrl();
        }else {
            livePathIs = mCurLiveParameter.getLivePlaneUrl();
        }
        if (livePathIs == null || !(livePathIs.startsWith("rtmp") || livePathIs.startsWith("srt"))){
            setSaveParameterState(false);
        }else {
            // In 8K enterprise mode a 360 stream is first sent to LiveManager.setLivePlatform.
            // Local state and both per-platform paths are stored only when the returned code is 0
            // or higher.
            if (mLiveManager.is8kEnterprise() && is360LivePath()){
                // 显示加载框
                if (getView() != null){
                    getView().showWaitDialog();
                }
                LiveManager.getInstance().setLivePlatform(mCurLiveParameter, (code, msg, value) -> {
                    if (code >= 0) {
                        mLiveManager.setCurLiveParameter(mCurLiveParameter.getLiveProPlatform(), mCurLiveParameter);
                        LiveUtil.setLivePathByPlatform(mCurLivePlatform, mCurLiveParameter.getLiveProUrl());
                        LiveUtil.setLivePlanePathByPlatform(mCurLivePlatform, mCurLiveParameter.getLivePlaneUrl());
                        setSaveParameterState(true);
                    } else {
                        setSaveParameterState(false);
                    }
                });
                // In this branch the phone bitrate is pushed only in phone mode, and without
                // waiting for the platform call.
                if (mCurLiveMode == 0){
                    setPhoneLiveBitrate();
                }
            }else {
                LogU.i(TAG,is360LivePath()+ ", livePathIs:::" + livePathIs);
                // Otherwise the save is synchronous: store the parameter under its platform name,
                // remember the URL for the current path type, push the phone bitrate, then report
                // success.
                mLiveManager.setCurLiveParameter(mCurLiveParameter.getLiveProPlatform(), mCurLiveParameter);
                if (is360LivePath()){
                    LiveUtil.setLivePathByPlatform(mCurLivePlatform, livePathIs);
                }else {
                    LiveUtil.setLivePlanePathByPlatform(mCurLivePlatform,livePathIs);
                }
                setPhoneLiveBitrate();

                if (getView() != null){
                    getView().saveLiveParameterState(true);
                }
            }
        }

        // 保存直播平台点击次数记录
        FillingPointUtil.addClickPoint("liveplatform_click",
                "liveplatform",mCurLiveParameter.getLiveProPlatform());
    }

    /**
     * An unset phone bitrate is sent as 4. The camera option is written only while a camera is
     * connected, otherwise nothing is sent.
     */
    private void setPhoneLiveBitrate() {
        String livePhoneBitrate = mCurLiveParameter.getLivePhoneBitrate();
        int bitrate = 4;
        if (livePhoneBitrate != null){
            bitrate = StringUtil.stringToInt(livePhoneBitrate);
        }
        if (CameraManager.getInstance().checkCameraConnect()){
            // 4372: 手机直播码流选项
            CameraManager.getInstance().getCamera()
                    .setOptionValue(4372, bitrate, null);
        }
    }

    public void setCoverBmp(Bitmap bmp){
        mLiveCoverBmp = bmp;
    }


    /**
     * 设置保存直播参数状态
     * @param bState
     */
    private void setSaveParameterState(final boolean bState) {
        ThreadUtils.postOnUiThread(()->{
            if (getView() != null){
                getView().dismissWaitDialog();
                getView().saveLiveParameterState(bState);
            }
        });
    }

    public int getCurLivePlatform() {
        return mCurLivePlatform;
    }

    /**
     * Switching platform loads the parameter LiveManager has saved under that name, or builds a
     * default one. The parameter is replaced first, so the refreshed indexes and rows reflect the
     * new platform.
     */
    public void setCurLivePlatform(int curLivePlatform) {
        mCurLivePlatform = curLivePlatform;
        String strPlatForm = mLivePlatform.get(curLivePlatform);
        LiveParameter liveParameterByPlatform = mLiveManager.getLiveParameterByPlatform(strPlatForm);
        LogU.i(TAG,"changeBindUIByAccountName --33--");
        if (liveParameterByPlatform == null) {
            LogU.i(TAG, "changeBindUIByAccountName -44-");
            liveParameterByPlatform = createLiveParameter();
        }
        mCurLiveParameter = liveParameterByPlatform;
        // 设置平台参数信息
        setLiveParameter();

        LogU.i(TAG, "changeBindUIByAccountName --66--setCurLivePlatform liveParameter=" + GsonUtils.toJson(liveParameterByPlatform));
        getView().refreshLiveConfig(mCurLiveParameter.getLiveDescription(),mCurLiveParameter.getLiveProUserName());

        refreshConfigParameter(true);
        checkPlatformParameter(curLivePlatform);
    }

    /**
     * Detaches the address callbacks so they stop reaching a destroyed view.
     */
    public void onDestroy() {
        mLiveAddressManage.unregisterCallback();
    }


    /*****************************直播设置Parameter**********************************/


    public void setResolution(int iResolution) {
        if (mIs180LivePro) {
            mCurLiveParameter.setLivePro180Resolution(getResolutionValueByIndex(iResolution));
        }
        else{
            mCurLiveParameter.setLiveProResolution(getResolutionValueByIndex(iResolution));
        }
    }


    public void setBitRate(int iBitRate) {
        // Falls back to "30" for an out-of-range index, and strips "Mb/s" so only the number is
        // stored. For example, "60Mb/s" is stored as "60", which getLiveBitrateIndex turns back
        // into "60M".
        String strCurBitrate = "30";
        if (iBitRate >= 0 && iBitRate < aLiveBitrateList.length){
            strCurBitrate = aLiveBitrateList[iBitRate].replace("Mb/s","");
        }

        if (mCurLiveMode == 0){
            mCurLiveParameter.setLivePhoneBitrate(strCurBitrate);
        }else {
            if (mIs180LivePro) {
                mCurLiveParameter.setLivePro180Bitrate(strCurBitrate);
            } else {
                mCurLiveParameter.setLiveProBitrate(strCurBitrate);
            }
        }
    }


    /**
     * Position 0 stores "h264" and 1 stores "h265" through mEncodeMap.
     */
    public void setEncodeFormat(int iFormat) {
        if (mIs180LivePro){
            mCurLiveParameter.setLivePro180Encoder(mEncodeMap.get(iFormat));
        }else {
            mCurLiveParameter.setLiveProEncoder(mEncodeMap.get(iFormat));
        }
    }

    /**
     * 校验 非180 的 直播其他平台分辨率和码流
     * @param iCurPlatform
     */
    private void checkPlatformParameter(int iCurPlatform){
        if (mCurLiveMode == 1){
            if (!mIs180LivePro){
                if (iCurPlatform == 3){
                    String livePathUrlIs = mCurLiveParameter.getLiveProUrl();
                    if (livePathUrlIs != null && (livePathUrlIs.contains("facebook") ||
                            livePathUrlIs.contains("youtube"))) {
                        mCurResolutionIndex = 0;
                        // The parameter itself is changed because refreshConfigParameter derives
                        // the indexes from it again, which overrides the index set just above.
                        mCurLiveParameter.setLiveProResolution("3840x1920@30");
                        refreshConfigParameter(true);
                        mListSettingItems.get(0).isCanClick = false;
                        mListSettingItems.get(0).mItemValue = "4k@30";
                        refreshData();
                        return;
                    }
                    mListSettingItems.get(0).isCanClick = true;
                    refreshData();
                }else {
                    mCurResolutionIndex = 0;
                    mCurLiveParameter.setLiveProResolution("3840x1920@30");
                    refreshConfigParameter(true);
                    mListSettingItems.get(0).isCanClick = false;
                    mListSettingItems.get(0).mItemValue = "4k@30";
                    refreshData();
                }
            }
        }
    }

    /**
     * 只更新当前选中的条目
     * @param iSelectindex
     */
    public void setSelectedItemParameter(int iSelectindex){
        switch (mCurSelectedItem){
            case LIVE_RESOLUTION:
                setResolution(iSelectindex);
                break;
            case LIVE_BIT_RATE:
                setBitRate(iSelectindex);
                break;
            case LIVE_ENCODE:
                setEncodeFormat(iSelectindex);
                break;
            case LIVE_10BIT_SWITCH:
                break;
        }

        refreshConfigParameter(false);
        checkPlatformParameter(mCurLivePlatform);
    }

    /**
     * 刷新列表
     *
     * @param bRefreshAll 是否刷新所有Item
     */
    private void refreshConfigParameter(boolean bRefreshAll) {
        initItemIndex();
        if (bRefreshAll) {
            for (int i = 0; i < mListSettingItems.size(); i++) {
                int itemIndex = mListSettingItems.get(i).mItemIndex;
                refreshItemValue(itemIndex,i);
            }
        }
        else {
            int itemIndex = mListSettingItems.get(mCurSelectedItem).mItemIndex;
            refreshItemValue(itemIndex,mCurSelectedItem);
        }
        checkClickState();
        refreshData();
    }

    /**
     * Index checks keep an out-of-range selection from throwing; the row then keeps its old label.
     */
    private void refreshItemValue(int itemIndex,int realIndex) {
        switch (itemIndex) {
            case LIVE_RESOLUTION:
                if (mCurResolutionIndex >= 0 && mCurResolutionIndex < aResolutionUIList.length){
                    mListSettingItems.get(realIndex).mItemValue
                            = aResolutionUIList[mCurResolutionIndex];
                }
                break;
            case LIVE_BIT_RATE:
                if (mCurLiveBitrateIndex >= 0 && mCurLiveBitrateIndex < aLiveBitrateList.length){
                    mListSettingItems.get(realIndex).mItemValue
                            = aLiveBitrateList[mCurLiveBitrateIndex];
                }
                break;
            case LIVE_ENCODE:
                if (mCurLiveEncodeIndex >= 0 && mCurLiveEncodeIndex < aLiveEncodeList.length){
                    mListSettingItems.get(realIndex).mItemValue
                            = aLiveEncodeList[mCurLiveEncodeIndex];
                }
                break;
            case LIVE_10BIT_SWITCH:
                break;
        }
    }

    /**
     * 判断是否可以点击
     * 非其他平台时: 4k分辨率 编码模式只能是 H264
     * 8k分辨率 编码模式只能是 H265
     */
    private void checkClickState() {
        // 手机直播只需要设置码流
        if (mCurLiveMode == 0){
            mListSettingItems.get(LIVE_RESOLUTION).isCanClick = false;
            mListSettingItems.get(LIVE_BIT_RATE).isCanClick = true;
            mListSettingItems.get(LIVE_BIT_RATE).mItemValue = aLiveBitrateList[mCurLiveBitrateIndex];
            mListSettingItems.get(LIVE_ENCODE).isCanClick = false;
        }else {
            mListSettingItems.get(LIVE_RESOLUTION).isCanClick = true;
            mListSettingItems.get(LIVE_BIT_RATE).isCanClick = true;
            mListSettingItems.get(LIVE_BIT_RATE).mItemValue = aLiveBitrateList[mCurLiveBitrateIndex];

            if (mCurResolutionIndex >= getLast4kResolutionIndex()) {
                // 如果当前是非其他选项（使用的码流H那个要变为灰色）
                if (mCurLivePlatform != 3) {
                    mListSettingItems.get(LIVE_ENCODE).isCanClick = false;
                    mCurLiveEncodeIndex = 1;
                    mListSettingItems.get(LIVE_ENCODE).mItemValue = "H.265";
                    if (mCurLiveParameter != null) {
                        mCurLiveParameter.setLiveProEncoder("h265");
                        mCurLiveParameter.setLivePro180Encoder("h264");
                    }
                }else {
                    mListSettingItems.get(LIVE_ENCODE).isCanClick = true;
                }
            } else {
                if (mCurLivePlatform != 3) {
                    mListSettingItems.get(LIVE_ENCODE).mItemValue = "H.264";
                    mListSettingItems.get(LIVE_ENCODE).isCanClick = false;
                    mCurLiveEncodeIndex = 0;
                    mCurLiveParameter.setLivePro180Encoder("h264");
                    mCurLiveParameter.setLiveProEncoder("h264");
                } else {
                    mListSettingItems.get(LIVE_ENCODE).isCanClick = true;
                }
            }
        }
    }
}
