/*
 * Adapts the application-facing CameraControl interface onto a device-level probe controller built
 * from the stream info and HTTP fetcher. Each getter fetches a raw probe record, checks its status
 * field where it has one, and converts it to an app model type through static fromRecord-style
 * helpers. It answers null when the record is missing or unusable. Setters convert the other way,
 * and the mail and motion setters first read the current record so that an unchanged configuration
 * causes no write. Apart from construction, the device is only used while holding this object's
 * monitor, so calls on one controller never overlap.
 */
package app.camera.impl2;

import app.camera.CameraControl;
import app.camera.model.DateTimeSettings;
import app.camera.model.FileSize;
import app.camera.model.LegacyMotionRegion;
import app.camera.model.MailServerSettings;
import app.camera.model.MotionSettings;
import app.camera.model.ProfileSet;
import app.camera.model.Resolution;
import camera.probe.error.CredentialException;
import camera.probe.error.ProbeException;
import camera.probe.error.ProtocolException;
import camera.probe.error.QuotaException;
import camera.probe.model.AudioConfig;
import camera.probe.model.BasicSettings;
import camera.probe.model.DateTimeRecord;
import camera.probe.model.DeviceParams;
import camera.probe.model.DeviceSettings;
import camera.probe.model.MotionConfig;
import camera.probe.model.SystemInfo;
import camera.probe.model.TextParam;
import app.stream.StreamInfo;
import device.camera.api.CameraApi;
import net.jalvovia.HttpFetcher;
import util.text.Strings;

import java.util.Locale;

public class CameraController implements CameraControl {
    public CameraController(StreamInfo streamInfo, HttpFetcher httpFetcher) {
        device = new CameraApi(streamInfo, httpFetcher);
    }
    /**
     * The only state: assigned once in the constructor and typed as the probe interface, so every
     * method below goes through that contract rather than the concrete CameraApi.
     */
    private camera.probe.CameraControl device;

    @Override
    public synchronized void setBrightness(int value) throws ProbeException {
        String s = "setting brightness value to " + value;
        device.setBrightness(value);
    }

    @Override
    public synchronized StreamInfo getStreamInfo() {
        // Returns whatever the device reports as its connection parameters; nothing is cached
        // here.
        return device.getConnectionParams();
    }

    @Override
    public synchronized void setContrast(int value) throws ProbeException {
        String s = "setting contrast value to " + value;
        device.setContrast(value);
    }

    @Override
    public synchronized void setStreamInfo(StreamInfo streamInfo) {
        device.setConnectionParams(streamInfo);
    }

    /**
     * Not part of the overridden interface; wraps the label in a TextParam and sends it as the
     * device name, passing a null label through unchanged.
     */
    public synchronized void setLabel(String label) throws ProbeException {
        TextParam record = new TextParam();
        record.value = label;
        device.setDevName(record);
    }

    @Override
    public synchronized String getName() throws ProbeException {
        TextParam nameRecord = device.getDevName();
        // A missing name record gives null rather than an exception.
        return nameRecord == null ? null : nameRecord.value;
    }

    @Override
    public synchronized void setSaturation(int value) throws ProbeException {
        String s = "setting saturation value to " + value;
        device.setSaturation(value);
    }

    @Override
    public synchronized void setSharpness(int value) throws ProbeException {
        String s = "setting sharpness value to " + value;
        device.setSharpness(value);
    }

    @Override
    public MailServerSettings getMailSettings() throws ProbeException {
        MailServerSettings config;

        // Only the device read and the conversion run under the lock; the local result is returned
        // after the lock is released.
        synchronized (this) {
            AudioConfig record = device.getSmtpConfig();
            // A missing record, or any result code other than "0", yields null instead of
            // throwing.
            if (record == null || !record.result.equals("0"))
                return null;
            config = MailServerSettings.fromRecord(record);
        }

        return config != null ? config : null ;
    }

    @Override
    public synchronized void setMirrorAndFlip(boolean flip, boolean mirror) throws ProbeException {
        String.format(Locale.US, "setting flip/mirror to flip=%s mirror=%s",
                Strings.booleanToString(flip), Strings.booleanToString(mirror));
        // Flip is sent before mirror as two separate calls, so if the flip call throws, the mirror
        // setting is never sent.
        device.flipVideo(flip);
        device.mirrorVideo(mirror);
    }

