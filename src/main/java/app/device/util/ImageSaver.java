/*
 * Writes a bitmap as a JPEG file under a directory and reports success as a boolean. saveBitmap
 * first makes sure the directory exists, then compresses into the file and builds the media-store
 * fields for the saved path.
 */
package app.device.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    private static void addToMediaStore(Context context, String path) {
        String title = "IP Camera snapshot";
        String mimeType = "image/jpg";

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
    }

    private static boolean ensureDirectory(String baseDir) {
        // mkdirs also creates any missing parents; the result is checked with exists() afterwards,
        // so a directory that already existed counts as success.
        File fd = new File(baseDir);
        if (!fd.exists()) {
            fd.mkdirs();
        }
        return fd.exists();
    }

    public static boolean saveBitmap(Context context, String baseDir, String filename, Bitmap bitmap) {
        try {
            // let's make sure the directory exists
            boolean existsDirectory = ensureDirectory(baseDir);
            long t1 = SystemClock.elapsedRealtime();
            File fd = new File(baseDir, filename);
            FileOutputStream fs = new FileOutputStream(fd);
            // Quality 90 on the JPEG scale of 0 to 100; a file that already has this name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fs);
            fs.flush();
            fs.close();
            long t2 = SystemClock.elapsedRealtime();
            String message = "save to sd-card: took " + (t2-t1) + " ms";
            addToMediaStore(context, fd.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
