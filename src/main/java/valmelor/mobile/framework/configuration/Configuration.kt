/*
 * Holds the game's runtime setup as a lazily created singleton: the host Application passed to
 * load, the game Activity and callback set by callers, and pluggable application, SDK, splash and
 * loader objects. Values such as app id, key and resource version come from the application's
 * manifest meta-data, and each read falls back to an empty, zero or false default when the lookup
 * fails. Each pluggable part is built by reflection from a class name stored under its meta-data
 * key, with a fixed fallback when that fails. load must run before meta-data reads return real
 * values, and applyGameActivity must run before activity is read.
 */
package valmelor.mobile.framework.configuration

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import com.didi.virtualapk.Systems
import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.extensions.single
import valmelor.mobile.framework.extensions.singleOf
import valmelor.mobile.framework.internal.DefaultLoader
import valmelor.mobile.framework.internal.DefaultSplash
import valmelor.mobile.framework.internal.IApplication
import valmelor.mobile.framework.internal.IConfiguration
import valmelor.mobile.framework.internal.ILoader
import valmelor.mobile.framework.internal.IProperty
import valmelor.mobile.framework.internal.ISdk
import valmelor.mobile.framework.internal.ISplash
import valmelor.mobile.framework.utils.AndroidUtils

/**
 * Configuration of the game.安全的获取配置
 * 配置信息
 */
class Configuration : IConfiguration, IProperty {

    /*
     * Define the singleton instance and keys.
     */
    companion object {

        const val APP_FID = "XK_FX_ID"

        const val APP_KEY = "XK_FX_KEY"

        const val RES_VER = "XK_FX_RES"

        const val FX_APP = "XK_FX_APP"

        const val FX_SDK = "XK_FX_SDK"

        const val FX_SPA = "XK_FX_SPA"

        const val FX_LOD = "XK_FX_LOD"

        const val FX_PLUGIN_ENABLED = "FX_PLUGIN_ENABLED"


        /**
         * Backing field handed to singleOf together with ImplInitializer by impl().
         */
        private var configuration: Configuration? = null

        fun impl(): Configuration {
            return singleOf(configuration, ImplInitializer)
        }
    }

    /**
     * Initializer.
     */
    private object ImplInitializer : () -> Configuration {
        override fun invoke(): Configuration = Configuration()
    }


    /**
     * Set only by load. Until then, every meta-data read throws the uninitialized-property
     * exception, and the catch blocks turn it into their defaults.
     */
    private lateinit var context: Application

    private var application: IApplication? = null

    private var game: Activity? = null

    /**
     * 接口回调
     */
    private var callback: Callback? = null

    private var sdk: ISdk? = null

    private var splash: ISplash? = null

    private var loader: ILoader? = null

    //方向
    private var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    //是否可以切换账户
    private var changeUser: Boolean = false

    /**
     * Null until applyGameActivity runs, and activity throws while it is null.
     */
    private var clazz: Class<out Activity>? = null

    override fun getCallback(): Callback? = callback

    override fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getGame(): Activity? {
        return this.game
    }

    override fun setGame(activity: Activity) {
        game = activity
    }

    override fun supportChangeUser(enable: Boolean) {
        changeUser = enable
    }

    override fun load(application: Application) {
        context = application
    }

    override fun applyGameActivity(clazz: Class<out Activity>, screenOrientation: Int) {
        this.clazz = clazz
        //默认为 SCREEN_ORIENTATION_PORTRAIT
        this.screenOrientation = screenOrientation
        // Logging reads the orientation getter, so this line already does a package manager lookup
        // for the class just stored.
        Log.e("TAG","屏幕方向:"+orientation)
    }

    /**
     * A missing key reads as 0, so appId is then "0".
     */
    override val appId: String
        get() = getInt(APP_FID).toString()

    override val appKey: String
        get() = getString(APP_KEY)

    override val appVersion: Int
        get() = AndroidUtils.getVersion()

    override val resVersion: Int
        get() = getInt(RES_VER)

    override fun supportLogout(): Boolean = changeUser

    /**
     * Throws NullPointerException if applyGameActivity has not been called.
     */
    override val activity: Class<out Activity>
        get() = clazz!!


