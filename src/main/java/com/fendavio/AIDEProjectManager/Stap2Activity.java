/*
 * Lists the project folders under AppProjects on external storage and offers actions on each one.
 * onCreate builds the views and, once storage permission is held or the request is answered,
 * initializeLogic loads the ad and calls _refresh. _refresh fills itemData with one map per folder
 * and hands it to Listview1Adapter. The adapter draws each row, records the row's launcher icon in
 * iconPaths at the row's index, and opens one of two dialogs when tapped. One dialog starts editor
 * screens or the package and activity dialogs; the other clones, zips, backs up or deletes the
 * folder. itemData, iconPaths and projectPath are shared between the adapter, its click handlers
 * and the helper methods.
 */
package com.fendavio.AIDEProjectManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activity holding the project list; its helpers read and write the instance fields below, so
 * calls share state and are not independent of each other.
 */
public class Stap2Activity extends AppCompatActivity {
	
	/**
	 * Cancelled in onDestroy, which ends its background thread.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Loop cursors kept as doubles and cast to int at each use; fileIndex is reused by _refresh
	 * and _copyFolder, iconIndex by getView and copyIndex by _copyFolder.
	 */
	private double fileIndex = 0;
	private double iconIndex = 0;
	private double copyIndex = 0;
	
	/**
	 * Path of the project last touched: getView overwrites it for every row it draws, so each
	 * click handler reads it again from itemData before acting.
	 */
	private String projectPath = "";
	private String sourcePath = "";
	private String destPath = "";
	/**
	 * Manifest package found by _packageEditor or _addActivity, read from the file each time
	 * before the dialog that uses it is shown.
	 */
	private String packageName = "";
	/**
	 * Suffix that walkdir matches file names against; set by _scanFilesType before the walk.
	 */
	private String fileType = "";
	
	/**
	 * filterIndex walks javaFiles from last to first during a rename; filePackageName holds the
	 * package declared in the file being looked at.
	 */
	private double filterIndex = 0;
	private String filePackageName = "";
	
	/**
	 * One map per listed path under the key "path"; the adapter is given this same list, so
	 * removals here show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> itemData = new ArrayList<>();
	private ArrayList<String> dirList = new ArrayList<>();
	private ArrayList<String> resDirs = new ArrayList<>();
	/**
	 * Icon file path per row index, or the text "null" when none was found; getView and _delete
	 * keep it the same length and order as itemData.
	 */
	private ArrayList<String> iconPaths = new ArrayList<>();
	/**
	 * filesToCopy and cacheFiles are the work list and the per-folder listing used by _copyFolder.
	 */
	private ArrayList<String> filesToCopy = new ArrayList<>();
	private ArrayList<String> cacheFiles = new ArrayList<>();
	private ArrayList<String> stringList = new ArrayList<>();
	/**
	 * Files found by walkdir, each kept once; cleared at the start of every scan.
	 */
	private ArrayList<String> javaFiles = new ArrayList<>();
	
	private Toolbar _toolbar;
	private FloatingActionButton _fab;
	private ListView listview1;
	private LinearLayout linear1;
	private AdView adview1;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog.Builder packageDialog;
	private AlertDialog.Builder activityDialog;
	private TimerTask task;
	private  TimerTask timerTask;
	
