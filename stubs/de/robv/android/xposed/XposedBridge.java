// Stand-in for the Xposed framework's class, on the tests' class path as on a phone where it is active.
package de.robv.android.xposed;

/**
 * Has an empty body, unlike Xposed's XposedBridge, which has hooking and logging methods.
 */
public class XposedBridge {
}
