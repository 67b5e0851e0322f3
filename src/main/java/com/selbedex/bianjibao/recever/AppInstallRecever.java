/*
 * Passes the package name of each real uninstall to the callback that UninstallAppActivity holds
 * in a static field.
 */
package com.selbedex.bianjibao.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbedex.bianjibao.activities.UninstallAppActivity;

public class AppInstallRecever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An update removes the old package too, with EXTRA_REPLACING set: that is no uninstall.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data URI is "package:<name>", so the scheme-specific part is the bare package
            // name. The static callback must already be set, because nothing here checks it for
            // null.
            UninstallAppActivity.appUninstallCallBack.OnAppUninstall(intent.getData().getSchemeSpecificPart());
        }
    }
}
