/*
 * Static switches per Android log priority, all set together by setLevel; only the info switch is
 * read, by log, to gate writing to logcat.
 */
package log;

import android.util.Log;

public class Logger {
    private static boolean verboseEnabled;
    private static boolean debugEnabled;
    private static boolean infoEnabled;
    private static boolean warnEnabled;
    private static boolean errorEnabled;

    /**
     * A flag is on when the given level is at or below its priority; e.g. Log.WARN turns info off,
     * so log() writes nothing. Every flag stays false until this runs.
     */
    synchronized public static void setLevel(final int level) {
        verboseEnabled = level <= Log.VERBOSE;
        debugEnabled = level <= Log.DEBUG;
        infoEnabled = level <= Log.INFO;
        warnEnabled = level <= Log.WARN;
        errorEnabled = level <= Log.ERROR;
    }

    /**
     * Logs at info level, when that level is enabled.
     */
    synchronized public static void log(final String message) {
        if (infoEnabled) {
            Log.i("occm", message);
        }
    }
}
