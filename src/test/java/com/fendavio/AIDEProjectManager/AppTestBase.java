/*
 * Base for screen tests run on the JVM under Robolectric. Before each test, grantStorage grants
 * storage access and sets projects, the folder that project builds a sample tree in. start and
 * follow create activities through their full start-up. The dialog, toast, popup and list helpers
 * drive and read the latest UI shown, calling idle after each action so that work queued on the
 * main looper has run before the test asserts.
 */
package com.fendavio.AIDEProjectManager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the screen tests: storage granted, a project tree on disk, dialogs, menus. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The AppProjects folder in external storage, where CreateAddProjectActivity also puts
     * projects; it is set anew before each test.
     */
    protected String projects;

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        projects = FileUtil.getExternalStorageDir() + "/AppProjects";
    }

    /** A project as the app makes them: manifest, gradle file, one class, strings, colors, icon. */
    protected String project(String name, String pkg) throws Exception {
        String root = projects + "/" + name, main = root + "/app/src/main";
        // The manifest holds one uses-permission line before <application>, so the permission
        // screen finds an entry and the anchor it inserts before.
        FileUtil.writeFile(main + "/AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n    package=\"" + pkg
                + "\">\n    <uses-permission android:name=\"android.permission.INTERNET\" />\n    <application>\n        <activity android:name=\".MainActivity\">\n        </activity>\n    </application>\n</manifest>\n");
        FileUtil.writeFile(root + "/app/build.gradle", "android { defaultConfig { applicationId \"" + pkg + "\" } }\n");
        FileUtil.writeFile(main + "/java/" + pkg.replace('.', '/') + "/MainActivity.java", "package " + pkg + ";\n\npublic class MainActivity {\n}\n");
        // The XML comment is text outside any entry, which the entry editors leave in place.
        FileUtil.writeFile(main + "/res/values/strings.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- kept -->\n<resources>\n    <string name=\"app_name\">" + name + "</string>\n    <string name=\"hello_world\">Hello</string>\n</resources>\n");
        FileUtil.writeFile(main + "/res/values/colors.xml", "<resources>\n    <color name=\"colorPrimary\">#4CAF50</color>\n</resources>\n");
        // At 64 x 64 the icon differs from the 48 x 48 result that is checked after it is re-saved
        // in IconMakerActivity.
        png(main + "/res/drawable/ic_launcher.png", 64, 64);
        return root;
    }

    protected static void png(String path, int width, int height) throws Exception {
        // The parent folder must exist first, because FileOutputStream does not create it. The
        // path must contain a slash.
        FileUtil.makeDir(path.substring(0, path.lastIndexOf('/')));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A new ARGB bitmap of the requested size, all transparent.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist when the test uses it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that `from` started last, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        // The intent is taken off the recorded start queue, so a second call sees the next start.
        // The new activity gets that same intent with its extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as dialog clicks posted for later.
        ShadowLooper.idleMainLooper();
    }

    protected static AlertDialog dialog() {
        // Null when no alert dialog has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void tapRow(ListView list, int position) {
        // The view is null and the row id is the position, which is enough for listeners that read
        // only the position.
        list.performItemClick(null, position, position);
        idle();
    }

    /** The views of a type below root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            // Children are visited in index order, depth first, so fields come back in the order
            // the dialog lays them out.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Types into the latest dialog's text fields, in order, and presses its positive button. */
    protected static void answer(String... texts) {
        List<EditText> fields = views(dialog().getWindow().getDecorView(), EditText.class);
        // Fails if more texts are given than the dialog has fields; with fewer texts, the
        // remaining fields are left untouched.
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    protected static void popup(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Every item with the title is clicked through the popup's listener; a title that
            // matches nothing does nothing.
            if (item.getTitle().toString().equals(title)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        idle();
    }
}