    override val orientation: Int
        get() {
            var orientation = 0
            try {
                // 优先读取清单中声明的方向，失败时使用 applyGameActivity 传入的方向
                val activityInfo = Systems.getContext().packageManager.getActivityInfo(
                    ComponentName(
                        Systems.getContext().packageName, activity.name
                    ), PackageManager.GET_ACTIVITIES
                )
                // An activity that declares no orientation gives SCREEN_ORIENTATION_UNSPECIFIED
                // (-1); the applyGameActivity value is used then.
                orientation = activityInfo.screenOrientation
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) orientation = screenOrientation
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached when the lookup fails, including when clazz is still null and activity
                // throws. The value from applyGameActivity is returned then, or PORTRAIT if that
                // was never called.
                orientation = screenOrientation
            }
            return orientation
        }



    override val isPortrait: Boolean get() {
        // Each mention of orientation runs the getter again. For example, a manifest value of
        // SCREEN_ORIENTATION_LANDSCAPE (0) fails all three tests and gives false.
        return orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||orientation== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||orientation== ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }


    /**
     * Returns "" when the key is absent, when the app has no meta-data bundle, or when load has
     * not run.
     */
    override fun getString(key: String): String {
        return try {
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData.getString(key, "")
        } catch (e: Exception) {
            ""
        }
    }

    override fun getInt(key: String): Int {
        return try {
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData.getInt(key, 0)
        } catch (e: Exception) {
            // Also reached when metaData is null, because the call on it throws inside the try.
            0
        }
    }

    override fun getBoolean(key: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData.getBoolean(key, false)
        } catch (e: Exception) {
            // A missing FX_PLUGIN_ENABLED key also gives false here, so isPluginEnabled defaults
            // to off.
            false
        }
    }

    /**
     * 通过反射，动态加载Java类，并创建对象实例
     */
    override fun getApplication(): IApplication {
        // The first attempt builds the class named under FX_APP. Any failure, such as a missing
        // name or a class that is not an IApplication, leaves application null.
        single(application) {
            //先从应用的meta-data里，通过key = XK_FX_APP 获取类名并创建实例.
            application = try {
                Class.forName(getString(FX_APP)).newInstance() as IApplication
            } catch (e: Exception) {
                //捕获异常，不作任何处理
                null
            }
        }
        // Tried whenever application is still null. If this also fails, the !! below throws
        // NullPointerException to the caller.
        if (null == application) {
            //meta-data里获取不到则使用默认的FxApplication
            application = try {
                Class.forName("com.valmelor.host.fx.FxApplication").newInstance() as IApplication
            } catch (e: Exception) {
                null
            }
        }
        return application!!
    }

    /**是否开启插件，从meta-data的FX_PLUGIN_ENABLED读取，未配置时为关闭*/
    fun isPluginEnabled(): Boolean =
        getBoolean(FX_PLUGIN_ENABLED)

    /**
     * Unlike getSdk, this method creates the SDK, so getSdk returns null until initSdk has stored
     * one. The order is the FX_SDK meta-data class, then a fixed delegate class, and null is
     * returned if both fail.
     */
    fun initSdk(): ISdk? {
        //懒加载代理商实现类
        if (sdk == null) single(sdk) {
            sdk = try {
                Class.forName(getString(FX_SDK)).newInstance() as ISdk
            } catch (e: Exception) {
                null
            }
        }
        if (sdk == null) {
            sdk = try {
                Class.forName("com.valmelor.realsdk.YDelegateSdk").newInstance() as ISdk
            } catch (e: Exception) {
                null
            }
        }
        return sdk
    }

    override fun getSdk(): ISdk? = sdk


    override fun getSplash(): ISplash {
        //懒加载
        single(splash) {
            // A class named under FX_SPA that cannot be created or is not an ISplash leaves splash
            // null for the fallback below.
            splash = try {
                Class.forName(getString(FX_SPA)).newInstance() as ISplash
            } catch (e: Exception) {
                null
            }
        }
        // DefaultSplash is the fallback. If its construction throws, splash stays null and the !!
        // below throws.
        if (splash == null) {
            splash = try {
                DefaultSplash()
            } catch (e: Exception) {
                null
            }
        }
        return splash!!
    }

    override fun getLoader(): ILoader {
        single(loader) {
            // Works like getSplash, using the FX_LOD key with DefaultLoader as the fallback.
            loader = try {
                Class.forName(getString(FX_LOD)).newInstance() as ILoader
            } catch (e: Exception) {
                null
            }
        }
        if (loader == null) {
            loader = try {
                DefaultLoader()
            } catch (e: Exception) {
                null
            }
        }
        // Throws only if both the meta-data class and DefaultLoader failed to construct.
        return loader!!
    }

}
