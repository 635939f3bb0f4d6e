/*
 * Binds each view of the camera list screen by resource id to the matching field of the list
 * activity, throwing from findRequiredViewAsType when a view is missing or of the wrong class.
 * unbind does nothing, so the fields stay set.
 */
package com.ixtaria.occm.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtaria.xfoscamviewerdemo.R;

public class CamerasListviewActivity_ViewBinding implements Unbinder {
  /**
   * Runs the lookups in order, so a missing id stops binding at that field and leaves the later
   * ones unassigned.
   */
  public CamerasListviewActivity_ViewBinding(CamerasListviewActivity target, View source) {
    target.mUI_topLayout = Utils.findRequiredViewAsType(source, R.id.activity_cameras_listview__top_layout, "field 'mUI_topLayout'", LinearLayout.class);
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    // The lookup checks only that this id exists and is a TextView; nothing here decides when it
    // is shown.
    target.mUI_mockNetworkStateTextview = Utils.findRequiredViewAsType(source, R.id.activity_cameras__mock_network_state_textview, "field 'mUI_mockNetworkStateTextview'", TextView.class);
    target.mUI_listview = Utils.findRequiredViewAsType(source, R.id.activity_cameras__listview, "field 'mUI_listview'", ListView.class);
    // Typed as FrameLayout, so the layout's placeholder under this id must be a FrameLayout or a
    // subclass of it.
    target.mUI_emptyListPlaceholderFramelayout = Utils.findRequiredViewAsType(source, R.id.activity_cameras__empty_list_placeholder_layout, "field 'mUI_emptyListPlaceholderFramelayout'", FrameLayout.class);
    target.mUI_progressbar = Utils.findRequiredViewAsType(source, R.id.activity_cameras__progressbar, "field 'mUI_progressbar'", ProgressBar.class);
    target.mUI_noNetworkConnectionImageview = Utils.findRequiredViewAsType(source, R.id.activity_cameras__no_network_connection_imageview, "field 'mUI_noNetworkConnectionImageview'", ImageView.class);
    target.mUI_welcomeTextview = Utils.findRequiredViewAsType(source, R.id.activity_cameras__welcome_textview, "field 'mUI_welcomeTextview'", TextView.class);
    // A plain Button, unlike the ImageButtons of the camera screen.
    target.mUI_addCameraButton = Utils.findRequiredViewAsType(source, R.id.activity_cameras__add_camera_button, "field 'mUI_addCameraButton'", Button.class);
  }

  /**
   * Does nothing, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
