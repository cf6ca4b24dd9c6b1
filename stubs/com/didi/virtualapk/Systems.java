// Stand-in for VirtualApk's Systems: the application context that PluginManager was bound to.
package com.didi.virtualapk;

import android.content.Context;

public class Systems {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
