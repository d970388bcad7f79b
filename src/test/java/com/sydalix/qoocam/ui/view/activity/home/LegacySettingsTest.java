package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J25: from the live view's set button the legacy settings open and list the connected camera
 * (the stand-in's name and firmware).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        GlobalSetting.getInstance().setAgreePrivacyPolicy(true);
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        standIn.start();
        // the connect code runs in a foreground screen; the app's front/back helper follows it
        Robolectric.buildActivity(android.app.Activity.class).setup();
        List<Integer> result = new ArrayList<>();
        CameraConnectNew.getInstance().ConnectCamera((code, msg, version) -> result.add(code), 257);
        waitFor(() -> !result.isEmpty());
        assertEquals("[0]", result.toString());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Lets the camera's replies and the screens' posted work run for about two seconds. */
    private static void settle() throws InterruptedException {
        waitFor(new BooleanSupplier() {
            private int mRounds;

            @Override
            public boolean getAsBoolean() {
                return ++mRounds > 30;
            }
        });
    }

    @Test
    public void setButtonOpensLegacySettingsForTheConnectedCamera() throws Exception {
        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        settle();
        preview.findViewById(R.id.btn_set).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settle();
        ListView list = settings.findViewById(R.id.camera_setting);
        String connected = null;
        String firmware = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ItemSettingBean bean = (ItemSettingBean) list.getAdapter().getItem(i);
            if (bean.mItemIndex == SettingPresenter.QOOCAM_CONNECTED) {
                connected = bean.mChildListData[0];
            }
            if (bean.mItemIndex == SettingPresenter.FIRMWARE_UPDATE) {
                firmware = bean.mChildListData[0];
            }
        }
        assertEquals("QK8STANDIN001", connected);
        assertEquals("1.0.0", firmware);
    }
}
