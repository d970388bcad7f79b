package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.bean.LoginResult;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.ui.presenter.activity.edit.UploadCloudManager;
import com.sydalix.standin.backend.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * J20: the legacy editor's upload of what it exported to the signed-in user's cloud album: the file
 * goes to the cloud storage with the token the backend stand-in hands out, and its info is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCloudUploadTest {

    private static final String EMAIL = "ann@example.com";
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void legacyEditorUploadSavesTheFilesInfo() throws Exception {
        HomeStart.pastPrivacy();
        // signed in as the account screen signs in
        Map<String, String> login = new HashMap<>();
        login.put("username", EMAIL);
        login.put("password", "annpass123");
        List<LoginResult> signedIn = new ArrayList<>();
        new AccountApi().loginByAccount(login).subscribe(resp -> signedIn.add(resp.getResult()));
        assertTrue("not signed in", waitFor(() -> !signedIn.isEmpty()));
        KDAccountSingleton.getInstance().saveLoginResult(signedIn.get(0));

        // what the editor exported, uploaded to the cloud album as the editor uploads it
        byte[] video = "an exported video".getBytes(StandardCharsets.UTF_8);
        File exported = new File(app.getCacheDir(), "VID_20261216_101010.mp4");
        Files.write(exported.toPath(), video);
        Media media = new Media();
        media.setUri(exported.getPath());
        List<Object> ends = new ArrayList<>();
        new UploadCloudManager().uploadMedia(media, 2, new UploadCloudManager.Callback() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code) {
                ends.add(code);
            }

            @Override
            public void onUploadSuccess(Map<String, Object> saveInfo) {
                ends.add(saveInfo);
            }

            @Override
            public void onLoginAgain() {
                ends.add("login again");
            }
        });
        assertTrue("upload not ended", waitFor(() -> !ends.isEmpty()));
        assertTrue(String.valueOf(ends), ends.get(0) instanceof Map);
        JSONObject saved = backend.accounts.resources.get(0);
        assertEquals("users/" + signedIn.get(0).getUid() + "/" + exported.getName(), saved.getString("key"));
        assertEquals(video.length, saved.getInt("size"));
        assertArrayEquals(video, backend.accounts.uploaded(saved.getString("key")));
    }
}
