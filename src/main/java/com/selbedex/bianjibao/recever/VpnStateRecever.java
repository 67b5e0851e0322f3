/*
 * Passes the VPN plugin's answer on to WelcomeActivity's static callback, making one call for each
 * extra the intent carries.
 */
package com.selbedex.bianjibao.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbedex.bianjibao.activities.WelcomeActivity;

//VPN插件的回答
public class VpnStateRecever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An answer that arrives while no callback is set is dropped.
        if (WelcomeActivity.vpnStateCallBack == null) return;
        // One intent may carry both extras; each is then delivered, vpnState first.
        if (intent.hasExtra("vpnState")) {
            WelcomeActivity.vpnStateCallBack.onVpnStateChanged(intent.getIntExtra("vpnState", 0));
        }
        if (intent.hasExtra("vpnONorOFF")) {
            WelcomeActivity.vpnStateCallBack.onVpnONorOFF(intent.getIntExtra("vpnONorOFF", 0));
        }
    }
}
