/*
 * Launch activity that runs the configured loader first and hands its lifecycle to the configured
 * splash only after the loader reports success. mInit stores that result, and every forwarding
 * override checks it, so the splash receives nothing before success or after failure. On failure
 * the activity finishes with no transition animation and reports onInitFailed to the callback if
 * one is set. The loader is released on destroy whatever the outcome, and it receives permission
 * results directly.
 */
package valmelor.mobile.framework.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.internal.ILoader

class SplashActivity : Activity() {

    private var mInit: Boolean = false

    /**
     * Logs at construction, before onCreate runs.
     */
    init {
        Log.e("KySdk", "create activity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("KySdk", "splash onCreate")
        super.onCreate(savedInstanceState)

        // If the result arrives after onStart or onResume has already run, those forwards were
        // skipped because mInit was still false.
        Configuration.impl().loader.init(this, object : ILoader.Result{
            override fun onResult(success: Boolean) {
                mInit = success
                if (mInit) {
                    // The splash gets this activity through init before its onCreate is called.
                    Configuration.impl().splash.init(this@SplashActivity)
                    Configuration.impl().splash.onCreate()
                } else {
                    finish()
                    // Zero animations after finish make the activity close with no exit
                    // transition.
                    overridePendingTransition(0,0)
                    Configuration.impl().callback?.onInitFailed()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (mInit) Configuration.impl().splash.onResume()
    }

    override fun onRestart() {
        super.onRestart()
        if (mInit) Configuration.impl().splash.onRestart()
    }

    override fun onStart() {
        super.onStart()
        if (mInit) Configuration.impl().splash.onStart()
    }

    override fun onPause() {
        super.onPause()
        if (mInit) Configuration.impl().splash.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (mInit) Configuration.impl().splash.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release happens before the splash's onDestroy and runs even when loading failed.
        Configuration.impl().loader.release()
        if (mInit) Configuration.impl().splash.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mInit) Configuration.impl().splash.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mInit) Configuration.impl().splash.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (mInit) Configuration.impl().splash.onNewIntent(intent)
    }

    /**
     * super is never called, so Back does not close this activity on its own, and while mInit is
     * false the press is ignored.
     */
    override fun onBackPressed() {
        if (mInit) Configuration.impl().splash.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Not gated by mInit, so the loader gets permission results even before it has reported
        // success.
        Configuration.impl().loader.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