    @Override
    public synchronized void setHue(int value) throws ProbeException {
        String s = "setting hue value to " + value;
        device.setHue(value);
    }

    @Override
    public synchronized DateTimeSettings getDateTime() throws ProbeException {
        DateTimeRecord record = device.getSystemTime();
        DateTimeSettings settings = DateTimeSettings.fromRecord(record);
        // A record that cannot be converted is reported as CredentialException rather than as a
        // null result.
        if (settings == null)
            throw new CredentialException();
        return settings;
    }

    @Override
    public MotionSettings getAlarm() throws ProbeException {
        MotionSettings settings;

        synchronized (this) {
            // The second motion record is only fetched when isFlagOff returns false for the first;
            // fetch failures propagate as exceptions.
            BasicSettings basicSettings = device.getMotionDetectConfig();
            DeviceSettings deviceSettings = !BasicSettings.isFlagOff(basicSettings)
                    ? device.getMotionDetectConfig1() : null;

            // Traced: isFlagOff(basic) true skips the second fetch and converts basic; false with
            // isFlagOff(second) true converts the second record as legacy; false for both returns
            // null.
            if (!BasicSettings.isFlagOff(basicSettings) && !DeviceSettings.isFlagOff(deviceSettings))
                return null;

            settings = (BasicSettings.isFlagOff(basicSettings))
                    ? MotionSettings.fromRecord(basicSettings)
                    : MotionSettings.fromLegacyRecord(deviceSettings);
        }

        return settings != null ? settings : null ;
    }

    @Override
    public synchronized void setDateTime(DateTimeSettings settings) throws ProbeException {
        // Converts and writes straight away, with no comparison against the device's current time.
        DateTimeRecord record = DateTimeSettings.toRecord(settings);
        device.setSystemTime(record);
    }

    @Override
    public synchronized void setMailSettings(MailServerSettings config) throws ProbeException {
        // Reads the current SMTP record first; unlike getMailSettings, its result code is not
        // checked here, only whether conversion succeeds.
        MailServerSettings previousMailSettings =  MailServerSettings.fromRecord(device.getSmtpConfig());
        if (previousMailSettings == null)
            throw new CredentialException();
        // When the stored configuration already matches, no write is sent.
        if (previousMailSettings.isSameAs(config))
            return;
        AudioConfig record = MailServerSettings.toRecord(config);
        device.setSmtpConfig(record);
    }

    @Override
    public synchronized LegacyMotionRegion getImageSettings() throws ProbeException {
        // Both records are read before any check, so either read can throw even when the other
        // alone would give null.
        DeviceParams deviceParams = device.getImageSetting();
        SystemInfo systemInfo = device.getMirrorAndFlipSetting();
        LegacyMotionRegion settings = null;

        // Only the SystemInfo status is checked; a null deviceParams surfaces inside the try below
        // and ends as a null result.
        if (systemInfo == null || !systemInfo.valueA.equals("0"))
            return null;

        try {
            settings = new LegacyMotionRegion();
            // Five integers come from valueA to valueE in order; any null or non-numeric field
            // throws and is caught, so the whole result becomes null.
            settings.startX = Integer.parseInt(deviceParams.valueA);
            settings.startY = Integer.parseInt(deviceParams.valueB);
            settings.endX = Integer.parseInt(deviceParams.valueC);
            settings.endY = Integer.parseInt(deviceParams.valueD);
            settings.gridIndex = Integer.parseInt(deviceParams.valueE);
            // flagOne reads valueC and flagTwo reads valueB; only the exact string "1" gives true.
            settings.flagOne = systemInfo.valueC.equals("1");
            settings.flagTwo = systemInfo.valueB.equals("1");
        } catch (Exception e) {
            settings = null;
            e.toString();
        }

        String s = "" + ((settings == null) ? null : settings.toString()) + "";

        return settings;
    }

