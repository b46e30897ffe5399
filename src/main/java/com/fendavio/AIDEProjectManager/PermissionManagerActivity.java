package com.fendavio.AIDEProjectManager;

/** The <uses-permission android:name="..." /> entries of a project's manifest, added before <application>. */
public class PermissionManagerActivity extends StringManagerActivity {
	{
		file = "/app/src/main/AndroidManifest.xml";
		tag = "uses-permission";
		attr = "android:name";
		withValue = false;
		anchor = "<application";
	}
}
