package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.unbindLocalService();
    }

    @Test
    public void aPreferenceChangedOnTheScreenIsReadByTheProgram() {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_action__cameras__preferences);
        Intent intent = shadowOf(list).getNextStartedActivity();
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();

        boolean before = TestHost.app().getAppSettings().isListviewShowFps();
        CheckBoxPreference fps = (CheckBoxPreference) screen.findPreference(screen.getString(R.string.prefkey____user____listview_show_fps));
        ListView rows = screen.getListView();
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == fps) {
                shadowOf(rows).performItemClick(i);
            }
        }
        TestHost.idle();
        assertEquals(!before, fps.isChecked());
        assertEquals(!before, TestHost.app().getAppSettings().isListviewShowFps());
    }
}
