/*
 * Runs four readiness checks in order whenever the service is bound: the Xposed installer is
 * installed, Xposed is active in this process, the 016 app is installed, and the VPN plugin is
 * installed. It broadcasts "APPSTATE" with the step number for each step met and stops at the
 * first step that is not. The binder hands out the service, so checkAppState can be run again
 * later.
 */
package com.selbedex.bianjibao.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.selbedex.bianjibao.vpn.Vpnutil;

//逐步检查手机是否就绪
public class CheckAppService extends Service {
    // Assumed: the 016 app's package name, which the code does not give.
    public static final String APP_016_PACKAGE = "com.app016";

    public class MyBinder extends Binder {
        public CheckAppService getMyService() {
            return CheckAppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        checkAppState();
        return new MyBinder();
    }

    public void checkAppState() {
        // For example, with the Xposed installer present and active but no 016 app, steps 1 and 2
        // are broadcast. isMet(3) is then false, so the loop ends and step 4 is never checked.
        for (int step = 1; step <= 4 && isMet(step); step++) {
            sendBroadcast(new Intent("APPSTATE").putExtra("appState", step));
        }
    }

    private boolean isMet(int step) {
        switch (step) {
            case 1:
                return isInstalled("de.robv.android.xposed.installer");
            case 2:
                // An active Xposed framework puts XposedBridge into every app process.
                try {
                    Class.forName("de.robv.android.xposed.XposedBridge");
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                }
            case 3:
                return isInstalled(APP_016_PACKAGE);
            default:
                return isInstalled(Vpnutil.VPN_PACKAGE);
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
