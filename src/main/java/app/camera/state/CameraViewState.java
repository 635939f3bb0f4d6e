/*
 * Turns one camera list entry plus edit and playback flags into Android View visibility constants,
 * booleans, a title and subtitle, and a status colour for a camera row. The constructor stores the
 * flags and checks the edited address once. The getters then read those final fields together with
 * the live session.cameraInfo and session.cameraService objects, so results follow any later
 * changes to the session. Many visibility getters return GONE unless a shared chain holds
 * (enabled, credentials present, settings configured, valid address, non-null service), and then
 * test the service's TriState flags. Some getters reuse others; for example, getStopVisibility
 * suppresses the snapshot, record and alarm buttons.
 */
package app.camera.state;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.camera.DeviceStatus;
import com.ixtaria.occm.ui.activities.camera.CameraListItem;

import app.camera.view.StringFormatter;
import app.stream.CameraCodec;
import util.bool.TriState;

public class CameraViewState {

    /**
     * Source of camera info and service state, read directly by the getters on each call.
     */
    private final CameraListItem session;

    private final boolean upgradable;

    private final boolean featureOn;

    private final boolean editable;

    private final boolean paused;

    private final boolean enabled;

    private final boolean locked;

    private final boolean fromSingle;

    private final boolean recording;

    private final int pageIndex;

    private final Context context;

    private final Address address;

    /**
     * True only when both the edited and the original address are valid and equal to each other.
     */
    private final boolean sameAddress;

    private final int queueCount;

    private final boolean addressValid;

    /**
     * Set from enabledCameraRendering; only getReplayVisibility reads it.
     */
    private final boolean active;

    public CameraViewState(Context context,
                           boolean editable, boolean fromSingle,
                           CameraListItem session,
                           Address addressEdit,
                           Address addressOrig,
                           boolean ignoredOption,
                           boolean recording,
                           int pageIndex,
                           int queueCount,
                           boolean paused,
                           boolean enabled,
                           boolean locked,
                           boolean ignoredSetting,
                           boolean upgradable,
                           boolean featureOn,
                           boolean enabledCameraRendering) {

        this.context = context;
        this.session = session;
        this.address = addressEdit;
        // A null or invalid edited address makes addressValid false, which hides most action
        // buttons.
        this.addressValid = Address.isNotNullAndIsValid(addressEdit);
        // Testing addressValid first means equals is only reached with a non-null addressEdit.
        this.sameAddress = addressValid && Address.isNotNullAndIsValid(addressOrig) && addressEdit.equals(addressOrig);
        this.editable = editable;
        // Stored as true only when editable is true and the fromSingle argument is false.
        this.fromSingle = editable && !fromSingle;
        if (this.fromSingle && !this.sameAddress) {

        }
        this.paused = paused;
        this.enabled = enabled;
        this.locked = locked;
        this.upgradable = upgradable;
        this.featureOn = featureOn;
        this.recording = recording;
        this.pageIndex = pageIndex;
        this.queueCount = queueCount;
        this.active = enabledCameraRendering;

    }

    /**
     * Disconnected means the camera info has no credentials; isOffline and isConnectionLost return
     * this same value.
     */
    private boolean isDisconnected() {
        return !session.cameraInfo.hasCredentials();
    }


    public int getAlwaysVisible() {
        return View.VISIBLE;
    }


    /**
     * Visible only in a narrow window: everything is configured and the service exists, but its
     * ping result is still Unknown. A ping result of True or False hides it.
     */
    public int getFirmwareVisibility() {

        if (!enabled || !editable || !addressValid || !session.cameraInfo.settings.configured || !session.cameraInfo.hasCredentials() || session.cameraService == null || (session.cameraInfo.type == CameraCodec.Unknown) || session.cameraService.ping != TriState.Unknown) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public int getHeaderVisibility() {
        return View.VISIBLE;
    }

    public int getCollapsedVisibility() {
        return View.GONE;
    }

    /**
     * Same chain as getRefreshVisibility, but gated by featureOn instead of upgradable; both
     * require paused.
     */
    public int getRecordButtonVisibility() {
        return featureOn && session.cameraInfo.hasCredentials() && session.cameraInfo.settings.configured && editable && addressValid && paused ? View.VISIBLE : View.GONE;
    }

    public int getRefreshVisibility() {
        return upgradable && session.cameraInfo.hasCredentials() && session.cameraInfo.settings.configured && editable && addressValid && paused ? View.VISIBLE : View.GONE;

    }

    /**
     * With all preconditions met, the text stays visible if the codec type is Unknown or if ping
     * or devTypeOk is False. An Unknown ping with a known type and devTypeOk Unknown still hides
     * it, because only False counts as failing.
     */
    public int getLoadingTextVisibility() {
        if (enabled && session.cameraInfo.settings.configured && session.cameraInfo.hasCredentials() && addressValid && session.cameraService != null) {
            if (session.cameraInfo.type != CameraCodec.Unknown && session.cameraService.ping != TriState.False && session.cameraService.devTypeOk != TriState.False) {
                return View.GONE;
            }

            return View.VISIBLE;
        }


        return View.GONE;
    }

    /**
     * Needs a successful ping and an armed, active alarm that has not fired, and must not be
     * recording. It is also hidden whenever the stop button would show, so the two never appear
     * together.
     */
    public int getSnapshotVisibility() {
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || !addressValid || (session.cameraService == null) || session.cameraService.ping != TriState.True || session.cameraService.alarmEnabled != TriState.True || session.cameraService.alarmActive != TriState.True || session.cameraService.alarmFired == TriState.True || recording || getStopVisibility() != View.GONE) {
            return View.GONE;
        }

        return View.VISIBLE;

    }

