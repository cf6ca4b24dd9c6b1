// Stand-in for the channel SDK's application hooks, which are outside this project: each hook
// only logs.
package com.valmelor.host.fx

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import valmelor.mobile.framework.internal.IApplication

class FxApplication : IApplication {
    override fun attachBaseContext(app: Application) { Log.d(TAG, "attachBaseContext") }
    override fun onAppCreate() { Log.d(TAG, "onAppCreate") }
    override fun onAppTerminate() { Log.d(TAG, "onAppTerminate") }
    override fun onAppConfigurationChanged(newConfig: Configuration) { Log.d(TAG, "onAppConfigurationChanged") }
    override fun onAppLowMemory() { Log.d(TAG, "onAppLowMemory") }
    override fun onAppTrimMemory(level: Int) { Log.d(TAG, "onAppTrimMemory $level") }

    companion object {
        const val TAG = "FxApplication"
    }
}
