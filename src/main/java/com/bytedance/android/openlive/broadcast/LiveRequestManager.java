/*
 * Wraps a live-broadcast web API. Each public call builds query parameters, sends them through
 * sendRequest, and parses the JSON reply into a response model. sendRequest adds bearer-token
 * headers, the values stored by initConfig and device fields. initConfig and setAppLog must run
 * before any request, because sendRequest reads those stored values and calls mAppLog without a
 * null check. An empty reply or a JSON parse error gives null, and a missing token gives a
 * synthetic unauthorized reply. startGameBroadcast chains the permission status check, an optional
 * permission apply and room creation.
 */
package com.bytedance.android.openlive.broadcast;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.android.dy.saas.auth.DouyinAuthManager;
import com.bytedance.android.openlive.broadcast.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.model.CamType;
import com.bytedance.android.openlive.broadcast.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.model.PermissionResp;
import com.bytedance.android.openlive.broadcast.model.PermissionStatus;
import com.bytedance.android.openlive.broadcast.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.model.SendStatusResp;
import com.bytedance.android.openlive.broadcast.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.util.IAppLog;
import com.bytedance.android.openlive.net.NetApi;
import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LiveRequestManager {

    /**
     * Initialization-on-demand holder: INSTANCE is built the first time getInstance touches
     * Holder, and JVM class initialization runs that only once, even across threads.
     */
    private static final class Holder {
        private static final LiveRequestManager INSTANCE = new LiveRequestManager();
    }

    /**
     * Set to true only by initConfig; nothing in this class resets it.
     */
    boolean hasInit = false;

    private String installID;
    private long versionCode;

    private String clientKey;
    private long webcastAppId;
    private long appId;

    private static final String LIVE_HOST = "https://webcast-open.douyin.com";
    private static final String CREATE_ROOM_URL = "/webcast/openapi/lightweight_room/create/";
    private static final String CLOSE_ROOM_URL = "/webcast/openapi/lightweight_room/close/";
    private static final String ROOM_STATUS_URL = "/webcast/openapi/room/info_by_scene/";
    private static final String USER_ME_URL = "/webcast/openapi/user/me/";
    private static final String PING_URL = "/webcast/openapi/lightweight_room/ping/anchor/";
    private static final String PERMISSION_STATUS_URL = "/webcast/openapi/lightweight_anchor/permission/status/";
    private static final String PERMISSION_APPLY_URL = "/webcast/openapi/lightweight_anchor/permission/apply/";
    private String deviceModel;
    private String sdkID;
    IAppLog mAppLog;


    /**
     * Only ANGLE_180 and ANGLE_360 get numeric strings; STANDARD and any other value fall through
     * to "vlog". startBroadcast leaves viewing_angle out for STANDARD, but startBroadcastLog still
     * reports "vlog" as live_mode.
     */
    private String getAngleValue(LiveAngle angle) {
        if (angle == LiveAngle.ANGLE_180) {
            return "180";
        } else if (angle == LiveAngle.ANGLE_360) {
            return "360";
        } else {
            return "vlog";
        }
    }


    /**
     * Reads Build.MODEL once and caches it. There is no locking, but every thread would store the
     * same constant.
     */
    private String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = android.os.Build.MODEL;
        }
        return deviceModel;
    }

    public static LiveRequestManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Shapes the reply like a server reply so each caller's normal parsing handles it. For
     * example, getAccountInfo then returns statusCode 4019002 with the fixed prompt instead of
     * null.
     */
    private String onTokenInvaild() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status_code", ResponseCode.USER_UNAUTHORIZED);
            JSONObject dataObject = new JSONObject();
            dataObject.put("prompts", "未授权");
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObject.toString();
    }

    /**
     * Central request path for every public call. It returns the synthetic unauthorized JSON when
     * there is no token, otherwise whatever NetApi.request returns, which callers treat as JSON
     * and check for emptiness.
     */
    private String sendRequest(boolean post, String api, HashMap<String, String> params) {

        // Every request needs the token for both the Authorization and open-id headers, so nothing
        // is sent without one.
        if (DouyinAuthManager.INSTANCE.fetchToken() == null) {
            return onTokenInvaild();
        }
        String auth = "Bearer " + DouyinAuthManager.INSTANCE.fetchToken().getAccessToken();
        String clientKey = this.clientKey;
        String openid = DouyinAuthManager.INSTANCE.fetchToken().getOpenId();

        HashMap<String, String> headers = HeaderParams.builder().setAuthorization(auth).setClientKey(clientKey).setOpenId(openid).build().output();
        // When the caller passes a map, that same map receives the common fields below, so callers
        // pass a fresh map each time.
        HashMap<String, String> queries = (params == null) ? new HashMap<String, String>() : params;
        queries.put("webcast_app_id", String.valueOf(webcastAppId));
        queries.put("version_code", String.valueOf(versionCode));
        queries.put("webcast_sdk_version", "10005");
        queries.put("bd_did", AppLog.getDid());
        queries.put("aid", String.valueOf(appId));
        queries.put("iid", installID);
        queries.put("device_type", getDeviceModel());
        queries.put("device_platform", "android");

        StringBuilder urlSb = new StringBuilder();
        // HashMap iteration order is unspecified, so the parameter order in the URL can differ
        // from one run to the next.
        for (Map.Entry<String, String> entry : queries.entrySet()) {
            urlSb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // the first separator starts the query string
        if (urlSb.length() > 0) {
            urlSb.replace(0, 1, "?");
        }
        // api already holds host plus path. For example, entries aid=1 and iid=x give
        // "&aid=1&iid=x", which becomes "?aid=1&iid=x" and is appended to the path.
        String url = api + urlSb;
        // An analytics event built from the stored config is sent on every request, before the
        // network call.
        Bundle value = new Bundle();
        value.putString("live_type", "video_live");
        value.putString("aid", String.valueOf(appId));
        value.putString("bd_did", AppLog.getDid());
        value.putString("webcast_app_id", String.valueOf(webcastAppId));
        value.putString("device_type", getDeviceModel());
        value.putString("bd_did", AppLog.getDid());
        mAppLog.onEventV3("tobsdk_livesdk_live_msmanager_init_error", value);


        // Passes both the finished URL and the queries map to NetApi, together with the auth
        // headers.
        return NetApi.getInstance().request(post, url, queries, headers);
    }


    /**
     * Creates a room. The action event is logged first, so it is recorded even when the request
     * later fails.
     */
    private StartLiveResp startBroadcast(LiveAngle angle, CamType camType, Boolean liveAgreement) {
        startBroadcastLog(angle, camType);
        StartLiveResp startLiveResp = null;
        HashMap<String, String> params = new HashMap<>();
        // STANDARD sends no viewing_angle at all; the other angles send "180", "360" or "vlog".
        if (angle != LiveAngle.STANDARD) {
            params.put("viewing_angle", getAngleValue(angle));
        }
        // A null liveAgreement leaves the field out. The public overload passes null, while
        // startGameBroadcast passes its boolean as "1" or "0".
        if (liveAgreement != null) {
            params.put("live_agreement", liveAgreement ? "1" : "0");
        }
        String json = sendRequest(true, LIVE_HOST + CREATE_ROOM_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // If this parse throws, startLiveResp is still null, so the catch below makes the
            // method return null.
            JSONObject jsonObject = new JSONObject(json);
            startLiveResp = new StartLiveResp();
            startLiveResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                startLiveResp.openRoomId = dataObject.optString("open_room_id");
                startLiveResp.rtmpPushUrl = dataObject.optString("rtmp_push_url");
                startLiveResp.prompts = dataObject.optString("prompts");
                // optString gives "" when create_extra is absent, and parsing "" throws. The inner
                // catch swallows that and leaves extraParams unset without failing the whole
                // response.
                String createExtra = dataObject.optString("create_extra");
                try {
                    JSONObject createExtraObject = new JSONObject(createExtra);
                    startLiveResp.extraParams = createExtraObject.optString("sync_host_param");
                } catch (Exception e) {

                }

            }
            // A missing data object or an empty push URL counts as failure for logging. The
            // response is still returned, so callers must check statusCode and rtmpPushUrl
            // themselves.
            if (dataObject == null || TextUtils.isEmpty(startLiveResp.rtmpPushUrl)) {
                startBroadcastFailLog(startLiveResp);
            }
        } catch (JSONException e) {
        }
        return startLiveResp;

    }

    /**
     * Without a response, the event carries only the fixed fields and no error code or message.
     */
    private void startBroadcastFailLog(StartLiveResp startLiveResp) {
        Bundle value = new Bundle();
        value.putString("shoot_way", "direct_shoot");
        value.putString("live_type", "video_live");
        if (startLiveResp != null) {
            value.putString("error_code", String.valueOf(startLiveResp.statusCode));
            value.putString("message", String.valueOf(startLiveResp.prompts));
        }
        mAppLog.onEventV3("tobsdk_livesdk_live_take_failure", value);
    }

    private void startBroadcastLog(LiveAngle angle, CamType camType) {
        Bundle value = new Bundle();
        value.putString("shoot_way", "direct_shoot");
        value.putString("event_type", "click");
        value.putString("live_type", "video_live");
        String angleValue = getAngleValue(angle);
        // Any camType other than CAM is reported as "app".
        String camValue = (camType == CamType.CAM) ? "cam" : "app";
        value.putString("steaming_method", camValue);
        value.putString("live_mode", angleValue);
        value.putString("_param_live_platform", "live");
        mAppLog.onEventV3("tobsdk_livesdk_live_action", value);
    }

    /**
     * Logs the room id as given, before any request, so the event is sent even when closing fails.
     */
    private void turnOffBroadcastLog(String openRoomId) {
        Bundle value = new Bundle();
        value.putString("live_type", "video_live");
        value.putString("room_id", openRoomId);
        mAppLog.onEventV3("tobsdk_livesdk_live_overclick", value);
    }

    /**
     * Applies for the "screen_live" permission. statusCode comes from the top level and status
     * from data; without data the model keeps its defaults.
     */
    public PermissionResp applyPermission() {

        HashMap<String, String> params = new HashMap<>();
        params.put("permission_name", "screen_live");
        String json = sendRequest(true, LIVE_HOST + PERMISSION_APPLY_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            PermissionResp permissionResp = new PermissionResp();
            permissionResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                permissionResp.prompts = dataObject.optString("prompts");
                permissionResp.desc = dataObject.optString("desc");
                permissionResp.status = dataObject.optInt("status");
            }
            return permissionResp;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A GET with no extra parameters, so sendRequest builds its own map.
     */
    public AccountInfoResp getAccountInfo() {
        String json = sendRequest(false, LIVE_HOST + USER_ME_URL, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            AccountInfoResp accountInfoResp = new AccountInfoResp();
            accountInfoResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                accountInfoResp.prompts = dataObject.optString("prompts");
                accountInfoResp.nickName = dataObject.optString("nickname");
                // Each avatar size takes only the first entry of its url_list. A missing object or
                // an empty list leaves that field unset, and the three sizes are handled
                // independently.
                JSONObject avatarThumbObj = dataObject.optJSONObject("avatar_thumb");
                if (avatarThumbObj != null) {
                    JSONArray jsonArray = avatarThumbObj.optJSONArray("url_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        accountInfoResp.avatarThumb = jsonArray.get(0).toString();
                    }
                }

                JSONObject avatarMediumObj = dataObject.optJSONObject("avatar_medium");
                if (avatarMediumObj != null) {
                    JSONArray jsonArray = avatarMediumObj.optJSONArray("url_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        accountInfoResp.avatarMedium = jsonArray.get(0).toString();
                    }
                }

                JSONObject avatarLargeObj = dataObject.optJSONObject("avatar_large");
                if (avatarLargeObj != null) {
                    JSONArray jsonArray = avatarLargeObj.optJSONArray("url_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        accountInfoResp.avatarLarge = jsonArray.get(0).toString();
                    }
                }
            }
            return accountInfoResp;
        } catch (JSONException e) {
            return null;
        }
    }

    public IAppLog getAppLog() {
        return mAppLog;
    }

    /**
     * Reads "apply_status", while applyPermission reads "status". startGameBroadcast branches on
     * this applyStatus value.
     */
    public PermissionStatus getPermissionStatus() {

        HashMap<String, String> params = new HashMap<>();
        params.put("permission_name", "screen_live");
        String json = sendRequest(true, LIVE_HOST + PERMISSION_STATUS_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            PermissionStatus permissionStatus = new PermissionStatus();
            permissionStatus.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                permissionStatus.prompts = dataObject.optString("prompts");
                permissionStatus.desc = dataObject.optString("desc");
                permissionStatus.applyStatus = dataObject.optInt("apply_status");
            }

            return permissionStatus;
        } catch (JSONException e) {
            return null;
        }


    }

    /**
     * An empty room id returns null without any network call. The scene value is fixed, so this
     * always asks about the finish scene.
     */
    public RoomStatusResp getRoomStatus(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", "lightweight_room_finish");
        params.put("open_room_id", roomId);
        String json = sendRequest(true, LIVE_HOST + ROOM_STATUS_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            RoomStatusResp roomStatusResp = new RoomStatusResp();
            roomStatusResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                roomStatusResp.prompts = dataObject.optString("prompts");
                roomStatusResp.roomStatus = dataObject.optInt("status");
            }
            return roomStatusResp;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the values every later request reads, without checks. A second call simply overwrites
     * them.
     */
    public void initConfig(String installID, long versionCode, long webcastAppId, String clientKey, long appId, String sdkID) {
        this.installID = installID;
        this.versionCode = versionCode;
        this.webcastAppId = webcastAppId;
        this.clientKey = clientKey;
        this.appId = appId;
        this.sdkID = sdkID;
        hasInit = true;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * Sends the room id and the status as a decimal string. Only statusCode and prompts are read
     * from the reply.
     */
    public SendStatusResp sendStatus(String openRoomId, int status) {

        HashMap<String, String> params = new HashMap<>();
        params.put("open_room_id", openRoomId);
        params.put("status", String.valueOf(status));
        String json = sendRequest(true, LIVE_HOST + PING_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            SendStatusResp sendStatusResp = new SendStatusResp();
            sendStatusResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                sendStatusResp.prompts = dataObject.optString("prompts");
            }
            return sendStatusResp;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setAppLog(IAppLog mAppLog) {
        this.mAppLog = mAppLog;
    }

    /**
     * Passes null for the agreement, so room creation sends no live_agreement field.
     */
    public StartLiveResp startBroadcast(LiveAngle liveAngle, CamType camType) {
        return startBroadcast(liveAngle, camType, null);

    }

    /**
     * Checks permission first and creates a room only when allowed, always with STANDARD angle and
     * APP camera. Null from either request step gives null; other refusals come back as a
     * StartLiveResp carrying a negative local code.
     */
    public StartLiveResp startGameBroadcast(boolean checkAgreement) {
        PermissionStatus permissionStatus = getPermissionStatus();

        if (permissionStatus == null) {
            return null;
        }
        // A server-side error is passed on unchanged. For example, a missing token gives
        // statusCode 4019002 with the fixed prompt.
        if (permissionStatus.statusCode != 0) {
            StartLiveResp startLiveResp = new StartLiveResp();
            startLiveResp.statusCode = permissionStatus.statusCode;
            startLiveResp.prompts = permissionStatus.prompts;
            return startLiveResp;
        }

        // applyStatus 99 goes straight to room creation, with no apply step.
        if (permissionStatus.applyStatus == 99) {
            return startBroadcast(LiveAngle.STANDARD, CamType.APP, checkAgreement);
        }

        // applyStatus 2 triggers one apply request, then starts only when the apply reply's
        // statusCode and status are both 0.
        if (permissionStatus.applyStatus == 2) {
            PermissionResp permissionResp = applyPermission();
            if (permissionResp == null) {
                return null;
            }
            if (permissionResp.statusCode == 0 && permissionResp.status == 0) {
                return startBroadcast(LiveAngle.STANDARD, CamType.APP, checkAgreement);
            } else {
                StartLiveResp startLiveResp = new StartLiveResp();
                startLiveResp.statusCode = -10004;
                // The message is whatever PermissionResp.toString() produces, not the prompts
                // field.
                startLiveResp.prompts = permissionResp.toString();
                return startLiveResp;
            }
        } else {
            // Remaining statuses map to fixed local codes: 1 gives -10001, 3 gives -10003, and
            // anything else, such as 0 or 4, gives -10000.
            StartLiveResp startLiveResp = new StartLiveResp();
            if (permissionStatus.applyStatus == 1) {
                startLiveResp.statusCode = -10001;
            } else if (permissionStatus.applyStatus == 3) {
                startLiveResp.statusCode = -10003;
            } else {
                startLiveResp.statusCode = -10000;
            }
            String prompts = permissionStatus.desc;
            // The fixed fallback text is used only when desc is null or empty.
            startLiveResp.prompts = TextUtils.isEmpty(prompts)?"暂无开播权限，可前往抖音尝试申请":prompts;
            return startLiveResp;
        }
    }

    /**
     * Logs the close action before the request, then parses only statusCode and prompts from the
     * reply.
     */
    public EndLiveResp turnOffBroadcast(String openRoomId) {
        turnOffBroadcastLog(openRoomId);
        HashMap<String, String> params = new HashMap<>();
        params.put("open_room_id", openRoomId);
        String json = sendRequest(true, LIVE_HOST + CLOSE_ROOM_URL, params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            EndLiveResp endLiveResp = new EndLiveResp();
            endLiveResp.statusCode = jsonObject.optInt("status_code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                endLiveResp.prompts = dataObject.optString("prompts");
            }
            return endLiveResp;
        } catch (JSONException e) {
            return null;
        }
    }


}
