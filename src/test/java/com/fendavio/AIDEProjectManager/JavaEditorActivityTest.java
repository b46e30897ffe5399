/*
 * Drives the Java editor screen through Robolectric on a fresh project. It checks syntax
 * colouring, text-size changes, find and replace, saving, the save prompt on back, and the popup
 * menu that leads to other screens. open creates the project, starts the editor on one of its
 * files and keeps the project root in a field, which later assertions and assertOpens compare
 * paths against. Every test must call open first, because root stays null until then.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class JavaEditorActivityTest extends AppTestBase {
    /**
     * Set on every open call to what project returns, so it holds the root of the latest project
     * opened.
     */
    private String root;

    /** The editor on a file of a fresh project, as the explorer opens it. */
    private ActivityController<JavaEditorActivity> open(String file) throws Exception {
        root = project("Alpha", "com.alpha");
        // The path extra names the file to edit and path0 names the project root. setup takes the
        // activity through create, start and resume, so its views are ready to use.
        return Robolectric.buildActivity(JavaEditorActivity.class, new Intent().putExtra("path", root + file).putExtra("path0", root)).setup();
    }

    private JavaEditorActivity edit(String file) throws Exception {
        return open(file).get();
    }

    private int colorAt(Editable text, String word) {
        // Only the first character of the first occurrence of word is probed, so a word that
        // appears twice is judged by its first appearance.
        ForegroundColorSpan[] spans = text.getSpans(text.toString().indexOf(word), text.toString().indexOf(word) + 1, ForegroundColorSpan.class);
        // Several colour spans can cover one character, and the last one returned is the one
        // compared. If no span is found, the index -1 throws here.
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void opensColouredAndSavesSizesAndReplaces() throws Exception {
        String file = "/app/src/main/java/com/alpha/MainActivity.java";
        JavaEditorActivity editor = edit(file);
        EditText code = editor.findViewById(R.id.edittext3);
        // The sample holds one token of each kind checked below: a line comment, a keyword, a
        // type, a number, an annotation, a string literal and a method name.
        code.setText("// note\npublic class A { String s = \"x\"; int n = 42; @Override void go() {} }");
        Editable text = code.getText();
        assertEquals(Color.parseColor("#5c6bc0"), colorAt(text, "public"));
        assertEquals(Color.parseColor("#42a5f5"), colorAt(text, "String"));
        assertEquals(Color.parseColor("#26a69a"), colorAt(text, "42"));
        assertEquals(Color.parseColor("#26a69a"), colorAt(text, "@Override"));
        assertEquals(Color.parseColor("#ff1744"), colorAt(text, "\"x\""));
        assertEquals(Color.parseColor("#9e9e9e"), colorAt(text, "// note"));
        assertEquals(Color.parseColor("#5c6bc0"), colorAt(text, "go("));
        ((SeekBar) editor.findViewById(R.id.seekbar1)).setProgress(30);
        assertEquals(30f, code.getTextSize(), 0.01f);
        editor.findViewById(R.id.imageview2).performClick();
        // An empty first answer is refused with the toast below, and the text is left unchanged.
        answer("", "y");
        assertEquals("Replace Text can't be null", toast());
        editor.findViewById(R.id.imageview2).performClick();
        // Replaces class A with class B in the editor. imageview3 then saves, so the file on disk
        // must contain the new text.
        answer("class A", "class B");
        editor.findViewById(R.id.imageview3).performClick();
        assertTrue(FileUtil.readFile(root + file).contains("public class B {"));
        // An unsaved edit makes back open a dialog, and its positive button both saves and closes
        // the editor.
        code.setText("changed");
        editor.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("changed", FileUtil.readFile(root + file));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void javaCodesWaitForSaveAfterAnEditThenCopy() throws Exception {
        ActivityController<JavaEditorActivity> controller = open("/app/src/main/java/com/alpha/MainActivity.java");
        JavaEditorActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.edittext3)).append("// kept");
        // Cycling the activity through pause, stop, restart and resume must keep the unsaved
        // appended text rather than reload the file.
        controller.pause().stop().restart().start().resume();
        assertTrue(((EditText) editor.findViewById(R.id.edittext3)).getText().toString().endsWith("// kept"));
        editor.findViewById(R.id.imageview1).performClick();
        popup("Java Codes");
        // Java Codes is refused while an edit is unsaved. Saving with imageview3 lets the second
        // attempt start the code list.
        assertEquals("Save First", toast());
        editor.findViewById(R.id.imageview3).performClick();
        editor.findViewById(R.id.imageview1).performClick();
        popup("Java Codes");
        Activity codes = follow(editor);
        // Tapping the first code row copies its snippet to the clipboard, and only the snippet's
        // leading text is checked.
        tapRow(codes.findViewById(R.id.listview1), 0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Toast.makeText("));
    }

    /**
     * Opens the popup and picks item. The next started activity must be manager, and it must
     * receive the project root as path, not the edited file.
     */
    private void assertOpens(JavaEditorActivity editor, String item, Class<?> manager) {
        editor.findViewById(R.id.imageview1).performClick();
        popup(item);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(manager.getName(), started.getComponent().getClassName());
        assertEquals(root, started.getStringExtra("path"));
    }

    @Test
    public void manageItemsOpenTheManagersAndTheirChangesReloadOnReturn() throws Exception {
        // The three arrays run in step: each file is opened, its menu item must start its manager,
        // and then the file is overwritten on disk behind the editor's back.
        String[] files = {"/app/src/main/AndroidManifest.xml", "/app/src/main/res/values/colors.xml", "/app/src/main/res/values/strings.xml"};
        String[] items = {"Manage Permission", "Manage Color Value", "Manage String Value"};
        Class<?>[] managers = {PermissionManagerActivity.class, ColorManagerActivity.class, StringManagerActivity.class};
        for (int i = 0; i < 3; i++) {
            ActivityController<JavaEditorActivity> controller = open(files[i]);
            assertOpens(controller.get(), items[i], managers[i]);
            FileUtil.writeFile(root + files[i], "<resources/>");
            // With no unsaved edit, returning through restart and resume reloads the file from
            // disk, so the editor shows the written text. The second assertOpens shows the menu
            // still works after the reload.
            controller.pause().stop().restart().start().resume();
            assertEquals("<resources/>", ((EditText) controller.get().findViewById(R.id.edittext3)).getText().toString());
            assertOpens(controller.get(), items[i], managers[i]);
        }
    }
}
