/*
 * Drives ExploreActivity over a sample project tree and checks how it browses and edits files,
 * through effects on disk, started intents, dialogs and toasts. open starts it at the root of
 * project Alpha. find, openFolders and here read and walk the list: row 0 is the up-row, whose
 * path is the folder being shown, and the other rows are the entries of that folder.
 * IconMakerActivity is driven too, both over an existing icon and to make a new one in a folder.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ExploreActivityTest extends AppTestBase {
    private String root;
    private ExploreActivity explore;
    private ListView rows;

    private void open() throws Exception {
        root = project("Alpha", "com.alpha");
        explore = start(ExploreActivity.class, new Intent().putExtra("path", root));
        rows = explore.findViewById(R.id.listview1);
    }

    /** The list position of the row named name. */
    private int find(String name) {
        // Starts at 1 to skip the up-row. Each item is a map whose "path" gives the entry's file,
        // which is compared by its last name.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            if (new File(((HashMap<?, ?>) rows.getAdapter().getItem(i)).get("path").toString()).getName().equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    private void openFolders(String... names) {
        // Each name is looked up in the listing left by the previous tap, so names go from the
        // outer folder to the inner one.
        for (String name : names) tapRow(rows, find(name));
    }

    /** The folder listed now: the up-row's path. */
    private Object here() {
        return ((HashMap<?, ?>) rows.getAdapter().getItem(0)).get("path");
    }

    @Test
    public void foldersOpenInPlaceAndUpAndBackLeaveAtTheRoot() throws Exception {
        open();
        // The up-row is shown with the label "....".
        assertEquals("....", ((TextView) rows.getChildAt(0).findViewById(R.id.textview1)).getText().toString());
        openFolders("app", "src");
        assertEquals(root + "/app/src", here());
        tapRow(rows, 0);
        assertEquals(root + "/app", here());
        // Below the root, back goes one folder up like the up-row and leaves the screen open.
        explore.onBackPressed();
        assertEquals(root, here());
        assertFalse(explore.isFinishing());
        // At the root, the up-row closes the screen.
        tapRow(rows, 0);
        assertTrue(explore.isFinishing());
    }

    @Test
    public void textFilesOpenInTheEditorOrTheOutsideAppsStorePage() throws Exception {
        open();
        openFolders("app", "src", "main");
        tapRow(rows, find("AndroidManifest.xml"));
        // The positive button of a text file's dialog opens the editor with the file as "path" and
        // the project root as "path0".
        press(AlertDialog.BUTTON_POSITIVE);
        Intent editor = shadowOf(explore).getNextStartedActivity();
        assertEquals(JavaEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(root + "/app/src/main/AndroidManifest.xml", editor.getStringExtra("path"));
        assertEquals(root, editor.getStringExtra("path0"));
        tapRow(rows, find("AndroidManifest.xml"));
        // The neutral button reports the outside app as not found and opens a web page of the app
        // store instead.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Applicatio Not Found", toast());
        assertTrue(shadowOf(explore).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void imagePreviewReplacesEditsAndDeletes() throws Exception {
        open();
        String picked = FileUtil.getExternalStorageDir() + "/picked.png";
        png(picked, 30, 20);
        openFolders("app", "src", "main", "res", "drawable");
        String icon = root + "/app/src/main/res/drawable/ic_launcher.png";
        // The drawable folder holds only the icon, so the icon is row 1.
        tapRow(rows, 1);
        dialog().findViewById(R.id.button1).performClick();
        // Picking replaces the icon with the picked image as it is, so its width becomes 30.
        shadowOf(explore).receiveResult(shadowOf(explore).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        assertEquals(30, BitmapFactory.decodeFile(icon).getWidth());
        tapRow(rows, 1);
        dialog().findViewById(R.id.button4).performClick();
        Intent edit = shadowOf(explore).getNextStartedActivity();
        assertEquals(IconMakerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(icon, edit.getStringExtra("path"));
        // Saving with the default size crops the 30 x 20 image to 20 x 20 and scales it to 48 x 48
        // over the same file.
        start(IconMakerActivity.class, edit).findViewById(R.id.button2).performClick();
        assertEquals(48, BitmapFactory.decodeFile(icon).getWidth());
        assertEquals(48, BitmapFactory.decodeFile(icon).getHeight());
        tapRow(rows, 1);
        // button2 of the preview deletes the file, leaving only the up-row.
        dialog().findViewById(R.id.button2).performClick();
        assertFalse(FileUtil.isExistFile(icon));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void longPressDeletesAfterConfirmation() throws Exception {
        open();
        // A long press on the up-row shows no dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(null, dialog());
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, find("app"), 0);
        // Confirming removes app with everything below it. The root holds nothing else, so only
        // the up-row remains.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(FileUtil.isExistFile(root + "/app"));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void firstLaunchWithoutStoragePermissionListsOnceAnswered() throws Exception {
        root = project("Alpha", "com.alpha");
        // Storage is denied before the screen starts. Listing is checked only after the activity
        // gets the answer for request code 1000, which here carries no grants.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        explore = start(ExploreActivity.class, new Intent().putExtra("path", root));
        explore.onRequestPermissionsResult(1000, new String[0], new int[0]);
        rows = explore.findViewById(R.id.listview1);
        find("app");
    }

    @Test
    public void fabMenuCreatesFilesAndFolders() throws Exception {
        open();
        explore.findViewById(R.id._fab).performClick();
        popup("Create File");
        // answer types into the dialog's only field and presses its positive button.
        answer("notes.txt");
        explore.findViewById(R.id._fab).performClick();
        popup("Create Folder");
        answer("");
        // An empty folder name is refused with a toast, and nothing is created.
        assertEquals("folder name can't be null", toast());
        explore.findViewById(R.id._fab).performClick();
        popup("Create Folder");
        answer("lib");
        assertTrue(FileUtil.isFile(root + "/notes.txt") && FileUtil.isDirectory(root + "/lib"));
        tapRow(rows, find("lib"));
        // Going up from lib returns to the root.
        tapRow(rows, 0);
        assertEquals(root, here());
    }

    @Test
    public void addPictureMakesAnIconThatShowsOnReturn() throws Exception {
        root = project("Alpha", "com.alpha");
        ActivityController<ExploreActivity> controller = Robolectric.buildActivity(ExploreActivity.class, new Intent().putExtra("path", root)).setup();
        explore = controller.get();
        rows = explore.findViewById(R.id.listview1);
        String picked = FileUtil.getExternalStorageDir() + "/photo.png";
        png(picked, 300, 200);
        explore.findViewById(R.id._fab).performClick();
        popup("Add Picture");
        // Pausing and stopping puts ExploreActivity behind the icon maker; restart and resume
        // later bring it back to the front.
        controller.pause().stop();
        Activity maker = follow(explore);
        maker.findViewById(R.id.button1).performClick();
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        ((Spinner) maker.findViewById(R.id.spinner1)).setSelection(2);
        maker.findViewById(R.id.button2).performClick();
        // A folder target needs a file name, so saving without one only shows a toast.
        assertEquals("File name can't be null", toast());
        ((EditText) maker.findViewById(R.id.edittext1)).setText("logo");
        maker.findViewById(R.id.button2).performClick();
        assertTrue(maker.isFinishing());
        // The 300 x 200 photo is cropped to its middle 200 x 200 and scaled to 96. "logo" gets
        // ".png" added and lands in the folder ExploreActivity was showing.
        assertEquals(96, BitmapFactory.decodeFile(root + "/logo.png").getHeight());
        controller.restart().resume();
        // The new file appears in the list once ExploreActivity is back in front.
        find("logo.png");
    }
}
