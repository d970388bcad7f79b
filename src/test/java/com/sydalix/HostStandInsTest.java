package com.sydalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.bytedance.android.openlive.broadcast.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.DouyinLiveApi;
import com.bytedance.android.openlive.broadcast.ResponseCode;
import com.bytedance.android.openlive.broadcast.model.StartLiveResp;
import com.sydalix.kd_stitch.test.RenderWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's stand-ins: a native library nobody ships here loads and answers "nothing", and a
 * Douyin sign-in ends as a user who cancelled.
 */
@RunWith(RobolectricTestRunner.class)
// Neither part needs the app's own Application; a plain one keeps these tests apart from start-up.
@Config(application = Application.class)
public class HostStandInsTest {

    @Test
    public void nativeRenderWorkerLoadsAndAnswersWithoutAWorker() {
        // Loading the class loads libkd_stitch; its natives then run as no-ops.
        long handle = RenderWorker.nativeCreate();
        assertEquals(0L, handle);
        RenderWorker.nativeResize(handle, 1920, 960);
        RenderWorker.nativeRender(handle, 0L, new float[16]);
        assertFalse(RenderWorker.nativeInitByFileName(handle, "VID_0001.mp4", "", false));
        assertNull(RenderWorker.nativeDetectTargets(handle));
        RenderWorker.nativeDestroy(handle);
    }

    @Test
    public void douyinSignInEndsAsCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        DouyinLiveApi.init(app, 1L, 2L, 3L, "client-key");
        DouyinLiveApi.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        DouyinLiveApi.login(activity, new AccountAuthCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed(int code, String message) {
                results.add("failed " + code);
            }
        });
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals("failed 1", results.get(0));
        assertFalse(DouyinLiveApi.isAuthorized());
        // Without a token no request leaves the device; the room call answers "unauthorized".
        StartLiveResp resp = DouyinLiveApi.startBroadcast();
        assertEquals(ResponseCode.USER_UNAUTHORIZED, resp.statusCode);
    }
}
