/*
 * Drives the app in Robolectric. launch starts the activity that the manifest marks for the
 * launcher and hands it a real CheckAppService binder. install adds a fake app to the shadow
 * package manager. Tests call install before launch, because the service checks the installed apps
 * when it is bound.
 */
package com.selbedex.bianjibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbedex.bianjibao.services.CheckAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: opens the app as the launcher would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the launcher activity and binds CheckAppService, as Android would. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName service = new ComponentName(app, CheckAppService.class);
        // Robolectric binds no service itself.
        shadowOf(app).declareComponentUnbindable(service);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Takes the first connection the activity registered and gives it the binder from a
        // CheckAppService built by Robolectric. Its onBind runs checkAppState, so the APPSTATE
        // broadcasts go out as they would on a phone. This fails if the activity bound nothing.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(service,
                Robolectric.setupService(CheckAppService.class).onBind(new Intent(app, CheckAppService.class)));
        // Runs the queued main-thread work, so the broadcasts reach their receivers before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Installs an app on the phone. */
    public static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so this label becomes
        // AppInfo.appName; flags decide whether getAppinfos lists the app.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName() + ":");
        // Assumes the layout root is a ViewGroup whose children are all TextViews; a child of any
        // other type fails the cast.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            System.out.println("  " + ((TextView) root.getChildAt(i)).getText());
        }
    }
}
