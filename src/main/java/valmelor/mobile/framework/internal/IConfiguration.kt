/*
 * Host setup calls: enable user switching, name the game activity and its orientation, then load
 * with the Application.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import android.app.Application

/**
 * What the host application sets up before the SDK starts.
 */
interface IConfiguration {
    fun supportChangeUser(enable: Boolean)
    fun applyGameActivity(clazz: Class<out Activity>, screenOrientation: Int)
    fun load(application: Application)
}
