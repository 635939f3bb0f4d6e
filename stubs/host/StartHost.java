// Stand-in for the Android system that would host the app: Robolectric starts the manifest's launcher activity,
// binds LocalService, follows started activities and their results, and applies the steps of a text file
// (README: Start). Fake cameras run on loopback. Run: mvn -B test -Dtest=StartHost -Dsteps=FILE
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.service.LocalService;
import com.ixtaria.occm.ui.activities.StartActivity;

import com.sun.net.httpserver.HttpServer;

import fakecamera.FakeCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private final List<FakeCamera> cameras = new CopyOnWriteArrayList<>();
    private int shot;
    private int toasts;
    private final long clockStart = SystemClock.uptimeMillis(), realStart = System.nanoTime();
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private final Map<String, String> notifications = new HashMap<>();

    @Test
    public void run() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        String steps = System.getProperty("steps");
        List<String> lines = steps == null ? new ArrayList<>() : Files.readAllLines(Paths.get(steps));
        FakeCamera.LanRadarResponder radar = new FakeCamera.LanRadarResponder(0, cameras);
        System.setProperty("occm.lanradar.target", "127.0.0.1");
        System.setProperty("occm.lanradar.port", Integer.toString(radar.getPort()));
        HttpServer whatIsMyIp = TestHost.answerPublicAddressLookups();
        // the phone is on a Wi-Fi network (Robolectric's default is a mobile one), where the radar runs
        TestHost.setNetwork(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);

        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LocalService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class), service.onBind(bind));

        // the launcher, or an exported activity named by -Dactivity, started from outside as `am start` does
        String first = System.getProperty("activity");
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        if (first != null) {
            launch = null;
            for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.exported && (info.name.equals(first) || info.name.endsWith("." + first))) {
                    launch = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
                }
            }
            if (launch == null) {
                throw new IllegalArgumentException("no exported activity " + first);
            }
        }
        screens.push(new Screen(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup(), launch));
        settle();
        report("start");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            settle();
            if (!screens.isEmpty()) { // the next frame draws the step's change and starts its animations (a box unticked)
                draw(screens.peek().controller.get().getWindow().getDecorView());
            }
            settle();
            report(line);
            if (screens.isEmpty()) {
                break;
            }
        }
        TestHost.leaveLan(radar);
        whatIsMyIp.stop(0);
        for (FakeCamera camera : cameras) {
            camera.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        Activity activity = screens.peek().controller.get();
        switch (words[0]) {
            case "camera": { // camera mpeg|hd PORT SERIAL NAME USER PASSWORD
                String[] a = arg.split("\\s+");
                FakeCamera camera = new FakeCamera(FakeCamera.Family.valueOf(a[0].toUpperCase()), a[2], a[3], a[4], a.length > 5 ? a[5] : "");
                cameras.add(camera.start(Integer.parseInt(a[1])));
                break;
            }
            case "click": {
                View view = find(arg, View.class);
                if (!view.isEnabled()) {
                    throw new IllegalStateException("view " + arg + " is disabled");
                }
                tap(view);
                break;
            }
            case "motion": { // motion PORT on|off: the fake camera on that port sees motion, or no longer does
                String[] a = arg.split("\\s+");
                for (FakeCamera camera : cameras) {
                    if (camera.getPort() == Integer.parseInt(a[0])) {
                        camera.setMotionAlarm(a[1].equals("on"));
                        return;
                    }
                }
                throw new IllegalArgumentException("no camera on port " + a[0]);
            }
            case "type": { // type ID-NAME-OR-HINT = TEXT
                String[] a = arg.split("\\s*=\\s*", 2);
                find(a[0], EditText.class).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "menu": {
                // an open popup menu (a settings button's) first, else the screen's options menu
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ListView items = popup != null && popup.isShowing() ? TestHost.findView(popup.getContentView(), ListView.class) : null;
                for (int i = 0; items != null && i < items.getCount(); i++) {
                    Object item = items.getItemAtPosition(i);
                    if (item instanceof MenuItem && arg.equalsIgnoreCase(String.valueOf(((MenuItem) item).getTitle()))) {
                        items.performItemClick(null, i, 0);
                        return;
                    }
                }
                // the overflow of the screen's toolbar (its action bar), else the window's options menu
                Toolbar toolbar = TestHost.findView(activity.getWindow().getDecorView(), Toolbar.class);
                Menu menu = toolbar != null ? toolbar.getMenu() : shadowOf(activity).getOptionsMenu();
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible() && item.isEnabled() && arg.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                        if (toolbar == null || !menu.performIdentifierAction(item.getItemId(), 0)) {
                            activity.onOptionsItemSelected(item);
                        }
                        return;
                    }
                }
                throw new IllegalArgumentException("no menu item " + arg);
            }
            case "dialog": {
                Dialog dialog = showingDialog();
                int which = arg.equals("negative") ? -2 : arg.equals("neutral") ? -3 : -1;
                View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                        : dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which) : null;
                if (button == null || button.getVisibility() != View.VISIBLE) {
                    throw new IllegalStateException(dialog == null ? "no dialog is showing" : "the dialog has no " + arg + " button");
                }
                button.performClick();
                break;
            }
            case "swipe": { // swipe left|right|up|down [ID-OR-TEXT]: a finger's drag across the middle of the view
                String[] a = arg.split("\\s+", 2);
                arg = a[0];
                View target = a.length > 1 ? find(a[1], View.class) : activity.getWindow().getDecorView();
                int[] at = new int[2];
                target.getLocationInWindow(at);
                float dx = target.getWidth() / 4f, dy = target.getHeight() / 4f, x = at[0] + 2 * dx, y = at[1] + 2 * dy;
                float toX = arg.equals("left") ? x - dx : arg.equals("right") ? x + dx : x;
                float toY = arg.equals("up") ? y - dy : arg.equals("down") ? y + dy : y;
                long now = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, toY, 0));
                break;
            }
            case "back": { // the showing dialog first, as a phone's back key
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            case "permission": { // permission allow|deny: the system's answer to the last request
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) {
                    throw new IllegalStateException("no permission was requested");
                }
                boolean allow = arg.equals("allow");
                if (allow) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < until) {
                    settle();
                    Thread.sleep(50);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    private void settle() {
        boolean changed = true;
        while (changed && !screens.isEmpty()) {
            // the main looper's clock keeps up with the real one, as a phone's: frames and delayed work run
            long behind = clockStart + (System.nanoTime() - realStart) / 1000000 - SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(behind, 0)));
            changed = false;
            Screen top = screens.peek();
            ShadowActivity shadow = shadowOf(top.controller.get());
            Intent next = shadow.getNextStartedActivity();
            // the system's WebView renders nothing here: the page that a screen loads finishes at once
            WebView web = TestHost.findView(top.controller.get().getWindow().getDecorView(), WebView.class);
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(loaded.get(web)) && shadowOf(web).getWebViewClient() != null) {
                loaded.put(web, url);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
                changed = true;
            } else if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    top.controller.pause();
                    screens.push(new Screen(Robolectric.buildActivity(type, next).setup(), next));
                } catch (ClassNotFoundException e) {
                    System.out.println("intent to " + next.getComponent().getClassName() + " (not in this program)");
                }
                changed = true;
            } else if (next != null) {
                System.out.println("intent " + next);
            } else if (top.controller.get().isFinishing()) {
                screens.pop();
                top.controller.pause().stop().destroy();
                if (!screens.isEmpty()) {
                    try {
                        shadowOf(screens.peek().controller.get()).receiveResult(top.intent, shadow.getResultCode(), shadow.getResultIntent());
                    } catch (RuntimeException e) {
                        // started without a request for a result
                    }
                    screens.peek().controller.resume();
                }
                changed = true;
            }
        }
    }

    /** A finger's tap: a view that is not clickable passes it to the list row or the clickable view that holds it. */
    private static void tap(View view) {
        for (View at = view; at.getParent() instanceof View; at = (View) at.getParent()) {
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The dialog on top: the last one shown that still shows. */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private <T extends View> T find(String key, Class<T> type) {
        Dialog dialog = showingDialog();
        View found = null;
        if (dialog != null) {
            found = find(dialog.getWindow().getDecorView(), key, type);
        }
        if (found == null) {
            found = find(screens.peek().controller.get().getWindow().getDecorView(), key, type);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return type.cast(found);
    }

    private static View find(View view, String key, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (key.equals(idName(view)) || view instanceof TextView
                && (key.equalsIgnoreCase(String.valueOf(((TextView) view).getText())) || key.equalsIgnoreCase(String.valueOf(((TextView) view).getHint()))))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Prints the screen's visible texts and any dialog, and saves it as target/screens/NN-Activity.png. */
    private void report(String step) throws Exception {
        System.out.println("> " + step);
        if (screens.isEmpty()) {
            System.out.println("  (the app closed)");
            return;
        }
        Activity activity = screens.peek().controller.get();
        System.out.println("  screen " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), "  | ");
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        // the program's notifications in the shade, each new or changed one
        for (StatusBarNotification posted : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            String shown = posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!shown.equals(notifications.put(posted.getTag() + ":" + posted.getId(), shown))) {
                System.out.println("  notification " + shown);
            }
        }
        String name = String.format("%02d-%s", shot++, activity.getClass().getSimpleName());
        png(activity.getWindow().getDecorView(), name);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("  dialog");
            texts(dialog.getWindow().getDecorView(), "  # ");
            png(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void png(View root, String name) throws Exception {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = draw(root);
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void texts(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            String id = idName(view);
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : "<" + ((TextView) view).getHint() + ">";
            System.out.println(prefix + (view instanceof Button ? "[" + text + "]" : text) + (id.isEmpty() ? "" : "  (" + id + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
