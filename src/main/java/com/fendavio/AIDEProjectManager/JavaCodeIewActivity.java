/*
 * Shows each snippet of the java_codes string array as a row. A tap copies that snippet to the
 * clipboard as plain text and confirms with a short toast.
 */
package com.fendavio.AIDEProjectManager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Ready Java snippets from the java_codes array; a tap copies one to the clipboard. */
public class JavaCodeIewActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	private ListView listview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// Reuses the layout of the new-projects screen for its toolbar and listview1.
		setContentView(R.layout.new_projects);
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		setTitle("Java Codes");
		listview1 = (ListView) findViewById(R.id.listview1);
		// The array is final so the listener can index it. The adapter keeps the array's order, so
		// a row's position is its index in codes.
		final String[] codes = getResources().getStringArray(R.array.java_codes);
		listview1.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, codes));
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, final int _position, long _id) {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", codes[_position]));
				ShyamKumarKshetri.showMessage(getApplicationContext(), "Copied to clipboard");
			}
		});
	}
}
