package com.fendavio.AIDEProjectManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists, adds, changes and deletes the <string name="...">value</string> entries of a project's
 * strings.xml. ColorManagerActivity and PermissionManagerActivity set the fields below to manage
 * other entries the same way. Only the entry touched changes; the rest of the file stays.
 */
public class StringManagerActivity extends AppCompatActivity {
	
	/** The file, below the project root given as extra "path". */
	protected String file = "/app/src/main/res/values/strings.xml";
	protected String tag = "string";
	/** The attribute that holds the entry's name. */
	protected String attr = "name";
	/** Entries with a value are written <tag attr="name">value</tag>, others <tag attr="name" />. */
	protected boolean withValue = true;
	/** New entries go on the line before this text. */
	protected String anchor = "</resources>";
	
	private String filePath = "";
	private ArrayList<HashMap<String, Object>> entries = new ArrayList<>();
	
	private Toolbar _toolbar;
	private FloatingActionButton _fab;
	private ListView listview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.stap2);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				onBackPressed();
			}
		});
		_fab = (FloatingActionButton) findViewById(R.id._fab);
		listview1 = (ListView) findViewById(R.id.listview1);
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entryDialog(-1);
			}
		});
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, final int _position, long _id) {
				_entryDialog(_position);
			}
		});
	}
	
	private void initializeLogic() {
		filePath = getIntent().getStringExtra("path").concat(file);
		setTitle(new File(filePath).getName());
		_refresh();
	}
	
	private Pattern _pattern() {
		// Group 1 is the name and group 2 the value. The match takes the entry's whole line, so
		// deleting it leaves no empty line.
		return Pattern.compile("[ \\t]*<" + tag + "\\s+" + attr + "=\"([^\"]*)\"" + (withValue ? "[^>/]*>([\\s\\S]*?)</" + tag + ">" : "[^>]*/>") + "[ \\t]*\\n?");
	}
	
	private void _refresh() {
		entries.clear();
		Matcher m = _pattern().matcher(FileUtil.readFile(filePath));
		while (m.find()) {
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("name", m.group(1));
			_item.put("value", withValue ? m.group(2) : "");
			entries.add(_item);
		}
		listview1.setAdapter(new SimpleAdapter(this, entries, R.layout.list2, new String[]{"name", "value"}, new int[]{R.id.textview1, R.id.textview2}));
	}
	
	/** Puts _text in place of group _group (0 = the whole entry) of entry _index, and saves. */
	private void _splice(final int _index, final int _group, final String _text) {
		String content = FileUtil.readFile(filePath);
		Matcher m = _pattern().matcher(content);
		for (int i = 0; i <= _index; i++) {
			m.find();
		}
		FileUtil.writeFile(filePath, content.substring(0, m.start(_group)).concat(_text).concat(content.substring(m.end(_group))));
		_refresh();
	}
	
	private void _add(final String _name, final String _value) {
		String content = FileUtil.readFile(filePath);
		int at = content.indexOf(anchor);
		if (at < 0) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "invalid file");
			return;
		}
		int lineStart = content.lastIndexOf("\n", at) + 1;
		if (content.substring(lineStart, at).trim().isEmpty()) {
			at = lineStart;
		}
		String entry = "    <" + tag + " " + attr + "=\"" + _name + "\"" + (withValue ? ">" + _value + "</" + tag + ">" : " />") + "\n";
		FileUtil.writeFile(filePath, content.substring(0, at).concat(entry).concat(content.substring(at)));
		_refresh();
	}
	
	/** _index -1 adds a new entry; otherwise the entry at _index is changed or deleted. */
	private void _entryDialog(final int _index) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setOrientation(LinearLayout.VERTICAL);
		final EditText edittxt1 = new EditText(this);
		edittxt1.setHint("Name");
		final EditText edittxt2 = new EditText(this);
		edittxt2.setHint("Value");
		if (_index < 0) {
			dialog.setTitle("Add");
			layout1.addView(edittxt1);
		}
		else {
			dialog.setTitle(entries.get(_index).get("name").toString());
			edittxt2.setText(entries.get(_index).get("value").toString());
		}
		if (withValue) {
			layout1.addView(edittxt2);
		}
		dialog.setView(layout1);
		if (_index < 0 || withValue) {
			dialog.setPositiveButton(_index < 0 ? "Add" : "Save", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					if (_index >= 0) {
						_splice(_index, 2, edittxt2.getText().toString());
					}
					else if (edittxt1.getText().toString().equals("")) {
						ShyamKumarKshetri.showMessage(getApplicationContext(), "Name can't be null");
					}
					else {
						_add(edittxt1.getText().toString(), edittxt2.getText().toString());
					}
				}
			});
		}
		if (_index >= 0) {
			dialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					_splice(_index, 0, "");
				}
			});
		}
		dialog.setNeutralButton("Cancel", null);
		dialog.create().show();
	}
}
