/*
 * Launches the app the way a launcher would. Storage read and write permissions are granted first,
 * the launch intent comes from the package manager, and the activity it names is built through
 * setup. The app label and the activity's class name are then printed, followed by each shown
 * TextView's text under the content view in brackets, one per line.
 */
package com.fendavio.AIDEProjectManager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity in Robolectric, with storage granted, and
 * prints what the home screen offers. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + app.getApplicationInfo().loadLabel(app.getPackageManager()) + " (" + home.getClass().getSimpleName() + "), offering:");
        print(home.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree depth first in child order, so texts print in layout order. isShown also
     * rules out views with a hidden ancestor.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
