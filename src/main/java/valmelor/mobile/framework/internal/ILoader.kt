/*
 * Loader contract: init starts the work, Result receives the outcome, release ends it, and
 * permission results are forwarded in.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

/**
 * Prepares the SDK while SplashActivity is shown, and reports through Result.
 */
interface ILoader {
    fun init(activity: Activity, result: Result)
    fun release()
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    interface Result {
        fun onResult(success: Boolean)
    }
}
