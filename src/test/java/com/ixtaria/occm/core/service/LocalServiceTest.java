package com.ixtaria.occm.core.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    private FakeCamera camera;
    private FakeCamera.LanRadarResponder radar;

    @After
    public void tearDown() throws InterruptedException {
        if (radar != null) {
            TestHost.leaveLan(radar);
            camera.stop();
        }
    }

    @Test
    public void bootBindsTheService() {
        TestHost.bindLocalService();
        TestHost.app().setLocalService(null); // not bound yet
        TestHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(TestHost.app().getPackageName()));
        TestHost.idle();
        assertNotNull(TestHost.app().getLocalService());
    }

    @Test
    public void aCameraSeenByTheLanRadarIsStoredWithItsLocalAddress() throws Exception {
        camera = new FakeCamera(FakeCamera.Family.MPEG, "00626E000001", "Garden", "admin", "secret").start(0);
        radar = TestHost.joinLanWith(camera);

        assertTrue(TestHost.await(() -> {
            Address address = TestHost.app().getConnectionFactory().getSecondaryAddress("00626E000001");
            return address != null && address.portHttp == camera.getPort();
        }));
    }
}
