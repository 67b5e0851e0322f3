/*
 * Walks the user through setup steps, marking five status labels, and opens UninstallAppActivity
 * once the VPN reports a ready state. It publishes itself through two static callback fields,
 * registers a receiver for the "APPSTATE" action and binds CheckAppService; the refresh button
 * asks the bound service to check again. getAppState marks labels 1 to 4 and starts the VPN check
 * at step 4. onVpnStateChanged and onVpnONorOFF mark label 5 and hand off to the uninstall screen
 * at most once per process, guarded by isfinish. onResume asks again for the VPN login state, and
 * onDestroy removes the receiver, the binding and the callbacks.
 */
package com.selbedex.bianjibao.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.selbedex.bianjibao.R;
import com.selbedex.bianjibao.interfaces.AppstateCallBack;
import com.selbedex.bianjibao.interfaces.VpnStateCallBack;
import com.selbedex.bianjibao.recever.AppStateRecever;
import com.selbedex.bianjibao.services.CheckAppService;
import com.selbedex.bianjibao.vpn.Vpnutil;

/**
 * APP开发执行环节
 */
public class WelcomeActivity extends Activity implements VpnStateCallBack, AppstateCallBack {
    /**
     * Static, so once a VPN callback has opened UninstallAppActivity, later VPN callbacks are ignored for
     * the rest of the process, even in a new instance of this screen.
     */
    static boolean isfinish = false;
    //今开发所需状态的回调集合
    public static VpnStateCallBack vpnStateCallBack;
    public static AppstateCallBack appStateCallBack;
    //已安装Xposed的checkbox
    TextView textAppState1;
    //已勾选Xposed的checkbox
    TextView textAppState2;
    //已安装016的checkbox
    TextView textAppState3;
    //Vpn已安装的checkbox
    TextView textAppState4;
    //Vpn已买断的checkbox
    TextView textAppState5;

    AppStateRecever appStateRecever;

    //刷新checkbox的button
    TextView appStateRefresh;
    //提示用户互请相关注意事项
    TextView appStateHint;

