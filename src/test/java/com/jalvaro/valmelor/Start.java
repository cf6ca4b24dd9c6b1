/*
 * Hosts the app under Robolectric: device() gives the process the state a phone would and records
 * everything printed, server() starts FxServer on the app's configured port, and launch() starts
 * MainActivity and plays out the SplashActivity it opens. The game's side is played by calling
 * MainActivity's public methods through call() and reading the UnitySendMessage lines back with
 * last() and reply(). Background work only moves while until() or settle() run the main looper and
 * sleep in real time, so each call is followed by one of them. ends() turns System.exit into an
 * exception so one test or script can watch the app end its process. run() reads a script named by
 * -Dscript and performs one step per line, echoing new toasts.
 */
package com.jalvaro.valmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.valmelor.server.FxServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.security.Permission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.ui.SplashActivity;
import valmelor.mobile.framework.utils.AndroidUtils;

/**
 * The start: Robolectric is the host. It starts the server replacement, launches MainActivity as
 * the launcher does and then plays the game's part from the script named by -Dscript.
 * mvn -q test -Dtest=Start -Dscript=examples/initialize.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Controller of the activity from the last launch(); host() pauses and resumes it around the
     * splash, and call() and result() act on its activity, so launch() must come first.
     */
    static ActivityController<MainActivity> main;
    /**
     * How many toasts run() has already echoed; device() sets it back to zero together with
     * ShadowToast.reset().
     */
    static int toasts;
    /** All that was printed since device(): the UnitySendMessage lines among it. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real standard output, taken once when the class loads, so calling device() again tees
     * into the console rather than into an earlier tee.
     */
    static final PrintStream console = System.out;

    /**
     * Decodes as UTF-8, the encoding of the PrintStream set in device(), so Chinese texts compare
     * as written.
     */
    static String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The text of the last message sent to the game's method that holds containing, or null. */
    static String last(String method, String containing) {
        // Matches UnityPlayer's line format "UnitySendMessage object method message" with the
        // object SDK; the line UnitySendMessage SDK OnSDK {"key":"OnLogin","code":0} gives
        // {"key":"OnLogin","code":0} for method OnSDK.
        String prefix = "UnitySendMessage SDK " + method + " ";
        String[] lines = printed().split("\n");
        // Scans from the end so the latest matching message wins, as when a test logs in twice.
        for (int i = lines.length - 1; i >= 0; i--) {
            if (lines[i].startsWith(prefix) && lines[i].contains(containing)) {
                return lines[i].substring(prefix.length());
            }
        }
        return null;
    }

    /** The last OnSDK reply with this key, or null. */
    static JSONObject reply(String key) throws Exception {
        // Matches the literal text "key":"OnLogin" with no space after the colon, the form the
        // printed messages use.
        String text = last("OnSDK", "\"key\":\"" + key + "\"");
        return text == null ? null : new JSONObject(text);
    }

    /**
     * What a device gives an installed app: a signing certificate, the battery broadcast, an
     * android id, a brightness setting and a media store. Output is recorded from here on.
     */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        // Fixed signature bytes, so every run presents the same signing certificate in the app's
        // package info; server(null) later asks AndroidUtils.getApplicationMd5 about this same
        // app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082019a30820103a003020102020101")};
        // A sticky broadcast is kept, so code that registers for battery changes later still
        // receives it; level 45 of scale 100 reads as 45 %.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d4e6b873");
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // Registers MediaStore under the authority "media", the one android.provider.MediaStore
        // uses, so the app's media inserts and queries reach it.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        ShadowToast.reset();
        toasts = 0;
        printed.reset();
        // From here every byte printed goes both into printed and to the real console, flushed on
        // each println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes are routed through the array form so both destinations receive
                // them.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
                console.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        return app;
    }

    /** The device's media store as it answers an app in legacy storage: a row per insert. */
    public static class MediaStore extends ContentProvider {
        /**
         * A row's id is its position counted from 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // parseId reads the last path segment, so id 1 finds the first row; a URI without a
            // numeric id or with an id never returned by insert ends in an exception.
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            // Values come in the order of the requested columns; a column never inserted yields
            // null.
            cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The server replacement on the port of the manifest's setting, knowing this app. */
    static FxServer server(String md5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the URL configured under KYService.URL, so the app's requests reach
        // this server; a URL ending in :8080 gives 8080, and a URL without a port gives -1.
        int port = URI.create(Configuration.Companion.impl().getString(KYService.URL)).getPort();
        // With null the server knows the app by the value AndroidUtils.getApplicationMd5 gives for
        // it; any other value makes it know a different app.
        return new FxServer(port, app.getPackageName(), md5 == null ? AndroidUtils.getApplicationMd5(app) : md5).start();
    }

    /** Launches MainActivity and runs the activities it starts, as the host would. */
    static MainActivity launch() {
        // setup() takes the activity through create, start, resume and making it visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity may start SplashActivity while being set up; host() plays that out.
        host();
        return main.get();
    }

    static void host() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Each started intent is taken from the queue once, so a later call only sees activities
        // started since.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only SplashActivity is run; any other intent, including one without a component, is
            // only printed.
            if (!SplashActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                System.out.println("started " + next);
                continue;
            }
            // MainActivity is paused while the splash is in front and resumed once it is done, as
            // when one activity covers another.
            main.pause();
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
            // Waits up to about 5 s for the splash to finish itself; the result is not checked, so
            // an unfinished splash is still torn down afterwards.
            until(() -> splash.get().isFinishing());
            splash.pause();
            main.resume();
            // Stopped and destroyed after MainActivity is in front again, the order seen when the
            // top activity finishes.
            splash.stop().destroy();
            System.out.println("SplashActivity done, SDK " + Configuration.Companion.impl().getSdk() + ", MainActivity in front");
        }
    }

    /** Runs the main looper while background work goes on, until done holds or 5 s passed. */
    static boolean until(BooleanSupplier done) {
        // 200 rounds of a 25 ms sleep give about 5 s of wall time; each round first runs the
        // queued main-looper work, so a condition met on the main thread is seen before sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Lets a second of the device's time pass while background work goes on. */
    static void settle() {
        // 20 rounds of 50 ms give one second of looper time, so posts delayed up to a second run,
        // with about half a second of real sleep for background threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        // Plays out any activity the settled work started.
        host();
    }

    /** Thrown where the app would end its process. */
    static class Exit extends SecurityException {
    }

    interface Step {
        /**
         * Allows steps that throw checked exceptions, which BooleanSupplier and Runnable do not.
         */
        void run() throws Exception;
    }

    /** Runs step and tells whether the app ended its process there, without ending this JVM. */
    static boolean ends(Step step) throws Exception {
        // checkPermission allows everything, including taking this manager away again below; only
        // checkExit refuses, turning System.exit into Exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            step.run();
            return false;
        } catch (Exception e) {
            // The Exit may arrive wrapped, for instance in the InvocationTargetException of a
            // reflective call, so causes are searched; any other exception is passed on.
            if (isExit(e)) {
                return true;
            }
            throw e;
        } finally {
            // Removed on every path, so code run afterwards can end the JVM normally again.
            System.setSecurityManager(null);
        }
    }

    static boolean isExit(Throwable e) {
        // Follows the cause chain to its end; a null throwable gives false.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof Exit) {
                return true;
            }
        }
        return false;
    }

    static void sleep() {
        try {
            // 25 ms of wall time for background threads; an interruption is passed on unchecked.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls MainActivity's public method name with no argument, a number or the text. */
    static Object call(String name, String argument) throws Exception {
        // Takes the first public method, inherited ones included, with this name and at most one
        // parameter.
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() > 1) {
                continue;
            }
            // Static methods are invoked without a target.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : main.get();
            if (method.getParameterCount() == 0) {
                // With no parameter the argument text is ignored.
                return method.invoke(target);
            }
            Class<?> type = method.getParameterTypes()[0];
            if (type == float.class) {
                // A float parameter is parsed from the text, so "0.5" is passed as 0.5f; any other
                // single parameter receives the text unchanged and so must accept a String.
                return method.invoke(target, Float.parseFloat(argument));
            }
            return method.invoke(target, argument);
        }
        throw new NoSuchMethodException(name);
    }

    static void tap(boolean positive) {
        // Clicks a button of the latest alert dialog, then runs the main looper so the click's
        // work happens; with no dialog shown this fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands MainActivity what another app (camera, gallery) answers for request code. */
    static void result(int code, boolean ok, String path) throws Exception {
        // Found only because MainActivity itself declares onActivityResult; it is protected, hence
        // setAccessible.
        Method method = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(main.get(), code, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                path == null ? null : new Intent().setData(Uri.parse(path)));
    }

    @Test
    public void run() throws Exception {
        Application app = device();
        FxServer server = server(null);
        try {
            launch();
            // Blank lines and lines beginning with # are skipped; the # test is made before
            // trimming, so an indented # line counts as a step.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.trim().split("\\s+", 2);
                String rest = words.length > 1 ? words[1] : "";
                // A System.exit during the step or its settling ends the script here instead of
                // the JVM.
                boolean ended = ends(() -> step(app, words[0], rest));
                // Echoes one line for each toast shown since the previous step.
                for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                    System.out.println("toast " + ShadowToast.getTextOfLatestToast());
                }
                if (ended) {
                    System.out.println("the app ended");
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * tap, grant and result are the harness's own words; any other word names a MainActivity
     * method. A failing step is printed and the script goes on, and every step, failed or not, is
     * followed by a second of settling.
     */
    static void step(Application app, String name, String rest) {
        try {
            if (name.equals("tap")) {
                tap(rest.equals("positive"));
            } else if (name.equals("grant")) {
                shadowOf(app).grantPermissions(rest);
            } else if (name.equals("result")) {
                String[] parts = rest.split("\\s+");
                // "result 3 ok" gives request code 3 and RESULT_OK with no data; a third word is
                // passed on as the data URI.
                result(Integer.parseInt(parts[0]), parts[1].equals("ok"), parts.length > 2 ? parts[2] : null);
            } else {
                Object value = call(name, rest);
                if (value != null) {
                    System.out.println("returned " + value);
                }
            }
        } catch (Exception e) {
            if (isExit(e)) {
                // Thrown anew so ends() recognises the app's exit whatever wrapped it.
                throw new Exit();
            }
            // Reflective calls wrap the app's exception, so its cause is what gets printed.
            System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
        }
        settle();
    }
}
