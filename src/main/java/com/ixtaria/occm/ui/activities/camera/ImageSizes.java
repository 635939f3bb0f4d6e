/*
 * Computes pixel sizes for camera images from the screen size and orientation. viewSize takes a
 * percentage of the screen width for the current orientation and derives a 16:9 height. streamSize
 * keeps that height but turns it into a 4:3 size for the Foscam MPEG codec. maxImageSize fits a
 * 1280x720 or 640x480 aspect into the screen, using width first and then height.
 */
package com.ixtaria.occm.ui.activities.camera;

import android.app.Activity;
import android.content.res.Configuration;

import com.ixtaria.apptoolslib.ui.activities.DisplayUtils;

import app.device.util.DisplayHelper;
import app.device.util.Size;
import app.stream.CameraCodec;

public class ImageSizes {


    public static Size viewSize(Activity activity, int portraitWidthPercent, int landscapeWidthPercent) {

        Size screen = DisplayHelper.getScreenSize(activity);

        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        int percent = portrait ? portraitWidthPercent : landscapeWidthPercent;

        // Example: a 1080 px wide portrait screen at 50 percent gives width 540, then height 540 *
        // 9 / 16 = 303, since integer division drops the fraction.
        int width = screen.width * percent / 100;

        // 16:9 aspect ratio
        int height = width * 9 / 16;

        Size size = new Size();
        size.width = width;
        size.height = height;

        return size;
    }


    public static Size streamSize(Activity activity, int portraitWidthPercent, int landscapeWidthPercent, CameraCodec codec){

        CameraCodec.isSupported(codec);

        Size size = ImageSizes.viewSize(activity, portraitWidthPercent, landscapeWidthPercent);

        Size fourThreeSize = ImageSizes.toFourThree(size);

        boolean fourThree = codec == CameraCodec.Foscam_MPEG;

        return fourThree ? fourThreeSize : size;
    }


    public static Size toFourThree(Size viewImageSize) {

        int width, height;

        height = viewImageSize.height;
        // The height is kept and the width shrinks to 4:3, so 303 high becomes 404 wide.
        width = height * 4 / 3;

        Size size = new Size();
        size.height = height;
        size.width = width;

        return size;
    }


    public static Size maxImageSize(Activity activity, CameraCodec codec) {

        Size screenMetrics = DisplayUtils.getScreenMetrics(activity);

        Size imageSize = new Size(screenMetrics);

        // Only Foscam_H264 uses the 1280x720 limit; every other codec uses 640x480.
        boolean hd = codec == CameraCodec.Foscam_H264;

        int limitWidth = hd ? 1280 : 640;
        int limitHeight = hd ? 720 : 480;

        // Only the aspect ratio of the limits is used here; the result takes the full screen
        // width, for example 1080 wide with H264 gives 1080 * 720 / 1280 = 607 high.
        if (screenMetrics.width != limitWidth) {

            int width = screenMetrics.width;
            int height = width * limitHeight / limitWidth;

            imageSize.width = width;
            imageSize.height = height;
        }

        // Example: a 1920x1080 screen with a non-H264 codec first gets 1920x1440, which is too
        // tall, so the height becomes 1080 and the width 1080 * 640 / 480 = 1440.
        if (imageSize.height > screenMetrics.height) {

            int height = screenMetrics.height;
            int width = height * limitWidth / limitHeight;

            imageSize.width = width;
            imageSize.height = height;
        }

        String infoMsg = codec.name() + ", max-image-size: " + imageSize.width + "x" + imageSize.height;

        return imageSize;
    }
}
