/*
 * Tests the project list screen end to end. It covers which folder entries are listed and shown,
 * creating projects and refusing bad names, and the row menu opened by linear1 that starts
 * managers, adds activities and renames packages. It also covers the more menu opened by
 * imageview2 that clones, zips, backs up and deletes. row finds a project among the views
 * currently laid out by its shown name, and menu opens a dialog, taps one of its views and idles
 * so posted work finishes. The last test feeds a real Menu to the options callbacks and checks the
 * link intents and the about screen.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Test;

public class Stap2ActivityTest extends AppTestBase {

    private Stap2Activity open() {
        return start(Stap2Activity.class, new Intent());
    }

    /** The row of the project named name, as the list shows it. */
    private View row(Stap2Activity list, String name) {
        ListView rows = list.findViewById(R.id.listview1);
        // Only child views currently laid out are searched, so a project scrolled out of view
        // gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.textview1)).getText().toString().equals(name)) return rows.getChildAt(i);
        }
        return null;
    }

    /** Opens the row menu (list5) or the more menu (list6) of a project and taps an entry. */
    private void menu(Stap2Activity list, String name, int opener, int entry) {
        // opener is the view clicked on the row and entry a view in the dialog it opens. idle lets
        // the chosen action's posted work finish before the caller asserts.
        row(list, name).findViewById(opener).performClick();
        dialog().findViewById(entry).performClick();
        idle();
    }

    @Test
    public void listsProjectsWithNameAndIconAndHidesTheRest() throws Exception {
        // Alpha is a project, notes is an empty folder and Alpha.zip is a plain file. All three
        // become adapter rows, but only the project row shows its linear1 content.
        project("Alpha", "com.alpha");
        FileUtil.makeDir(projects + "/notes");
        FileUtil.writeFile(projects + "/Alpha.zip", "zip");
        Stap2Activity list = open();
        ListView rows = list.findViewById(R.id.listview1);
        assertEquals(3, rows.getAdapter().getCount());
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.linear1).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        ImageView icon = row(list, "Alpha").findViewById(R.id.imageview1);
        // The row's icon drawable must be a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void createdProjectShowsInTheListWithItsFilesAndIcon() throws Exception {
        Stap2Activity list = open();
        // The floating button starts the create screen with cr set to create. peek leaves that
        // intent queued so follow can take it.
        list.findViewById(R.id._fab).performClick();
        assertEquals("create", shadowOf(list).peekNextStartedActivity().getStringExtra("cr"));
        Activity create = follow(list);
        // Fields and buttons are found by order of type: the first EditText takes the name, the
        // second the package, and the first Button confirms.
        List<EditText> fields = views(create.findViewById(android.R.id.content), EditText.class);
        fields.get(0).setText("Demo");
        fields.get(1).setText("com.demo.app");
        views(create.findViewById(android.R.id.content), Button.class).get(0).performClick();
        // Confirming starts a new Stap2Activity, and that list must include Demo.
        Stap2Activity again = (Stap2Activity) follow(create);
        assertNotNull(row(again, "Demo"));
        // A created project gets a manifest with its package, a strings.xml with hello_world,
        // MainActivity under the package folders and an app build.gradle. Its row icon is 48
        // pixels wide.
        String main = projects + "/Demo/app/src/main";
        assertTrue(FileUtil.readFile(main + "/AndroidManifest.xml").contains("package=\"com.demo.app\""));
        assertTrue(FileUtil.readFile(main + "/res/values/strings.xml").contains("name=\"hello_world\""));
        assertTrue(FileUtil.isFile(main + "/java/com/demo/app/MainActivity.java"));
        assertTrue(FileUtil.isFile(projects + "/Demo/app/build.gradle"));
        assertEquals(48, ((BitmapDrawable) ((ImageView) row(again, "Demo").findViewById(R.id.imageview1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void createRefusesEmptyBadAndTakenNames() throws Exception {
        project("Taken", "com.taken");
        // Each pair is a name and a package: an empty name, an empty package, a name with a space,
        // a package with a slash, and a taken name. Every one of them must leave the create screen
        // open.
        String[][] refused = {{"", "com.a"}, {"Name", ""}, {"My App", "com.a"}, {"App", "com/a"}, {"Taken", "com.a"}};
        for (String[] names : refused) {
            CreateAddProjectActivity create = start(CreateAddProjectActivity.class, new Intent().putExtra("cr", "create"));
            List<EditText> fields = views(create.findViewById(android.R.id.content), EditText.class);
            fields.get(0).setText(names[0]);
            fields.get(1).setText(names[1]);
            views(create.findViewById(android.R.id.content), Button.class).get(0).performClick();
            assertFalse(create.isFinishing());
        }
        // Only the Taken folder exists afterwards, and its sources did not gain a com/a directory.
        assertEquals(1, new File(projects).list().length);
        assertFalse(FileUtil.isExistFile(projects + "/Taken/app/src/main/java/com/a"));
    }

    @Test
    public void rowMenuOpensTheManagersAndTheExplorer() throws Exception {
        String root = project("Alpha", "com.alpha");
        Stap2Activity list = open();
        // entries and screens run in step. Each row-menu entry must start its screen with the
        // project root as path.
        int[] entries = {R.id.textview1, R.id.textview2, R.id.textview4, R.id.textview5};
        Class<?>[] screens = {StringManagerActivity.class, ColorManagerActivity.class, PermissionManagerActivity.class, ExploreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu(list, "Alpha", R.id.linear1, entries[i]);
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(root, started.getStringExtra("path"));
        }
    }

    @Test
    public void addActivityWritesClassLayoutAndManifestEntry() throws Exception {
        String main = project("Alpha", "com.alpha") + "/app/src/main";
        // An Other activity is put into the manifest first, so the new entry is added next to an
        // existing one.
        FileUtil.writeFile(main + "/AndroidManifest.xml", FileUtil.readFile(main + "/AndroidManifest.xml").replace("</application>", "<activity android:name=\".Other\"></activity>\n</application>"));
        Stap2Activity list = open();
        menu(list, "Alpha", R.id.linear1, R.id.textview6);
        // Answering Second yields SecondActivity.java, which uses R.layout.second, and a layout
        // file second.xml that shows hello_world.
        answer("Second");
        assertTrue(FileUtil.readFile(main + "/java/com/alpha/SecondActivity.java").contains("public class SecondActivity"));
        assertTrue(FileUtil.readFile(main + "/java/com/alpha/SecondActivity.java").contains("R.layout.second)"));
        assertTrue(FileUtil.readFile(main + "/res/layout/second.xml").contains("@string/hello_world"));
        // Splitting into exactly two parts means the new activity is declared exactly once.
        assertEquals(2, FileUtil.readFile(main + "/AndroidManifest.xml").split("android:name=\".SecondActivity\"").length);
        menu(list, "Alpha", R.id.linear1, R.id.textview6);
        // A name with a space is refused, and no class file is written for it.
        answer("Bad Name");
        assertFalse(FileUtil.isExistFile(main + "/java/com/alpha/Bad NameActivity.java"));
    }

    @Test
    public void packageRenameMovesTheSourcesAndRefusesBadNames() throws Exception {
        String root = project("Alpha", "com.alpha");
        // Two sub-packages make the rename move nested folders and rewrite each file's own package
        // line.
        FileUtil.writeFile(root + "/app/src/main/java/com/alpha/util/Tool.java", "package com.alpha.util;\n");
        FileUtil.writeFile(root + "/app/src/main/java/com/alpha/data/Store.java", "package com.alpha.data;\n");
        Stap2Activity list = open();
        // Empty, spaced and doubled-dot names are each refused, and the manifest keeps com.alpha.
        for (String bad : new String[]{"", "com.new pkg", "com..new"}) {
            menu(list, "Alpha", R.id.linear1, R.id.textview7);
            answer(bad);
        }
        assertTrue(FileUtil.readFile(root + "/app/src/main/AndroidManifest.xml").contains("package=\"com.alpha\""));
        menu(list, "Alpha", R.id.linear1, R.id.textview7);
        // After the rename to org.beta, the manifest, build.gradle and each source file use the
        // new name, and MainActivity is gone from the old folder.
        answer("org.beta");
        assertTrue(FileUtil.readFile(root + "/app/src/main/AndroidManifest.xml").contains("package=\"org.beta\""));
        assertTrue(FileUtil.readFile(root + "/app/build.gradle").contains("\"org.beta\""));
        assertTrue(FileUtil.readFile(root + "/app/src/main/java/org/beta/MainActivity.java").startsWith("package org.beta;"));
        assertTrue(FileUtil.readFile(root + "/app/src/main/java/org/beta/util/Tool.java").startsWith("package org.beta.util;"));
        assertTrue(FileUtil.readFile(root + "/app/src/main/java/org/beta/data/Store.java").startsWith("package org.beta.data;"));
        assertFalse(FileUtil.isExistFile(root + "/app/src/main/java/com/alpha/MainActivity.java"));
    }

    @Test
    public void cloneAddsCpdWhileTheNameIsTaken() throws Exception {
        project("Alpha", "com.alpha");
        Stap2Activity list = open();
        // textview2 of the more menu clones the project. The first clone takes Alpha(Cloned), and
        // the second, finding that name taken, appends (Cpd). Both copy the whole tree, drawable
        // included.
        menu(list, "Alpha", R.id.imageview2, R.id.textview2);
        menu(list, "Alpha", R.id.imageview2, R.id.textview2);
        assertTrue(FileUtil.isFile(projects + "/Alpha(Cloned)/app/src/main/java/com/alpha/MainActivity.java"));
        assertTrue(FileUtil.isFile(projects + "/Alpha(Cloned)(Cpd)/app/src/main/res/drawable/ic_launcher.png"));
        assertNotNull(row(list, "Alpha(Cloned)(Cpd)"));
    }

    @Test
    public void archiveBackupAndDelete() throws Exception {
        String root = project("Alpha", "com.alpha");
        // A symbolic link to a missing path makes the first zip and backup attempts leave neither
        // Alpha.zip nor the backup folder.
        Files.createSymbolicLink(new File(root + "/app/gone").toPath(), new File(root + "/none").toPath());
        Stap2Activity list = open();
        menu(list, "Alpha", R.id.imageview2, R.id.textview3);
        menu(list, "Alpha", R.id.imageview2, R.id.textview4);
        assertFalse(FileUtil.isExistFile(projects + "/Alpha.zip") || FileUtil.isExistFile(FileUtil.getExternalStorageDir() + "/.AIDE_ProjectsBackup"));
        // Once the link is removed, zipping writes Alpha.zip with entries rooted at the project
        // name.
        new File(root + "/app/gone").delete();
        menu(list, "Alpha", R.id.imageview2, R.id.textview3);
        try (ZipFile zip = new ZipFile(projects + "/Alpha.zip")) {
            assertNotNull(zip.getEntry("Alpha/app/src/main/AndroidManifest.xml"));
        }
        menu(list, "Alpha", R.id.imageview2, R.id.textview4);
        // A backup is one folder holding d.t with the project name, plus res.d and ic.p.
        File[] backups = new File(FileUtil.getExternalStorageDir() + "/.AIDE_ProjectsBackup").listFiles();
        assertEquals(1, backups.length);
        assertEquals("Alpha", FileUtil.readFile(backups[0] + "/d.t"));
        assertTrue(FileUtil.isFile(backups[0] + "/res.d") && FileUtil.isFile(backups[0] + "/ic.p"));
        // textview5 deletes the project folder and removes its row from the list.
        menu(list, "Alpha", R.id.imageview2, R.id.textview5);
        assertFalse(FileUtil.isExistFile(root));
        assertEquals(0, ((ListView) list.findViewById(R.id.listview1)).getAdapter().getCount());
    }

    @Test
    public void moreMenuAndBackupShowTheRowsOwnIconAfterScrollingBack() throws Exception {
        // Twelve projects get icons from 20 to 31 pixels wide, so each icon's width identifies its
        // project.
        for (int i = 0; i < 12; i++) png(project("P" + i, "com.p" + i) + "/app/src/main/res/drawable/ic_launcher.png", 20 + i, 20 + i);
        Stap2Activity list = open();
        ListView rows = list.findViewById(R.id.listview1);
        // Scrolling far down and then back by one row height makes the visible rows reuse views
        // that other projects filled before.
        for (int i = 0; i < 10; i++) rows.scrollListBy(400);
        idle();
        rows.scrollListBy(-rows.getChildAt(0).getHeight());
        idle();
        View last = rows.getChildAt(rows.getChildCount() - 1);
        // A name such as P7 gives 7, so the expected width is 27.
        int size = 20 + Integer.parseInt(((TextView) last.findViewById(R.id.textview1)).getText().toString().substring(1));
        last.findViewById(R.id.imageview2).performClick();
        assertEquals(size, ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.imageview1)).getDrawable()).getBitmap().getWidth());
        // textview4 backs up the project, and its ic.p must decode to the same row's icon width.
        dialog().findViewById(R.id.textview4).performClick();
        File[] backups = new File(FileUtil.getExternalStorageDir() + "/.AIDE_ProjectsBackup").listFiles();
        assertEquals(size, BitmapFactory.decodeFile(backups[0] + "/ic.p").getWidth());
    }

    @Test
    public void optionsMenuOpensLinksAndAbout() throws Exception {
        Stap2Activity list = open();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill. Items 0 to 3 must
        // start ACTION_VIEW intents, and item 4 starts the about screen.
        Menu menu = new PopupMenu(list, list.findViewById(R.id.listview1)).getMenu();
        list.onCreateOptionsMenu(menu);
        String[] links = {"mailto:", "https://twitter.com/", "https://play.google.com/store/apps/details", "http://play.google.com/store/apps/dev"};
        for (int i = 0; i < 4; i++) {
            list.onOptionsItemSelected(menu.getItem(i));
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertTrue(started.getDataString().startsWith(links[i]));
        }
        list.onOptionsItemSelected(menu.getItem(4));
        Activity about = follow(list);
        String text = views(about.findViewById(android.R.id.content), TextView.class).get(0).getText().toString();
        // The about text itself is the failure message, so a mismatch shows what was displayed.
        assertTrue(text, text.contains("Project Manager") && text.contains("1.0"));
    }
}
