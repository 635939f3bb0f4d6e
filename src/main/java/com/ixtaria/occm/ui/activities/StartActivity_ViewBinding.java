/*
 * Wires StartActivity's layout views into its fields: the constructor looks up eight views in the
 * given source view by id and assigns each one, with its expected widget type, to a field of the
 * target activity. Each lookup is required, so a missing id or a view of the wrong class fails
 * with an exception that names the field, before the activity can use it.
 */
package com.ixtaria.occm.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtaria.xfoscamviewerdemo.R;

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * Runs all lookups at once, so the source view must already hold the full StartActivity layout;
   * the field-name strings only serve to label the failure message.
   */
  public StartActivity_ViewBinding(StartActivity target, View source) {
    target.mUI_logoImageview = Utils.findRequiredViewAsType(source, R.id.activity_main__logo_imageview, "field 'mUI_logoImageview'", ImageView.class);
    target.activity_start__version_textview = Utils.findRequiredViewAsType(source, R.id.activity_start__version_textview, "field 'activity_start__version_textview'", TextView.class);
    target.mUI_signInProgressbar = Utils.findRequiredViewAsType(source, R.id.activity_main__signin_progressbar, "field 'mUI_signInProgressbar'", ProgressBar.class);
    target.mUI_loadingRemoteConfigTextview = Utils.findRequiredViewAsType(source, R.id.activity_main__loading_remote_config_text, "field 'mUI_loadingRemoteConfigTextview'", TextView.class);
    target.mUI_migratingDbTextview = Utils.findRequiredViewAsType(source, R.id.activity_main__migrating_db_text, "field 'mUI_migratingDbTextview'", TextView.class);
    target.mUI_signInWithGoogleButton = Utils.findRequiredViewAsType(source, R.id.activity_home__sign_in_with_google_button, "field 'mUI_signInWithGoogleButton'", Button.class);
    target.mUI_signInWithEmailButton = Utils.findRequiredViewAsType(source, R.id.activity_home__sign_in_with_email_button, "field 'mUI_signInWithEmailButton'", Button.class);
    target.mUI_signInButton = Utils.findRequiredViewAsType(source, R.id.activity_home__sign_in, "field 'mUI_signInButton'", Button.class);
  }

  /**
   * Does nothing, so the target's fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
