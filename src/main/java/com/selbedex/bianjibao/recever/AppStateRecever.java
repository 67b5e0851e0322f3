/*
 * Passes the step number carried by each "APPSTATE" broadcast to WelcomeActivity's static
 * callback.
 */
package com.selbedex.bianjibao.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbedex.bianjibao.activities.WelcomeActivity;

public class AppStateRecever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which CheckAppService never sends. The callback must be set
        // before the broadcast arrives.
        WelcomeActivity.appStateCallBack.getAppState(intent.getIntExtra("appState", 0));
    }
}
