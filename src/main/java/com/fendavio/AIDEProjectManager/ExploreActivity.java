/*
 * Browses a project folder on external storage, starting at the "path" extra of the launching
 * intent; going up from that folder closes the activity. _refresh lists one directory into items,
 * whose row 0 stands for the directory itself and serves as the up-row. Listview1Adapter draws the
 * rows, and when it draws row 0 it stores that directory in parentPath, which the create and
 * add-picture actions then use as their target. Taps open folders, send code files to an editor
 * choice dialog and show images in a dialog with replace, delete and edit actions; long taps
 * delete. Row changes are made in items and shown through _ref, so an adapter must already be set.
 */
package com.fendavio.AIDEProjectManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Several Intent and AlertDialog.Builder fields are created once and reused across calls, so
 * extras and settings left by one action are still there for the next.
 */
public class ExploreActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.explore);
		initialize(_savedInstanceState);
		// initialize runs first so views and listeners exist either way; the listing waits until
		// both storage permissions are held or the request has been answered.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
		ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
			// Request code 1000 is matched in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Setup runs for this request code whatever the grant results hold, so the start folder is
		// listed after any answer to the request.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private Toolbar _toolbar;
	
	private FloatingActionButton _fab;
	private ListView listview1;
	private LinearLayout linear1;
	private AdView adview1;
	
	private AlertDialog.Builder deleteDialog;
	private AlertDialog.Builder createDialog;
	private AlertDialog.Builder openWithDialog;
	
	/**
	 * Request code for the image picker started from the image dialog; onActivityResult acts only
	 * on this code.
	 */
	public final int REQ_CD_PICK = 101;
	/**
	 * Index into fileNames while _refresh builds rows; it moves in step with the loop counter, so
	 * row k+1 holds fileNames[k].
	 */
	private double itemIndex = 0;
	/**
	 * Directory now listed; row 0 carries the same path.
	 */
	private String currentPath = "";
	private String pathSDCard = "";
	private String path = "";
	/**
	 * Image file that a picked image is copied onto; the image dialog's replace button sets it and
	 * it is cleared after the copy.
	 */
	private String pickTarget = "";
	/**
	 * Set by the adapter each time row 0 is drawn, so it equals currentPath once the list has been
	 * shown; the create and add-picture actions write into this folder.
	 */
	private String parentPath = "";
	private boolean returningFromPicker = false;
	
	private ArrayList<String> fileNames = new ArrayList<>();
	/**
	 * Rows of the list, each a map with one "path" key. The adapter holds this same list, so edits
	 * here appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	/**
	 * Reused for every launch of the in-app editors: "path0" is put once in initializeLogic and
	 * stays on it, while "path" is overwritten on each launch.
	 */
	private Intent goToEditor = new Intent();
	private Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
	private Intent aideIntent = new Intent();
	private Intent storeIntent = new Intent();
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case REQ_CD_PICK:
			if (_resultCode == Activity.RESULT_OK) {
				ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					// Several selected items arrive as ClipData and a single choice as getData;
					// each URI is turned into a file path.
					if (_data.getClipData() != null) {
						for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						}
					}
					else {
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				
				// Only the first chosen path is copied onto the tapped image file, and the list is
				// redrawn so that row's thumbnail is decoded again.
				FileUtil.copyFile(_filePath.get(0), pickTarget);
				_ref();
				pickTarget = "";
			}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Finds views and wires listeners only; no folder is listed here, since storage permission may
	 * not be held yet.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				// The toolbar's up arrow takes the same route as the back key: up one folder, or
				// close at the start folder.
				onBackPressed();
			}
		});
		
		_fab = findViewById(R.id._fab);
		listview1 = findViewById(R.id.listview1);
		linear1 = findViewById(R.id.linear1);
		adview1 = findViewById(R.id.adview1);
		pickImageIntent.setType("image/*");
		pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		deleteDialog = new AlertDialog.Builder(this);
		createDialog = new AlertDialog.Builder(this);
		openWithDialog = new AlertDialog.Builder(this);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, final int _position, long _id) {
				// Row 0 is the up-row. At the start folder the activity closes; otherwise the path
				// is cut at its last "/", so "/sdcard/App/src" becomes "/sdcard/App".
				if (_position == 0) {
					if (currentPath.equals(getIntent().getStringExtra("path"))) {
						finish();
						return;
					}
					_refresh(currentPath.substring(0, currentPath.lastIndexOf("/")));
				}
				else {
					// Other rows open folders in place and files by extension. The checks are
					// separate ifs, and lower-casing lets "Main.JAVA" match too.
					if (FileUtil.isDirectory(items.get((int)_position).get("path").toString())) {
						_refresh(items.get((int)_position).get("path").toString());
					}
					else {
						if (FileUtil.isFile(items.get((int)_position).get("path").toString())) {
							// .java, .xml, .html, .css, .js and, below, .gradle files all go to
							// the editor choice dialog.
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".java")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".xml")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".html")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".css")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".js")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							// Images open a preview dialog that can't be cancelled, so every one
							// of its four buttons dismisses it.
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".jpg") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".jpeg") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".png") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".gif")) {
								final AlertDialog dialog1 = new AlertDialog.Builder(ExploreActivity.this).create();
								View inflate = getLayoutInflater().inflate(R.layout.list9, null);
								dialog1.setView(inflate);
								
								final ImageView imageview1 = inflate.findViewById(R.id.imageview1);
								final Button button1 = inflate.findViewById(R.id.button1);
								final Button button2 = inflate.findViewById(R.id.button2);
								final Button button3 = inflate.findViewById(R.id.button3);
								final Button button4 = inflate.findViewById(R.id.button4);
								
								imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(items.get((int)_position).get("path").toString(), 1024, 1024));
								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View _view) {
										// Remembered for onActivityResult, which copies the chosen
										// image over this file.
										pickTarget = items.get((int)_position).get("path").toString();
										Intent pick = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										
										startActivityForResult(pick, REQ_CD_PICK);
										dialog1.dismiss();
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View _view) {
										// Deletes the file, then drops its row from items without
										// reading the folder again.
										FileUtil.deleteFile(items.get((int)_position).get("path").toString());
										items.remove((int)(_position));
										_ref();
										dialog1.dismiss();
									}
								});
								button4.setOnClickListener(new View.OnClickListener() {
									public void onClick(View _view) {
										// Sends the image path to IconMakerActivity through the
										// shared intent, which also still carries "path0".
										goToEditor.setAction(Intent.ACTION_VIEW);
										goToEditor.setClass(getApplicationContext(), IconMakerActivity.class);
										goToEditor.putExtra("path", items.get((int)_position).get("path").toString());
										startActivity(goToEditor);
										dialog1.dismiss();
									}
								});
								button3.setOnClickListener(new View.OnClickListener() {
									public void onClick(View _view) {
										dialog1.dismiss();
									}
								});
								dialog1.setCancelable(false);
								dialog1.show();
							}
							if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".gradle")) {
								_openWithAIDE(items.get((int)_position).get("path").toString());
							}
							if (items.get((int)_position).get("path").toString().endsWith(".ttf") || items.get((int)_position).get("path").toString().endsWith(".otf")) {
								
							}
						}
						if (items.get((int)_position).get("path").toString().endsWith("AndroidManifest.xml")) {
							
						}
					}
				}
			}
		});
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _parent, View _view, final int _position, long _id) {
				// Row 0 is the up-row, the folder being viewed, which is not deleted from here.
				if (_position == 0) {
					return true;
				}
				// deleteDialog is a shared builder. Its title, message and both listeners are set
				// again on each long press, so the listener holds this press's position.
				deleteDialog.setTitle("Delete");
				deleteDialog.setMessage("Are you sure you want to Delete this file?");
				deleteDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						FileUtil.deleteFile(items.get((int)_position).get("path").toString());
						items.remove((int)(_position));
						_ref();
						ShyamKumarKshetri.showMessage(getApplicationContext(), "success to delete");
					}
				});
				deleteDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				deleteDialog.create().show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The popup menu is anchored to the ad view, not to the button that was tapped.
				_PopupMenu(adview1);
			}
		});
	}
	
	/**
	 * Runs once storage access is held or has been asked for, and lists the start folder.
	 */
	private void initializeLogic() {
		adview1.loadAd(new AdRequest.Builder().build());
		returningFromPicker = false;
		// The title is the start folder's name: "/sdcard/MyApp" gives "MyApp".
		setTitle(Uri.parse(getIntent().getStringExtra("path")).getLastPathSegment());
		goToEditor.putExtra("path0", getIntent().getStringExtra("path"));
		_fab.setRippleColor(Color.parseColor("#FF0000"));
		// _refresh sets currentPath, and back navigation compares it with this same extra.
		_refresh(getIntent().getStringExtra("path"));
	}
	
	@Override
	public void onBackPressed() {
		// Same route as the up-row in the list click handler.
		if (currentPath.equals(getIntent().getStringExtra("path"))) {
			finish();
			return;
		}
		_refresh(currentPath.substring(0, currentPath.lastIndexOf("/")));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set by "Add Picture" before the image editor starts. On return the directory is
		// re-listed from parentPath so a newly saved file shows up. Otherwise the list is only
		// redrawn, once it has been listed: while storage permission is still being asked for,
		// there is no adapter yet.
		if (returningFromPicker) {
			_refresh(parentPath);
		}
		returningFromPicker = false;
		if (listview1.getAdapter() != null) {
			_ref();
		}
	}
	
	
	/**
	 * Rebuilds items for _path and sets a new adapter over it. Row 0 holds _path itself, and rows
	 * 1 to n hold the entries FileUtil.listDir put in fileNames, in that order, so a folder with
	 * three entries gives four rows.
	 */
	private void _refresh(final String _path) {
		currentPath = _path;
		fileNames.clear();
		items.clear();
		FileUtil.listDir(currentPath, fileNames);
		itemIndex = 0;
		HashMap<String, Object> path = new HashMap<>();
		path.put("path", currentPath);
		items.add(path);
		for(int _repeat20 = 0; _repeat20 < fileNames.size(); _repeat20++) {
			HashMap<String, Object> item = new HashMap<>();
			item.put("path", fileNames.get((int)(itemIndex)));
			items.add(item);
			itemIndex++;
		}
		// A new adapter is made for each listing. _ref and the null check in onResume both rely on
		// this having run once.
		listview1.setAdapter(new Listview1Adapter(items));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	/**
	 * Builds a typeface straight from the font file, so a font row is drawn in its own face.
	 */
	private void _setFontFromPath(final TextView _view, final String _path) {
		_view.setTypeface(Typeface.createFromFile(_path));
	}
	
	
	/**
	 * Redraws rows from items without reading the folder again; it needs an adapter, so it must
	 * follow a first _refresh.
	 */
	private void _ref() {
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	/**
	 * Entries are matched by their titles, so a renamed entry must be renamed in the switch as
	 * well; an unmatched title returns false.
	 */
	private void _PopupMenu(final View _v) {
		PopupMenu popup = new PopupMenu(this, _v);
		Menu menu = popup.getMenu();
		menu.add("Create File");
		menu.add("Create Folder");
		menu.add("Add Picture");
		menu.add("Cancel");
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem _item) {
				boolean bval = true;
				switch (_item.getTitle().toString()) {
					case "Create File":
					_createFileDialog();
					bval = true;
					break;
					case "Create Folder":
					_createFolderDialog();
					bval = true;
					break;
					case "Cancel":
					bval = true;
					break;
					case "Add Picture":
					// The editor is given parentPath, a folder; because of this flag, onResume
					// lists that folder again on return.
					returningFromPicker = true;
					goToEditor.setAction(Intent.ACTION_VIEW);
					goToEditor.setClass(getApplicationContext(), IconMakerActivity.class);
					goToEditor.putExtra("path", parentPath);
					startActivity(goToEditor);
					bval = true;
					break;
					default:
					bval = false;
					break;
				}
				return bval;
			}
		});
		popup.show();
	}
	
	
	/**
	 * createDialog is shared with _createFolderDialog. Title, view and both buttons are set again
	 * on each call, so the listeners from the last use are replaced before create().
	 */
	private void _createFileDialog() {
		createDialog.setTitle("Create File");
		LinearLayout layout0 = new LinearLayout(this);
		layout0.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final EditText edittxt1 = new EditText(this);
		edittxt1.setHint("File Name");
		edittxt1.setLayoutParams(lParam);
		layout0.addView(edittxt1);
		createDialog.setView(layout0);
		createDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		createDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				// An empty name only shows a message. The dialog closes either way, because its
				// positive button dismisses it.
				if (edittxt1.getText().toString().equals("")) {
					ShyamKumarKshetri.showMessage(getApplicationContext(), "file name can't be null");
				}
				else {
					// Writes an empty file at parentPath, "/" and the name, so "/sdcard/App" and
					// "a.txt" give "/sdcard/App/a.txt". The new row is appended at the end, not
					// placed in listing order.
					FileUtil.writeFile(parentPath.concat("/".concat(edittxt1.getText().toString())), "");
					HashMap<String, Object> file = new HashMap<>();
					file.put("path", parentPath.concat("/".concat(edittxt1.getText().toString())));
					items.add(file);
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
				}
			}
		});
		createDialog.create().show();
	}
	
	
	/**
	 * Same shared builder and flow as _createFileDialog, but it makes a folder, and an empty name
	 * shows its own message.
	 */
	private void _createFolderDialog() {
		createDialog.setTitle("Create Folder");
		LinearLayout layout0 = new LinearLayout(this);
		layout0.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final EditText edittxt1 = new EditText(this);
		edittxt1.setHint("Folder Name");
		edittxt1.setLayoutParams(lParam);
		layout0.addView(edittxt1);
		createDialog.setView(layout0);
		createDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		createDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				if (edittxt1.getText().toString().equals("")) {
					ShyamKumarKshetri.showMessage(getApplicationContext(), "folder name can't be null");
				}
				else {
					// The row's path has no trailing "/", so the up-row of the new folder leads to
					// its parent.
					FileUtil.makeDir(parentPath.concat("/".concat(edittxt1.getText().toString().concat("/"))));
					HashMap<String, Object> subfolder = new HashMap<>();
					subfolder.put("path", parentPath.concat("/".concat(edittxt1.getText().toString())));
					items.add(subfolder);
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
				}
			}
		});
		createDialog.create().show();
	}
	
	
	/**
	 * Offers two editors for a code file. openWithDialog is shared, so both buttons are set again
	 * on each call with this _path.
	 */
	private void _openWithAIDE(final String _path) {
		openWithDialog.setTitle("Open With..");
		
		openWithDialog.setNeutralButton("AIDE", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				PackageManager pm = getPackageManager();
				try {
					// getPackageInfo throws NameNotFoundException when the external editor's
					// package is absent, and the catch branch then opens its store page.
					pm.getPackageInfo("com.aide.ui", PackageManager.GET_ACTIVITIES);
					// The file path goes in as the intent's data URI, and the target activity is
					// named explicitly.
					aideIntent.setData(Uri.parse(_path));
					aideIntent.setAction(Intent.ACTION_VIEW);
					aideIntent.setClassName("com.aide.ui", "com.aide.ui.MainActivity");
					startActivity(aideIntent);
				}catch(PackageManager.NameNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Applicatio Not Found", Toast.LENGTH_LONG).show();
					storeIntent.setAction(Intent.ACTION_VIEW);
					storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.aide.ui"));
					startActivity(storeIntent);
				}
			}
		});
		openWithDialog.setPositiveButton("AIDE MANAGER", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				goToEditor.setAction(Intent.ACTION_VIEW);
				// The in-app editor gets the file as the "path" extra on the shared intent.
				goToEditor.setClass(getApplicationContext(), JavaEditorActivity.class);
				goToEditor.putExtra("path", _path);
				startActivity(goToEditor);
			}
		});
		openWithDialog.create().show();
	}
	
	
	
	/**
	 * getCount uses the list passed in, but getView reads the activity's items field. _refresh
	 * passes items itself, so both refer to the same list.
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
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Rows are recycled, so the icon, color filter, visibility and typeface below are set
			// on every call, not only on first inflate.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.list2, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			
			// The title line is the last path segment and the second line the full path; row 0
			// overrides both.
			textview1.setText(Uri.parse(items.get((int)_position).get("path").toString()).getLastPathSegment());
			textview2.setText(items.get((int)_position).get("path").toString());
			if (_position == 0) {
				// This is where parentPath gets the current folder, so it is only up to date once
				// row 0 has been drawn.
				parentPath = items.get((int)_position).get("path").toString();
				textview1.setText("....");
				textview2.setVisibility(View.GONE);
				imageview1.setImageResource(R.drawable.ic_back);
				// Tints the back arrow green. Other rows reset the filter to white, because a
				// recycled view keeps its last filter.
				imageview1.setColorFilter(0xFF00E676,PorterDuff.Mode.MULTIPLY);
			}
			else {
				textview2.setVisibility(View.VISIBLE);
				imageview1.setColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY);
				// entries whose name starts with a dot are hidden
				if (new File(items.get((int)_position).get("path").toString()).getName().startsWith(".")) {
					imageview1.setImageResource(R.drawable.folder_hidden);
				}
				else {
					imageview1.setImageResource(R.drawable.folder_open);
				}
			}
			// Files replace the folder icon chosen above with one picked by lower-cased extension,
			// falling back to the unknown-type icon.
			if (FileUtil.isFile(items.get((int)_position).get("path").toString())) {
				imageview1.setImageResource(R.drawable.file_type_unknown);
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".java")) {
					imageview1.setImageResource(R.drawable.file_type_java);
				}
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".xml")) {
					imageview1.setImageResource(R.drawable.file_type_xml);
				}
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".html")) {
					imageview1.setImageResource(R.drawable.ic_html);
				}
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".css")) {
					imageview1.setImageResource(R.drawable.ic_css);
				}
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".js")) {
					imageview1.setImageResource(R.drawable.file_type_js);
				}
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".jpg") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".jpeg") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".png") || items.get((int)_position).get("path").toString().toLowerCase().endsWith(".gif")) {
					// Image rows show the picture itself, decoded from disk each time the row is
					// bound, with 1024 and 1024 as the size arguments.
					imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(items.get((int)_position).get("path").toString(), 1024, 1024));
				}
				// Only .gradle files keep a green tint; every other file row is reset to white
				// here.
				if (items.get((int)_position).get("path").toString().toLowerCase().endsWith(".gradle")) {
					imageview1.setImageResource(R.drawable.droid_optimizer);
					imageview1.setColorFilter(0xFF4CAF50, PorterDuff.Mode.MULTIPLY);
				}
				else{
					imageview1.setColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY);
				}
				// Font files are matched case-sensitively, unlike the icons, and both lines are
				// drawn in the font itself; other files go back to the default face.
				if (items.get((int)_position).get("path").toString().endsWith(".ttf") || items.get((int)_position).get("path").toString().endsWith(".otf")) {
					_setFontFromPath(textview1, items.get((int)_position).get("path").toString());
					_setFontFromPath(textview2, items.get((int)_position).get("path").toString());
				}
				else {
					textview1.setTypeface(Typeface.DEFAULT);
					textview2.setTypeface(Typeface.DEFAULT);
				}
			}
			else {
				// Folder rows, too, may be recycled from a row that showed a font file.
				textview1.setTypeface(Typeface.DEFAULT);
				textview2.setTypeface(Typeface.DEFAULT);
			}
			if (items.get((int)_position).get("path").toString().endsWith("AndroidManifest.xml")) {
				
			}
			
			return _view;
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast through the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Reads the view's left edge in window coordinates.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		// Reads the view's top edge in window coordinates.
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Both bounds are inclusive: min 3 and max 5 give nextInt(3), a value from 0 to 2, plus 3,
		// so 3 to 5. _max must be at least _min, since nextInt needs a positive bound.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Lists only the positions whose checked flag is true, as doubles, in the sparse array's
		// key order.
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
		// Converts dp to pixels with the display density: 16 at density 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width in pixels from the resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		// Height in pixels from the resources' display metrics.
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
