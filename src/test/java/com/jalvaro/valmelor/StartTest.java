/*
 * Checks the start and Initialize of the app under the Start harness. The first test confirms that
 * launching through the splash makes YDelegateSdk the delegate, bound to the launched
 * MainActivity, and that the application's lifecycle calls reach FxApplication's hooks in order,
 * read back from Robolectric's log. The second confirms that Initialize answers code 0 within a
 * settled second.
 */
package com.jalvaro.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.valmelor.realsdk.YDelegateSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import valmelor.mobile.framework.internal.DelegateSdk;

/** Jobs 1 (start) and 2 (Initialize). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesTheSdkThroughTheSplashAndReachesTheApplicationHooks() {
        Application app = Start.device();
        MainActivity activity = Start.launch();

        // Named in full because android.content.res.Configuration is imported for the call below.
        DelegateSdk sdk = (DelegateSdk) valmelor.mobile.framework.configuration.Configuration.Companion.impl().getSdk();
        assertTrue(sdk instanceof YDelegateSdk);
        assertSame(activity, sdk.getActivity());

        app.onConfigurationChanged(new Configuration());
        app.onLowMemory();
        app.onTrimMemory(20);
        app.onTerminate();
        // The first two hooks are logged before the test's own calls, the other four by the calls
        // above, in that order.
        String hooks = ShadowLog.getLogsForTag("FxApplication").stream().map(log -> log.msg).collect(Collectors.joining(","));
        assertEquals("attachBaseContext,onAppCreate,onAppConfigurationChanged,onAppLowMemory,onAppTrimMemory 20,onAppTerminate", hooks);
    }

    @Test
    public void initializeAnswersCodeZero() throws Exception {
        Start.device();
        Start.launch();
        Start.call("Initialize", "{}");
        Start.settle();
        // An exact match, so field order and the absence of spaces in the reply matter.
        assertTrue(Start.printed().contains("OnSDK {\"key\":\"OnInitialize\",\"code\":0,\"result\":\"init succ\"}"));
    }
}
