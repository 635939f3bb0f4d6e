package com.ixtaria.occm.core.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    private FakeCamera camera;
    private FakeCamera.LanRadarResponder radar;

    @After
    public void tearDown() {
        if (radar != null) {
            radar.close();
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
        radar = new FakeCamera.LanRadarResponder(0, Collections.singletonList(camera));
        System.setProperty("occm.lanradar.target", "127.0.0.1");
        System.setProperty("occm.lanradar.port", Integer.toString(radar.getPort()));
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        // the phone joins a Wi-Fi network, where the radar runs
        ConnectivityManager network = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(network).setActiveNetworkInfo(wifi);
        TestHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(TestHost.await(() -> {
            Address address = TestHost.app().getConnectionFactory().getSecondaryAddress("00626E000001");
            return address != null && address.portHttp == camera.getPort();
        }));
    }
}
