/*
 * Helpers for the VPN plugin: checking whether a VPN network is connected, asking the plugin
 * whether it is logged in, and opening the plugin.
 */
package com.selbedex.bianjibao.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Vpnutil {
    // Assumed: the VPN plugin's package name, which the code does not give.
    public static final String VPN_PACKAGE = "com.selbedex.vpn";

    public static boolean checkVpnIsRunning(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }

    //插件以"VPNSTATE"广播回答
    public static void checkVPNisLogin(Context context) {
        // setPackage limits delivery to the plugin's package, so no other app receives the login
        // check.
        context.sendBroadcast(new Intent("CHECKLOGIN").setPackage(VPN_PACKAGE));
    }

    public static boolean startVpn(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(VPN_PACKAGE);
        // A null intent means the plugin is not installed or has no launcher activity, and false
        // tells the caller that nothing was started.
        if (intent == null) return false;
        context.startActivity(intent);
        return true;
    }
}
