package com.ixtaria.occm.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * ButterKnife finds this class by the activity's name plus "_ViewBinding", so renaming the
 * activity means renaming this class.
 */
public class SetupNameActivity_ViewBinding implements Unbinder {
  public SetupNameActivity_ViewBinding(SetupNameActivity target, View source) {
    // The quoted field name only appears in the exception message.
    target.mUI_topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mUI_topLayout'", CoordinatorLayout.class);
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    target.mUI_titleTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__title__textview, "field 'mUI_titleTextview'", TextView.class);
    target.mUI_titleImageview = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__title_imageview, "field 'mUI_titleImageview'", ImageView.class);
    target.mUI_imageView = Utils.findRequiredViewAsType(source, R.id.camera_view_activity__imageview, "field 'mUI_imageView'", ImageView.class);
    target.mUI_progressBar = Utils.findRequiredViewAsType(source, R.id.camera_view_activity__progressbar, "field 'mUI_progressBar'", ProgressBar.class);
    target.mUI_cameraNameTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__camera_name__textview, "field 'mUI_cameraNameTextview'", TextView.class);
    target.mUI_emptyNamePlacehodlerTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__empty_name_placeholder__textview, "field 'mUI_emptyNamePlacehodlerTextview'", TextView.class);
    target.mUI_changeNameButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__change_name__button, "field 'mUI_changeNameButton'", Button.class);
    target.mUI_pickPresetButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__pick_preset_name__button, "field 'mUI_pickPresetButton'", Button.class);
    target.mUI_backButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__back__button, "field 'mUI_backButton'", Button.class);
    target.mUI_finishButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_name__finish__button, "field 'mUI_finishButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
