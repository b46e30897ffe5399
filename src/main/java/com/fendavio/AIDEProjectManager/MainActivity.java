/*
 * Start screen whose three buttons open other screens: button1 opens the project list in
 * Stap2Activity. button2 and button3 both open NewProjectsActivity, and extra "p" tells it which
 * list to show.
 */
package com.fendavio.AIDEProjectManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {
	
	private Button button1;
	private Button button2;
	private Button button3;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// Must run after setContentView, because findViewById looks the buttons up in the inflated
		// main layout; before it they would be null.
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(getApplicationContext(), Stap2Activity.class));
			}
		});
		
		// NewProjectsActivity lists the bundled templates for p="n" and the backups for p="r".
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(getApplicationContext(), NewProjectsActivity.class).putExtra("p", "n"));
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(getApplicationContext(), NewProjectsActivity.class).putExtra("p", "r"));
			}
		});
	}
}
