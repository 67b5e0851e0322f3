/*
 * Checks the welcome screen's readiness steps: each step CheckAppService reports met is marked
 * done, a refresh runs the check again, and the plugin's answers decide whether the screen moves
 * on to UninstallAppActivity, closes, or reopens the plugin. Tests install apps before
 * Launch.launch, because the check runs when the service is bound.
 */
package com.selbedex.bianjibao.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.selbedex.bianjibao.Launch;
import com.selbedex.bianjibao.R;
import com.selbedex.bianjibao.services.CheckAppService;
import com.selbedex.bianjibao.vpn.Vpnutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    static final String XPOSED = "de.robv.android.xposed.installer";
    final Application app = RuntimeEnvironment.getApplication();

    // The VPN plugin, which startVpn opens.
    void installPlugin() {
        // Giving the plugin a launcher activity also installs its package, which step 4 checks,
        // and it lets getLaunchIntentForPackage, and so startVpn, return an intent.
        ComponentName main = new ComponentName(Vpnutil.VPN_PACKAGE, "Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static void assertDone(boolean done, TextView label) {
        assertEquals(done, "完成".equals(label.getText().toString()));
        // A done step shows "完成" on app_button_bg_select. A step that is not done has a background
        // not created from a resource, which reads as 0.
        assertEquals(done ? R.drawable.app_button_bg_select : 0, shadowOf(label.getBackground()).getCreatedFromResId());
    }

    @Test
    public void stepsMetAreMarkedInOrder() throws Exception {
        // With all four steps met, steps 1 to 4 are done, step 5 stays open with the login hint,
        // and the login check goes only to the plugin.
        Launch.install(XPOSED, null, 0);
        Launch.install(CheckAppService.APP_016_PACKAGE, null, 0);
        installPlugin();
        WelcomeActivity activity = (WelcomeActivity) Launch.launch();
        for (TextView label : new TextView[]{activity.textAppState1, activity.textAppState2, activity.textAppState3, activity.textAppState4}) {
            assertDone(true, label);
        }
        assertDone(false, activity.textAppState5);
        assertEquals("请登录后使用本软件。", activity.appStateHint.getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "CHECKLOGIN".equals(i.getAction()) && Vpnutil.VPN_PACKAGE.equals(i.getPackage())));
        // No VPN runs, so step 4 opens the plugin.
        assertEquals(Vpnutil.VPN_PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void checkStopsAtFirstStepNotMet() throws Exception {
        // Without the 016 app the check stops at step 3, so step 4 stays undone even though the
        // plugin is installed.
        Launch.install(XPOSED, null, 0);
        installPlugin();
        WelcomeActivity activity = (WelcomeActivity) Launch.launch();
        assertDone(true, activity.textAppState2);
        assertDone(false, activity.textAppState3);
        assertDone(false, activity.textAppState4);
    }

    @Test
    public void refreshShowsStepMetSinceStart() throws Exception {
        // Nothing is installed at launch. Installing the Xposed installer afterwards and pressing
        // refresh must run the check again and mark step 1.
        WelcomeActivity activity = (WelcomeActivity) Launch.launch();
        assertDone(false, activity.textAppState1);
        Launch.install(XPOSED, null, 0);
        activity.appStateRefresh.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDone(true, activity.textAppState1);
    }

    WelcomeActivity answer(String extra, int value) throws Exception {
        // isfinish is static, so it is cleared here in case a value left by an earlier answer in
        // this test carries into the next activity.
        WelcomeActivity.isfinish = false;
        WelcomeActivity activity = (WelcomeActivity) Launch.launch();
        // Sent app-wide, as the plugin would send it; idling the main looper then delivers it to
        // VpnStateRecever.
        app.sendBroadcast(new Intent("VPNSTATE").putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pluginAnswersOpenCloseOrRestart() throws Exception {
        // vpnState 10 and vpnONorOFF 1 both start UninstallAppActivity and close this screen.
        for (WelcomeActivity activity : new WelcomeActivity[]{answer("vpnState", 10), answer("vpnONorOFF", 1)}) {
            assertEquals(UninstallAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        // vpnState 8 closes the screen without starting anything.
        WelcomeActivity closed = answer("vpnState", 8);
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
        // vpnState 9 keeps the screen open and starts the plugin again, so the plugin needs a
        // launcher activity first.
        installPlugin();
        WelcomeActivity restarted = answer("vpnState", 9);
        assertFalse(restarted.isFinishing());
        assertEquals(Vpnutil.VPN_PACKAGE, shadowOf(restarted).getNextStartedActivity().getPackage());
    }
}
