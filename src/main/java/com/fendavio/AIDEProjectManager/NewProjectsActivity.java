/*
 * Shows a list screen in one of two modes chosen by the string extra "p" of the launching intent:
 * "n" lists twelve bundled project templates, and "r" lists backup folders found under external
 * storage. Storage permissions are checked first, and initializeLogic, which loads the banner ad
 * and fills the list, runs only once both are held or after the permission request returns. Both
 * modes put their rows into the shared list mp1, which the inner adapter renders. Both modes end
 * in _UnZip, which extracts an archive under the AppProjects folder of external storage. Template
 * archives are first copied out of the app assets into the package data directory, while backup
 * archives are read where they are.
 */
package com.fendavio.AIDEProjectManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NewProjectsActivity extends AppCompatActivity {
	
	/**
	 * Running position used by _refreshBackups and reset to 0 at the start of each call; it is a
	 * double, so it is cast to int wherever it indexes a list.
	 */
	private double index = 0;
	
	private Toolbar _toolbar;
	
	/**
	 * Rows for the list view: each map holds key "app" with a template name in mode "n", or key
	 * "path" with a backup folder in mode "r".
	 */
	private ArrayList<HashMap<String, Object>> mp1 = new ArrayList<>();
	/**
	 * Paths that FileUtil.listDir reports for the backup directory; it is cleared before every
	 * listing.
	 */
	private ArrayList<String> backupDirs = new ArrayList<>();
	
	private ListView listview1;
	private LinearLayout linear1;
	private AdView adview1;
	
	private AlertDialog.Builder dia;
	/**
	 * A single intent reused by every link item in the options menu; each case overwrites its
	 * action and data before starting it.
	 */
	private Intent viewTo = new Intent();
	private Intent aboutIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.new_projects);
		initialize(_savedInstanceState);
		// Both read and write storage must be held. If either is missing, request code 1000 asks
		// for both, and list setup waits for onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is not read, so setup goes ahead for request 1000 whether or not access was
		// granted.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		listview1 = (ListView) findViewById(R.id.listview1);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		adview1 = (AdView) findViewById(R.id.adview1);
		dia = new AlertDialog.Builder(this);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, final int _position, long _id) {
				// In template mode the row position doubles as the asset folder number, so the
				// order in _refresh must match the asset folders. For position 7,
				// projects/7/res.skk is copied to the package data directory and extracted to
				// AppProjects/Calculator.
				if ("n".equals(getIntent().getStringExtra("p"))) {
					FileUtil.deleteFile(FileUtil.getPackageDataDir(getApplicationContext()));
					// Extraction is tried only when the copy reported success; the copy shows its
					// own notices either way.
					if (_CopyFromAsset("projects/".concat(String.valueOf(_position).concat("/res.skk")), FileUtil.getPackageDataDir(getApplicationContext()).concat("/res.skk"))) {
						_UnZip(FileUtil.getPackageDataDir(getApplicationContext()).concat("/res.skk"), FileUtil.getExternalStorageDir().concat("/AppProjects/".concat(mp1.get(_position).get("app").toString())));
					}
				}
				if ("r".equals(getIntent().getStringExtra("p"))) {
					
				}
			}
		});
	}
	
	private void initializeLogic() {
		// The ad loads in every mode.
		adview1.loadAd(new AdRequest.Builder().build());
		// With any other value of "p", or none, the list is never filled and stays empty.
		if ("n".equals(getIntent().getStringExtra("p"))) {
			_refresh();
		}
		if ("r".equals(getIntent().getStringExtra("p"))) {
			_refreshBackups(FileUtil.getExternalStorageDir().concat("/.AIDE_ProjectsBackup"));
		}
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
		boolean _handled;
		// Items are matched by title text, so these strings must stay identical to the ones added
		// in onCreateOptionsMenu. Anything unmatched, such as the toolbar home button, goes to the
		// superclass.
		switch(_item.getTitle().toString()) {
			case "Email":
			{
				viewTo.setAction(Intent.ACTION_VIEW);
				viewTo.setData(Uri.parse("mailto:developer@mail.example"));
				startActivity(viewTo);
				_handled = true;
				break;
			}
			case "Twitter":
			{
				viewTo.setAction(Intent.ACTION_VIEW);
				viewTo.setData(Uri.parse("https://twitter.com/example_dev?s=09"));
				startActivity(viewTo);
				_handled = true;
				break;
			}
			case "Rate us":
			{
				viewTo.setAction(Intent.ACTION_VIEW);
				viewTo.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fendavio.AIDEProjectManager"));
				startActivity(viewTo);
				_handled = true;
				break;
			}
			case "More Apps":
			{
				viewTo.setAction(Intent.ACTION_VIEW);
				viewTo.setData(Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
				startActivity(viewTo);
				_handled = true;
				break;
			}
			case "About us":
			{
				aboutIntent.setClass(getApplicationContext(), ProgramInfActivity.class);
				startActivity(aboutIntent);
				_handled = true;
				break;
			}
			default:
			{
				_handled = super.onOptionsItemSelected(_item);
				break;
			}
		}
		return _handled;
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	private void _refresh() {
		// Appends twelve fixed rows keyed "app" without clearing mp1 first. Position i in this
		// list stands for asset folder projects/i, which supplies both the icon and the archive.
		HashMap<String, Object> _item_mp = new HashMap<>();
		_item_mp.put("app", "On tab Call");
		mp1.add(_item_mp);
		HashMap<String, Object> _item2_mp = new HashMap<>();
		_item2_mp.put("app", "Popup SMS");
		mp1.add(_item2_mp);
		HashMap<String, Object> _item3_mp = new HashMap<>();
		_item3_mp.put("app", "Simple Web Wrapper");
		mp1.add(_item3_mp);
		HashMap<String, Object> _item4_mp = new HashMap<>();
		_item4_mp.put("app", "Clip Board");
		mp1.add(_item4_mp);
		HashMap<String, Object> _item5_mp = new HashMap<>();
		_item5_mp.put("app", "Dialog Web wrapper");
		mp1.add(_item5_mp);
		HashMap<String, Object> _item6_mp = new HashMap<>();
		_item6_mp.put("app", "Wallpaper");
		mp1.add(_item6_mp);
		HashMap<String, Object> _item7_mp = new HashMap<>();
		_item7_mp.put("app", "Chat Example");
		mp1.add(_item7_mp);
		HashMap<String, Object> _item8_mp = new HashMap<>();
		_item8_mp.put("app", "Calculator");
		mp1.add(_item8_mp);
		HashMap<String, Object> _item9_mp = new HashMap<>();
		_item9_mp.put("app", "Flash Light");
		mp1.add(_item9_mp);
		HashMap<String, Object> _item10_mp = new HashMap<>();
		_item10_mp.put("app", "Html App");
		mp1.add(_item10_mp);
		HashMap<String, Object> _item11_mp = new HashMap<>();
		_item11_mp.put("app", "SKK Launcher");
		mp1.add(_item11_mp);
		HashMap<String, Object> _item12_mp = new HashMap<>();
		_item12_mp.put("app", "NavigationDrawer");
		mp1.add(_item12_mp);
		// The new adapter is built over the same mp1 object, so the rows shown are exactly the
		// list just built.
		listview1.setAdapter(new Listview1Adapter(mp1));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	/** False, with a notice, when the archive could not be read or extracted. */
	private boolean _UnZip(final String _unzip, final String _unzip_location) {
		// Both streams close when the block exits, including when an exception is thrown.
		try (FileInputStream fin = new FileInputStream(_unzip); ZipInputStream zin = new ZipInputStream(fin)) {
			// Nothing creates the target folder itself. It comes into being through mkdirs for the
			// first entry that is a directory or has a directory part.
			File unzipLocation = new File(_unzip_location);
			
			ZipEntry ze = null;
			// An IOException on any entry stops the whole extraction. Files already written stay
			// in place, and a failure notice is shown.
			while ((ze = zin.getNextEntry()) != null) {
				final String filename = ze.getName();
				
				// Entries whose names resolve outside the target folder, such as ../x, are skipped
				// without notice.
				if (!isWithin(unzipLocation, filename)) {
					continue;
				}
				
				if (ze.isDirectory()) {
					mkdirs(unzipLocation, filename);
				}
				else {
					// Parent folders are derived from the file's own name, so a file extracts
					// correctly even if the archive has no separate directory entry for its
					// folder.
					String dirpart = dirpart(filename);
					
					if (dirpart != null) {
						mkdirs(unzipLocation, dirpart);
					}
					
					extractFile(zin, unzipLocation, filename);
				}
			}
			// True also when every entry was skipped or the archive had no entries at all.
			return true;
		}
		catch(final IOException e) {
			e.printStackTrace();
			// The notice text is the same for template creation and for backup restore.
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Restore failed");
			return false;
		}
	}
	
	
	/**
	 * Resolves both paths canonically, so ".." segments are collapsed before comparing. With
	 * outdir /sdcard/AppProjects/Calc, the name ../x resolves to /sdcard/AppProjects/x and fails.
	 * Adding the separator to base keeps /sdcard/AppProjects/Calc2 from passing as a prefix.
	 * getCanonicalPath can throw, which ends the whole extraction in _UnZip.
	 */
	private static boolean isWithin(final File outdir, final String name) throws IOException {
		String base = outdir.getCanonicalPath();
		String target = new File(outdir, name).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Copies only the current entry, because ZipInputStream.read returns -1 at the end of the
	 * entry, not of the archive. An existing file is truncated and rewritten. Only the output
	 * stream is closed here, so the caller can go on to the next entry.
	 */
	private static void extractFile(final ZipInputStream in, final File outdir, final String filename) throws IOException {
		final int BUFFER_SIZE = 4096; 
		
		byte[] buffer = new byte[BUFFER_SIZE];
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(outdir, filename)))) {
			int count = -1;
			
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
	}
	
	/**
	 * Creates the folder and any missing parents. The result of File.mkdirs is ignored, so a
	 * failure shows up only when a file is later written inside the folder.
	 */
	private static void mkdirs(final File outdir, final String path) {
		File d = new File(outdir, path);
		
		if (!d.exists()) {
			d.mkdirs();
		}
	}
	
	/**
	 * Returns the text before the last separator, or null when there is none. With '/' as
	 * File.separatorChar, "app/src/Main.java" gives "app/src", and "build.gradle" gives null, so
	 * that file lands directly in the target folder.
	 */
	private static String dirpart(final String filename) {
		
		int s = filename.lastIndexOf(File.separatorChar);
		
		return s == -1 ? null : filename.substring(0, s);
	}
	/**
	 * Streams an asset into a file in 1024-byte chunks, replacing any file already at the target.
	 * Any exception, including a missing asset, yields false.
	 */
	private boolean _CopyFromAsset(String _file, String _target) {
		try (InputStream is = this.getAssets().open(_file); OutputStream os = new FileOutputStream(_target)) {
			byte[] buffer = new byte[1024];
			int length;
			// The completion message appears only when the copy ends without an exception. A
			// failure shows a notice instead, and false tells the caller to stop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Complete Restore");
			return true;
		}
		catch (Exception e) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Restore failed");
			return false;
		}
	}
	
	
	/**
	 * The list is rebuilt from the current directory listing. Each listed path is expected to hold
	 * ic.p, d.t and res.d. The counter index always equals the loop counter.
	 */
	private void _refreshBackups(final String _path) {
		// Clearing mp1 also empties the current adapter's data, since that adapter holds the same
		// list object.
		backupDirs.clear();
		mp1.clear();
		FileUtil.listDir(_path, backupDirs);
		index = 0;
		for(int _repeat82 = 0; _repeat82 < backupDirs.size(); _repeat82++) {
			HashMap<String, Object> _item_mp = new HashMap<>();
			// Each row carries only the folder path. The adapter reads the icon and label from
			// files inside that folder each time the row is drawn.
			_item_mp.put("path", backupDirs.get((int)index));
			mp1.add(_item_mp);
			index++;
		}
		listview1.setAdapter(new Listview1Adapter(mp1));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _loc[] = new int[2];
		_v.getLocationInWindow(_loc);
		return _loc[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _loc[] = new int[2];
		_v.getLocationInWindow(_loc);
		return _loc[1];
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
	 * Renders the list it is handed, which is the activity's mp1. It reads the "p" extra on every
	 * bind, so one adapter class serves both modes.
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
			// The position serves as the id, because rows have no stable id of their own.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// list1 is inflated only when no recycled view is offered. The lookups and styling
			// below run on every bind either way.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.list1, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			
			// A fresh rounded green background is built on every bind.
			android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable(); gd.setColor(Color.parseColor("#ff4caf50")); gd.setCornerRadius(15); linear1.setBackground(gd);
			linear1.setElevation(12);
			
			textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/skkfont1.ttf"), Typeface.NORMAL);
			if ("n".equals(getIntent().getStringExtra("p"))) {
				// The icon comes from the asset folder matching the row position; for example,
				// position 3 loads projects/3/ic.skk through Glide from the android_asset URI.
				Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/projects/".concat(String.valueOf(_position).concat("/ic.skk")))).into(imageview1);
				imageview2.setImageResource(R.drawable.ic_restore);
				imageview2.setColorFilter(0xFF2196F3, PorterDuff.Mode.MULTIPLY);
				textview1.setText(_data.get((int)_position).get("app").toString());
			}
			if ("r".equals(getIntent().getStringExtra("p"))) {
				// The bitmap is decoded from ic.p in the backup folder with limits of 1024 by
				// 1024. The label is the whole contents of d.t.
				imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(_data.get((int)_position).get("path").toString().concat("/ic.p"), 1024, 1024));
				imageview2.setImageResource(R.drawable.ic_restore_);
				imageview2.setColorFilter(0xFF2196F3, PorterDuff.Mode.MULTIPLY);
				textview1.setText(FileUtil.readFile(_data.get((int)_position).get("path").toString().concat("/d.t")));
				// Listeners are set on every bind, so a recycled view always carries handlers for
				// its current position.
				linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						final AlertDialog dialog = new AlertDialog.Builder(NewProjectsActivity.this).create();
						View v = getLayoutInflater().inflate(R.layout.list5,null);
						dialog.setView(v);
						
						final ImageView imageview1 = (ImageView) v.findViewById(R.id.imageview1);
						final TextView textview1 = (TextView) v.findViewById(R.id.textview1);
						final TextView textview2 = (TextView) v.findViewById(R.id.textview2);
						final TextView textview3 = (TextView) v.findViewById(R.id.textview3);
						final TextView textview4 = (TextView) v.findViewById(R.id.textview4);
						final TextView textview5 = (TextView) v.findViewById(R.id.textview5);
						final TextView textview6 = (TextView) v.findViewById(R.id.textview6);
						final TextView textview7 = (TextView) v.findViewById(R.id.textview7);
						
						// The list5 dialog layout has seven labels. Only the first three are used
						// here, as Restore, Delete and Cancel.
						textview5.setVisibility(View.GONE);
						textview4.setVisibility(View.GONE);
						textview6.setVisibility(View.GONE);
						textview7.setVisibility(View.GONE);
						imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(_data.get((int)_position).get("path").toString().concat("/ic.p"), 1024, 1024));
						textview1.setText("Restore");
						textview2.setText("Delete");
						textview3.setText("Cancel");
						textview1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// Extracts res.d straight into AppProjects rather than a named
								// subfolder, so the folder names inside the archive decide where
								// the project lands. The dialog closes whether or not extraction
								// succeeded.
								if (_UnZip(_data.get((int)_position).get("path").toString().concat("/res.d"), FileUtil.getExternalStorageDir().concat("/AppProjects/".concat("")))) {
									ShyamKumarKshetri.showMessage(getApplicationContext(), "Complete");
								}
								dialog.dismiss();
							}
						});
						textview3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								dialog.dismiss();
							}
						});
						textview2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// Removes the whole backup folder, then lists the backup directory
								// again, which swaps in a new adapter before the dialog closes.
								FileUtil.deleteFile(_data.get((int)_position).get("path").toString());
								_refreshBackups(FileUtil.getExternalStorageDir().concat("/.AIDE_ProjectsBackup"));
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
				imageview2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// The same restore as the dialog's Restore button, with no dialog shown
						// first.
						if (_UnZip(_data.get((int)_position).get("path").toString().concat("/res.d"), FileUtil.getExternalStorageDir().concat("/AppProjects/".concat("")))) {
							ShyamKumarKshetri.showMessage(getApplicationContext(), "Complete");
						}
					}
				});
			}
			
			return _view;
		}
	}
}
