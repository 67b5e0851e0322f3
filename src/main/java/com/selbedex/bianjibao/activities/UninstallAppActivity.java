/*
 * Lists the installed apps, marks the ones saved earlier under the "uninstallApps" key, and lets
 * the user uninstall the marked ones or save them again. onCreate builds the view, and showApps
 * loads the list on a worker thread. The worker hands the result to the main thread through
 * message 0 of the handler, which builds the adapter. The activity also publishes itself in a
 * static callback field and registers a receiver for package added, removed and replaced
 * broadcasts. OnAppUninstall drops the matching entry and redraws, and onDestroy undoes the
 * registration.
 */
package com.selbedex.bianjibao.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selbedex.bianjibao.R;
import com.selbedex.bianjibao.adapter.AppInfoAdapter;
import com.selbedex.bianjibao.bean.AppInfo;
import com.selbedex.bianjibao.interfaces.AppUninstallCallBack;
import com.selbedex.bianjibao.recever.AppInstallRecever;
import com.selbedex.bianjibao.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class UninstallAppActivity extends AppCompatActivity implements AppUninstallCallBack {

    //ListView
    ListView appListView;
    //最终抓取到的App集合
    List<AppInfo> appInfos;
    //一键设置的开始
    ImageView startUninstall;
    //一键设置的保存
    ImageView saveOnkeySet;
    //ListView的Adapter
    AppInfoAdapter appInfoAdapter;
    //接收广播的注册
    AppInstallRecever appUninstallRecever;
    //接收回调
    public static AppUninstallCallBack appUninstallCallBack;

    /**
     * Created during construction on the main thread, so it binds to the main looper and its
     * messages may touch views. Message 0 wraps the list loaded by showApps in a new adapter;
     * message 1 only redraws the existing adapter after the list changes in place.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    appInfoAdapter = new AppInfoAdapter(UninstallAppActivity.this, appInfos);
                    appListView.setAdapter(appInfoAdapter);
                    break;
                case 1:
                    appInfoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_app);
        initView();
        // Exposes this instance through a static field so code outside the activity can report an
        // uninstall; onDestroy clears it again.
        appUninstallCallBack = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, and a filter with no data scheme would
        // match none of them.
        intentFilter.addDataScheme("package");
        appUninstallRecever = new AppInstallRecever();
        registerReceiver(appUninstallRecever, intentFilter);

    }

    private void initView() {

        appListView = findViewById(R.id.act_main_lv);
        // Loading is asynchronous, so appInfos may still be null when the buttons below are
        // pressed; both handlers check for that.
        showApps();
        startUninstall = findViewById(R.id.act_start_uninstall);
        saveOnkeySet = findViewById(R.id.act_onkey_set_save);
        startUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the entries whose isHook flag is set, whether it came from the saved
                // list or was set in the list UI.
                if (appInfos == null) return;
                List<AppInfo> uninstallApps = new ArrayList<>();
                for (AppInfo appInfo : appInfos) {
                    if (appInfo.isHook) uninstallApps.add(appInfo);
                }
                AppUtil.uninstallApp(uninstallApps);
            }
        });

        saveOnkeySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInfos == null) return;
                List<AppInfo> uninstallApps = new ArrayList<>();
                for (AppInfo appInfo : appInfos) {
                    if (appInfo.isHook) uninstallApps.add(appInfo);
                }
                // Uses the same "uninstallApps" key that showApps reads back on the next launch.
                AppUtil.saveOperation(UninstallAppActivity.this, uninstallApps, "uninstallApps");
            }
        });

    }

    public void showApps() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> _appInfos = AppUtil.getAppinfos(UninstallAppActivity.this);
                List<AppInfo> uninstallApps = AppUtil.getOperation(UninstallAppActivity.this, "uninstallApps");
                Log.e("WWW", "" + uninstallApps.size());
                // Saved entries are matched to installed apps by appName, and only the first match
                // is marked. For example, saved [A] against installed [A, B] marks A; a saved app
                // that is no longer installed marks nothing.
                for (AppInfo appInfo : uninstallApps) {
                    for (int i = 0; i < _appInfos.size(); i++) {
                        if (_appInfos.get(i).appName.equals(appInfo.appName)) {
                            _appInfos.get(i).isHook = true;
                            Log.e("WWW", appInfo.appName);
                            break;
                        }
                    }
                }
                // Written on the worker thread; the UI builds its adapter from it only after
                // message 0 arrives.
                appInfos = _appInfos;
                if (appInfos != null) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
                Log.d("WWW", "" + appInfos.size());
            }
        }).start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appUninstallRecever);
        // Cleared only if the field still points here, so a newer instance that has already
        // registered itself keeps its registration.
        if (appUninstallCallBack == this) appUninstallCallBack = null;
    }

    @Override
    public void OnAppUninstall(String appPackageName) {
        // Removes only the first entry with this package name and then refreshes, skipping either
        // step while the list or adapter is not yet loaded.
        if (appInfos == null) return;
        for (int i = 0; i < appInfos.size(); i++) {
            // Matches by package name, unlike the appName matching in showApps.
            if (appInfos.get(i).packageName.equals(appPackageName)) {
                AppInfo removedApp = appInfos.remove(i);
                Toast.makeText(UninstallAppActivity.this, "卸载 " + removedApp.appName + " 成功", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        if (appInfoAdapter != null) appInfoAdapter.notifyDataSetChanged();
    }
}
