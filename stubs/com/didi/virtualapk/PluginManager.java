// Stand-in for VirtualApk's plug-in loader, which no registry serves. It keeps one manager bound
// to the application context and checks and records each plug-in file; running a plug-in's code
// inside the host is what no served package can do here, so nothing is loaded into the process.
package com.didi.virtualapk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class PluginManager {
    private static PluginManager instance;

    private final Context context;
    private final List<File> plugins = new ArrayList<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginManager getInstance(Context base) {
        Context context = base instanceof Application ? base : base.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public void init() {
        Systems.context = context;
    }

    /**
     * Throws unless the file is a readable APK (a zip archive with a manifest).
     */
    public void loadPlugin(File apk) throws Exception {
        if (apk == null || !apk.canRead()) {
            throw new IllegalArgumentException("plugin not readable: " + apk);
        }
        try (ZipFile zip = new ZipFile(apk)) {
            if (zip.getEntry("AndroidManifest.xml") == null) {
                throw new IllegalArgumentException("not an apk: " + apk);
            }
        }
        plugins.add(apk);
        Log.d("PluginManager", "loaded " + apk.getName());
    }
}
