package valmelor.mobile.framework.internal

import android.app.Activity

/**
 * The splash that SplashActivity forwards its lifecycle to once the loader succeeded.
 */
interface ISplash : IActivity {
    fun init(activity: Activity)
}
