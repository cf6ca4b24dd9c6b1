/*
 * Static helpers for the running app's package info, its assets and its private xkfx.temp
 * directory. The package queries catch lookup errors and fall back to null, false, an empty string
 * or 0. copy and releaseLocal write files from assets/valmelor.resources into xkfx.temp as
 * <name>.apk, and exits checks for such a file. installLibrary copies named assets and loads each
 * through PluginManager off the main thread, then reports one Boolean to a Listener. The bitmap
 * helpers decode Base64 text or asset files and give null when decoding fails.
 */
package valmelor.mobile.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.Systems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {

    /**
     * Looks up this app's own ApplicationInfo, so the result matches context.getPackageName(). It
     * is null if the lookup throws NameNotFoundException.
     */
    public static String getApplicationId(Context context){
        PackageManager pm = context.getPackageManager();
        String applicationId = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            applicationId = appInfo.packageName; //得到包名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationId;
    }

    /**
     * Hashes only the first signature returned with GET_SIGNATURES. It returns null if the package
     * lookup fails.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getApplicationMd5(Context context){
        PackageManager pm = context.getPackageManager();
        String applicationMd5 = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            applicationMd5 = AndroidUtils.getMD5MessageDigest(sign.toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationMd5;
    }


    /**
     * Builds lowercase hex with two digits per byte, so an MD5 digest of 16 bytes gives 32
     * characters. If MD5 is unavailable, it returns an empty string.
     */
    private static String getMD5MessageDigest(byte[] bytes){
        StringBuilder md5StringBuffer = new StringBuilder();
        try{
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length;i++){
                //整数转成十六进制表示
                String hexString = Integer.toHexString(0xFF & byteArray[i]);
                if(hexString.length()==1){
                    md5StringBuffer.append("0");
                }

                md5StringBuffer.append(hexString);
            }

        }catch (NoSuchAlgorithmException ex){
            ex.printStackTrace();
        }

        return md5StringBuffer.toString();
    }


    /**
     * Uses the system display metrics rather than a Context, and adds .5 so positive values round
     * half up. For example, density 1.5 and value 3 give 4.5 + .5 = 5.
     */
    public static int dp(float value) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int)(metrics.density * value + .5f);
    }

    /**
     * All assets are copied before any plugin is loaded. The first loadPlugin exception ends the
     * loop and reports false, and plugins loaded before it stay loaded. The listener runs on the
     * main thread through onPostExecute.
     */
    public static void installLibrary(final Context context, final List<String> names, final Listener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean success = true;
                List<File> paths = new ArrayList<>();
                for (String name : names) {
                    paths.add(copy(context, name));
                }
                try {
                    for (File path : paths) {
                        PluginManager.getInstance(Systems.getContext()).loadPlugin(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                listener.onResult(success);
            }
        }.execute();
    }

    public interface Listener<T> {
        void onResult(T result);
    }

    /**
     * Writes assets/valmelor.resources/<fileName> to <fileName>.apk in the app's xkfx.temp dir.
     * Returns null if reading or writing fails.
     */
    public static File copy(Context context, String fileName) {
        // The target is <fileName>.apk inside the app's private xkfx.temp directory, the same
        // place exits and releaseLocal look.
        String folderName = "xkfx.temp";


        // Any existing file of that name is deleted first, so each call writes the asset afresh.
        File tempFile = new File(context.getDir(folderName, 0).getAbsolutePath(), fileName+".apk");

        if(tempFile!=null && tempFile.exists() && tempFile.isFile()){
            tempFile.delete();
        }

        File file = new File(context.getDir(folderName, 0).getAbsolutePath(), fileName+".apk");
        InputStream is = null;
        OutputStream fos = null;
        try {
            is = context.getAssets().open("valmelor.resources/" + fileName);
            fos = new FileOutputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null return tells the caller the copy failed; bytes written before the error stay
            // on disk.
            file = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }


    /**
     * @return 判断manifest文件中android:debuggable的值，若为true则返回true，false则返回false
     */
    public static boolean isDebuggable() {
        // Reads FLAG_DEBUGGABLE from this app's ApplicationInfo, and any exception gives false.
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                return (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * @return 应用名称，失败时返回空字符串
     */
    public static String getLabel() {
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                return (String) info.loadLabel(context.getPackageManager());
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * @return 包版本号versionCode, 失败时返回0
     */
    public static int getVersion() {
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                return pkginfo.versionCode;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Decodes with Base64.DEFAULT. Malformed Base64 throws and is caught, giving null, and valid
     * bytes that are not an image also give null from decodeByteArray.
     */
    public static Bitmap getDrawable(String base64Logo) {
        Bitmap logo = null;
        try {
            byte[] decode = Base64.decode(base64Logo, Base64.DEFAULT);
            logo = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {

        }
        return logo;
    }

    /**
     * path is relative to the assets root. The result is null if the file cannot be opened or the
     * stream is not a decodable image.
     */
    public static Bitmap assetsDrawable(String path) {
        Bitmap image = null;
        AssetManager am = Systems.getContext().getResources().getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }


    /**
     * name is given without the extension; .apk is appended to match the files copy and
     * releaseLocal produce.
     */
    public static boolean exits(String name){
        String dir =  Systems.getContext().getDir("xkfx.temp", 0).getAbsolutePath();
        File f =  new File(dir, name+".apk");
        return f!=null && f.exists() && f.isFile();
    }

    /**
     * 从assets释放文件到临时目录并重命名为.apk，已存在时跳过
     */
    public static void releaseLocal(String name){
        Context context = Systems.getContext();
        // Every ".kdat" in the name is removed: "core.kdat" is copied to "core.kdat" in xkfx.temp
        // and then renamed to "core.apk".
        String realName = name.replace(".kdat","");
        String dir =  Systems.getContext().getDir("xkfx.temp", 0).getAbsolutePath();

        File fApk =  new File(dir, realName+".apk");
        if(fApk!=null && fApk.exists() && fApk.isFile()){
            return;
        }

        File file  = new File(dir, name);

        // A leftover raw file is deleted and recreated empty. If recreating it fails, the method
        // returns without copying.
        if(file.exists()){
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        InputStream is = null;
        OutputStream fos = null;
        try {
            is = context.getAssets().open("valmelor.resources/" + name);
            fos = new FileOutputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

            // The rename comes after the whole asset has been read, so a copy cut short by an
            // exception stays under the raw name and never appears as .apk to exits.
            file.renameTo(new File(context.getDir("xkfx.temp", 0).getAbsolutePath(), realName+".apk"));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
