// Stand-in for the Xposed framework's class, which an active framework puts into every app process.
// It lies on the tests' class path, so the tests run as on a phone where the framework is active.
package de.robv.android.xposed;

public class XposedBridge {
}
