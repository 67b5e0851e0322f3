/*
 * Lists the phone's non-system apps as AppInfo, saves and restores a chosen set of them under a
 * key in the "operation" preferences, and uninstalls a list through su. Only app names are saved,
 * so restored entries carry appName alone, with packageName and isHook left at their defaults.
 */
package com.selbedex.bianjibao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selbedex.bianjibao.bean.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtil {

    //已安装的非系统应用
    public static ArrayList<AppInfo> getAppinfos(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            // Apps with FLAG_SYSTEM set are skipped, which is why the tests' "System" app never
            // appears in the list.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            AppInfo appInfo = new AppInfo();
            appInfo.appName = applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = applicationInfo.packageName;
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    public static void saveOperation(Context context, List<AppInfo> appInfos, String key) {
        // Because this is a set, two apps with the same label are stored once, and their order is
        // not kept.
        Set<String> appNames = new HashSet<>();
        for (AppInfo appInfo : appInfos) appNames.add(appInfo.appName);
        context.getSharedPreferences("operation", Context.MODE_PRIVATE).edit().putStringSet(key, appNames).apply();
    }

    public static List<AppInfo> getOperation(Context context, String key) {
        List<AppInfo> appInfos = new ArrayList<>();
        for (String appName : context.getSharedPreferences("operation", Context.MODE_PRIVATE)
                .getStringSet(key, new HashSet<String>())) {
            AppInfo appInfo = new AppInfo();
            appInfo.appName = appName;
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    public static void uninstallApp(List<AppInfo> appInfos) {
        for (AppInfo appInfo : appInfos) {
            try {
                // Each command runs as root, one after another, and the loop waits for su to
                // finish before starting the next. If su cannot start or the wait is interrupted,
                // the error is logged and the loop moves on.
                Runtime.getRuntime().exec(new String[]{"su", "-c", "pm uninstall " + appInfo.packageName}).waitFor();
            } catch (IOException | InterruptedException e) {
                Log.e("AppUtil", "uninstall " + appInfo.packageName, e);
            }
        }
    }
}
