/*
 * Stands in for a splash screen: when created, it starts the SDK and then closes straight away.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration as Config
import valmelor.mobile.framework.configuration.Configuration

/**
 * Initialises the SDK with the game activity and callback, reports it, and closes the splash so
 * that the game activity is in front again.
 */
class DefaultSplash : ISplash {

    private var activity: Activity? = null

    override fun init(activity: Activity) {
        this.activity = activity
    }

    override fun onCreate() {
        val configuration = Configuration.impl()
        // The !! checks run only when getSdk() is non-null, so the game activity and callback must
        // be set first whenever an SDK exists; with no SDK, only onInitSuccess is sent.
        configuration.getSdk()?.init(configuration.getGame()!!, configuration.getCallback()!!)
        configuration.getCallback()?.onInitSuccess()
        activity?.finish()
    }

    override fun onStart() {}
    override fun onResume() {}
    override fun onRestart() {}
    override fun onPause() {}
    override fun onStop() {}
    /**
     * Dropping the reference lets the finished activity be collected.
     */
    override fun onDestroy() { activity = null }
    override fun onConfigurationChanged(newConfig: Config) {}
    override fun onNewIntent(intent: Intent) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onBackPressed() {}
}
