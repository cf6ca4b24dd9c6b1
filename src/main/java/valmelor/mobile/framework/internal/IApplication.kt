/*
 * Lets an implementation run code at each step of the host Application's life; only
 * attachBaseContext receives the Application itself.
 */
package valmelor.mobile.framework.internal

import android.app.Application
import android.content.res.Configuration

/**
 * Application lifecycle events that the host application forwards to an implementation.
 */
interface IApplication {
    fun attachBaseContext(app: Application)
    fun onAppCreate()
    fun onAppTerminate()
    fun onAppConfigurationChanged(newConfig: Configuration)
    fun onAppLowMemory()
    fun onAppTrimMemory(level: Int)
}
