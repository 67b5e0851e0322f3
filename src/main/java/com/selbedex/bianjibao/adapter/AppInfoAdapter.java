/*
 * Shows one check box per AppInfo, labelled with appName and ticked from isHook. Ticking a box
 * writes the new state straight back into that AppInfo, so any code holding the same list reads
 * the user's choice without going through the adapter.
 */
package com.selbedex.bianjibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.selbedex.bianjibao.R;
import com.selbedex.bianjibao.bean.AppInfo;

import java.util.List;

public class AppInfoAdapter extends BaseAdapter {

    Context context;
    List<AppInfo> appInfos;

    public AppInfoAdapter(Context context, List<AppInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. This relies on item_app_info's root being the
        // CheckBox itself, since any other root fails the cast.
        final CheckBox checkBox = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app_info, parent, false));
        final AppInfo appInfo = appInfos.get(position);
        checkBox.setText(appInfo.appName);
        checkBox.setChecked(appInfo.isHook);
        // The new listener replaces the recycled row's old one, so a click writes only into the
        // AppInfo this row now shows.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInfo.isHook = checkBox.isChecked();
            }
        });
        return checkBox;
    }
}
