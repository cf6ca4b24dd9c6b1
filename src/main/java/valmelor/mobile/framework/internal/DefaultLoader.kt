/*
 * Prepares the SDK behind the splash and reports a single success or failure to the Result given
 * in init.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.utils.AndroidUtils

/**
 * Creates the SDK while the splash is shown; with the plug-in switch on, it first installs the
 * plug-ins found in assets/valmelor.resources.
 */
class DefaultLoader : ILoader {

    private var result: ILoader.Result? = null

    override fun init(activity: Activity, result: ILoader.Result) {
        this.result = result
        if (Configuration.impl().isPluginEnabled()) {
            // assets.list can return null, which becomes an empty list.
            val names = activity.assets.list("valmelor.resources")?.toList() ?: emptyList()
            AndroidUtils.installLibrary(activity, names) { success ->
                if (success) initSdk() else report(false)
            }
        } else {
            initSdk()
        }
    }

    private fun initSdk() {
        // Success means that Configuration.initSdk() returned an SDK rather than null.
        report(Configuration.impl().initSdk() != null)
    }

    private fun report(success: Boolean) {
        // After release() the result is null, so a plug-in install that finishes later reports to
        // no one.
        result?.onResult(success)
    }

    override fun release() {
        result = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }
}
