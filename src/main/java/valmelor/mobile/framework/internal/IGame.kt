/*
 * The calls the game makes into an SDK; init hands over the activity and the Callback that later
 * answers the other calls.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.User

/**
 * The game's calls into the SDK.
 */
interface IGame {
    fun init(activity: Activity, callback: Callback)
    fun login()
    fun logout()
    fun pay(pay: Pay)
    fun submit(extra: Extra)
    fun user(): User
    fun order(): Order
}
