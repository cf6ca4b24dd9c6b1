/*
 * A base Unity activity whose static methods give Unity access to screen brightness, battery
 * level, a quit dialog, camera and gallery images, and device identity. Every static method uses
 * s_me, which onCreate sets, so none may run before the first onCreate. Camera and gallery
 * requests are started with request codes 2 and 1. onActivityResult replies to the Unity "SDK"
 * object through "OnCameraShotFinished" or "OnPickImageFinished", with a path or "Cancelled". The
 * camera temp file is static and is kept in the saved state. onCreate also initialises the voice
 * engine.
 */
package com.ralvilin.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Holds the most recently created instance. Each onCreate replaces it, so a recreated Activity
     * takes over for all static calls.
     */
    public static GameActivity s_me = null;
    /**
     * Unity's "SDK" object receives every message, JSON ones through "OnSDK". Image results go to
     * the same object under their own method names.
     */
    public static final String UnityCallbackFun = "OnSDK";
    public static final String UnityCallbackObj = "SDK";
    /**
     * Reads the system brightness setting, which runs from 0 to 255, and scales it to 0–1: 128
     * gives about 0.502. If the setting is missing, the result is 0. This is the system value, not
     * the window override that SetBrightness applies.
     */
    public static float GetBrightness()
    {
        ContentResolver contentResolver = s_me.getContentResolver();
        int defVal = 0;
        try {
            defVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ex)
        {
            //could not retrieve brightness.
        }
        return defVal/255.0f;
    }

    /**
     * Changes only this window's brightness, not the system setting. The window attributes must be
     * changed on the UI thread.
     */
    public static void SetBrightness(final float brightness)
    {
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = s_me.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Registering a null receiver returns the last sticky battery broadcast without keeping a
     * registration. The result is level divided by scale: level 45 with scale 100 gives 0.45. If
     * the extras are missing, the defaults give 0.
     */
    public static float GetBattery()
    {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = s_me.registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        return level*1.0f/scale;
    }

    /**
     * Sends the same "OnQuit" code-0 payload that MainActivity sends on a confirmed SDK exit.
     */
    public static void OnQuitOK()
    {
        try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnQuit");
            ret.put("code", 0);
            ret.put("result", "quit succ");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public static void OnQuitCancel()
    {
        try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnQuit");
            ret.put("code", 1);
            ret.put("result", "quit cancel");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Only shows the dialog, on the UI thread. Confirm sends OnQuitOK and cancel sends
     * OnQuitCancel, and Unity decides what follows. Closing the dialog any other way, such as with
     * the back key, sends neither message.
     */
    public static void ShowBaseQuitDialog()
    {
        s_me.runOnUiThread(new Runnable() { @Override public void run() {
        new AlertDialog.Builder(s_me)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OnQuitOK();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OnQuitCancel();
                    }
                })
                .show();
        }});
    }

    /**
     * Shared by TakeCameraShot and onActivityResult: the camera writes into this file, and its
     * path is reported when the result arrives. Being static, a second shot before the first
     * returns replaces it. Its path is kept in the saved state, for a process that ends while the
     * camera is in front.
     */
    private static File mTmpImageFile;

    /**
     * Storage write permission must already be granted. This method only shows a toast and
     * returns, and PermissionUtils can ask for the permission. The result arrives in
     * onActivityResult under IMAGE_CAMERASHOT.
     */
    public static void TakeCameraShot(){
        if(ContextCompat.checkSelfPermission(s_me.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(s_me.getApplicationContext(), "权限不足,需要授予应用读写存储器权限", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the temp file cannot be created no camera is launched: a toast tells the user, as
        // when the camera fails, and Unity receives no callback.
        try {
            mTmpImageFile = FileUtils.createTmpFile(s_me);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(s_me.getApplicationContext(), "相机功能无法使用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // If the created file is null or absent, no camera starts, and no toast or callback
            // follows.
            if (mTmpImageFile != null && mTmpImageFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mTmpImageFile.getAbsolutePath());
                    Uri uri = s_me.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    s_me.startActivityForResult(imageCaptureIntent, IMAGE_CAMERASHOT);
                } else {
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpImageFile));
                    s_me.startActivityForResult(imageCaptureIntent, IMAGE_CAMERASHOT);
                }
            }
        }catch (Exception e)
        {
            Toast.makeText(s_me.getApplicationContext(), "相机功能无法使用", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private Uri imageUri;

    /**
     * onActivityResult matches on these codes. They must differ from the request codes of any
     * other receiver of this Activity's results.
     */
    private static final int IMAGE_GALLERY = 1;
    private static final int IMAGE_CAMERASHOT = 2;

    /**
     * Read permission is required here. The picker returns a content URI, and onActivityResult
     * turns it into a file path through getImagePath.
     */
    public static void PickImageFromGallery(){
        if(ContextCompat.checkSelfPermission(s_me.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(s_me.getApplicationContext(), "权限不足,需要授予应用读写存储器权限", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        s_me.startActivityForResult(intent, IMAGE_GALLERY);
    }

    /**
     * A URI with no scheme or a file URI gives its path, and a content URI is queried for the DATA
     * column. A null URI, any other scheme or a content URI with no row returns null.
     */
    private String getImagePath(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    try {
                        // Throws IllegalArgumentException if the provider has no DATA column. The
                        // finally block still closes the cursor, and only the first row is read.
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        if (cursor.moveToFirst())
                            path = cursor.getString(index);
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    /**
     * On RESULT_OK, a gallery result with null data sends nothing, and a gallery path may be null.
     * A camera result reports the temp file's path, which was restored from saved state if the
     * process was recreated. Any other result code, failures included, sends the literal
     * "Cancelled" for the matching request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == IMAGE_GALLERY) {
                if (data != null) {
                    Uri photoUri = data.getData();
                    String path = getImagePath(photoUri);
                    UnityPlayer.UnitySendMessage(UnityCallbackObj, "OnPickImageFinished", path);
                }
            } else if (requestCode == IMAGE_CAMERASHOT) {
                UnityPlayer.UnitySendMessage(UnityCallbackObj, "OnCameraShotFinished", mTmpImageFile.getPath());
            }
        }else{
            if (requestCode == IMAGE_GALLERY) {
                UnityPlayer.UnitySendMessage(UnityCallbackObj, "OnPickImageFinished", "Cancelled");
            } else if (requestCode == IMAGE_CAMERASHOT) {
                UnityPlayer.UnitySendMessage(UnityCallbackObj, "OnCameraShotFinished", "Cancelled");
            }
        }
    }

    /**
     * These identity getters pass through to CommonUtil. The ones that take a context are given
     * the application context of s_me.
     */
    public static String getDeviceModel(){
        return CommonUtil.getDeviceModel();
    }


    public static String getSystemVersion()

    {
        return CommonUtil.getSystemVersion();
    }

    public static String getDeviceId_2(){
        return  CommonUtil.getDeviceId(s_me.getApplicationContext());
    }

    public static String getAndroidId(){
        return CommonUtil.getAndroidId(s_me.getApplicationContext());
    }

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    /** Create a file Uri for saving an image or video */
    private static Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + s_me.getPackageName()
                + "/files"

        );

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // If the directory cannot be created, the method returns null instead of a file.
            if (! mediaStorageDir.mkdirs()){
                Log.d("Native Toolkit", "Failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // The name carries a timestamp to the second, so two calls in the same second give the
        // same name. A type other than image or video gives null.
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * s_me is set after super. The temp file path is restored under the key "mTmpImageFile", so a
     * camera result that arrives after the process was recreated still has its path. The voice
     * engine gets the application context and this Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the instance for convenience.
        s_me = this;
        if (savedInstanceState != null && savedInstanceState.containsKey("mTmpImageFile"))
            mTmpImageFile = new File(savedInstanceState.getString("mTmpImageFile"));
        // 初始化语音
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
    }

    /**
     * Saves the temp file path under the same key that onCreate reads. Nothing is saved when no
     * shot has been started.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpImageFile != null)
            outState.putString("mTmpImageFile", mTmpImageFile.getPath());
    }
}
