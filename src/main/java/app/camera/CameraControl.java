/*
 * Declares how a caller reads and changes one camera's settings: its name, clock, mirror and flip,
 * picture adjustments, mail server (with a test send), motion alarm and stream profiles. Every
 * method except the two stream info accessors declares ProbeException, so a failed exchange with
 * the camera reaches the caller as that exception.
 */
package app.camera;

import app.camera.model.DateTimeSettings;
import app.camera.model.LegacyMotionRegion;
import app.camera.model.MailServerSettings;
import app.camera.model.MotionSettings;
import app.camera.model.ProfileSet;
import camera.probe.error.ProbeException;
import app.stream.StreamInfo;

public interface CameraControl {

    void setStreamInfo(StreamInfo info);

    StreamInfo getStreamInfo();

    String getName() throws ProbeException;

    DateTimeSettings getDateTime() throws ProbeException;

    /**
     * The parameter order is flip first, then mirror.
     */
    void setMirrorAndFlip(boolean flip, boolean mirror) throws ProbeException;

    void setSaturation(int value) throws ProbeException;

    void setSharpness(int value) throws ProbeException;

    void setContrast(int value) throws ProbeException;

    void setBrightness(int value) throws ProbeException;

    void setHue(int value) throws ProbeException;

    MailServerSettings getMailSettings() throws ProbeException;

    void setMailSettings(MailServerSettings settings) throws ProbeException;

    void setDateTime(DateTimeSettings settings) throws ProbeException;

    void testMail(MailServerSettings settings) throws ProbeException;

    LegacyMotionRegion getImageSettings() throws ProbeException;

    MotionSettings getAlarm() throws ProbeException;

    void setAlarm(MotionSettings settings) throws ProbeException;

    ProfileSet getStreamProfiles() throws ProbeException;

}
