// Stand-in for the channel's sign-in and billing SDK, which is outside this project. Sign-in
// uses one channel account kept on the device with a fresh token each time; billing answers
// unpaid unless a test sets answerPaid; the exit question is a plain dialog; the lifecycle calls
// only log.
package com.valmelor.realsdk

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import java.util.UUID
import valmelor.mobile.framework.internal.DelegateSdk
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay

class YDelegateSdk : DelegateSdk() {

    companion object {
        /** Billing answers paid only while a test has set this. */
        @JvmField
        var answerPaid = false
    }

    override fun login() {
        val prefs = getActivity().getSharedPreferences("channel_account", Context.MODE_PRIVATE)
        var uid = prefs.getString("uid", null)
        if (uid == null) {
            uid = UUID.randomUUID().toString()
            prefs.edit().putString("uid", uid).apply()
        }
        callLoginSuccess(hashMapOf("uid" to uid, "token" to UUID.randomUUID().toString()))
    }

    override fun logout() {
        super.logout()
        getCallback().onLogout()
    }

    override fun pay(pay: Pay) {
        if (answerPaid) {
            setOrder(Order.ORDER_SUCCESS, pay.orderId, pay.price, "")
            callPaySuccess()
        } else {
            setOrder(Order.ORDER_FAILED, pay.orderId, pay.price, "未支付")
            callPayFailed()
        }
    }

    override fun onBackPressed() {
        AlertDialog.Builder(getActivity())
            .setMessage("确定要退出游戏吗？")
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ -> getCallback().onExitSuccess() }
            .setNegativeButton("取消") { _, _ -> getCallback().onExitCanceled() }
            .show()
    }

    override fun onCreate() = log("onCreate")
    override fun onStart() = log("onStart")
    override fun onResume() = log("onResume")
    override fun onRestart() = log("onRestart")
    override fun onPause() = log("onPause")
    override fun onStop() = log("onStop")
    override fun onDestroy() = log("onDestroy")
    override fun onConfigurationChanged(newConfig: Configuration) = log("onConfigurationChanged")
    override fun onNewIntent(intent: Intent) = log("onNewIntent")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = log("onActivityResult $requestCode")

    /** The lifecycle calls only log. */
    private fun log(event: String) {
        Log.d("YDelegateSdk", event)
    }
}
