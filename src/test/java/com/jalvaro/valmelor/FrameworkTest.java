package com.jalvaro.valmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.SpannableString;
import android.util.Base64;

import com.ralvilin.common.CommonUtil;
import com.ralvilin.common.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import valmelor.mobile.framework.HdGameSdk;
import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.YYBLoginSwitcher;
import valmelor.mobile.framework.ui.SplashActivity;
import valmelor.mobile.framework.utils.AndroidUtils;

/** Jobs 15 and 17 to 22: lifecycle, plug-ins, configuration and the utilities. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void mainActivityLifecycleReachesTheSdk() throws Exception {
        Start.device();
        Start.launch();
        Start.main.pause().stop().restart();
        Start.main.newIntent(new Intent());
        Start.result(7, false, null);
        String calls = ShadowLog.getLogsForTag("YDelegateSdk").stream().map(log -> log.msg).collect(Collectors.joining(","));
        assertTrue(calls, calls.endsWith("onPause,onStop,onRestart,onStart,onNewIntent,onActivityResult 7"));

        // An activity started from the splash comes back cancelled, with no data.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(Robolectric.buildActivity(SplashActivity.class).setup().get(), 3, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aPluginThatIsNotAnApkFailsTheLoaderAndEndsTheApp() throws Exception {
        Application app = Start.device();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(Configuration.FX_PLUGIN_ENABLED, true);
        assertTrue(Start.ends(Start::launch));
        assertTrue(new File(app.getDir("xkfx.temp", 0), "broken.apk").exists());
    }

    @Test
    public void pluginsInstallFromAssetsAndReleaseLocalKeepsAnExistingFile() throws Exception {
        Application app = Start.device();
        Boolean[] installed = new Boolean[1];
        AndroidUtils.installLibrary(app, List.of("core.kdat"), result -> installed[0] = result);
        assertTrue(Start.until(() -> installed[0] != null));
        assertTrue(installed[0]);
        assertTrue(AndroidUtils.exits("core.kdat"));

        AndroidUtils.releaseLocal("core.kdat");
        File released = new File(app.getDir("xkfx.temp", 0), "core.apk");
        assertTrue(AndroidUtils.exits("core"));
        Files.write(released.toPath(), new byte[]{1});
        AndroidUtils.releaseLocal("core.kdat");
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(released.toPath()));
    }

    @Test
    public void configurationReadsTheManifestAndFallsBackForTheOrientation() {
        Start.device();
        Configuration configuration = Configuration.Companion.impl();
        assertSame(configuration, Configuration.Companion.impl());
        assertEquals("10001", configuration.getAppId());
        assertEquals("valmelor-hysg-key", configuration.getAppKey());
        assertEquals(14, configuration.getAppVersion());
        assertEquals(1, configuration.getResVersion());
        assertEquals("", configuration.getString("XK_FX_NONE"));
        assertFalse(configuration.isPluginEnabled());
        assertTrue(configuration.supportLogout());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, configuration.getOrientation());
        assertTrue(configuration.isPortrait());

        try {
            configuration.applyGameActivity(Activity.class, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            assertTrue(configuration.isPortrait());
            configuration.applyGameActivity(Activity.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, configuration.getOrientation());
            assertFalse(configuration.isPortrait());
        } finally {
            KyGameSdk.Configuration.applyGameActivity(MainActivity.class, 1);
        }
    }

    @Test
    public void hdGameSdkDrivesTheSameSdkAndMarksItsAttach() throws Exception {
        Application app = Start.device();
        Start.launch();
        HdGameSdk.Application.attachBaseContext(app);
        assertTrue(HdGameSdk.INSTANCE.isKuaiYouHuDong());
        assertSame(KyGameSdk.Game.user(), HdGameSdk.Game.user());
        HdGameSdk.Game.logout();
        assertTrue(Start.printed().contains("\"key\":\"OnLoginOut\",\"code\":0"));
    }

    @Test
    public void androidUtilsReadTheInstalledApp() throws Exception {
        Application app = Start.device();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820024")};
        assertEquals("0c3c814414960f2f3ae597c590366a51", AndroidUtils.getApplicationMd5(app));
        assertEquals("com.jalvaro.valmelor", AndroidUtils.getApplicationId(app));
        assertEquals("Valmelor", AndroidUtils.getLabel());
        assertEquals(14, AndroidUtils.getVersion());
        assertFalse(AndroidUtils.isDebuggable());
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        assertEquals(48, AndroidUtils.getDrawable(Base64.encodeToString(png, Base64.DEFAULT)).getWidth());
        assertEquals("1.7.2", CommonUtil.getVersion(app));
    }

    @Test
    public void commonUtilStringRules() {
        assertEquals("\u6162\u6300", CommonUtil.compressString("abc"));
        assertEquals("", CommonUtil.compressString(""));
        assertEquals("def", CommonUtil.checkStringValue("  ", "def", "empty"));
        assertEquals("val", CommonUtil.checkStringValue("val", "def", "empty"));
        assertEquals("1970-01-01 08:00:00", CommonUtil.getTime(0));
        assertFalse(CommonUtil.checkAppid(" "));
    }

    @Test
    public void commonUtilCountsTrafficAcrossARebootAndListsStyledLabels() {
        Application app = Start.device();
        ShadowTrafficStats.setTotalRxBytes(900);
        ShadowTrafficStats.setTotalTxBytes(100);
        ShadowTrafficStats.setMobileRxBytes(300);
        ShadowTrafficStats.setMobileTxBytes(0);
        assertEquals("1000", CommonUtil.getNetflow(app));
        assertEquals("300", CommonUtil.getNetflowMobile(app));
        assertEquals("700", CommonUtil.getNetflowWifi(app));
        // The device restarts and its counters begin again.
        ShadowTrafficStats.setTotalRxBytes(150);
        ShadowTrafficStats.setMobileRxBytes(50);
        assertEquals("250", CommonUtil.getNetflow(app));
        assertEquals("50", CommonUtil.getNetflowMobile(app));
        assertEquals("200", CommonUtil.getNetflowWifi(app));

        PackageInfo styled = new PackageInfo();
        styled.packageName = "org.example.styled";
        styled.applicationInfo = new ApplicationInfo();
        styled.applicationInfo.packageName = styled.packageName;
        styled.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
        shadowOf(app.getPackageManager()).installPackage(styled);
        StringBuilder list = new StringBuilder();
        for (char c : CommonUtil.getInstalledApplications(app).toCharArray()) {
            list.append((char) (c >> 8)).append((char) (c & 0xFF));
        }
        assertTrue(list.toString(), list.toString().contains("org.example.styled\u0005Styled\u0005"));
    }

    @Test
    public void switcherAndPermissionRequest() {
        YYBLoginSwitcher.switchToValmeLorLogin(1);
        assertTrue(YYBLoginSwitcher.isSwitchToValmeLorLogin());
        YYBLoginSwitcher.switchToValmeLorLogin(2);
        assertFalse(YYBLoginSwitcher.isSwitchToValmeLorLogin());

        Application app = Start.device();
        MainActivity activity = Start.launch();
        PermissionUtils.requestPermission(activity, Manifest.permission.READ_PHONE_STATE);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
