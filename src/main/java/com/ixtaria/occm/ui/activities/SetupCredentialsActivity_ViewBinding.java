package com.ixtaria.occm.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Assigns each view field of SetupCredentialsActivity from the inflated layout. The lookups read
 * the target's fields directly, so those fields must stay non-private and in this package.
 */
public class SetupCredentialsActivity_ViewBinding implements Unbinder {
  /**
   * The layout must already be set on source. A missing id, or a view of another type, makes
   * findRequiredViewAsType throw, and no field after that one is assigned.
   */
  public SetupCredentialsActivity_ViewBinding(SetupCredentialsActivity target, View source) {
    // The quoted field name only feeds the exception message, so keep it in step with the field
    // when renaming.
    target.mUI_topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mUI_topLayout'", CoordinatorLayout.class);
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    target.mUI_titleTextview = Utils.findRequiredViewAsType(source, R.id.title__textview, "field 'mUI_titleTextview'", TextView.class);
    target.mUI_usernameEdittext = Utils.findRequiredViewAsType(source, R.id.username__edittext, "field 'mUI_usernameEdittext'", EditText.class);
    target.mUI_passwordEdittext = Utils.findRequiredViewAsType(source, R.id.password__edittext, "field 'mUI_passwordEdittext'", EditText.class);
    target.mUI_tryKnownCredentialsButton = Utils.findRequiredViewAsType(source, R.id.try_known_credentials__button, "field 'mUI_tryKnownCredentialsButton'", Button.class);
    target.mUI_checkProgressBar = Utils.findRequiredViewAsType(source, R.id.credentials__progressbar, "field 'mUI_checkProgressBar'", ProgressBar.class);
    target.mUI_checkResultOkImageview = Utils.findRequiredViewAsType(source, R.id.credentials__check_result_ok__imageview, "field 'mUI_checkResultOkImageview'", ImageView.class);
    target.mUI_checkResultErrorImageview = Utils.findRequiredViewAsType(source, R.id.credentials__check_result_error__imageview, "field 'mUI_checkResultErrorImageview'", ImageView.class);
    target.mUI_connectionFailureTextview = Utils.findRequiredViewAsType(source, R.id.error__connection_failure__textview, "field 'mUI_connectionFailureTextview'", TextView.class);
    target.mUI_wrongCredentialsTextview = Utils.findRequiredViewAsType(source, R.id.error__wrong_credentials__textview, "field 'mUI_wrongCredentialsTextview'", TextView.class);
    target.mUI_addressPointsToWrongDeviceTextview = Utils.findRequiredViewAsType(source, R.id.error__address_points_to_wrong_device__textview, "field 'mUI_addressPointsToWrongDeviceTextview'", TextView.class);
    target.mUI_usernameContainsForbiddenCharactersWarningTextview = Utils.findRequiredViewAsType(source, R.id.error__username_contains_forbidden_character__textview, "field 'mUI_usernameContainsForbiddenCharactersWarningTextview'", TextView.class);
    target.mUI_passwordContainsForbiddenCharactersWarningTextview = Utils.findRequiredViewAsType(source, R.id.error__password_contains_forbidden_character__textview, "field 'mUI_passwordContainsForbiddenCharactersWarningTextview'", TextView.class);
    target.mUI_exitButton = Utils.findRequiredViewAsType(source, R.id.exit__button, "field 'mUI_exitButton'", Button.class);
    target.mUI_checkButton = Utils.findRequiredViewAsType(source, R.id.check__button, "field 'mUI_checkButton'", Button.class);
    target.mUI_nextButton = Utils.findRequiredViewAsType(source, R.id.next__button, "field 'mUI_nextButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
