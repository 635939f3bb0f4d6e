/*
 * Looks up each view of the camera screen by its resource id in the given root view and stores it
 * in the matching field of the activity. Utils.findRequiredViewAsType throws when an id is not
 * found or the view is not of the requested class, and the quoted field text identifies the field
 * in the error. unbind does nothing, so the fields keep their view references after it is called.
 */
package com.ixtaria.occm.ui.activities;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Must be built after the activity's layout has been set, because every lookup searches the source
 * view tree.
 */
public class CameraViewActivity_ViewBinding implements Unbinder {
  /**
   * Assigns fields one at a time in this order, so a missing view stops binding at that field and
   * leaves the later fields unassigned.
   */
  public CameraViewActivity_ViewBinding(CameraViewActivity target, View source) {
    // The toolbar id is not prefixed with the screen's name, so it is found under the same id used
    // in other layouts.
    target.mUI_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mUI_toolbar'", Toolbar.class);
    // These text views are typed as TextView; changing any of them in the layout to another view
    // class makes the lookup throw.
    target.mUI_connectionStatusTextview = Utils.findRequiredViewAsType(source, R.id.camera_connection_state_textview, "field 'mUI_connectionStatusTextview'", TextView.class);
    target.mUI_playVideoStatusTextview = Utils.findRequiredViewAsType(source, R.id.camera_video_state_textview, "field 'mUI_playVideoStatusTextview'", TextView.class);
    target.mUI_playAudioStatusTextview = Utils.findRequiredViewAsType(source, R.id.camera_audio_state_textview, "field 'mUI_playAudioStatusTextview'", TextView.class);
    target.mUI_talkStatusTextview = Utils.findRequiredViewAsType(source, R.id.camera_talk_state, "field 'mUI_talkStatusTextview'", TextView.class);
    target.mUI_videoFpsTextview = Utils.findRequiredViewAsType(source, R.id.camera_video_fps_textview, "field 'mUI_videoFpsTextview'", TextView.class);
    target.mUI_videoBitrateTextview = Utils.findRequiredViewAsType(source, R.id.camera_video_bitrate_textview, "field 'mUI_videoBitrateTextview'", TextView.class);
    target.mUI_remainingDemoSessionLengthTextview = Utils.findRequiredViewAsType(source, R.id.camera_remaining_demo_session_length_textview, "field 'mUI_remainingDemoSessionLengthTextview'", TextView.class);
    target.mUI_recTextview = Utils.findRequiredViewAsType(source, R.id.rec_textview, "field 'mUI_recTextview'", TextView.class);
    // Both an ImageView and a TextureView are bound, so the layout must contain both ids.
    target.mUI_imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'mUI_imageView'", ImageView.class);
    target.mUI_textureView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'mUI_textureView'", TextureView.class);
    // This ProgressBar is separate from the one bound under the motion alarm id further down, and
    // each has its own id.
    target.mUI_progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mUI_progressBar'", ProgressBar.class);
    // From here on most controls are ImageButtons; a plain Button under one of these ids would
    // fail the type check.
    target.mUI_cameraSettingsButton = Utils.findRequiredViewAsType(source, R.id.button__camera_settings, "field 'mUI_cameraSettingsButton'", ImageButton.class);
    target.mUI_showCursorsButton = Utils.findRequiredViewAsType(source, R.id.button__show_cursors, "field 'mUI_showCursorsButton'", ImageButton.class);
    target.mUI_infraredLightsButton = Utils.findRequiredViewAsType(source, R.id.button__infrared, "field 'mUI_infraredLightsButton'", ImageButton.class);
    target.mUI_toggleAudioButton = Utils.findRequiredViewAsType(source, R.id.button__toggle_audio, "field 'mUI_toggleAudioButton'", ImageButton.class);
    target.mUI_toggleTalkButton = Utils.findRequiredViewAsType(source, R.id.button__toggle_talk, "field 'mUI_toggleTalkButton'", ImageButton.class);
    target.mUI_snapshotButton = Utils.findRequiredViewAsType(source, R.id.button__snapshot, "field 'mUI_snapshotButton'", ImageButton.class);
    target.mUI_recButton = Utils.findRequiredViewAsType(source, R.id.button__rec, "field 'mUI_recButton'", ImageButton.class);
    target.mUI_recStopButton = Utils.findRequiredViewAsType(source, R.id.button__rec_stop, "field 'mUI_recStopButton'", ImageButton.class);
    target.mUI_motionAlarmStateProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar__motion_alarm_state, "field 'mUI_motionAlarmStateProgressBar'", ProgressBar.class);
    target.mUI_motionAlarmEnabledStandAloneButton = Utils.findRequiredViewAsType(source, R.id.button__toggle_motion_alarm_enabled_standalone, "field 'mUI_motionAlarmEnabledStandAloneButton'", ImageButton.class);
    // Its id starts with image, but it is bound and checked as an ImageButton.
    target.mUI_motionAlarmScheduledImagebutton = Utils.findRequiredViewAsType(source, R.id.image__motion_alarm_scheduled, "field 'mUI_motionAlarmScheduledImagebutton'", ImageButton.class);
    target.mUI_toggleBabyMonitorModeButton = Utils.findRequiredViewAsType(source, R.id.button__toggle_baby_monitor_mode, "field 'mUI_toggleBabyMonitorModeButton'", ImageButton.class);
    target.mUI_upButton = Utils.findRequiredViewAsType(source, R.id.button__up, "field 'mUI_upButton'", ImageButton.class);
    target.mUI_downButton = Utils.findRequiredViewAsType(source, R.id.button__down, "field 'mUI_downButton'", ImageButton.class);
    // Bound like the other ImageButtons, so its id must exist in the layout.
    target.mUI_centerDummyButton = Utils.findRequiredViewAsType(source, R.id.button__center_dummy, "field 'mUI_centerDummyButton'", ImageButton.class);
    target.mUI_leftButton = Utils.findRequiredViewAsType(source, R.id.button__left, "field 'mUI_leftButton'", ImageButton.class);
    target.mUI_rightButton = Utils.findRequiredViewAsType(source, R.id.button__right, "field 'mUI_rightButton'", ImageButton.class);
    target.mUI_stopButton = Utils.findRequiredViewAsType(source, R.id.button__stop, "field 'mUI_stopButton'", ImageButton.class);
    target.mUI_zoomInButton = Utils.findRequiredViewAsType(source, R.id.button__zoom_in, "field 'mUI_zoomInButton'", ImageButton.class);
    target.mUI_zoomOutButton = Utils.findRequiredViewAsType(source, R.id.button__zoom_out, "field 'mUI_zoomOutButton'", ImageButton.class);
    // These four buttons finish the lookup; each needs its own id in the layout.
    target.mUI_openGalleryAppButton = Utils.findRequiredViewAsType(source, R.id.button__open_gallery_app, "field 'mUI_openGalleryAppButton'", ImageButton.class);
    target.mUI_openFileManagerAppButton = Utils.findRequiredViewAsType(source, R.id.button__open_file_manager_app, "field 'mUI_openFileManagerAppButton'", ImageButton.class);
    target.mUI_openPhotoLibraryAppButton = Utils.findRequiredViewAsType(source, R.id.button__open_photo_library_app, "field 'mUI_openPhotoLibraryAppButton'", ImageButton.class);
    target.mUI_openVideoLibraryAppButton = Utils.findRequiredViewAsType(source, R.id.button__open_video_library_app, "field 'mUI_openVideoLibraryAppButton'", ImageButton.class);
  }

  /**
   * Leaves every field set, so the views stay referenced by the activity after unbinding.
   */
  @Override
  public void unbind() {
  }
}