    @Override
    public synchronized ProfileSet getStreamProfiles() throws ProbeException {
        MotionConfig motionConfig = device.getVideoStreamParam();
        // Requires result code "0"; otherwise null.
        if (motionConfig == null || !motionConfig.result.equals("0"))
            return null;

        try {
            ProfileSet profileSet = new ProfileSet();
            // The same four fields are parsed for each of profiles 0 to 3; Resolution.fromValue
            // maps unknown numbers such as 2 to Unknown instead of failing.
            profileSet.profiles[0].resolution = Resolution.fromValue(Integer.parseInt(motionConfig.profile0Resolution));
            profileSet.profiles[0].codec = FileSize.fromBytes(Integer.parseInt(motionConfig.profile0Codec));
            profileSet.profiles[0].frameRate = Integer.parseInt(motionConfig.profile0FrameRate);
            profileSet.profiles[0].bitRate = Integer.parseInt(motionConfig.profile0BitRate);
            profileSet.profiles[1].resolution = Resolution.fromValue(Integer.parseInt(motionConfig.profile1Resolution));
            profileSet.profiles[1].codec = FileSize.fromBytes(Integer.parseInt(motionConfig.profile1Codec));
            profileSet.profiles[1].frameRate = Integer.parseInt(motionConfig.profile1FrameRate);
            profileSet.profiles[1].bitRate = Integer.parseInt(motionConfig.profile1BitRate);
            profileSet.profiles[2].resolution = Resolution.fromValue(Integer.parseInt(motionConfig.profile2Resolution));
            profileSet.profiles[2].codec = FileSize.fromBytes(Integer.parseInt(motionConfig.profile2Codec));
            profileSet.profiles[2].frameRate = Integer.parseInt(motionConfig.profile2FrameRate);
            profileSet.profiles[2].bitRate = Integer.parseInt(motionConfig.profile2BitRate);
            profileSet.profiles[3].resolution = Resolution.fromValue(Integer.parseInt(motionConfig.profile3Resolution));
            profileSet.profiles[3].codec = FileSize.fromBytes(Integer.parseInt(motionConfig.profile3Codec));
            profileSet.profiles[3].frameRate = Integer.parseInt(motionConfig.profile3FrameRate);
            profileSet.profiles[3].bitRate = Integer.parseInt(motionConfig.profile3BitRate);
            return profileSet;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Set the camera alarm settings
     * @param settings the settings
     * @throws ProbeException if there was an error setting the camera alarm settings
     */
    @Override
    public synchronized void setAlarm(MotionSettings settings) throws ProbeException {
        BasicSettings basicSettings = null;
        DeviceSettings deviceSettings = null;

        // A failed read is swallowed and leaves the record null, so the isFlagOff checks below
        // alone decide which record is usable.
        try {
            basicSettings = device.getMotionDetectConfig();
        } catch (ProbeException e) {
        }

        // Same selection as getAlarm: the second record is only read when isFlagOff returns false
        // for the first.
        if (!BasicSettings.isFlagOff(basicSettings))
            try {
                deviceSettings = device.getMotionDetectConfig1();
            } catch (ProbeException e) {
            }

        boolean hasBasicSettings = BasicSettings.isFlagOff(basicSettings);
        boolean hasDeviceSettings = DeviceSettings.isFlagOff(deviceSettings);

        // Neither record usable gives ProtocolException; a record that fails conversion gives
        // CredentialException below.
        if (!hasBasicSettings && !hasDeviceSettings)
            throw new ProtocolException();

        MotionSettings current = (hasBasicSettings) ?
                MotionSettings.fromRecord(basicSettings) :
                MotionSettings.fromLegacyRecord(deviceSettings);

        if (current == null)
            throw new CredentialException();

        // An unchanged configuration causes no write.
        if (current.isEqualTo(settings))
            return;

        // The new settings are written back into the same kind of record that was read, using the
        // fetched record as the base, and sent through the matching device setter.
        if (hasBasicSettings) {
            basicSettings = MotionSettings.writeToRecord(settings, basicSettings);
            device.setMotionDetectConfig(basicSettings);
        } else {
            deviceSettings = MotionSettings.writeToLegacyRecord(settings, deviceSettings);
            device.setMotionDetectConfig1(deviceSettings);
        }
    }

    /**
     * Apply updated configuration data to the camera
     */
    @Override
    public synchronized void testMail(MailServerSettings config) throws ProbeException {
        // Only runs the device's SMTP test with the given settings and stores nothing; any reply
        // text other than "1" raises QuotaException.
        AudioConfig record = MailServerSettings.toRecord(config);
        if (!device.testSmtp(record).text.equals("1"))
            throw new QuotaException();
    }
}
