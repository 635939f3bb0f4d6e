/*
 * Looks up each view of the connection-parameters screen by resource id inside a given root view
 * and stores it, cast to its widget type, in a same-named field of the target activity. The views
 * fall into groups: the local address, the external address and the credentials. Each group has
 * inputs, a progress bar and ok/error images, and there are also error text views and the check
 * and save buttons. All lookups happen in the constructor, so the activity's fields can be used
 * once it returns; unbind releases nothing.
 */
package com.ixtaria.occm.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Holds no state of its own; every effect of binding lands on the target passed to the
 * constructor.
 */
public class ConnectionParamsActivity_ViewBinding implements Unbinder {
  /**
   * Binds in statement order. Utils.findRequiredViewAsType throws IllegalStateException when an id
   * is absent from source or the view has another class, quoting the field description string. A
   * failing lookup therefore stops here and leaves every later field unassigned. The fields are
   * written directly, so they must be accessible from this package.
   */
  public ConnectionParamsActivity_ViewBinding(ConnectionParamsActivity target, View source) {
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    // The local address binds three table rows (title, hostname, port) so they can be handled as
    // units; the external address section below binds no rows.
    target.mUI_localAddressTitleTablerow = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__title__tablerow, "field 'mUI_localAddressTitleTablerow'", TableRow.class);
    target.mUI_localAddressHostnameTablerow = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__hostname__tablerow, "field 'mUI_localAddressHostnameTablerow'", TableRow.class);
    target.mUI_localAddressPortTablerow = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__port__tablerow, "field 'mUI_localAddressPortTablerow'", TableRow.class);
    // Each check section binds a progress bar plus separate ok and error image views, and the same
    // trio repeats for the external address and the credentials.
    target.mUI_localAddressCheckProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__progressbar, "field 'mUI_localAddressCheckProgressBar'", ProgressBar.class);
    target.mUI_localAddressCheckResultOkImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__check_result_ok__imageview, "field 'mUI_localAddressCheckResultOkImageview'", ImageView.class);
    target.mUI_localAddressCheckResultErrorImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__check_result_error__imageview, "field 'mUI_localAddressCheckResultErrorImageview'", ImageView.class);
    // Hostname and port are separate EditText views for both addresses, so an address read from
    // the screen comes from two fields.
    target.mUI_localAddressHostnameEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__hostname__edittext, "field 'mUI_localAddressHostnameEdittext'", EditText.class);
    target.mUI_localAddressPortEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__local_address__port__edittext, "field 'mUI_localAddressPortEdittext'", EditText.class);
    target.mUI_externalAddressCheckProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__external_address__progressbar, "field 'mUI_externalAddressCheckProgressBar'", ProgressBar.class);
    target.mUI_externalAddressCheckResultOkImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__external_address__check_result_ok__imageview, "field 'mUI_externalAddressCheckResultOkImageview'", ImageView.class);
    target.mUI_externalAddressCheckResultErrorImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__external_address__check_result_error__imageview, "field 'mUI_externalAddressCheckResultErrorImageview'", ImageView.class);
    target.mUI_externalAddressHostnameEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__external_address__hostname__edittext, "field 'mUI_externalAddressHostnameEdittext'", EditText.class);
    target.mUI_externalAddressPortEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__external_address__port__edittext, "field 'mUI_externalAddressPortEdittext'", EditText.class);
    target.mUI_credentialsCheckProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__credentials__progressbar, "field 'mUI_credentialsCheckProgressBar'", ProgressBar.class);
    target.mUI_credentialsCheckResultOkImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__credentials__check_result_ok__imageview, "field 'mUI_credentialsCheckResultOkImageview'", ImageView.class);
    target.mUI_credentialsCheckResultErrorImageview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__credentials__check_result_error__imageview, "field 'mUI_credentialsCheckResultErrorImageview'", ImageView.class);
    target.mUI_credentialsUsernameEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__username__edittext, "field 'mUI_credentialsUsernameEdittext'", EditText.class);
    target.mUI_credentialsPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__password__edittext, "field 'mUI_credentialsPasswordEdittext'", EditText.class);
    // By their ids, the remaining text views carry one message each: a connection failure, an
    // address matching the wrong device, and forbidden characters in the hostname, username or
    // password.
    target.mUI_connectionFailureTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__connection_failure__textview, "field 'mUI_connectionFailureTextview'", TextView.class);
    target.mUI_localAddressPointsToWrongDeviceTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__address_points_to_wrong_device__textview, "field 'mUI_localAddressPointsToWrongDeviceTextview'", TextView.class);
    target.mUI_externalAddressPointsToWrongDeviceTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__external_address_points_to_wrong_device__textview, "field 'mUI_externalAddressPointsToWrongDeviceTextview'", TextView.class);
    target.mUI_hostnameContainsForbiddenCharactersWarningTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__hostname_contains_forbidden_character__textview, "field 'mUI_hostnameContainsForbiddenCharactersWarningTextview'", TextView.class);
    target.mUI_usernameContainsForbiddenCharactersWarningTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__username_contains_forbidden_character__textview, "field 'mUI_usernameContainsForbiddenCharactersWarningTextview'", TextView.class);
    target.mUI_passwordContainsForbiddenCharactersWarningTextview = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__error__password_contains_forbidden_character__textview, "field 'mUI_passwordContainsForbiddenCharactersWarningTextview'", TextView.class);
    // Buttons are bound as views only; no click listeners are attached here, so any handling must
    // be set up by the activity.
    target.mUI_checkButton = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__check_connection__button, "field 'mUI_checkButton'", Button.class);
    target.mUI_saveButton = Utils.findRequiredViewAsType(source, R.id.activity_camera_input__save__button, "field 'mUI_saveButton'", Button.class);
  }

  /**
   * Fields assigned in the constructor keep their view references after this runs, since none are
   * cleared.
   */
  @Override
  public void unbind() {
    // Nothing to release.
  }
}
