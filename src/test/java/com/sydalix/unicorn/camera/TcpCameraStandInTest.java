package com.sydalix.unicorn.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi camera class the app builds for a camera on its hotspot (TcpCamera), connected to the
 * camera stand-in on 127.0.0.1, offers the option lists the camera says it supports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpCameraStandInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;
    private TcpCamera camera;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        standIn.start();
    }

    @After
    public void tearDown() {
        if (camera != null) {
            camera.disConnect();
        }
        standIn.stop();
    }

    private List<String> connect() throws InterruptedException {
        camera = new TcpCamera(RuntimeEnvironment.getApplication(), "127.0.0.1", TcpCamera.AP_MODE);
        List<String> results = new ArrayList<>();
        camera.connect(new ICameraConnectCallBack() {
            @Override
            public void cameraConnectSuccess() {
                results.add("success");
            }

            @Override
            public void cameraConnectFailure(String errorMsg) {
                results.add("failure");
            }
        });
        // the camera's replies arrive on its socket threads and are handled on the main looper
        JobTestSupport.waitFor(60_000, () -> !results.isEmpty());
        return results;
    }

    @Test
    public void optionListsFollowWhatTheCameraSupports() throws Exception {
        connect();

        // the stand-in offers ISO 100 to 6400; the app's preset list stops at 3200
        List<ItemParameterInfo> iso = camera.getParameterListByPropertyId(55323);
        assertEquals(7, iso.size());
        assertEquals("6400", iso.get(6).parameterInSetting);
    }

}