	private Intent launchIntent = new Intent();
	private Intent shareIntent = new Intent();
	private Calendar calendar = Calendar.getInstance();
	private Intent openWithIntent = new Intent();
	private Intent viewIntent = new Intent();
	private Intent createIntent = new Intent();
	private Intent aboutIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.stap2);
		initialize(_savedInstanceState);
		// Both storage permissions must be held before the list is read; otherwise they are
		// requested with code 1000, which onRequestPermissionsResult matches.
		if (ContextCompat.checkSelfPermission(Stap2Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(Stap2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			ActivityCompat.requestPermissions(Stap2Activity.this, (new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}), 1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs the start-up logic once the storage request made in onCreate is answered.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar's up arrow behaves like the back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					onBackPressed();
				}
			});
		
		_fab = (FloatingActionButton) findViewById(R.id._fab);
		
		listview1 = (ListView) findViewById(R.id.listview1);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		adview1 = (AdView) findViewById(R.id.adview1);
		// The rename and new-activity dialogs each have their own builder, reused on every open.
		dialogBuilder = new AlertDialog.Builder(this);
		packageDialog = new AlertDialog.Builder(this);
		activityDialog = new AlertDialog.Builder(this);
		
		_fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					
					// The started screen receives the "cr" extra set to "create"; the intent
					// object is a field and is reused across taps.
					createIntent.setAction(Intent.ACTION_VIEW);
					createIntent.putExtra("cr", "create");
					createIntent.setClass(getApplicationContext(), CreateAddProjectActivity.class);
					startActivity(createIntent);
				}
			});
	}
	
	private void initializeLogic() {
		_fab.setRippleColor(Color.parseColor("#FF0000"));
		
		adview1.loadAd(new AdRequest.Builder().build());
		
		// Lists the AppProjects folder at the root of external storage.
		_refresh(FileUtil.getExternalStorageDir().concat("/AppProjects"));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu _menu) {
		_menu.add("Email").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		_menu.add("Twitter").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		_menu.add("Rate us").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		_menu.add("More Apps").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		_menu.add("About us").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem _item) {
		boolean _handled = false;
		// Items are told apart by title, so each case string must match a title added in
		// onCreateOptionsMenu exactly; viewIntent is reused, with its action and data set again
		// for each item.
		switch(_item.getTitle().toString()){
			case "Email":
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse("mailto:developer@mail.example"));
			startActivity(viewIntent);
			_handled = true;
			return true;
			case "Twitter":
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse("https://twitter.com/example_developer?s=09"));
			startActivity(viewIntent);
			_handled = true;
			return true;
			case "Rate us":
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fendavio.AIDEProjectManager"));
			startActivity(viewIntent);
			_handled = true;
			return true;
			case "More Apps":
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
			startActivity(viewIntent);
			_handled = true;
			return true;
			case "About us":
			aboutIntent.setClass(getApplicationContext(), ProgramInfActivity.class);
			startActivity(aboutIntent);
			_handled = true;
			return true;
		}
		
		// Titles not matched above fall through to the default handling.
		if (!_handled) {
			_handled = super.onOptionsItemSelected(_item);
		}
		return _handled;
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	private void _refresh(final String _path) {
		// iconPaths is emptied too, since getView refills it by row index as rows are drawn.
		itemData.clear();
		dirList.clear();
		resDirs.clear();
		iconPaths.clear();
		FileUtil.listDir(_path, dirList);
		fileIndex = 0;
		// Each listed path becomes a map with one "path" entry, in listing order.
		for(int _repeat23 = 0; _repeat23 < dirList.size(); _repeat23++) {
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("path", dirList.get((int)fileIndex));
			itemData.add(_item);
			fileIndex++;
		}
		// The new adapter wraps itemData itself, not a copy.
		listview1.setAdapter(new Listview1Adapter(itemData));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	private void _delete(final double _index) {
		// The folder is deleted first, then the row's entries in itemData and iconPaths at the
		// same index, which keeps both lists aligned for the rows after it.
		FileUtil.deleteFile(itemData.get((int)_index).get("path").toString());
		itemData.remove((int)_index);
		iconPaths.remove((int)_index);
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		ShyamKumarKshetri.showMessage(getApplicationContext(), "delete complete");
	}
	
	
	/** False, with a notice and no partial archive left behind, when the zip could not be written. */
	private boolean _Zip(final String _in, final String _out) {
		try{
			zipDir(_in,_out); return true; } catch (IOException e) {e.printStackTrace();}
		FileUtil.deleteFile(_out);
		ShyamKumarKshetri.showMessage(getApplicationContext(), "Zip failed");
		return false;
	}
	
	/**
	 * Zips the folder dir into the file zipName, using the folder's own name as the root entry;
	 * any IOException is passed up to _Zip.
	 */
	private static void zipDir(String dir, String zipName) throws IOException {
		// Closing the zip stream writes the archive's central directory. The resources close in
		// reverse order, so it happens before the file stream is released, on failure too.
		try (FileOutputStream fos = new FileOutputStream(zipName); ZipOutputStream out = new ZipOutputStream(fos)) {
			File srcFile = new File(dir);
			zipFile(srcFile, srcFile.getName(), out);
		}
	}
	
	/**
	 * Writes input under the entry name p. For a folder Demo the entries come out as "Demo/", then
	 * "Demo/app/", "Demo/app/build.gradle" and so on, with each folder entry before its contents.
	 */
	private static void zipFile(File input, String p, ZipOutputStream out) throws IOException {
		if (input.isDirectory()) {
			// Folder entries must end in "/" to be read as folders; the slash is added when p
			// lacks it.
			if (p.endsWith("/")) {
				out.putNextEntry(new ZipEntry(p));
				} else {
				out.putNextEntry(new ZipEntry(p + "/"));
			}
			out.closeEntry();
			File[] contents = input.listFiles();
			for (File c : contents) {
				zipFile(c, p + "/" + c.getName(), out);
			}
			return;
		}
		// A file entry's bytes are copied from the file, and the entry is closed after the try
		// block has released the input stream.
		out.putNextEntry(new ZipEntry(p));
		try (FileInputStream in = new FileInputStream(input)) {
			FileUtil.copy(in, out);
		}
		out.closeEntry();
	}
	
	
	private void _ShareFiles(final String _filepath, final String _title) {
		if (FileUtil.isFile(_filepath)) {
			shareIntent.setType("application/zip");
			shareIntent.setAction(Intent.ACTION_VIEW);
			shareIntent.putExtra(Intent.EXTRA_STREAM, "file://".concat(_filepath));
			startActivity(Intent.createChooser(shareIntent, _title));
		}
		else {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "try again");
		}
	}
	
	
	/**
	 * Copies folder _from to _to by first gathering every path below _from, then recreating each
	 * one under _to.
	 */
	private void _copyFolder(final String _from, final String _to) {
		filesToCopy.clear();
		cacheFiles.clear();
		fileIndex = 0;
		copyIndex = 1;
		// The copy runs only when _to does not exist yet.
		if (!FileUtil.isExistFile(_to)) {
			// collect the source folder and everything below it
			filesToCopy.add(_from);
			FileUtil.listDir(_from, filesToCopy);
			// filesToCopy grows while it is walked: each folder met appends its listing, so the
			// loop ends only after every nested folder has been listed.
			while(fileIndex < filesToCopy.size()) {
				if (FileUtil.isDirectory(filesToCopy.get((int)fileIndex))) {
					copyIndex = 0;
					cacheFiles.clear();
					// copyIndex restarts at 0 for each listing and indexes cacheFiles.
					FileUtil.listDir(filesToCopy.get((int)fileIndex), cacheFiles);
					if (cacheFiles.size() > 0) {
						for(int _repeat28 = 0; _repeat28 < cacheFiles.size(); _repeat28++) {
							filesToCopy.add(cacheFiles.get((int)copyIndex));
							copyIndex++;
						}
						cacheFiles.clear();
					}
				}
				fileIndex++;
			}
			if (filesToCopy.size() > 0) {
				fileIndex = 0;
				for(int _repeat57 = 0; _repeat57 < filesToCopy.size(); _repeat57++) {
					if (FileUtil.isDirectory(filesToCopy.get((int)fileIndex))) {
						// Target paths come from swapping the "_from/" prefix for "_to/": with _to
						// = _from + "(Cloned)", "/p/Demo/app/a.java" becomes
						// "/p/Demo(Cloned)/app/a.java". A folder always precedes the paths
						// gathered from it, so it is made before their copies.
						FileUtil.makeDir(filesToCopy.get((int)fileIndex).replace(_from.concat("/"), _to.concat("/")));
					}
					else {
						FileUtil.copyFile(filesToCopy.get((int)fileIndex), filesToCopy.get((int)fileIndex).replace(_from.concat("/"), _to.concat("/")));
					}
					fileIndex++;
				}
			}
			// The list is reloaded after the copy so the clone appears.
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Project Cloned successfully");
			_refresh(FileUtil.getExternalStorageDir().concat("/AppProjects"));
		}
		else {
			// target already exists, retry with a suffixed name
			if ("(Cpd)".contains(_to)) {
				_copyFolder(_from, _to.replace("(Cpd)1", "(Cpd)"));
			}
			else {
				_copyFolder(_from, _to.concat("(Cpd)"));
			}
		}
	}
	
	
	/**
	 * Renames the project's package: the manifest's package attribute is offered for editing, and
	 * on ok the new name is written into the manifest, app/build.gradle and the Java files of the
	 * old package or its subpackages.
	 */
	private void _packageEditor(final String _path) {
		// The .java scan of the whole source tree ends before the dialog opens, and the list is
		// read only when ok is tapped.
		_scanFilesType(".java", _path.concat("/app/src/main/java"));
		// Without the manifest the project is reported invalid and no dialog opens.
		if (FileUtil.isExistFile(_path.concat("/app/src/main/AndroidManifest.xml"))) {
			packageName = FileUtil.readFile(_path.concat("/app/src/main/AndroidManifest.xml"));
			// indexOf finds the attribute, and +9 skips the nine characters of package=" so the
			// text starts at the value; the next line cuts at the closing quote, so
			// package="com.x.app" gives com.x.app.
			packageName = packageName.substring(packageName.indexOf("package=\"") + 9, packageName.length());
			packageName = packageName.substring(0, packageName.indexOf("\""));
			packageDialog.setTitle("Rename");
			packageDialog.setMessage("Edit Project Package Name.");
			LinearLayout layout1 = new LinearLayout(Stap2Activity.this); 
			layout1.setOrientation(LinearLayout.VERTICAL); 
			LinearLayout.LayoutParams edittxt1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			final EditText edittxt1 = new EditText(Stap2Activity.this); 
			edittxt1.setHint("Package Name"); 
			edittxt1.setLayoutParams(edittxt1_lp); 
			edittxt1.setText(packageName); 
			layout1.addView(edittxt1);
			packageDialog.setView(layout1);
			packageDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface _dialog, int _which) {
						
					} 
				}); 
			packageDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface _dialog, int _which) 
					{ 
						// A name that is empty, unchanged, or holds a line break, "..", a slash, a
						// backslash or a space is refused before any file is written; an unchanged
						// name writes nothing and shows nothing.
						if (edittxt1.getText().toString().equals("")) {
							ShyamKumarKshetri.showMessage(getApplicationContext(), "Package name can't be null");
						}
						else {
							if (!edittxt1.getText().toString().equals(packageName))
							{
								if (edittxt1.getText().toString().contains("\n") || edittxt1.getText().toString().contains("..") || edittxt1.getText().toString().contains("\\") || edittxt1.getText().toString().contains("/") || edittxt1.getText().toString().contains(" ")) {
									Toast.makeText(getApplicationContext(), "Invalid package", Toast.LENGTH_LONG).show();
								}
								else {
									// Every occurrence of the old package text is replaced in both
									// build files, not only the package attribute.
									FileUtil.writeFile(_path.concat("/app/src/main/AndroidManifest.xml"), FileUtil.readFile(_path.concat("/app/src/main/AndroidManifest.xml")).replace(packageName, edittxt1.getText().toString()));
									FileUtil.writeFile(_path.concat("/app/build.gradle"), FileUtil.readFile(_path.concat("/app/build.gradle")).replace(packageName, edittxt1.getText().toString()));
									filterIndex = javaFiles.size() - 1;
									for(int _repeat52 = 0; _repeat52 < javaFiles.size(); _repeat52++) {
										filePackageName = FileUtil.readFile(javaFiles.get((int)filterIndex));
										// The package is read from the text after the first
										// "package " up to the next ";".
										filePackageName = filePackageName.substring(filePackageName.indexOf("package ") + 8, filePackageName.length());
										filePackageName = filePackageName.substring(0, filePackageName.indexOf(";"));
										// A file in the old package is written under the new
										// package's folder with the old name replaced inside, then
										// the old file is deleted; com.y.app gives
										// app/src/main/java/com/y/app/Main.java.
										if (packageName.equals(filePackageName)) {
											FileUtil.writeFile(_path.concat("/app/src/main/java/").concat(edittxt1.getText().toString().replace(".", "/").concat("/".concat(Uri.parse(javaFiles.get((int)filterIndex)).getLastPathSegment()))), FileUtil.readFile(javaFiles.get((int)filterIndex)).replace(packageName, edittxt1.getText().toString()));
											FileUtil.deleteFile(javaFiles.get((int)filterIndex));
										}
										else {
											// A package that contains the old one, such as
											// com.x.app.util, maps to com.y.app.util and moves to
											// that folder the same way; other files stay as they
											// are.
											if (filePackageName.contains(packageName)) {
												FileUtil.writeFile(_path.concat("/app/src/main/java/").concat(filePackageName.replace(packageName, edittxt1.getText().toString()).replace(".", "/").concat("/".concat(Uri.parse(javaFiles.get((int)filterIndex)).getLastPathSegment()))), FileUtil.readFile(javaFiles.get((int)filterIndex)).replace(packageName, edittxt1.getText().toString()));
												FileUtil.deleteFile(javaFiles.get((int)filterIndex));
											}
										}
										filterIndex--;
									}
									Toast.makeText(getApplicationContext(), "successful", Toast.LENGTH_LONG).show();
								}
							}
						}
					} 
				});
			
			// The builder is a field, so its title, view and buttons are set again on each call
			// before a new dialog is created from it.
			packageDialog.create().show();
						}
		else {
			Toast.makeText(getApplicationContext(), "invalid project", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Adds an activity to the project: a typed name N becomes class NActivity in the manifest
	 * package, plus a manifest entry and a layout file named after N in lower case.
	 */
	private void _addActivity(final String _path) {
		if (FileUtil.isExistFile(_path.concat("/app/src/main/AndroidManifest.xml"))) {
			packageName = FileUtil.readFile(_path.concat("/app/src/main/AndroidManifest.xml"));
			packageName = packageName.substring(packageName.indexOf("package=\"") + 9, packageName.length());
			packageName = packageName.substring(0, packageName.indexOf("\""));
			activityDialog.setTitle("Create New Activity");
			LinearLayout layout1 = new LinearLayout(Stap2Activity.this); 
			layout1.setOrientation(LinearLayout.VERTICAL); 
			LinearLayout.LayoutParams edittxt1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			final EditText edittxt1 = new EditText(Stap2Activity.this); 
			edittxt1.setHint("Activity Name"); 
			edittxt1.setLayoutParams(edittxt1_lp); 
			edittxt1.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); 
			layout1.addView(edittxt1);
			activityDialog.setView(layout1);
			activityDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface _dialog, int _which) {
						
					} 
				}); 
			activityDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface _dialog, int _which) 
					{ 
						// The existence check runs first and uses the name as typed, so a
						// duplicate gets the "already exist" notice before any other check.
						if (FileUtil.isExistFile(_path.concat("/app/src/main/java/").concat(packageName.replace(".", "/").concat("/".concat(edittxt1.getText().toString().concat("Activity.java")))))) {
							Toast.makeText(getApplicationContext(), "This Activity already exist", Toast.LENGTH_LONG).show();
						}
						else {
							if (edittxt1.getText().toString().equals("")) {
								Toast.makeText(getApplicationContext(), "Activity Name can't be null", Toast.LENGTH_LONG).show();
							}
							else {
								// Same character rules as the package rename; only names that pass
								// reach the three file writes below.
								if (edittxt1.getText().toString().contains("\n") || edittxt1.getText().toString().contains("..") || edittxt1.getText().toString().contains("\\") || edittxt1.getText().toString().contains("/") || edittxt1.getText().toString().contains(" ")) {
									Toast.makeText(getApplicationContext(), "Invalid Activity Name", Toast.LENGTH_LONG).show();
								}
								else {
									// The new manifest entry is added after the first "</activity>"
									// in the file. At least one activity written with a closing tag
									// must already be present for the entry to be added.
									FileUtil.writeFile(_path.concat("/app/src/main/AndroidManifest.xml"), FileUtil.readFile(_path.concat("/app/src/main/AndroidManifest.xml")).replaceFirst("</activity>", Matcher.quoteReplacement("</activity>\n<activity\n\t\t\tandroid:name=\".".concat(edittxt1.getText().toString()).concat("Activity\"/>"))));
									// |pkg|, |activity| and |layout| are filled with the manifest
									// package, the typed name and that name in lower case. The class
									// is the name plus "Activity", while the layout reference uses
									// the lower-cased name, as resource names must be.
									FileUtil.writeFile(_path.concat("/app/src/main/java/").concat(packageName.replace(".", "/").concat("/".concat(edittxt1.getText().toString().concat("Activity.java")))), "package |pkg|;\n\nimport android.app.*;\nimport android.os.*;\n\npublic class |activity|Activity extends Activity \n{\n    @Override\n    protected void onCreate(Bundle savedInstanceState)\n    {\n        super.onCreate(savedInstanceState);\n        setContentView(R.layout.|layout|);\n    }\n}".replace("|pkg|", packageName).replace("|activity|", edittxt1.getText().toString()).replace("|layout|", edittxt1.getText().toString().toLowerCase()));
									// The layout file is res/layout/<name>.xml in lower case, so
									// "Main" gives main.xml, matching R.layout.main in the class
									// written above.
									FileUtil.writeFile(_path.concat("/app/src/main/res/layout/".concat(edittxt1.getText().toString().toLowerCase().concat(".xml"))), "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n    android:layout_width=\"match_parent\"\n    android:layout_height=\"match_parent\"\n    android:gravity=\"center\">\n\n    <TextView\n        android:text=\"@string/hello_world\"\n        android:layout_width=\"wrap_content\"\n        android:layout_height=\"wrap_content\" />\n\n</LinearLayout>");
									Toast.makeText(getApplicationContext(), "successful", Toast.LENGTH_LONG).show();
								}
							}
						}
					} 
				});
			
			activityDialog.create().show();
			
		}
		else {
			Toast.makeText(getApplicationContext(), "invalid project", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Fills javaFiles with the files ending in _type below _path; an empty type or path leaves the
	 * list empty.
	 */
	private void _scanFilesType(final String _type, final String _path) {
		javaFiles.clear();
		// fileType is set before the walk because walkdir reads it rather than taking it as a
		// parameter.
		fileType = _type;
		if (!_type.equals("") && !_path.equals("")) {
			walkdir(new java.io.File(_path));
		}
	}
	
	// Collects files ending with fileType, in subdirectories too, before it returns
	public void walkdir(final File _dir) {
		File listFile[] = _dir.listFiles();
		
		// listFiles gives null for a path that is not a readable folder, and such a folder adds
		// nothing.
		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					// Each subdirectory is scanned at once, so the list is whole by the time the
					// rename dialog can be confirmed.
					walkdir(listFile[i]);
				}
				else
				{
					// Only names ending in fileType are kept, so ".java" matches Main.java but not
					// Main.java.bak.
					if (listFile[i].getName().endsWith(fileType))
					{
						// The contains check keeps each path once.
						if (!javaFiles.contains(listFile[i].toString())) {
							javaFiles.add(listFile[i].toString());
						}
					}
				}
			}
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Adapter over the shared itemData list; besides drawing rows it writes the row's icon path
	 * into iconPaths and sets the shared projectPath, so drawing changes activity state.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled row view is reused; a new one is inflated only when none is given.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.list1, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			
			// Each row gets a green rounded background and elevation, and the title's font is
			// loaded from assets on every bind.
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#ff4caf50"));
			gd.setCornerRadius(15);
			linear1.setBackground(gd);
			linear1.setElevation(12);
			textview1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/skkfont2.ttf"), Typeface.NORMAL);
			// projectPath is overwritten for every row drawn, and iconPaths is then padded with
			// "null" up to this position so the set calls below have an index to write, since rows
			// can be drawn in any order.
			projectPath = _data.get((int)_position).get("path").toString();
			while (iconPaths.size() <= _position) iconPaths.add("null");
			textview1.setText(Uri.parse(projectPath).getLastPathSegment());
			textview1.setTextColor(Color.WHITE);
			imageview2.setImageResource(R.drawable.ic_more);
			imageview2.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
			if (FileUtil.isDirectory(projectPath)) {
				// Only folders holding app/src/main/AndroidManifest.xml keep a visible row; other
				// folders and plain files are set GONE.
				if (FileUtil.isExistFile(projectPath.concat("/app/src/main/AndroidManifest.xml"))) {
					linear1.setVisibility(View.VISIBLE);
				}
				else {
					linear1.setVisibility(View.GONE);
				}
				// Only a folder whose name starts with "." picks folder_hidden; "/x/My.App" does
				// not.
				if (!new File(projectPath).getName().startsWith(".")) {
					// The row's icon path is reset to "null" here so a reused index keeps no older
					// icon when no icon file is found below.
					imageview1.setImageResource(R.drawable.folder);
					iconPaths.set((int)_position, "null");
				}
				else {
					imageview1.setImageResource(R.drawable.folder_hidden);
					iconPaths.set((int)_position, "null");
				}
				// Each folder under app/src/main/res is checked for ic_launcher.png, then
				// app_icon.png, then icon.png; a match in a later folder replaces an earlier one,
				// so the last match in listing order is the icon shown and stored.
				FileUtil.listDir(projectPath.concat("/app/src/main/res"), resDirs);
				iconIndex = 0;
				for(int _repeat76 = 0; _repeat76 < resDirs.size(); _repeat76++) {
					if (FileUtil.isExistFile(resDirs.get((int)iconIndex).concat("/ic_launcher.png"))) {
						imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(resDirs.get((int)iconIndex).concat("/ic_launcher.png"), 1024, 1024));
						iconPaths.set((int)_position, resDirs.get((int)iconIndex).concat("/ic_launcher.png"));
						} else {
						if (FileUtil.isExistFile(resDirs.get((int)iconIndex).concat("/app_icon.png"))) {
							imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(resDirs.get((int)iconIndex).concat("/app_icon.png"), 1024, 1024));
							iconPaths.set((int)_position, resDirs.get((int)iconIndex).concat("/app_icon.png"));
							} else {
							if (FileUtil.isExistFile(resDirs.get((int)iconIndex).concat("/icon.png"))) {
								imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(resDirs.get((int)iconIndex).concat("/icon.png"), 1024, 1024));
								iconPaths.set((int)_position, resDirs.get((int)iconIndex).concat("/icon.png"));
							}
						}
					}
					iconIndex++;
				}
				// Cleared so the next row's listing starts from an empty list.
				resDirs.clear();
			}
			else {
				// Anything that is not a folder gets the unknown-file icon and a hidden row.
				linear1.setVisibility(View.GONE);
				imageview1.setImageResource(R.drawable.file_type_unknown);
			}
			
			linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// The path is read again from itemData, since later getView calls may have
						// changed projectPath after this row was drawn.
						projectPath = itemData.get((int)_position).get("path").toString();
						final AlertDialog dialog = new AlertDialog.Builder(Stap2Activity.this).create();
						View _view1 = getLayoutInflater().inflate(R.layout.list5,null);
						dialog.setView(_view1);
						
						final ImageView imageview1 = (ImageView) _view1.findViewById(R.id.imageview1);
						final TextView textview1 = (TextView) _view1.findViewById(R.id.textview1);
						final TextView textview2 = (TextView) _view1.findViewById(R.id.textview2);
						final TextView textview3 = (TextView) _view1.findViewById(R.id.textview3);
						final TextView textview4 = (TextView) _view1.findViewById(R.id.textview4);
						final TextView textview5 = (TextView) _view1.findViewById(R.id.textview5);
						final TextView textview6 = (TextView) _view1.findViewById(R.id.textview6);
						final TextView textview7 = (TextView) _view1.findViewById(R.id.textview7);
						
						// The header shows the icon stored for this row in iconPaths.
						imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(iconPaths.get(_position), 1024, 1024));
						
						textview1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									
									launchIntent.setClass(getApplicationContext(), StringManagerActivity.class);
									// Each screen started here gets the project folder as the
									// "path" extra; launchIntent is shared, and only its class and
									// extra change.
									launchIntent.putExtra("path", projectPath);
									startActivity(launchIntent);
									dialog.dismiss();
								}
							});
						
						textview2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									launchIntent.setClass(getApplicationContext(), ColorManagerActivity.class);
									launchIntent.putExtra("path", projectPath);
									startActivity(launchIntent);
									dialog.dismiss();
								}
								
							});
						
						
						textview5.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									launchIntent.setClass(getApplicationContext(), ExploreActivity.class);
									launchIntent.putExtra("path", projectPath);
									startActivity(launchIntent);
									dialog.dismiss();
								}
								
							});
						
						textview6.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									// The add-activity and rename dialogs are opened before this
									// menu dialog is dismissed.
									_addActivity(projectPath);
									dialog.dismiss();
								}
								
							});
						
						textview7.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									_packageEditor(projectPath);
									dialog.dismiss();
								}
								
							});
						
						textview3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									dialog.dismiss();
								}
								
							});
						
						textview4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									launchIntent.setClass(getApplicationContext(), PermissionManagerActivity.class);
									launchIntent.putExtra("path", projectPath);
									startActivity(launchIntent);
									dialog.dismiss();
								}
								
							});
						
						dialog.show();
					}
				});
			
			imageview2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						projectPath = itemData.get((int)_position).get("path").toString();
						final AlertDialog dialog = new AlertDialog.Builder(Stap2Activity.this).create();
						View _view1 = getLayoutInflater().inflate(R.layout.list6,null);
						dialog.setView(_view1);
						
						final ImageView imageview1 = (ImageView) _view1.findViewById(R.id.imageview1);
						final TextView textview1 = (TextView) _view1.findViewById(R.id.textview1);
						final TextView textview2 = (TextView) _view1.findViewById(R.id.textview2);
						final TextView textview3 = (TextView) _view1.findViewById(R.id.textview3);
						final TextView textview4 = (TextView) _view1.findViewById(R.id.textview4);
						final TextView textview5 = (TextView) _view1.findViewById(R.id.textview5);
						
						imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(iconPaths.get(_position), 1024, 1024));
						// The title is the last path segment, which is the folder's name.
						textview1.setText(Uri.parse(_data.get((int)_position).get("path").toString()).getLastPathSegment());
						textview2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									// Clone: app/build is removed from the source first, then the
									// folder is copied beside it with "(Cloned)" added; a name
									// that already exists is handled inside _copyFolder.
									FileUtil.deleteFile(projectPath.concat("/app/build"));
									_copyFolder(projectPath, projectPath.concat("(Cloned)"));
									dialog.dismiss();
								}
								
							});
						
						textview3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									FileUtil.deleteFile(projectPath.concat("/app/build"));
									// Archive: the zip goes to AppProjects as the folder name plus
									// .zip, beside the projects, and the message shows only when
									// _Zip returns true.
									if (_Zip(projectPath, FileUtil.getExternalStorageDir().concat("/AppProjects/".concat(Uri.parse(projectPath).getLastPathSegment().concat(".zip"))))) {
										ShyamKumarKshetri.showMessage(getApplicationContext(), "Complete Archive");
									}
									dialog.dismiss();
								}
								
							});
						
						textview4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									FileUtil.deleteFile(projectPath.concat("/app/build"));
									// Backup: any old zip of the same name in the package data
									// folder is removed, then a new one is written there before it
									// is moved.
									FileUtil.deleteFile(FileUtil.getPackageDataDir(getApplicationContext()).concat("/".concat(Uri.parse(projectPath).getLastPathSegment())));
									if (_Zip(projectPath, FileUtil.getPackageDataDir(getApplicationContext()).concat("/".concat(Uri.parse(projectPath).getLastPathSegment().concat(".zip"))))) {
										// calendar is fixed once here, so the three reads of
										// getTimeInMillis give the same value and res.d (the zip),
										// d.t (the folder name) and ic.p (the row's icon) land in
										// one timestamped folder.
										calendar = Calendar.getInstance();
										FileUtil.moveFile(FileUtil.getPackageDataDir(getApplicationContext()).concat("/".concat(Uri.parse(projectPath).getLastPathSegment().concat(".zip"))), FileUtil.getExternalStorageDir().concat("/.AIDE_ProjectsBackup/".concat(String.valueOf(calendar.getTimeInMillis()).concat("/res.d"))));
										FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/.AIDE_ProjectsBackup/".concat(String.valueOf(calendar.getTimeInMillis()).concat("/d.t"))), Uri.parse(projectPath).getLastPathSegment());
										FileUtil.copyFile(iconPaths.get((int)_position), FileUtil.getExternalStorageDir().concat("/.AIDE_ProjectsBackup/".concat(String.valueOf(calendar.getTimeInMillis()).concat("/ic.p"))));
										ShyamKumarKshetri.showMessage(getApplicationContext(), "Backup Complete");
									}
									dialog.dismiss();
								}
								
							});
						
						textview5.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									// Delete removes the folder from disk and the row at once,
									// with no confirmation step.
									_delete(_position);
									dialog.dismiss();
								}
								
							});
						
						dialog.show();
					}
				});
			
			return _view;
		}
	}
	
	
}