    /**
     * Static and set only in onServiceConnected. It stays null until binding completes, so the
     * refresh button does nothing before then.
     */
    static CheckAppService myService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        getSystemService(TELEPHONY_SERVICE);
        // Published so other components can deliver state results here; onDestroy clears each
        // field only if it still points at this instance.
        vpnStateCallBack = this;
        appStateCallBack = this;
        //获取当前APP开发环境情况，文本提示
        textAppState1 = findViewById(R.id.act_welcome_execute_state1);
        textAppState2 = findViewById(R.id.act_welcome_execute_state2);
        textAppState3 = findViewById(R.id.act_welcome_execute_state3);
        textAppState4 = findViewById(R.id.act_welcome_execute_state4);
        textAppState5 = findViewById(R.id.act_welcome_execute_state5);
        appStateRefresh = findViewById(R.id.act_welcome_execute_flash);
        appStateHint = findViewById(R.id.act_welcom_text_stufe);
        appStateRecever = new AppStateRecever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("APPSTATE");
        // Listens for the custom "APPSTATE" action.
        registerReceiver(appStateRecever, intentFilter);
        //开启服务
        final Intent myServiceIntent = new Intent(this, CheckAppService.class);

        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives
        // asynchronously through mServiceConnection.
        bindService(myServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        //刷新app的状态
        appStateRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myService != null) myService.checkAppState();
            }
        });

    }

    @Override
    public void getAppState(int appState) {
        // Each case marks only its own label and replaces the hint, so labels change one at a time
        // as states arrive. For example, state 3 marks label 3 and leaves 1 and 2 as they were.
        // Any value outside 1 to 4 is ignored.
        switch (appState) {
            case 1:
                textAppState1.setText("完成");
                textAppState1.setBackgroundResource(R.drawable.app_button_bg_select);
                appStateHint.setText("注意：本软件安装需Xposed框架支持，请确认手机是否支持这一框架，目前支持的android版本有：4.0及以上。因Xposed框架可能造成手机变砖，请谨慎使用。");
                break;
            case 2:
                textAppState2.setText("完成");
                textAppState2.setBackgroundResource(R.drawable.app_button_bg_select);
                appStateHint.setText("安装步骤：安装了Xposed框架（若手机为安卓5.0以上版本，定点击Xposed中的安装更新栏，然后点击install进行安装对应框架），请在Xposed框架——模块中勾选本模块,并且在xpsoed—设置—禁用资源钩子—勾上,然后重启手机后才能正常使用。");
                break;
            case 3:
                textAppState3.setText("完成");
                textAppState3.setBackgroundResource(R.drawable.app_button_bg_select);
                appStateHint.setText("等待安装VPN插件，请授予安装权限         。");
                break;
            case 4:
                // Starts the VPN check before marking label 4, so VPN callbacks may follow and
                // complete step 5.
                checkVpnState();
                textAppState4.setText("完成");
                textAppState4.setBackgroundResource(R.drawable.app_button_bg_select);
                appStateHint.setText("请登录后使用本软件。");
                break;
            default:

                break;
        }

    }


    public void checkVpnState() {
        // If the VPN is already running, only the login check is requested; otherwise an attempt
        // is made to start it.
        if (Vpnutil.checkVpnIsRunning(WelcomeActivity.this)) {
            Vpnutil.checkVPNisLogin(WelcomeActivity.this);
        } else {
            if (!Vpnutil.startVpn(WelcomeActivity.this)) {
                return;
            }
        }
    }

    @Override
    public void onVpnStateChanged(int vpnState) {
        if (!isfinish) {
            // States 8 and 12 close this screen without opening UninstallAppActivity, 9 retries starting
            // the VPN and keeps the screen open, and 10, 11 and 13 complete the last step. Any
            // other state is ignored.
            switch (vpnState) {
                case 8:
                case 12:
                    break;
                //未是能VPN
                case 9:
                    Vpnutil.startVpn(WelcomeActivity.this);
                    return;
                case 10:
                case 11:
                case 13:
                    // Marks label 5, opens the uninstall screen and sets the static flag before
                    // finishing, so later VPN callbacks in this process do nothing.
                    textAppState5.setText("完成");
                    textAppState5.setBackgroundResource(R.drawable.app_button_bg_select);
                    Intent intent = new Intent(WelcomeActivity.this, UninstallAppActivity.class);
                    startActivity(intent);
                    isfinish = true;
                    finish();
                    break;
                default:
                    return;
            }
            // Reached by states 8 and 12, and again after the hand-off for 10, 11 and 13; states 9
            // and unknown states return before it.
            finish();
        }
    }

    @Override
    public void onVpnChanged(String VPNaddress, String serverName) {

    }

    @Override
    public void onVpnONorOFF(int vpnONorOFF) {
        if (!isfinish) {
            // A value of 1 completes the last step the same way as VPN states 10, 11 and 13; any
            // other value retries starting the VPN.
            if (1 == vpnONorOFF) {
                textAppState5.setText("完成");
                textAppState5.setBackgroundResource(R.drawable.app_button_bg_select);
                Intent intent = new Intent(WelcomeActivity.this, UninstallAppActivity.class);
                startActivity(intent);
                isfinish = true;
                finish();
            } else {
                Vpnutil.startVpn(WelcomeActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen comes to the foreground, including right after onCreate, so
        // the VPN state is requested again on every return.
        Vpnutil.checkVPNisLogin(WelcomeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appStateRecever);
        // Matches the bindService call in onCreate.
        unbindService(mServiceConnection);
        if (vpnStateCallBack == this) vpnStateCallBack = null;
        if (appStateCallBack == this) appStateCallBack = null;
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds when the binder is the service's own MyBinder, which gives
            // direct access to the service object.
            myService = ((CheckAppService.MyBinder) service).getMyService();

        }
    };
}
