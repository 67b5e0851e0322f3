/*
 * Receives the package name of an app removed from the phone.
 */
package com.selbedex.bianjibao.interfaces;

public interface AppUninstallCallBack {
    void OnAppUninstall(String appPackageName);
}
