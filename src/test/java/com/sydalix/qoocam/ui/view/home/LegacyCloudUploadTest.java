package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.bean.LoginResult;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.standin.backend.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy editor's upload of what it exported to the signed-in user's cloud album: the file
 * goes to the cloud storage with the token the backend stand-in hands out, and its info is saved;
 * with no trim set the export is the whole video.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCloudUploadTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    private static final String EMAIL = "ann@example.com";
    private BackendStandIn backend;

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
        KDAccountSingleton.getInstance().setAccount(EMAIL);
        KDAccountSingleton.getInstance().saveLoginResult(signedIn.get(0));

        // a 360 video on the phone, opened in the legacy 360 video editor (live view -> set -> album)
        LiveViewTestSupport.grantAppPermissions();
        LiveViewTestSupport.phoneVideo(1920, 960);
        Edit360VideoActivity editor = LiveViewTestSupport.legacyVideoEditor(LiveViewTestSupport.legacySettings());
        // upload: the editor exports the video into the app's DCIM folder, then uploads the export
        JobTestSupport.tap(editor.findViewById(R.id.btn_upload));
        String failed = editor.getString(R.string.common_popup_msg_loading_failed);
        assertTrue("upload not ended", waitFor(60_000,
                () -> !backend.accounts.resources.isEmpty() || failed.equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(failed, ShadowToast.getTextOfLatestToast());
        JSONObject saved = backend.accounts.resources.get(0);
        String folder = "users/" + signedIn.get(0).getUid() + "/";
        assertTrue(saved.getString("key"), saved.getString("key").startsWith(folder) && saved.getString("key").endsWith(".mp4"));
        File exported = new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC, saved.getString("key").substring(folder.length()));
        byte[] sent = Files.readAllBytes(exported.toPath());
        assertEquals(sent.length, saved.getInt("size"));
        assertArrayEquals(sent, backend.accounts.uploaded(saved.getString("key")));
        // no trim set: the whole video, its source's 2 s (60 frames at 29.97 fps)
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(exported.getPath());
        assertEquals(2_002, Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 100);
    }
}
