/*
 * Caches the widgets of one camera list row so an adapter can look them up once per row view
 * instead of on every bind. The constructor finds each view by id inside the given row and casts
 * it to its widget type. The public fields then let the caller set name and address text, the
 * preview image and its placeholders, connection and motion-alarm state icons, action buttons and
 * fps and bitrate labels directly.
 */
package com.ixtaria.occm.ui.activities.camera;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtaria.xfoscamviewerdemo.R;

public class CameraListViewHolder {
    /**
     * A Switch widget despite the field's name; it is the row's selection toggle.
     */
    public Switch selectCheckbox;

    public TextView nameText, addressText;

    /**
     * Found from the layout that fills the sides of the image when the preview is narrower than
     * the row.
     */
    public FrameLayout vgaGapsLayout;

    public ProgressBar imageProgress;

    public ImageView previewImage;

    /**
     * Two placeholder layouts, one for a disabled camera's image and one for an image still
     * loading.
     */
    public FrameLayout disabledPlaceholder;
    public FrameLayout loadingPlaceholder;

    // connection state

    public ProgressBar connectionProgress;

    /**
     * The connection-state group is a progress bar, a reachable icon and three buttons for
     * unreachable, wrong username or password, and wrong serial number; the caller decides which
     * of them to show.
     */
    public ImageView reachableIcon;

    public ImageButton unreachableButton;

    public ImageButton wrongCredentialsButton;

    public ImageButton wrongSerialButton;

    // motion alarm state

    public ImageButton disarmedButton;

    /**
     * The motion-alarm group has one button each for disarmed, armed, ongoing alarm and missed
     * alarm.
     */
    public ImageButton armedButton;

    public ImageButton ongoingAlarmButton;

    public ImageButton missedAlarmButton;

    // info

    public ImageButton motionScheduledButton;

    public ImageButton settingsButton;

    public ImageButton playButton;

    public ImageButton deleteButton;

    /**
     * A plain Button, unlike the other actions in the row, which are ImageButtons.
     */
    public Button setupButton;


    public ImageButton moreButton;


    /**
     * Labels for the stream's frame rate and bitrate; SizeUnits can choose the bitrate's byte
     * unit.
     */
    public TextView fpsText, bitrateText;



    /**
     * convert must be the inflated row; findViewById returns null for an id it does not contain,
     * and a view of a different class makes its cast throw ClassCastException.
     */
    public CameraListViewHolder(View convert){
        selectCheckbox = (Switch) convert.findViewById(R.id.listview_item_checkbox);
        nameText = (TextView) convert.findViewById(R.id.listview_item_name);
        addressText = (TextView) convert.findViewById(R.id.listview_item_address);
        vgaGapsLayout = (FrameLayout) convert.findViewById(R.id.item_list_view__vga_image_side_gaps_filling_layout);
        imageProgress = (ProgressBar) convert.findViewById(R.id.listview_item_image_progressbar);
        previewImage = (ImageView) convert.findViewById(R.id.item_list_view__image);
        disabledPlaceholder = (FrameLayout) convert.findViewById(R.id.item_list_view__disabled_camera_image_placeholder_layout);
        loadingPlaceholder = (FrameLayout) convert.findViewById(R.id.item_list_view__loading_image_placeholder_layout);
        connectionProgress = (ProgressBar) convert.findViewById(R.id.listview_item__connection_state__progressbar);
        reachableIcon = (ImageView) convert.findViewById(R.id.listview_item__connection_state__reachable_icon_image);
        unreachableButton = (ImageButton) convert.findViewById(R.id.listview_item__connection_state__unreachable_imagebutton);
        wrongCredentialsButton = (ImageButton) convert.findViewById(R.id.listview_item__connection_state__wrong_username_or_password_imagebutton);
        wrongSerialButton = (ImageButton) convert.findViewById(R.id.listview_item__connection_state__wrong_serial_number_imagebutton);
        disarmedButton = (ImageButton) convert.findViewById(R.id.listview_item_motion_alarm_state_disarmed_imagebutton);
        armedButton = (ImageButton) convert.findViewById(R.id.listview_item_motion_alarm_state_armed_imagebutton);
        ongoingAlarmButton = (ImageButton) convert.findViewById(R.id.listview_item_motion_alarm_state_ongoing_alarm_imagebutton);
        missedAlarmButton = (ImageButton) convert.findViewById(R.id.listview_item_motion_alarm_state_missed_alarm_imagebutton);
        motionScheduledButton = (ImageButton) convert.findViewById(R.id.listview_item__image__motion_alarm_scheduled);
        settingsButton = (ImageButton) convert.findViewById(R.id.listview_item_settings_button);
        playButton = (ImageButton) convert.findViewById(R.id.listview_item_play_button);
        deleteButton = (ImageButton) convert.findViewById(R.id.listview_item_delete_button);
        setupButton = (Button) convert.findViewById(R.id.listview_item_setup_button);
        moreButton = (ImageButton) convert.findViewById(R.id.listview_item_more_button);
        fpsText = (TextView) convert.findViewById(R.id.listview_item__fps_textview);
        bitrateText = (TextView) convert.findViewById(R.id.listview_item__bitrate_textview);
    }
}
