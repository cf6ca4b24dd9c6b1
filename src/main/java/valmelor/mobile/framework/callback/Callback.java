/*
 * Callbacks the SDK sends to the game, one for each outcome of init, login, logout, pay and exit.
 */
package valmelor.mobile.framework.callback;

/**
 * The SDK's answers to the game.
 */
public interface Callback {
    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess();

    void onLoginCanceled();

    void onLogout();

    void onPaySuccess();

    void onPayFailed();

    void onPayCanceled();

    void onExitSuccess();

    void onExitCanceled();
}
