/*
 * Builds a form in code for an app name and a package name, and on Create writes a new minimal
 * Android project below AppProjects in external storage. The button hands both texts to _create.
 * _create checks them, then writes each project file through FileUtil.writeFile, putting the
 * package or name in place of the |pkg| and |name| markers. It then draws the launcher icon with
 * _writeIcon, reopens the project list and closes this screen. The written files refer to each
 * other: the manifest needs @drawable/ic_launcher and @string/app_name, and MainActivity needs
 * R.layout.main, so all of them must be written together.
 */
package com.fendavio.AIDEProjectManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class CreateAddProjectActivity extends AppCompatActivity {
	
	private EditText edittext1;
	private EditText edittext2;
	private Button button1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		LinearLayout linear1 = new LinearLayout(this);
		linear1.setOrientation(LinearLayout.VERTICAL);
		linear1.setPadding(32, 32, 32, 32);
		edittext1 = new EditText(this);
		edittext1.setHint("App Name");
		linear1.addView(edittext1);
		edittext2 = new EditText(this);
		edittext2.setHint("Package Name");
		linear1.addView(edittext2);
		button1 = new Button(this);
		button1.setText("Create");
		linear1.addView(button1);
		setContentView(linear1);
		setTitle("Create Project");
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_create(edittext1.getText().toString(), edittext2.getText().toString());
			}
		});
	}
	
	private void _create(final String _name, final String _package) {
		// The project folder is the name below AppProjects, so "Demo" gives
		// <storage>/AppProjects/Demo. It is worked out before the checks but is used only once
		// they pass.
		final String _path = FileUtil.getExternalStorageDir().concat("/AppProjects/").concat(_name);
		if (_name.equals("") || _package.equals("")) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "App Name and Package Name can't be null");
		}
		else if (_invalid(_name) || _invalid(_package)) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Invalid Name");
		}
		else if (FileUtil.isExistFile(_path)) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "This Project already exist");
		}
		else {
			// writeFile creates missing parent folders, so the whole tree appears without separate
			// makeDir calls. The |pkg| marker becomes the package, e.g.
			// package="com.example.demo".
			FileUtil.writeFile(_path.concat("/app/src/main/AndroidManifest.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n    package=\"|pkg|\">\n\n    <application\n        android:icon=\"@drawable/ic_launcher\"\n        android:label=\"@string/app_name\">\n        <activity\n            android:name=\".MainActivity\"\n            android:label=\"@string/app_name\">\n            <intent-filter>\n                <action android:name=\"android.intent.action.MAIN\" />\n                <category android:name=\"android.intent.category.LAUNCHER\" />\n            </intent-filter>\n        </activity>\n    </application>\n\n</manifest>\n".replace("|pkg|", _package));
			FileUtil.writeFile(_path.concat("/app/build.gradle"), "apply plugin: 'com.android.application'\n\nandroid {\n    compileSdkVersion 28\n    defaultConfig {\n        applicationId \"|pkg|\"\n        minSdkVersion 21\n        targetSdkVersion 28\n        versionCode 1\n        versionName \"1.0\"\n    }\n}\n".replace("|pkg|", _package));
			// The dots of the package become folders: com.example.demo is written to
			// app/src/main/java/com/example/demo/MainActivity.java, which matches the package line
			// inside the file.
			FileUtil.writeFile(_path.concat("/app/src/main/java/").concat(_package.replace(".", "/")).concat("/MainActivity.java"), "package |pkg|;\n\nimport android.app.*;\nimport android.os.*;\n\npublic class MainActivity extends Activity \n{\n    @Override\n    protected void onCreate(Bundle savedInstanceState)\n    {\n        super.onCreate(savedInstanceState);\n        setContentView(R.layout.main);\n    }\n}\n".replace("|pkg|", _package));
			FileUtil.writeFile(_path.concat("/app/src/main/res/layout/main.xml"), "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n    android:layout_width=\"match_parent\"\n    android:layout_height=\"match_parent\"\n    android:gravity=\"center\">\n\n    <TextView\n        android:text=\"@string/hello_world\"\n        android:layout_width=\"wrap_content\"\n        android:layout_height=\"wrap_content\" />\n\n</LinearLayout>\n");
			FileUtil.writeFile(_path.concat("/app/src/main/res/values/strings.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n    <string name=\"app_name\">|name|</string>\n    <string name=\"hello_world\">Hello world!</string>\n</resources>\n".replace("|name|", _name));
			FileUtil.writeFile(_path.concat("/app/src/main/res/values/colors.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n    <color name=\"colorPrimary\">#4CAF50</color>\n    <color name=\"colorAccent\">#FF5722</color>\n</resources>\n");
			// The icon goes to drawable as ic_launcher.png, the name that the manifest's
			// android:icon refers to.
			_writeIcon(_path.concat("/app/src/main/res/drawable"));
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Project Created");
			// The project list loads only when it starts, so it is started again to show the new project.
			startActivity(new Intent(getApplicationContext(), Stap2Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
	
	/** The characters that the package editor refuses. */
	private boolean _invalid(final String _s) {
		// True for any newline, "..", backslash, slash or space, so "my app" and "com..demo" are
		// refused while "com.example.demo" passes.
		return _s.contains("\n") || _s.contains("..") || _s.contains("\\") || _s.contains("/") || _s.contains(" ");
	}
	
	/**
	 * makeDir is needed here because FileOutputStream, unlike FileUtil.writeFile, does not create
	 * missing folders.
	 */
	private void _writeIcon(final String _folder) {
		FileUtil.makeDir(_folder);
		// A 48 x 48 bitmap filled with opaque 0xFF4CAF50, the same colour as colorPrimary in
		// colors.xml. It is saved as PNG, a lossless format that ignores the quality value of 100.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFF4CAF50);
		try (FileOutputStream out = new FileOutputStream(_folder.concat("/ic_launcher.png"))) {
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
