/*
 * Gives access to the shared callback and game activity, which the host sets, and to the SDK
 * parts, which are read-only.
 */
package valmelor.mobile.framework.internal;

import android.app.Activity;

import valmelor.mobile.framework.callback.Callback;

/**
 * The parts that Configuration hands out. Declared in Java so that Kotlin callers read them as
 * properties (impl().application, .loader, .splash, .callback).
 */
public interface IComponents {
    Callback getCallback();

    void setCallback(Callback callback);

    Activity getGame();

    void setGame(Activity activity);

    IApplication getApplication();

    ISdk getSdk();

    ISplash getSplash();

    ILoader getLoader();
}
