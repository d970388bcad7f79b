/*
 * Obtains a share link for a room through two chained HTTP GET requests made with OkGo. startShare
 * reuses a user id cached in SPUtils under local_userId, or fetches and caches a new one, before
 * calling createNewRoom. createNewRoom requests a room for that user and builds the share URL from
 * the H5 share host and the room id. The user id and room id are also placed on the CurrentUser
 * singleton, and every failure path calls the callback's onFail with an empty reason when a
 * callback is given.
 */
package com.sydalix.qoocam.model.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.webrtc.base.WebRTCUrls;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.bean.RoomInfo;
import com.sydalix.webrtc.bean.UserBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

/**
 * 处理用户相关的
 */

public class UserHelper {

    private static final String TAG = UserHelper.class.getName();

    private static UserHelper mInstance;

    private UserHelper() {

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static UserHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UserHelper();
        }
        return mInstance;
    }

    /**
     * Reports failure with an empty reason and does nothing when no callback was given.
     */
    private void onFailed(IShareUrlCallback callback) {
        if (callback != null) {
            LogU.i(TAG, "onFailed");
            callback.onFail("");
        }
    }

    public void startShare(IShareUrlCallback callback) {
        LogU.i(TAG, "crateUserId");
        // A cached id skips the user-id request; an empty string is the default returned when
        // nothing was cached.
        String userId = SPUtils.getInstance().getString("local_userId", "");
        if (StringUtils.isEmpty(userId)) {
            String url = WebRTCUrls.getUserIdUrl();
            OkGo.get(url).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogU.i(TAG, "onSuccess");
                        // The body is parsed as JSON first, so a malformed body throws into the
                        // catch and reports failure; the parsed object is then re-serialized for
                        // Gson.
                        JSONObject resultJson = new JSONObject(response.body());
                        String params = resultJson.toString();
                        UserBean userBean = GsonUtils.fromJson(params, UserBean.class);
                        // Only code 0 with a data object counts as success. The new id is cached
                        // before the room request so that later shares reuse it.
                        if (userBean != null && userBean.getCode() == 0) {
                            if (userBean.getData() != null) {
                                String userId = userBean.getData().getUserid();
                                LogU.i(TAG, "crateUserId userId=" + userId);
                                SPUtils.getInstance().put("local_userId", userId);
                                CurrentUser.getInstance().setUserId(userId);
                                createNewRoom(callback);
                            } else {
                                onFailed(callback);
                            }
                        } else {
                            onFailed(callback);
                        }
                    } catch (Exception e) {
                        LogU.i(TAG, "crateUserId userId=" + e.toString());
                        onFailed(callback);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    onFailed(callback);
                    LogU.i(TAG, "onError=" + response.body());
                }
            });
        } else {
            CurrentUser.getInstance().setUserId(userId);
            createNewRoom(callback);
        }
    }

    /**
     * Sends the app version and the CurrentUser id as query parameters, so CurrentUser must
     * already hold the user id; both branches of startShare set it before calling here.
     */
    private void createNewRoom(IShareUrlCallback shareCallback) {
        String url = WebRTCUrls.getRoomIdUrl();
        GetRequest request = OkGo.get(url);
        request.params("appVersion", AppUtils.getAppVersionName());
        request.params("userId", CurrentUser.getInstance().getUserId());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultJson = new JSONObject(response.body());
                    RoomInfo roomInfo = GsonUtils.fromJson(resultJson.toString(), RoomInfo.class);
                    LogU.i(TAG, "createRoomId  roomId  params=" + resultJson.toString());
                    if (roomInfo != null && roomInfo.getCode() == 0) {
                        if (roomInfo.getData() != null) {
                            String roomId = roomInfo.getData().getRoomid();
                            LogU.i(TAG, "createRoomId  roomId=" + roomId);
                            if (shareCallback != null) {
                                // A room id of abc, for example, gives the share host followed by
                                // ?room_id=abc.
                                String url = WebRTCUrls.getH5ShareHost() + "?room_id=" + roomId;
                                shareCallback.onSuccess(url);
                                LogU.i(TAG, "createRoomId  roomId  success=" + url);
                                // The room id is stored in CurrentUser, and in SPUtils under
                                // local_roomid, only after onSuccess has run and only when a
                                // callback was given.
                                CurrentUser.getInstance().setRoomId(roomId);
                                //缓存下
                                SPUtils.getInstance().put("local_roomid", roomId);
                            } else {
                                LogU.i(TAG, "createRoomId  mShareUrlCall null" );
                            }
                        } else {
                            LogU.i(TAG, "createRoomId  roomInfo.getData null"  );
                            onFailed(shareCallback);
                        }
                    } else {
                        LogU.i(TAG, "createRoomId  roomInfo null"  );
                        onFailed(shareCallback);
                    }
                } catch (Exception e) {
                    LogU.i(TAG, "createRoomId Exception=" + e.toString());
                    onFailed(shareCallback);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onFailed(shareCallback);
                LogU.i(TAG, "createRoomId onError=" + response.body());
            }
        });
    }

    /**
     * Receives either the finished share URL or a failure reason, which this class always passes
     * as an empty string.
     */
    public interface IShareUrlCallback {

        void onSuccess(String url);

        void onFail(String reason);
    }
}
