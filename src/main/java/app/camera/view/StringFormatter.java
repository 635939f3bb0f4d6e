/*
 * Builds display strings for the camera screens: the about text, a camera's title, its status
 * line, and data rates, sizes and frame rates. The numeric formatters pick a unit through
 * SizeUnits and use Locale.US, so the decimal separator is a dot whatever the device language.
 */
package app.camera.view;

import android.content.Context;

import app.device.util.ResourceUtil;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.ui.activities.camera.SizeUnits;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Locale;

public class StringFormatter {
    public static String aboutText(Context context) {
        String appName = ResourceUtil.getAppName(context);
        String appVersion = ResourceUtil.getAppVersion(context);

        // Fills the two placeholders in the localized header with the app name and version read
        // through ResourceUtil.
        String aboutTxt = context.getString(R.string.dialog_about__header_text)
                .replaceAll("__APP_NAME__", appName)
                .replaceAll("__APP_VERSION__", appVersion);

        return aboutTxt;
    }

    public static String cameraTitle(CameraConfig device) {
        String defaultName = device.id;
        // An empty configured name falls back to the device id.
        return device.settings.name.isEmpty() ? device.id : device.settings.name;
    }

    /**
     * Only one status is shown, in this priority: an ongoing alarm, then missed alarms, then the
     * camera's host and HTTP port as host:port, otherwise an empty string.
     */
    public static String statusText(Context context, Address address, boolean hasActiveAlarm, boolean hasMissedAlarm, int missedAlarmCount) {
        String status = "";
        if (hasActiveAlarm) {
            status = context.getString(R.string.listgrid_item__ongoing_alarm);
        } else if (hasMissedAlarm) {
            // A count of 1 uses the singular text; any other count, 0 included, is formatted into
            // the plural text, so 3 gives that text with 3.
            if (missedAlarmCount == 1) {
                status = context.getString(R.string.notifications__one_missed_alarm);
            } else {
                String formatted = context.getString(R.string.notifications__two_or_more_missed_alarms);
                status = String.format(formatted, missedAlarmCount);
            }
        } else if (address != null) {
            address.isValid();
            status = address.host + ":" + address.portHttp;
        }
        return status;
    }

    /**
     * Takes bytes per second; a unit other than kilo or mega bytes prints the raw value with two
     * decimals and Bps.
     */
    public static String formatRate(float bps) {
        String rateText = "";
        SizeUnits.SizeUnit sizeUnit = SizeUnits.unitFor(bps);
        switch (sizeUnit) {
            case KiloByte: {
                float kbytesPerSecond = SizeUnits.toKiloBytes(bps);
                rateText = String.format(Locale.US, "%.2f KBps", kbytesPerSecond);
                break;
            }

            case MegaByte: {
                float mbytesPerSecond = SizeUnits.toMegaBytes(bps);
                rateText = String.format(Locale.US, "%.2f MBps", mbytesPerSecond);
                break;
            }

            default: {
                rateText = String.format(Locale.US, "%.2f Bps", bps);
            }
        }
        return rateText;
    }


    /**
     * Same unit choice as formatRate, applied to a byte count with size suffixes; ImageLoaderImpl
     * uses it for frame and bitmap sizes.
     */
    public static String formatSize(float size) {
        String rateText = "";
        SizeUnits.SizeUnit sizeUnit = SizeUnits.unitFor(size);
        switch (sizeUnit) {
            case KiloByte: {
                float kbytesPerSecond = SizeUnits.toKiloBytes(size);
                rateText = String.format(Locale.US, "%.2f KB", kbytesPerSecond);
                break;
            }

            case MegaByte: {
                float mbytesPerSecond = SizeUnits.toMegaBytes(size);
                rateText = String.format(Locale.US, "%.2f MB", mbytesPerSecond);
                break;
            }

            default: {
                rateText = String.format(Locale.US, "%.2f Bytes", size);
            }
        }
        return rateText;
    }

    public static String formatFps(Context context, float fps) {
        // One decimal, so 24.96 prints as 25.0, followed by the localized frames-per-second label.
        return String.format(Locale.US, "%.1f %s", fps, context.getString(R.string.activity_camera_view__fps));
    }




}