    public int getRecordVisibility() {

        // The alarm clause passes when alarmEnabled is False, or when it is True and alarmActive
        // is not True. For example, enabled True with active True hides the button, and enabled
        // Unknown always hides it.
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || !addressValid || (session.cameraService == null) || session.cameraService.ping != TriState.True || (session.cameraService.alarmEnabled != TriState.False && (session.cameraService.alarmEnabled != TriState.True || session.cameraService.alarmActive == TriState.True)) || getStopVisibility() != View.GONE) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    /**
     * Shown when ping and device type are True but userPasswordOk is exactly False; Unknown does
     * not show it. Unlike its neighbours, it does not check addressValid.
     */
    public int getStopVisibility() {
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || (session.cameraService == null) || session.cameraService.ping != TriState.True || session.cameraService.devTypeOk != TriState.True || session.cameraService.userPasswordOk != TriState.False) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    /**
     * Requires recording and an enabled alarm that has not fired; it does not consult alarmActive
     * or the stop button.
     */
    public int getPreviewVisibility() {
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || !addressValid || (session.cameraService == null) || session.cameraService.ping != TriState.True || session.cameraService.alarmEnabled != TriState.True || session.cameraService.alarmFired == TriState.True || !recording) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public int getReplayVisibility() {
        // The service is only dereferenced after isRecordingEnabled has confirmed it non-null,
        // through short-circuit evaluation.
        if (!active || !enabled || !isRecordingEnabled() || session.cameraInfo.type != CameraCodec.Foscam_H264 || session.cameraService.alarmEnabled != TriState.True || session.cameraService.alarmActive != TriState.False) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public int getAlarmVisibility() {
        // Visible once an enabled alarm has fired unless the stop button shows; ping is not
        // required here.
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || !addressValid || (session.cameraService == null) || session.cameraService.alarmEnabled != TriState.True || session.cameraService.alarmFired != TriState.True || getStopVisibility() != View.GONE) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public int getUpgradeNoticeVisibility() {
        // Every earlier check must be True and snOk exactly False; an Unknown snOk hides the
        // notice.
        if (!enabled || !session.cameraInfo.hasCredentials() || !session.cameraInfo.settings.configured || (session.cameraService == null) || session.cameraService.ping != TriState.True || session.cameraService.devTypeOk != TriState.True || session.cameraService.userPasswordOk != TriState.True || session.cameraService.snOk != TriState.False) {
            return View.GONE;
        }

        return View.VISIBLE;

    }

    public int getUpgradeButtonVisibility() {
        return isReadyToUpgrade() ? View.VISIBLE : View.GONE;
    }

    /**
     * Same Unknown-ping window as getFirmwareVisibility, but it requires paused and does not look
     * at enabled.
     */
    public boolean isReadyToUpgrade() {
        return paused && editable && addressValid && session.cameraInfo.settings.configured && session.cameraInfo.hasCredentials() && (session.cameraService.ping == TriState.Unknown) && (session.cameraInfo.type != CameraCodec.Unknown);
    }

    public int getLiveVisibility() {
        return isNeedsRefresh() ? View.VISIBLE : View.GONE;
    }

    /**
     * Only this method requires a valid address. So with an invalid address and queueCount 0, only
     * the no-queue view shows; with queueCount 3, neither shows.
     */
    public boolean hasQueuedItems() {
        return addressValid && session.cameraInfo.settings.configured && paused && session.cameraInfo.hasCredentials() && queueCount > 0;
    }

    public boolean hasNoQueuedItems() {
        return paused && session.cameraInfo.hasCredentials() && session.cameraInfo.settings.configured && queueCount <= 0;
    }

    public int getNoQueueVisibility() {
        return hasNoQueuedItems() ? View.VISIBLE : View.GONE;
    }

    public int getQueueVisibility() {
        return hasQueuedItems() ? View.VISIBLE : View.GONE;
    }

    public int getAddressMissingVisibility() {
        return isAddressMissing() ? View.VISIBLE : View.GONE;
    }

    public int getDisconnectedVisibility() {
        return isDisconnected() ? View.VISIBLE : View.GONE;
    }

    public String getDeviceTitle() {
        return StringFormatter.cameraTitle(session.cameraInfo);
    }

    public String getDeviceSubtitle() {
        // Passes the edited address, which may be null, along with whether the alarm fired, the
        // recording flag and the page index.
        return StringFormatter.statusText(context, address, session.cameraService.alarmFired == TriState.True, recording, pageIndex);
    }

    public int getIndicatorColor() {
        return getStatusColor();
    }

    public int getProgressVisibility() {
        // INVISIBLE rather than GONE keeps the progress view's space in the layout.
        return isUnlocked() && session.cameraInfo.hasCredentials() ? View.VISIBLE : View.INVISIBLE;
    }

    public boolean isLanAccessible() {
        return session.cameraInfo.settings.configured;
    }

    public boolean isOffline() {
        return isDisconnected();
    }

    /**
     * Returns false while paused. When not paused and disabled, configured settings alone suffice;
     * when enabled, the service must also pass the ping, device type and password checks.
     */
    public boolean isFirmwareUpgradable() {
        boolean isSameSettings = session.cameraInfo.settings.configured;
        if (!paused) {

            if (enabled) {
                return isSameSettings && session.cameraService != null && (session.cameraService.ping == TriState.True) && (session.cameraService.devTypeOk == TriState.True) && (session.cameraService.userPasswordOk == TriState.True);
            }

            return isSameSettings;
        }

        return false;
    }

    public int getUpgradeVisibility() {
        // Tests address != null rather than addressValid, so a non-null invalid address still
        // shows it.
        return (!paused && session.cameraInfo.settings.configured && session.cameraInfo.hasCredentials() && address != null) ? View.VISIBLE : View.GONE;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Checks run in priority order: no credentials gives black, unconfigured gives light gray, a
     * fired alarm gives red, recording gives yellow, otherwise black. A configured camera whose
     * alarm fired while recording shows red, because the alarm check comes first.
     */
    public int getStatusColor() {
        if (!session.cameraInfo.hasCredentials()) {
            return Color.BLACK;
        }

        if (!session.cameraInfo.settings.configured) {
            return Color.LTGRAY;
        }

        if (session.cameraService.alarmFired == TriState.True) {
            return Color.RED;
        }

        if (recording) {
            return Color.YELLOW;
        }

        return Color.BLACK;
    }

    public boolean isAddressMissing() {
        return session.cameraInfo.settings.configured && session.cameraInfo.hasCredentials() && address == null;
    }

    public boolean isUnlocked() {
        return !locked;
    }

    public boolean isConnectionLost() {
        return isDisconnected();
    }

    /**
     * True when the service exists and ping is True; no alarm field is read. isAlarmActive returns
     * the same value.
     */
    public boolean isAlarmTriggered() {
        return (session.cameraService != null) && (session.cameraService.ping == TriState.True);
    }

    public boolean isAlarmActive() {
        return isAlarmTriggered();
    }

    public boolean isReadyForIdle() {
        // Same as hasActiveRecording, plus session.enabledCheck must currently read false.
        return enabled && session.cameraInfo.settings.configured && addressValid && (session.cameraService != null) && (session.cameraService.ping == TriState.True) && !session.enabledCheck.get();
    }

    public boolean isRecordingEnabled() {
        return hasActiveRecording();
    }

    public boolean isNeedsRefresh() {
        // True for a paused camera with credentials whose settings are not configured;
        // getLiveVisibility shows from this.
        return paused && session.cameraInfo.hasCredentials() && !session.cameraInfo.settings.configured;
    }

    /**
     * Reads only connection state, not the recording flag; ping must be True.
     */
    public boolean hasActiveRecording() {
        return enabled && session.cameraInfo.settings.configured && addressValid && (session.cameraService != null) && (session.cameraService.ping == TriState.True);
    }

    public int getDefaultOffset() {
        return 0;
    }

    public int getHiddenVisibility() {
        return View.GONE;
    }


}
