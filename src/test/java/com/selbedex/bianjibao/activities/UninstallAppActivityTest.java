/*
 * Checks the uninstall screen against three user apps and one system app, all installed before
 * each test: what the list shows, ticking rows, saving the ticked set, uninstalling through su,
 * and dropping a row when its package is removed. The open helper waits for the activity's
 * adapter, and the row helper lays out the list so that its rows exist as child views.
 */
package com.selbedex.bianjibao.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.selbedex.bianjibao.Launch;
import com.selbedex.bianjibao.bean.AppInfo;
import com.selbedex.bianjibao.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UninstallAppActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        Launch.install("com.alpha", "Alpha", 0);
        Launch.install("com.beta", "Beta", 0);
        Launch.install("com.gamma", "Gamma", 0);
        Launch.install("com.system", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    // Opens the screen and waits for its list.
    static UninstallAppActivity open() throws Exception {
        UninstallAppActivity activity = Robolectric.buildActivity(UninstallAppActivity.class).setup().get();
        // Polls for up to 500 rounds of 10 ms, about five seconds, running main-looper work each
        // round so that anything posted there can set the adapter. If the adapter never appears,
        // open still returns, and row then finds no rows.
        for (int i = 0; i < 500 && activity.appInfoAdapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    // The row that shows this name, or null.
    static CheckBox row(UninstallAppActivity activity, String name) {
        // A ListView creates no child rows until it is measured and laid out. A height of 5000
        // pixels leaves room for every row these tests install, and a row outside it would not be
        // found.
        activity.appListView.measure(0, 0);
        activity.appListView.layout(0, 0, 1000, 5000);
        for (int i = 0; i < activity.appListView.getChildCount(); i++) {
            CheckBox row = (CheckBox) activity.appListView.getChildAt(i);
            if (name.equals(row.getText().toString())) return row;
        }
        return null;
    }

    static UninstallAppActivity openAndTick() throws Exception {
        UninstallAppActivity activity = open();
        // performClick toggles the box and then runs the adapter's listener, which copies the new
        // state into that row's AppInfo.
        row(activity, "Alpha").performClick();
        row(activity, "Beta").performClick();
        return activity;
    }

    @Test
    public void listsUserAppsWithSavedOnesTicked() throws Exception {
        AppInfo saved = new AppInfo();
        saved.appName = "Beta";
        // The test saves under "uninstallApps", the key this screen uses. Only the name matters,
        // because getOperation restores names alone.
        AppUtil.saveOperation(app, Arrays.asList(saved), "uninstallApps");
        UninstallAppActivity activity = open();
        assertFalse(row(activity, "Alpha").isChecked());
        assertTrue(row(activity, "Beta").isChecked());
        // The app flagged FLAG_SYSTEM is filtered out by getAppinfos, so no row shows it.
        assertNull(row(activity, "System"));
    }

    @Test
    public void tickSetsAndClearsIsHook() throws Exception {
        UninstallAppActivity activity = open();
        CheckBox alpha = row(activity, "Alpha");
        // The child index equals the position in appInfos, because the adapter indexes that list
        // directly and every row is laid out from the top.
        AppInfo appInfo = activity.appInfos.get(activity.appListView.indexOfChild(alpha));
        alpha.performClick();
        assertTrue(appInfo.isHook);
        alpha.performClick();
        assertFalse(appInfo.isHook);
    }

    @Test
    public void savedSetComesTickedOnReopen() throws Exception {
        // Ensures that the ticks seen after reopening come only from the save made in this test.
        assertTrue(AppUtil.getOperation(app, "uninstallApps").isEmpty());
        openAndTick().saveOnkeySet.performClick();
        UninstallAppActivity reopened = open();
        assertTrue(row(reopened, "Alpha").isChecked());
        assertTrue(row(reopened, "Beta").isChecked());
        assertFalse(row(reopened, "Gamma").isChecked());
    }

    @Test
    public void startUninstallsTickedAppsAsRoot() throws Exception {
        // The file named by SU_LOG must collect each command given to su, one per line. Deleting
        // it first means only this run's lines are read.
        File log = new File(System.getenv("SU_LOG"));
        log.delete();
        openAndTick().startUninstall.performClick();
        // Only the ticked apps are expected, in list order and by package name rather than label.
        assertEquals(Arrays.asList("pm uninstall com.alpha", "pm uninstall com.beta"), Files.readAllLines(log.toPath()));
    }

    @Test
    public void removalDropsRowUnlessReplacing() throws Exception {
        UninstallAppActivity activity = open();
        // Alpha's removal is a real uninstall. Beta's carries EXTRA_REPLACING, so
        // AppInstallRecever ignores it and Beta's row stays.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.alpha")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.beta"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row(activity, "Alpha"));
        assertNotNull(row(activity, "Beta"));
        // The toast names the app by its label, even though the broadcast carried only the package
        // name.
        assertEquals("卸载 Alpha 成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clicksAndRemovalsBeforeListLoads() throws Exception {
        UninstallAppActivity activity = open();
        // Clearing the adapter and then the list imitates a screen whose list has not loaded. The
        // test passes as long as none of the following calls throws.
        activity.appInfoAdapter = null;
        activity.OnAppUninstall("com.alpha");
        activity.appInfos = null;
        activity.saveOnkeySet.performClick();
        activity.startUninstall.performClick();
        activity.OnAppUninstall("com.beta");
    }
}
