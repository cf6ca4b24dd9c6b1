/*
 * Connects the SDK to the application process. attachBaseContext loads the SDK configuration and
 * then forwards the attach. onCreate registers MainActivity as the portrait game activity and
 * turns on user switching before it reports app creation. The remaining overrides forward process
 * events, each after calling super.
 */
package com.jalvaro.valmelor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import valmelor.mobile.framework.KyGameSdk;

public class MainApplication extends Application {
    /**
     * The configuration load comes before the attach forward. onCreate relies on it having been
     * loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //加载配置信息
        KyGameSdk.Configuration.load(this);
        // attachBaseContext 生命周期
        KyGameSdk.Application.attachBaseContext(this);
    }

    /**
     * The game activity and the user-switch setting are applied before onAppCreate, so they are in
     * place when the SDK handles creation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //设置关联Game Activity
        KyGameSdk.Configuration.applyGameActivity(MainActivity.class, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置是否支持切换用户，true为支持切换，false为不支持切换
        KyGameSdk.Configuration.supportChangeUser(true);
        // onCreate 生命周期
        KyGameSdk.Application.onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onConfigurationChanged 生命周期
        KyGameSdk.Application.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // onLowMemory 生命周期
        KyGameSdk.Application.onAppLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate 生命周期
        KyGameSdk.Application.onAppTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // onTrimMemory 生命周期
        KyGameSdk.Application.onAppTrimMemory(level);
    }
}
