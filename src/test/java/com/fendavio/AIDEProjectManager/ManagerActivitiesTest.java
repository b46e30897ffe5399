/*
 * Exercises the string, colour and permission manager screens on a fresh project and judges each
 * by the file it writes back. Each test starts a manager with the project root as path. It then
 * works the list through the floating button, row taps and dialog answers. Finally it compares the
 * whole XML file, so the header, comments, indentation and element order all count.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;

public class ManagerActivitiesTest extends AppTestBase {

    @Test
    public void stringsAreListedAddedChangedAndDeleted() throws Exception {
        String root = project("Alpha", "com.alpha");
        Activity manager = start(StringManagerActivity.class, new Intent().putExtra("path", root));
        ListView rows = manager.findViewById(R.id.listview1);
        // The fresh strings.xml yields two rows before anything is added.
        assertEquals(2, rows.getAdapter().getCount());
        manager.findViewById(R.id._fab).performClick();
        // Adds greeting with value Hi. Afterwards row 1 is hello_world and greeting comes last, as
        // the expected file below shows.
        answer("greeting", "Hi");
        tapRow(rows, 1);
        // Tapping a row asks only for a new value, so the entry keeps its name.
        answer("Hello there");
        tapRow(rows, 0);
        // The negative button of the row dialog deletes row 0, bringing the count back from three
        // to two.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows.getAdapter().getCount());
        // The XML header and the kept comment survive the rewrite, four-space indentation is used,
        // and the new string follows the existing ones.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- kept -->\n<resources>\n"
                + "    <string name=\"hello_world\">Hello there</string>\n    <string name=\"greeting\">Hi</string>\n</resources>\n",
                FileUtil.readFile(root + "/app/src/main/res/values/strings.xml"));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        String root = project("Alpha", "com.alpha");
        Activity manager = start(StringManagerActivity.class, new Intent().putExtra("path", root));
        String before = FileUtil.readFile(root + "/app/src/main/res/values/strings.xml");
        manager.findViewById(R.id._fab).performClick();
        answer("", "Hi");
        // An empty name is refused with a toast, and the file stays exactly as it was read before.
        assertEquals("Name can't be null", toast());
        assertEquals(before, FileUtil.readFile(root + "/app/src/main/res/values/strings.xml"));
    }

    @Test
    public void colorsAreManagedInColorsXml() throws Exception {
        String root = project("Alpha", "com.alpha");
        ListView rows = start(ColorManagerActivity.class, new Intent().putExtra("path", root)).findViewById(R.id.listview1);
        tapRow(rows, 0);
        // Editing the first colour replaces its value in place, and the whole file must then read
        // exactly as expected.
        answer("#FF0000");
        assertEquals("<resources>\n    <color name=\"colorPrimary\">#FF0000</color>\n</resources>\n",
                FileUtil.readFile(root + "/app/src/main/res/values/colors.xml"));
    }

    @Test
    public void permissionsAreAddedBeforeTheApplicationAndDeleted() throws Exception {
        String root = project("Alpha", "com.alpha");
        Activity manager = start(PermissionManagerActivity.class, new Intent().putExtra("path", root));
        ListView rows = manager.findViewById(R.id.listview1);
        // The fresh manifest lists one permission. Deleting row 0 after the add leaves only
        // CAMERA, so the added entry is not row 0.
        assertEquals(1, rows.getAdapter().getCount());
        manager.findViewById(R.id._fab).performClick();
        answer("android.permission.CAMERA");
        tapRow(rows, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The new uses-permission line sits just before the application element, at the manifest's
        // own indentation.
        assertEquals("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n    package=\"com.alpha\">\n"
                + "    <uses-permission android:name=\"android.permission.CAMERA\" />\n    <application>\n"
                + "        <activity android:name=\".MainActivity\">\n        </activity>\n    </application>\n</manifest>\n",
                FileUtil.readFile(root + "/app/src/main/AndroidManifest.xml"));
    }
}
