package com.ixtaria.occm.core.camera.cache;

import static org.junit.Assert.assertTrue;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stream.CameraCodec;

@RunWith(RobolectricTestRunner.class)
public class CameraCacheTest {

    @After
    public void tearDown() throws Exception {
        TestHost.unbindLocalService();
    }

    @Test
    public void eachSignedInUserSeesTheirOwnCameras() throws Exception {
        TestHost.bindLocalService();
        CameraRepository store = TestHost.app().getConnectionFactory();
        TestHost.signIn("owner@example.invalid");
        TestHost.addCamera("00626E000005", CameraCodec.Foscam_MPEG, "Garden", 88);
        assertTrue(TestHost.await(() -> "Garden".equals(store.getName("00626E000005"))));

        FirebaseAuth.getInstance().signOut();
        TestHost.signIn("guest@example.invalid");
        assertTrue(TestHost.await(() -> store.getCameraCount() == 0));

        FirebaseAuth.getInstance().signOut();
        TestHost.signIn("owner@example.invalid");
        assertTrue(TestHost.await(() -> store.getPrimaryAddress("00626E000005") != null
                && store.getPrimaryAddress("00626E000005").portHttp == 88));
    }
}
