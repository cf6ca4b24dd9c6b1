/*
 * Lifecycle and event hooks that parallel Activity callbacks, so an object can receive forwarded
 * onCreate through onDestroy, configuration, intent, result and back events.
 */
package valmelor.mobile.framework.internal

import android.content.Intent
import android.content.res.Configuration

interface IActivity {
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onRestart()
    fun onPause()
    fun onStop()
    fun onDestroy()

    fun onConfigurationChanged(newConfig: Configuration)
    fun onNewIntent(intent: Intent)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onBackPressed()
}
