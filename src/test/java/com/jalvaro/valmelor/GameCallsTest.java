/*
 * Robolectric tests that drive the game's named calls through Start against a launched
 * MainActivity. They check the messages sent back to the game, toasts, started intents and window
 * settings, and they answer dialogs with Start.tap and activities with Start.result.
 */
package com.jalvaro.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvilin.common.GameActivity;
import com.ralvilin.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TimeZone;

/** Jobs 7 to 14 and 16: the game's device and dialog calls. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private Application app;
    private MainActivity activity;

    /**
     * Runs before every test, so each one calls Start.device and Start.launch again and gets its
     * own MainActivity reference.
     */
    @Before
    public void launch() {
        app = Start.device();
        activity = Start.launch();
    }

    /**
     * For calls whose effect is checked afterwards: Start.settle runs between the call and any
     * assertion.
     */
    private static void step(String name, String argument) throws Exception {
        Start.call(name, argument);
        Start.settle();
    }

    @Test
    public void quitAsksTheSdkCancelAnswersAndConfirmEndsTheApp() throws Exception {
        // tap(false) answers OnQuit with code 1 and leaves the app running; tap(true) ends the app
        // and finishes the activity.
        step("Quit", "{}");
        Start.tap(false);
        assertTrue(Start.last("OnSDK", "").contains("\"key\":\"OnQuit\",\"code\":1"));

        step("Quit", "{}");
        assertTrue(Start.ends(() -> Start.tap(true)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void baseQuitDialogAnswersOkAndCancel() throws Exception {
        // On this dialog, tap(true) answers code 0 instead of ending the app, and tap(false)
        // answers code 1.
        step("ShowBaseQuitDialog", null);
        Start.tap(true);
        assertTrue(Start.last("OnSDK", "").contains("\"key\":\"OnQuit\",\"code\":0"));
        step("ShowBaseQuitDialog", null);
        Start.tap(false);
        assertTrue(Start.last("OnSDK", "").contains("\"key\":\"OnQuit\",\"code\":1"));
    }

    @Test
    public void cameraNeedsStorageThenReportsItsNewFileOrCancelled() throws Exception {
        step("TakeCameraShot", null);
        // Without storage permission, the call only shows a toast and starts no camera.
        assertEquals("权限不足,需要授予应用读写存储器权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start.call("TakeCameraShot", null);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Request code 2 belongs to the camera; a successful result reports the path of a new .jpg
        // file that exists on disk.
        Start.result(2, true, null);
        File shot = new File(Start.last("OnCameraShotFinished", ""));
        assertTrue(shot.exists() && shot.getName().endsWith(".jpg"));

        Start.call("TakeCameraShot", null);
        Start.result(2, false, null);
        assertEquals("Cancelled", Start.last("OnCameraShotFinished", ""));

        // The process ends while the camera is in front; the activity comes back with its state.
        Start.call("TakeCameraShot", null);
        // The pending path is read from GameActivity's static field, which is then cleared, as a
        // new process would find it. The result must still carry the same path, so the path has to
        // come back from the saved Bundle.
        Bundle saved = new Bundle();
        Start.main.pause().stop().saveInstanceState(saved).destroy();
        Field file = GameActivity.class.getDeclaredField("mTmpImageFile");
        file.setAccessible(true);
        File pending = (File) file.get(null);
        file.set(null, null);
        Start.main = Robolectric.buildActivity(MainActivity.class).setup(saved);
        Start.result(2, true, null);
        assertEquals(pending.getPath(), Start.last("OnCameraShotFinished", ""));
    }

    @Test
    public void galleryNeedsStorageThenReportsThePickedPathOrCancelled() throws Exception {
        step("PickImageFromGallery", null);
        assertEquals("权限不足,需要授予应用读写存储器权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Start.call("PickImageFromGallery", null);
        assertEquals(Intent.ACTION_PICK, shadowOf(app).getNextStartedActivity().getAction());
        // Request code 1 belongs to the gallery; a file URI reports its own path.
        Start.result(1, true, "file:///sdcard/DCIM/a.jpg");
        assertEquals("/sdcard/DCIM/a.jpg", Start.last("OnPickImageFinished", ""));

        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/b.jpg");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // A MediaStore content URI is resolved to its DATA column, here /sdcard/DCIM/b.jpg.
        Start.result(1, true, picked.toString());
        assertEquals("/sdcard/DCIM/b.jpg", Start.last("OnPickImageFinished", ""));

        Start.result(1, false, null);
        assertEquals("Cancelled", Start.last("OnPickImageFinished", ""));
    }

    @Test
    public void batteryBrightnessAndDeviceInformation() throws Exception {
        // Battery and brightness come back as fractions of 1, for example 0.45 rather than 45.
        assertEquals(0.45f, (float) Start.call("GetBattery", null), 0.0001f);
        assertEquals(0.4f, (float) Start.call("GetBrightness", null), 0.0001f);
        // The argument is a decimal string and ends up in the window's screenBrightness.
        step("SetBrightness", "0.75");
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        assertEquals(Build.MODEL, Start.call("getDeviceModel", null));
        assertEquals(Build.VERSION.RELEASE, Start.call("getSystemVersion", null));
        // getAndroidId and getDeviceId_2 return the same value.
        assertEquals("5f2a9c01d4e6b873", Start.call("getAndroidId", null));
        assertEquals("5f2a9c01d4e6b873", Start.call("getDeviceId_2", null));
    }

    @Test
    public void realNameMessagesAndPlatformCalls() throws Exception {
        step("loginBindInfo", "{\"age\":20}");
        // The call's JSON argument is passed on under params as an escaped string, not as a nested
        // object, with fromLogin set to true.
        assertEquals("{\"key\":\"OnEnableRealName\",\"fromLogin\":true,\"params\":\"{\\\"age\\\":20}\"}", Start.last("OnSDK", ""));
        step("RealnameSuccess", "{}");
        // RealnameSuccess sends the same key without fromLogin.
        assertEquals("{\"key\":\"OnEnableRealName\",\"params\":\"{}\"}", Start.last("OnSDK", ""));

        assertEquals("Android_valmelor_hysg", Start.call("GetPlatformName", null));
        assertEquals("", Start.call("GetChannelID", null));
        Start.call("OpenModule", "{\"key\":\"userCenter\"}");
        Start.call("OpenMap", "{}");
        // userCenter and OpenMap produce no unknown-key line under the Unity tag.
        assertFalse(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.contains("other key")));
        Start.call("OpenModule", "{\"key\":\"shop\"}");
        // An unrecognised key such as shop is logged with the key at the end of the line.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.endsWith("other key: %sshop")));
    }

    @Test
    public void formatUtcWithAPatternAndWithNone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is pinned to UTC and restored in finally, so the expected text holds on
        // any machine and later tests keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 97,445,000 ms is 1 day (86,400,000) plus 3 h (10,800,000), 4 min (240,000) and 5 s,
            // which gives 1970-01-02 03:04:05.
            assertEquals("1970-01-02 03:04:05", Utils.FormatUTC(97_445_000L, null));
            assertEquals("02/01 03h", Utils.FormatUTC(97_445_000L, "dd/MM HH'h'"));
            // An empty pattern falls back to the same default format as null.
            assertEquals("1970-01-02 03:04:05", Utils.FormatUTC(97_445_000L, ""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
