package com.fendavio.AIDEProjectManager;

/** The <color> entries of a project's colors.xml, managed as StringManagerActivity does strings. */
public class ColorManagerActivity extends StringManagerActivity {
	{
		file = "/app/src/main/res/values/colors.xml";
		tag = "color";
	}
}
