/*
 * Edits one text file whose path comes in the "path" extra: it loads the file into an EditText,
 * colours pattern matches as the text changes, and lets the user resize the text, replace text,
 * save, and open manager screens from a popup menu. The saved flag ties these together: any edit
 * clears it, while loading and saving set it. Menu actions refuse to run until it is set, and
 * onStart reloads the file while it is set. initializeLogic runs only once storage permissions are
 * settled, and it registers the highlight watcher before the first load.
 */
package com.fendavio.AIDEProjectManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaEditorActivity extends AppCompatActivity  {
	
	/**
	 * Hex colour strings, filled in by _codeHighlight before the colour schemes parse them.
	 */
	private String secondaryColor = "";
	private String primaryColor = "";
	private String numbersColor = "";
	private String quotesColor = "";
	private String commentsColor = "";
	/**
	 * True while the editor text matches what was last loaded or written; only initializeLogic,
	 * onStart and _save set it, and any text change clears it.
	 */
	private boolean saved = false;
	/**
	 * Reset to false on each load and read only by the Java Codes menu item.
	 */
	private boolean javaCodesFlag = false;
	
	private Intent menuIntent = new Intent();
	/**
	 * Both builders are created once in initialize and reconfigured each time their dialog is
	 * shown, so title, buttons and view are set again on every call.
	 */
	private AlertDialog.Builder exitDialog, replaceDialog;
	
	private LinearLayout linear1;
	private SeekBar seekbar1;
	private EditText edittext3;
	private LinearLayout colorhilightcode;
	private LinearLayout linear2;
	private TextView textview1;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview1;
	private TextView regex1;
	private TextView regex2;
	private TextView regex4;
	private TextView regex3;
	private TextView regex5;
	private TextView regex6;
	private TextView regex7;
	private TextView regex8;
	private TextView regex9;
	private TextView regex10;
	private AdView adview1;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.java_editor);
		initialize(_savedInstanceState);
		// Logic runs at once only when neither storage permission is denied; otherwise permission
		// is requested with code 1000, and initializeLogic waits for the result callback.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000); }
	}
	
	@Override
	public void onRequestPermissionsResult(final int _requestCode, final String[] _permissions, final int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Request code 1000 leads to initializeLogic once the user has answered; the grant results
		// are not read here, and other codes are ignored.
		switch (_requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Binds views and wires listeners only; no file is read here, so it can run before permissions
	 * are settled.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		seekbar1 = (SeekBar) findViewById(R.id.seekbar1);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		colorhilightcode = (LinearLayout) findViewById(R.id.colorhilightcode);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		textview1 = (TextView) findViewById(R.id.textview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		regex1 = (TextView) findViewById(R.id.regex1);
		regex2 = (TextView) findViewById(R.id.regex2);
		regex4 = (TextView) findViewById(R.id.regex4);
		regex3 = (TextView) findViewById(R.id.regex3);
		regex5 = (TextView) findViewById(R.id.regex5);
		regex6 = (TextView) findViewById(R.id.regex6);
		regex7 = (TextView) findViewById(R.id.regex7);
		regex8 = (TextView) findViewById(R.id.regex8);
		regex9 = (TextView) findViewById(R.id.regex9);
		regex10 = (TextView) findViewById(R.id.regex10);
		adview1 = (AdView) findViewById(R.id.adview1);
		exitDialog = new AlertDialog.Builder(this);
		replaceDialog = new AlertDialog.Builder(this);
		
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _progressValue, boolean _param3) {
				_setTextSize(edittext3, _progressValue);
				// Progress doubles as the text size in sp. Values under 5 are pushed back up:
				// dragging to 2 first applies size 2, then setProgress(5) fires this callback
				// again and applies 5.
				if (_progressValue < 5) {
					seekbar1.setProgress(5);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
		});
		
		edittext3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3,int _param4) {
				// Any change clears the saved state. The setText calls that load the file run this
				// too, so the flag is set again right after each load. The menu actions check it.
				saved = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Toolbar icons: imageview2 opens the replace dialog, imageview3 saves, and imageview1
		// shows the popup menu anchored to itself.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_replaceTextDialog();
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_save();
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_PopupMenu(imageview1);
			}
		});
	}
	
	private void initializeLogic() {
		// Shows only the file name, so a path ending in src/Main.java gives the title Main.java.
		textview1.setText(Uri.parse(getIntent().getStringExtra("path")).getLastPathSegment());
		adview1.loadAd(new AdRequest.Builder().build());
		javaCodesFlag = false;
		// The highlight watcher must be added before the setText below so the loaded text is
		// coloured on its first pass.
		_codeHighlight(edittext3);
		linear1.setElevation(20);
		// The seek bar runs from 0 to 50 and starts at 15, which the listener applies as 15 sp
		// text.
		seekbar1.setMax(50);
		seekbar1.setProgress(15);
		edittext3.setText(FileUtil.readFile(getIntent().getStringExtra("path")));
		saved = true;
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Both buttons finish the activity, and Save & Exit writes the file first; dismissing the
		// dialog without a button leaves the activity open.
		exitDialog.setTitle("Exit");
		exitDialog.setMessage("Do you want to save your changes before quitting?");
		exitDialog.setPositiveButton("Save & Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				_save();
				finish();
			}
		});
		exitDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _which) {
				finish();
			}
		});
		exitDialog.create().show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// While the text is saved, this reloads the file every time the activity starts, so a
		// change a manager made shows when the user returns. Edits that were not saved are kept.
		// On first launch it runs after onCreate, so the file is read twice. The file as loaded
		// counts as saved.
		if (saved) {
			edittext3.setText(FileUtil.readFile(getIntent().getStringExtra("path")));
			saved = true;
		}
	}
	
	private void _setTextSize (final TextView _view, final double _size) {
		// TextView.setTextSize(float) takes scaled pixels, so the value is in sp.
		_view.setTextSize((float)_size);
	}
	
	
	private void _codeHighlight (final TextView _view) {
		// Colours are set here before the watcher below is built, because its scheme fields parse
		// them when it is created.
		secondaryColor = "#5c6bc0";
		primaryColor = "#42a5f5";
		numbersColor = "#26a69a";
		quotesColor = "#ff1744";
		commentsColor = "#9e9e9e";
		_view.addTextChangedListener(new TextWatcher() {
			
			// Patterns are read from the text of the regex views once, when the watcher is
			// instantiated, so later changes to those views do not affect highlighting. Some
			// schemes join two or three view texts into one pattern by plain concatenation.
			ColorScheme keywords1 = new ColorScheme(Pattern.compile(regex1.getText().toString().concat(regex2.getText().toString())),
			                                       Color.parseColor(secondaryColor));
			ColorScheme keywords2 = new ColorScheme(Pattern.compile(regex3.getText().toString().concat((regex4.getText().toString()).concat(regex5.getText().toString()))),
			                                       Color.parseColor(primaryColor));
			ColorScheme keywords3 = new ColorScheme(Pattern.compile(regex6.getText().toString()),
			                                       Color.parseColor(numbersColor));
			ColorScheme keywords4 = new ColorScheme(Pattern.compile(regex7.getText().toString()),
			                                       Color.parseColor(secondaryColor));
			ColorScheme keywords5 = new ColorScheme(Pattern.compile(regex9.getText().toString()),
			                                       Color.parseColor(quotesColor));
			ColorScheme keywords6 = new ColorScheme(Pattern.compile(regex10.getText().toString()),
			                                       Color.parseColor(commentsColor));
			ColorScheme keywords7 = new ColorScheme(Pattern.compile(regex8.getText().toString()),
			                                       Color.parseColor(numbersColor));
			
			
			
			// Schemes are applied in this order on every change.
			ColorScheme[] schemes = {
				keywords1, keywords2, keywords3, keywords4, keywords5, keywords6, keywords7
			};
			
			
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				// do nothing
			}
			
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				// do nothing
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				// clear old colour spans, then recolour every match of each scheme
				removeSpans(_param1, ForegroundColorSpan.class);
				// The whole text is rescanned on each change, so the work grows with the
				// document's length rather than the size of the edit.
				for (ColorScheme s : schemes) {
					Matcher m = s.pattern.matcher(_param1);
					while (m.find()) {
						// Matches of keywords4 are coloured up to but not including their last
						// character: a match spanning 10 to 16 gets a span from 10 to 15.
						if (s == keywords4) {
							_param1.setSpan(new ForegroundColorSpan(s.color), m.start(), 
							m.end() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else {
							_param1.setSpan(new ForegroundColorSpan(s.color), m.start(), 
							m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			
			void removeSpans(Editable _e, Class<? extends CharacterStyle> _type) {
				// Removes every ForegroundColorSpan in the text, not only those this watcher
				// added.
				CharacterStyle[] _spans = _e.getSpans(0, _e.length(), _type);
				for (CharacterStyle _span : _spans) _e.removeSpan(_span);
			}
			// Pairs a compiled pattern with the colour int applied to its matches.
			class ColorScheme {
				
				final Pattern pattern;
				final int color;
				ColorScheme(Pattern pattern, int color) {
					this.pattern = pattern;
					this.color = color;
				}
			}
		});
	}
	
	
	private void _save () {
		// Writes the full editor text over the file at the "path" extra, then marks the text saved
		// and shows a confirmation.
		FileUtil.writeFile(getIntent().getStringExtra("path"), edittext3.getText().toString());
		saved = true;
		ShyamKumarKshetri.showMessage(getApplicationContext(), "save Complete");
	}
	
	
	/**
	 * Builds a fresh form on each call, with a "from" field, a label and a "to" field, and sets it
	 * as the shared builder's view.
	 */
	private void _replaceTextDialog () {
		replaceDialog.setTitle("Replace Text");
		final LinearLayout ln = new LinearLayout(this);
		ln.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final EditText edittxt1 = new EditText(this);
		edittxt1.setHint("Replace from");
		edittxt1.setLayoutParams(lp);
		ln.addView(edittxt1);
		
		final TextView toLabel = new TextView(this);
		toLabel.setText("to");
		toLabel.setLayoutParams(lp);
		ln.addView(toLabel);
		
		final EditText edittxt2 = new EditText(this);
		edittxt2.setHint("Text");
		edittxt2.setLayoutParams(lp);
		ln.addView(edittxt2);
		
		replaceDialog.setView(ln);
		
		replaceDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		replaceDialog.setPositiveButton("Replace", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// An empty search string is rejected. Any other text is replaced literally, not as
				// a regex, at every occurrence: from "a" to "b" turns "banana" into "bbnbnb".
				if (edittxt1.getText().toString().equals("")) {
					ShyamKumarKshetri.showMessage(getApplicationContext(), "Replace Text can't be null");
				} else {
					// Replacing through setText clears the saved flag and triggers a full
					// re-highlight.
					edittext3.setText(edittext3.getText().toString().replace(edittxt1.getText().toString(), edittxt2.getText().toString()));
					ShyamKumarKshetri.showMessage(getApplicationContext(), "Replace Complete");
				}
			}
		});
		replaceDialog.create().show();
	}
	
	
	private void _PopupMenu (final View _view) {
		// Menu entries depend on the path's suffix; only Exit always appears.
		final PopupMenu p = new PopupMenu(this, _view);
		final Menu menu = p.getMenu();
		if (getIntent().getStringExtra("path").endsWith(".java")) {
			menu.add("Java Codes");
		}
		if (getIntent().getStringExtra("path").endsWith("app/src/main/AndroidManifest.xml")) {
			menu.add("Manage Permission");
		}
		if (getIntent().getStringExtra("path").endsWith("app/src/main/res/values/colors.xml")) {
			menu.add("Manage Color Value");
		}
		if (getIntent().getStringExtra("path").endsWith("app/src/main/res/values/strings.xml")) {
			menu.add("Manage String Value");
		}
		menu.add("Exit");
		p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Items are dispatched by title, so each case label must match the text passed to
				// menu.add exactly.
				switch (item.getTitle().toString()) {
					case "Java Codes" :
					if (saved) {
						if (javaCodesFlag) {
							// menuIntent is shared by all items, so any action and "path" extra
							// set by an earlier item are still on it here.
							menuIntent.setClass(getApplicationContext(), JavaCodeIewActivity.class);
							startActivity(menuIntent);
						}
						else {
							menuIntent.setClass(getApplicationContext(), JavaCodeIewActivity.class);
							startActivity(menuIntent);
						}
					}
					else {
						ShyamKumarKshetri.showMessage(getApplicationContext(), "Save First");
					}
					break;
					case "Manage Permission" :
					if (saved) {
						menuIntent.setAction(Intent.ACTION_VIEW);
						menuIntent.setClass(getApplicationContext(), PermissionManagerActivity.class);
						// The manager screens get the incoming "path0" extra, not the edited
						// file's "path".
						menuIntent.putExtra("path", getIntent().getStringExtra("path0"));
						startActivity(menuIntent);
					}
					else {
						ShyamKumarKshetri.showMessage(getApplicationContext(), "Save First");
					}
					break;
					case "Manage Color Value" :
					if (saved) {
						menuIntent.setAction(Intent.ACTION_VIEW);
						menuIntent.setClass(getApplicationContext(), ColorManagerActivity.class);
						menuIntent.putExtra("path", getIntent().getStringExtra("path0"));
						startActivity(menuIntent);
					}
					else {
						ShyamKumarKshetri.showMessage(getApplicationContext(), "Save First");
					}
					break;
					case "Manage String Value" :
					if (saved) {
						menuIntent.setAction(Intent.ACTION_VIEW);
						menuIntent.setClass(getApplicationContext(), StringManagerActivity.class);
						menuIntent.putExtra("path", getIntent().getStringExtra("path0"));
						startActivity(menuIntent);
					}
					else {
						ShyamKumarKshetri.showMessage(getApplicationContext(), "Save First");
					}
					break;
					case "Exit" :
					finish();
					break;
					default:
					// Returning false for an unknown title leaves the click unhandled.
					return false;
				}
				return true;
			}
		});
		p.show();
	}

	// Custom Methods

	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast using the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}

	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Coordinates are relative to the window, not the screen.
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
		// Bounds are inclusive: min 3 and max 7 gives nextInt(5), which is 0 to 4, plus 3, so 3 to
		// 7. If max is less than min, the bound is not positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}

	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Walks only the entries held in the sparse array and keeps those still checked, returning
		// their positions as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}

	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the display's density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}

	@Deprecated
	public int getDisplayWidthPixels() {
		// Raw display width in pixels from the current resources' metrics; the height helper below
		// works the same way.
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
