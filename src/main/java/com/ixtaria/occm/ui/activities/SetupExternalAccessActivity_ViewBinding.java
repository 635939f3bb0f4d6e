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
 * Assigns each view field of SetupExternalAccessActivity by id. The fields must stay non-private
 * and in this package, because they are written directly.
 */
public class SetupExternalAccessActivity_ViewBinding implements Unbinder {
  /**
   * Every lookup is required. If an id is absent from source or has an unexpected type, the
   * constructor throws, and the fields after that one stay unassigned.
   */
  public SetupExternalAccessActivity_ViewBinding(SetupExternalAccessActivity target, View source) {
    // The quoted field name is only used in the exception text; rename it together with the field.
    target.mUI_topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mUI_topLayout'", CoordinatorLayout.class);
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    target.mUI_titleActionTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_credentials__external_access__section_title__textview, "field 'mUI_titleActionTextview'", TextView.class);
    target.mUI_checkProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__progressbar, "field 'mUI_checkProgressBar'", ProgressBar.class);
    target.mUI_successImageview = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__check_result_ok__imageview, "field 'mUI_successImageview'", ImageView.class);
    target.mUI_errorImageview = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__check_result_info__imageview, "field 'mUI_errorImageview'", ImageView.class);
    target.mUI_ongoingActionTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__ongoing_action__textview, "field 'mUI_ongoingActionTextview'", TextView.class);
    target.mUI_infoMessageTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__info_message__textview, "field 'mUI_infoMessageTextview'", TextView.class);
    target.mUI_errorMessageTextview = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__error_message__textview, "field 'mUI_errorMessageTextview'", TextView.class);
    target.mUI_disableButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__disable__button, "field 'mUI_disableButton'", Button.class);
    target.mUI_enableButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__enable__button, "field 'mUI_enableButton'", Button.class);
    target.mUI_knowHowButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__know_how__button, "field 'mUI_knowHowButton'", Button.class);
    target.mUI_retryButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__retry__button, "field 'mUI_retryButton'", Button.class);
    target.mUI_backButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__back__button, "field 'mUI_backButton'", Button.class);
    target.mUI_skipButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__skip__button, "field 'mUI_skipButton'", Button.class);
    target.mUI_nextButton = Utils.findRequiredViewAsType(source, R.id.activity_setup_external_access__next__button, "field 'mUI_nextButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
