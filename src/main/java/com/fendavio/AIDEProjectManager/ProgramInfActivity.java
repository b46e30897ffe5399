/*
 * Shows the app's label and version name, centred in one text view built in code. If the version
 * cannot be read it stays empty, and the text ends with "Version ".
 */
package com.fendavio.AIDEProjectManager;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class ProgramInfActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		TextView textview1 = new TextView(this);
		textview1.setGravity(Gravity.CENTER);
		textview1.setTextSize(20);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		textview1.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\nVersion " + version);
		setContentView(textview1);
	}
}
