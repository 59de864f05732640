package com.lorsavio.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.launch.LoadingActivity;
import com.lorsavio.libs.wisecommonlib.web.WiseJsInterface;
import com.lorsavio.stub.server.HospitalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: runs the app's screens under Robolectric as a device would,
 * following each startActivity to the next screen and each finish back to the one below, and
 * drives them with the steps of the README (tap, type, back, tab, link, deny, locate, enter, wait, screen,
 * shot). The start runner and the tests use it alike.
 */
public class AppDriver {

    private static HospitalServer server;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final PrintStream out;
    private CharSequence lastToast;
    /** The user denies the app's next permission request (a deny step). */
    private boolean denyNext;
    /** Every screen opened so far, in order. */
    private final List<Class<? extends Activity>> opened = new ArrayList<>();
    /** Intents the app sent out of itself (e.g. a browser view of a url), oldest first. */
    private final List<Intent> outside = new ArrayList<>();
    /** The screens whose result the screen below asked for, with its request. */
    private final Map<Activity, Intent> resultAsked = new HashMap<>();
    /** Scheduled jobs (JobIntentService work) running on their background threads. */
    private final List<Thread> jobs = new ArrayList<>();

    public AppDriver(PrintStream out) {
        this.out = out;
    }

    /** The server stand-in, started once per JVM on a free loopback port. */
    public static synchronized HospitalServer server() {
        if (server == null) {
            try {
                server = HospitalServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Opens the launcher screen and follows the app to where it settles. */
    public Activity start() {
        open(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        // the splash leaves on a timer of its own (real time), unless it asks something first
        long end = System.currentTimeMillis() + 5000;
        while (current() instanceof LoadingActivity && dialog() == null && System.currentTimeMillis() < end) {
            sleep(100);
            settle();
        }
        return current();
    }

    /** Every screen opened so far, oldest first. */
    public List<Class<? extends Activity>> opened() {
        return opened;
    }

    /** Sends the app to the background (the top screen paused and stopped), as the home key does. */
    public void background() {
        stack.peek().pause().stop();
    }

    /** Brings the app back to the foreground (the top screen restarted); settle() lets it run on. */
    public void foreground() {
        stack.peek().restart().resume();
    }

    /**
     * Lets time pass on the wall clock as well as on the looper's (some of the app's timers and
     * debounces run on threads of their own), then settles: about 3 s of the app's time.
     */
    public void waitClock() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        settle();
    }

    /** Opens one screen on top of the current ones, as an intent from the app would; answers that screen. */
    public Activity open(Intent intent) {
        push(intent, null);
        Activity opened = current();
        settle();
        return opened;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Opens the screen the intent names; request: the intent as the screen below started it (null: none). */
    private void push(Intent intent, Intent request) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty() && current().getClass() == cls) {
                // a single-top screen already on top gets the intent, as the platform hands it on
                stack.peek().newIntent(intent);
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult asked = shadowOf(current()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent == request) {
                    // the screen below waits for this one's result
                    shadowOf(current()).getNextStartedActivityForResult();
                    resultAsked.put(controller.get(), request);
                }
                stack.peek().pause().stop();
            }
            stack.push(controller);
            opened.add(cls);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such screen: " + intent, e);
        }
    }

    /**
     * Lets the app run until nothing changes: the main looper drained (clock moved on for the
     * delays screens wait), the server quiet, started screens opened and finished ones closed.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quietRounds = 0;
        while (quietRounds < 4 && System.currentTimeMillis() < end) {
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!stack.isEmpty()) {
                scrollPagers(current().getWindow().getDecorView());
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent next = ownScreen(started);
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions(next);
                changed = true;
            } else if (next != null && next.getComponent() != null) {
                push(next, started);
                changed = true;
            } else if (next != null) {
                outside.add(next);
                out.println("opened outside the app: " + next.toUri(0));
                changed = true;
            }
            if (runJobs()) {
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    deliverResult(done.get(), stack.peek().get());
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            if (changed || server().busy() || jobsRunning()) {
                quietRounds = 0;
            } else {
                quietRounds++;
            }
            sleep(server().busy() ? 20 : 80);
        }
    }

    /** An intent without a component goes to the app's own screen when one answers it, as the package manager resolves it. */
    private static Intent ownScreen(Intent intent) {
        if (intent == null || intent.getComponent() != null || intent.getAction() == null) {
            return intent;
        }
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo screen = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return screen == null || !app.getPackageName().equals(screen.activityInfo.packageName) ? intent
                : new Intent(intent).setClassName(app, screen.activityInfo.name);
    }

    /**
     * Answers the system's permission request as the device's user does: allowed, unless a deny
     * step came before it; the answer goes back to the screen that asked.
     */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, denyNext ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        if (denyNext) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        out.println("permission " + (denyNext ? "denied: " : "allowed: ") + String.join(", ", names));
        denyNext = false;
        // answered: off the requests that wait for a result, so a screen started next finds its own on top
        shadowOf(current()).getNextStartedActivityForResult();
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The user denies the app's next permission request. */
    public void denyNextPermission() {
        denyNext = true;
    }

    /** The device is at this place: location on and the GPS fix the platform reports. */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Moves the pagers' page scrolls on as the frames a device draws would (a tapped tab's page comes in). */
    private static void scrollPagers(View view) {
        if (view instanceof ViewPager) {
            view.computeScroll();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollPagers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The intents the app sent out of itself (no screen of its own answers them), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    /**
     * Runs the due scheduled jobs as a device's job scheduler would: each JobIntentService job's
     * service is created and its onHandleWork takes the queued work on a background thread.
     */
    private boolean runJobs() {
        boolean started = false;
        for (Map.Entry<JobInfo, List<Intent>> job : ShadowJobScheduling.takeDue().entrySet()) {
            try {
                Class<?> cls = Class.forName(job.getKey().getService().getClassName());
                if (!JobIntentService.class.isAssignableFrom(cls)) {
                    continue;
                }
                final JobIntentService service = Robolectric.buildService(cls.asSubclass(JobIntentService.class)).create().get();
                final Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                work.setAccessible(true);
                final List<Intent> intents = job.getValue();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Intent intent : intents) {
                            try {
                                work.invoke(service, intent);
                            } catch (ReflectiveOperationException e) {
                                e.printStackTrace(out);
                            }
                        }
                    }
                }, "job-" + job.getKey().getId());
                thread.start();
                jobs.add(thread);
                started = true;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot run job " + job.getKey(), e);
            }
        }
        return started;
    }

    private boolean jobsRunning() {
        for (Thread job : jobs) {
            if (job.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows a link of the shown web page (the hospital's H5 pages are the server's and not here),
     * as the link would: a route (and its data) goes through the page's bridge, WiseJsInterface.gotoActivity;
     * an address (js://...) is loaded by the page, which the screen's WebViewClient takes over.
     */
    public void link(String address) {
        WebView page = page(current().getWindow().getDecorView());
        if (address.startsWith("/")) {
            String[] routeAndData = address.split("\\s+", 2);
            ((WiseJsInterface) shadowOf(page).getJavascriptInterface(WiseJsInterface.NAME))
                    .gotoActivity(routeAndData[0], routeAndData.length > 1 ? routeAndData[1] : null);
        } else {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, address);
        }
        settle();
    }

    /** The web view shown in the view, or null. */
    public static WebView page(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands a finished screen's result to the screen below when that one asked for it. */
    private void deliverResult(Activity finished, Activity below) {
        Intent request = resultAsked.remove(finished);
        if (request != null) {
            shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    // ------------------------------------------------------------------ steps

    /** Runs one step of the README's steps language and prints the screen after it. */
    public void step(String line) throws IOException {
        line = smsCodes(line);
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        out.println("> " + line.trim());
        switch (words[0]) {
            case "tap":
                tap(line.trim().substring(4).trim());
                break;
            case "type":
                if (find(words[1]) instanceof EditText) {
                    type(words[1], words.length > 2 ? words[2] : "");
                } else {
                    typeHint(words[1], words.length > 2 ? words[2] : "");
                }
                break;
            case "back":
                back();
                break;
            case "tab":
                tab(Integer.parseInt(words[1]));
                break;
            case "link":
                link(line.trim().substring(4).trim());
                break;
            case "deny":
                denyNextPermission();
                break;
            case "locate":
                locate(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            case "enter":
                enter(words[1]);
                break;
            case "wait":
                waitClock();
                break;
            case "screen":
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        out.print(screen());
    }

    /** Puts in place of each {sms <phone>} the code the server last sent to that phone, as read off the phone. */
    private static String smsCodes(String line) {
        Matcher sms = Pattern.compile("\\{sms (\\S+)}").matcher(line);
        StringBuffer done = new StringBuffer();
        while (sms.find()) {
            JSONObject sent = server().find("smsCodes", "phone", sms.group(1));
            sms.appendReplacement(done, sent == null ? "" : sent.getString("code"));
        }
        return sms.appendTail(done).toString();
    }

    public void run(List<String> steps) throws IOException {
        out.print(screen());
        for (String step : steps) {
            step(step);
        }
    }

    /** Taps the shown view whose id name or text is the target (a dialog in front first). */
    public void tap(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        (clickable.isClickable() ? clickable : view).performClick();
        settle();
    }

    /** Taps the n-th shown tab of the main screen's footer (lay1..lay4, hidden ones not counted). */
    public void tab(int n) {
        int shown = 0;
        for (int i = 1; i <= 4; i++) {
            View tab = find("lay" + i);
            if (tab != null && ++shown == n) {
                tab.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no tab " + n + " on " + screen());
    }

    /**
     * Signs in through the app's own login screen (tab 我的 -> 登录 / 注册), putting the update
     * offer aside first; ends on the main screen.
     */
    public void login(String loginName, String password) {
        if (find("以后再说") != null) {
            tap("以后再说");
        }
        tab(3);
        tap("登录 / 注册");
        if (find("以后再说") != null) {
            tap("以后再说");
        }
        ViewGroup user = (ViewGroup) find("userInput");
        for (int i = 0; i < user.getChildCount(); i++) {
            if (user.getChildAt(i) instanceof EditText) {
                ((EditText) user.getChildAt(i)).setText(loginName);
            }
        }
        type("et_pwd", password);
        Activity login = current();
        tap("tv_login");
        long end = System.currentTimeMillis() + 10000;
        while (current() == login && System.currentTimeMillis() < end) {
            sleep(100);
            settle();
        }
        if (find("以后再说") != null) {
            tap("以后再说");
        }
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field: " + idName);
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** Presses the keyboard's enter (search) key in the text field with that id name. */
    public void enter(String idName) {
        View field = find(idName);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Types into the shown text field whose hint is the given text (for fields without an id name). */
    public void typeHint(String hint, String text) {
        for (View root : roots()) {
            EditText field = hinted(root, hint);
            if (field != null) {
                field.requestFocus();
                field.setText(text);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no text field with hint: " + hint);
    }

    private static EditText hinted(View view, String hint) {
        if (!visible(view)) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = hinted(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    public View find(String target) {
        for (View root : roots()) {
            View found = find(root, target, true);
            if (found == null) {
                found = find(root, target, false);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String target, boolean exact) {
        if (!visible(view)) {
            return null;
        }
        if (view.getId() > 0 && target.equals(idName(view))) {
            return view;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (exact ? text.equals(target) : !text.isEmpty() && text.contains(target)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog when it shows over the current screen. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current() ? dialog : null;
    }

    /** Shown, not faded out, and not a page of a pager other than its current one. */
    private static boolean visible(View view) {
        if (!view.isShown() || view.getAlpha() == 0f) {
            return false;
        }
        return !(view.getParent() instanceof ViewPager) || view.getLeft() == ((ViewPager) view.getParent()).getScrollX();
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The current screen's showing dialog first, then the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible texts of the current screen, one a line. */
    public String screen() {
        StringBuilder text = new StringBuilder();
        text.append("== ").append(current() == null ? "(no screen)" : current().getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            texts(root, text);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            text.append("toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        return text.toString();
    }

    private void texts(View view, StringBuilder text) {
        if (!visible(view)) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text.append('[').append(idName(edit)).append(": ")
                    .append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
        } else if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.toString().trim().length() > 0) {
                text.append(value.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }

    /** Renders the current screen to a PNG file. */
    public void shot(String file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            // a dialog is a window of its own over the screen: dim the screen, draw it centred
            View window = dialog.getWindow().getDecorView();
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("shot: " + file);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
