/*
 * Holds one installed app; isHook is whether its row is ticked.
 */
package com.selbedex.bianjibao.bean;

public class AppInfo {
    public String appName;
    public String packageName;
    public boolean isHook;
}
