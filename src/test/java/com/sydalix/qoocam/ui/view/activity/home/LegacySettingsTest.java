package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.ImageSetHolder;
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

/**
 * J25: from the live view's set button the legacy settings open and list the connected camera
 * (the stand-in's name and firmware); an option changed there is then reported by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        // a camera with anti-flicker, as it reports in its function list
        standIn.functionSupport.add("function_light_frequency");
        JobTestSupport.connectCameraStandIn(standIn);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The position of the row with the given id in a legacy settings list, or -1. */
    private static int rowOf(ListView list, int itemIndex) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ItemSettingBean) list.getAdapter().getItem(i)).mItemIndex == itemIndex) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void setButtonOpensLegacySettingsWhereAnOptionIsSetOnTheCamera() throws Exception {
        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(2_000);
        preview.findViewById(R.id.btn_set).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        JobTestSupport.runFor(2_000);
        ListView list = settings.findViewById(R.id.camera_setting);
        // the connected camera, by the stand-in's name and firmware
        ItemSettingBean connected = (ItemSettingBean) list.getAdapter().getItem(rowOf(list, SettingPresenter.QOOCAM_CONNECTED));
        ItemSettingBean firmware = (ItemSettingBean) list.getAdapter().getItem(rowOf(list, SettingPresenter.FIRMWARE_UPDATE));
        assertEquals("QK8STANDIN001", connected.mChildListData[0]);
        assertEquals("1.0.0", firmware.mChildListData[0]);

        // photo settings -> anti-flicker -> 60Hz
        int image = rowOf(list, SettingPresenter.IMAGE_SETTINGS);
        assertTrue("no image settings row", image >= 0);
        list.performItemClick(null, image, list.getAdapter().getItemId(image));
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecondSettingActivity.class.getName(), next.getComponent().getClassName());

        SecondSettingActivity second = Robolectric.buildActivity(SecondSettingActivity.class, next).setup().get();
        JobTestSupport.runFor(1_000);
        ListView rows = second.findViewById(R.id.list_second_set_params);
        int flicker = rowOf(rows, ImageSetHolder.PREVENT_FLASH);
        assertTrue("no anti-flicker row", flicker >= 0);
        rows.performItemClick(null, flicker, rows.getAdapter().getItemId(flicker));
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(CameraParamsSettingActivity.class.getName(), next.getComponent().getClassName());

        CameraParamsSettingActivity params = Robolectric.buildActivity(CameraParamsSettingActivity.class, next).setup().get();
        ListView choices = params.findViewById(R.id.list_params);
        // the user taps the choice labelled 60Hz
        int sixty = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            TextView label = choices.getAdapter().getView(i, null, choices).findViewById(R.id.setting_item_name);
            if ("60Hz".contentEquals(label.getText())) {
                sixty = i;
            }
        }
        assertTrue("no 60Hz choice", sixty >= 0);
        choices.performItemClick(null, sixty, choices.getAdapter().getItemId(sixty));
        JobTestSupport.waitFor(() -> "60".equals(String.valueOf(standIn.reportedOption("_lightFrequency"))));
        assertEquals("60", String.valueOf(standIn.reportedOption("_lightFrequency")));
    }
}
