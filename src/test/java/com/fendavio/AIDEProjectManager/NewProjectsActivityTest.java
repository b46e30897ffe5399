/*
 * Covers the screen that lists templates when p is n and backups when p is r. The first test
 * checks twelve template rows, waits for the first icon to load, extracts the last template and
 * then finds it in the project list. The second test backs up and deletes a project from the
 * project list. It then restores the project from the backup screen, first by a direct tap and
 * then through the row dialog, and finally deletes the backup.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.Test;

public class NewProjectsActivityTest extends AppTestBase {

    @Test
    public void templateTapExtractsTheProjectTheListThenShows() throws Exception {
        NewProjectsActivity templates = start(NewProjectsActivity.class, new Intent().putExtra("p", "n"));
        ListView rows = templates.findViewById(R.id.listview1);
        assertEquals(12, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("On tab Call", ((TextView) first.findViewById(R.id.textview1)).getText().toString());
        ImageView icon = first.findViewById(R.id.imageview1);
        // Polls for up to 100 rounds of 50 ms, about five seconds, calling idle between sleeps so
        // the loaded image can reach the view.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50); // Glide decodes on its own threads
            idle();
        }
        assertNotNull(icon.getDrawable());
        // Row 11 is the last template. Tapping it writes a NavigationDrawer project whose manifest
        // has a package and an activity and whose strings.xml carries the project name.
        tapRow(rows, 11);
        String manifest = FileUtil.readFile(projects + "/NavigationDrawer/app/src/main/AndroidManifest.xml");
        assertTrue(manifest.contains("package=\"") && manifest.contains("</activity>"));
        assertTrue(FileUtil.readFile(projects + "/NavigationDrawer/app/src/main/res/values/strings.xml").contains(">NavigationDrawer<"));
        // A new project list screen must show the extracted project as its first row.
        ListView list = start(Stap2Activity.class, new Intent()).findViewById(R.id.listview1);
        assertEquals("NavigationDrawer", ((TextView) list.getChildAt(0).findViewById(R.id.textview1)).getText().toString());
    }

    @Test
    public void backupIsListedRestoredAndDeleted() throws Exception {
        String root = project("Alpha", "com.alpha");
        Stap2Activity list = start(Stap2Activity.class, new Intent());
        View row = ((ListView) list.findViewById(R.id.listview1)).getChildAt(0);
        // Each turn opens the menu anew before tapping its entry, and afterwards the project
        // folder must be gone while its backup stays.
        for (int entry : new int[]{R.id.textview4, R.id.textview5}) { // Backup, then Delete
            row.findViewById(R.id.imageview2).performClick();
            dialog().findViewById(entry).performClick();
        }
        assertFalse(FileUtil.isExistFile(root));

        NewProjectsActivity backups = start(NewProjectsActivity.class, new Intent().putExtra("p", "r"));
        ListView rows = backups.findViewById(R.id.listview1);
        View backup = rows.getChildAt(0);
        assertEquals("Alpha", ((TextView) backup.findViewById(R.id.textview1)).getText().toString());
        assertNotNull(((ImageView) backup.findViewById(R.id.imageview1)).getDrawable());
        // Each backup is a folder under .AIDE_ProjectsBackup. Its res.d is cut to half its length,
        // so restoring must fail with a toast; the file is then written back whole.
        Path archive = new File(FileUtil.getExternalStorageDir() + "/.AIDE_ProjectsBackup").listFiles()[0].toPath().resolve("res.d");
        byte[] whole = Files.readAllBytes(archive);
        Files.write(archive, Arrays.copyOf(whole, whole.length / 2));
        backup.findViewById(R.id.imageview2).performClick();
        assertEquals("Restore failed", toast());
        Files.write(archive, whole);
        // With the archive intact again, tapping imageview2 brings back the project's manifest
        // with its package.
        backup.findViewById(R.id.imageview2).performClick();
        assertTrue(FileUtil.readFile(root + "/app/src/main/AndroidManifest.xml").contains("package=\"com.alpha\""));

        FileUtil.deleteFile(root);
        // The linear1 dialog offers restore as textview1 and delete as textview2, and restoring
        // works again after the project folder is removed.
        backup.findViewById(R.id.linear1).performClick();
        dialog().findViewById(R.id.textview1).performClick();
        assertTrue(FileUtil.isFile(root + "/app/src/main/java/com/alpha/MainActivity.java"));

        backup.findViewById(R.id.linear1).performClick();
        dialog().findViewById(R.id.textview2).performClick();
        // Deleting the backup must empty both the backup folder and the list.
        assertEquals(0, new File(FileUtil.getExternalStorageDir() + "/.AIDE_ProjectsBackup").list().length);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
