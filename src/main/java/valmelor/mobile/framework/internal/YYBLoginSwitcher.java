/*
 * Keeps one process-wide flag, false by default. Only the int 1 sets it true, and any other value
 * clears it.
 */
package valmelor.mobile.framework.internal;

/**
 * 应用宝登录切换器
 */
public final class YYBLoginSwitcher {

    private static boolean switchToValmeLorLogin;

    public static void switchToValmeLorLogin(int isSwitch){
        switchToValmeLorLogin = isSwitch == 1;
    }

    public static boolean isSwitchToValmeLorLogin(){
        return switchToValmeLorLogin;
    }
}
