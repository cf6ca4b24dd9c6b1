/*
 * Exposes the same facade as HdGameSdk: one private stateless wrapper typed as four interfaces,
 * with every call forwarded to SdkConfiguration.impl(). Application callbacks reach
 * impl().application, and game and activity calls reach getSdk(), which is skipped when null
 * except in user() and order(). Its attachBaseContext sets no flag and only initialises
 * PluginManager before delegating. Apart from that, its methods match HdGameSdk's one for one.
 */
package valmelor.mobile.framework

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration as Config

import com.didi.virtualapk.PluginManager

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.configuration.Configuration as SdkConfiguration
import valmelor.mobile.framework.internal.IActivity
import valmelor.mobile.framework.internal.IApplication
import valmelor.mobile.framework.internal.IConfiguration
import valmelor.mobile.framework.internal.IGame
import valmelor.mobile.framework.internal.IPay
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.User
import valmelor.mobile.framework.submit.KySubmit
import valmelor.mobile.framework.ui.SplashActivity

object KyGameSdk {

    private val sdk: SdkWrapper = SdkWrapper()

    @JvmField
    val Application: IApplication = sdk

    @JvmField
    val Activity: IActivity = sdk

    @JvmField
    val Game: IGame = sdk

    @JvmField
    val Configuration: IConfiguration = sdk

    private class SdkWrapper : IApplication, IGame, IActivity, IConfiguration {


        override fun supportChangeUser(enable: Boolean) {
            SdkConfiguration.impl().supportChangeUser(enable)
        }

        override fun applyGameActivity(clazz: Class<out Activity>, screenOrientation: Int) {
            SdkConfiguration.impl().applyGameActivity(clazz, screenOrientation)
        }

        override fun load(application: Application) {
            SdkConfiguration.impl().load(application)
        }

        /**
         * PluginManager must be initialised before the application delegate sees the context.
         * Unlike HdGameSdk, this path leaves isKuaiYouHuDong untouched.
         */
        override fun attachBaseContext(app: Application) {
            PluginManager.getInstance(app).init()
            SdkConfiguration.impl().application.attachBaseContext(app)
        }

        override fun onAppCreate() {
            SdkConfiguration.impl().application.onAppCreate()
        }

        override fun onAppTerminate() {
            SdkConfiguration.impl().application.onAppTerminate()
        }

        override fun onAppConfigurationChanged(newConfig: Config) {
            SdkConfiguration.impl().application.onAppConfigurationChanged(newConfig)
        }

        override fun onAppLowMemory() {
            SdkConfiguration.impl().application.onAppLowMemory()
        }

        override fun onAppTrimMemory(level: Int) {
            SdkConfiguration.impl().application.onAppTrimMemory(level)
        }

        /**
         * setGame and setCallback run before the splash launch, so a caller must pass a live
         * activity that can start another activity.
         */
        override fun init(activity: Activity, callback: Callback) {
            SdkConfiguration.impl().setGame(activity)
            SdkConfiguration.impl().setCallback(callback)
            activity.startActivity(Intent(activity, SplashActivity::class.java))
        }

        override fun login() {
            SdkConfiguration.impl().getSdk()?.login()
        }

        override fun logout() {
            SdkConfiguration.impl().getSdk()?.logout()
        }

        /**
         * The object from getSdk() is cast to IPay after the null check, and each payment gets its
         * own empty HashMap.
         */
        override fun pay(pay: Pay) {
            if (SdkConfiguration.impl().getSdk() != null) {
                (SdkConfiguration.impl().getSdk() as IPay).pay(pay, HashMap())
            }
        }

        /**
         * The extra always goes to KySubmit first. The SDK object sees it only when getSdk() is
         * non-null.
         */
        override fun submit(extra: Extra) {
            KySubmit.submit(extra)
            SdkConfiguration.impl().getSdk()?.submit(extra)
        }

        /**
         * This throws NullPointerException if called before getSdk() is set. order() below behaves
         * the same way.
         */
        override fun user(): User {
            return SdkConfiguration.impl().getSdk()!!.user()
        }

        override fun order(): Order {
            return SdkConfiguration.impl().getSdk()!!.order()
        }

        /**
         * These lifecycle forwarders silently drop events while getSdk() is null. A host calling
         * them early gets no error.
         */
        override fun onCreate() {
            SdkConfiguration.impl().getSdk()?.onCreate()
        }

        override fun onResume() {
            SdkConfiguration.impl().getSdk()?.onResume()
        }

        override fun onRestart() {
            SdkConfiguration.impl().getSdk()?.onRestart()
        }

        override fun onStart() {
            SdkConfiguration.impl().getSdk()?.onStart()
        }

        override fun onPause() {
            SdkConfiguration.impl().getSdk()?.onPause()
        }

        override fun onStop() {
            SdkConfiguration.impl().getSdk()?.onStop()
        }

        override fun onDestroy() {
            SdkConfiguration.impl().getSdk()?.onDestroy()
        }

        /**
         * The requestCode, resultCode and nullable data are forwarded as received, with no
         * filtering.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            SdkConfiguration.impl().getSdk()?.onActivityResult(requestCode, resultCode, data)
        }

        override fun onConfigurationChanged(newConfig: Config) {
            SdkConfiguration.impl().getSdk()?.onConfigurationChanged(newConfig)
        }

        override fun onNewIntent(intent: Intent) {
            SdkConfiguration.impl().getSdk()?.onNewIntent(intent)
        }

        override fun onBackPressed() {
            SdkConfiguration.impl().getSdk()?.onBackPressed()
        }

    }

}
