/*
 * Gets a source image, either from the file named by extra "path" or from an image picker, then
 * crops its centre square and saves it as a PNG of the size chosen in the spinner. The path extra
 * decides the mode once in initializeLogic, and _save reads it again to choose the target. The
 * screen finishes only after a successful write.
 */
package com.fendavio.AIDEProjectManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a square PNG icon of the chosen size. With extra "path" an image file, the icon is made
 * from it and saved over it; with a folder, from a picked image, saved there under a typed name.
 */
public class IconMakerActivity extends AppCompatActivity {
	
	/**
	 * Request code that ties the picker result in onActivityResult to the request made by button1.
	 */
	public final int REQ_CD_PICK = 101;
	
	private String path = "";
	private Bitmap source;
	
	private ImageView imageview1;
	private Spinner spinner1;
	private EditText edittext1;
	private Button button1;
	private Button button2;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.icon_maker);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQ_CD_PICK);
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_save();
			}
		});
	}
	
	private void initializeLogic() {
		// The extra is either an image file to overwrite or a folder to save a new file in. Only
		// the file case hides the name field.
		path = getIntent().getStringExtra("path");
		if (FileUtil.isFile(path)) {
			edittext1.setVisibility(View.GONE);
			_setSource(path);
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		// A cancelled pick, or one that returns no data, leaves the current source unchanged.
		if (_requestCode == REQ_CD_PICK && _resultCode == Activity.RESULT_OK && _data != null) {
			_setSource(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
		}
	}
	
	private void _setSource(final String _path) {
		// The image is decoded sampled down by powers of two while both sides stay at least 1024.
		// A 4000 x 3000 image halves once to 2000 x 1500, because a second halving would give 1000
		// x 750.
		source = FileUtil.decodeSampleBitmapFromPath(_path, 1024, 1024);
		imageview1.setImageBitmap(source);
	}
	
	private void _save() {
		String target = path;
		if (source == null) {
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Pick an image first");
			return;
		}
		if (!FileUtil.isFile(path)) {
			if (edittext1.getText().toString().equals("")) {
				ShyamKumarKshetri.showMessage(getApplicationContext(), "File name can't be null");
				return;
			}
			// The typed name is joined to the folder, and ".png" is added unless the name already
			// ends so in any letter case: "logo" gives <folder>/logo.png, while "Logo.PNG" stays
			// as typed.
			target = path.concat("/").concat(edittext1.getText().toString());
			if (!target.toLowerCase().endsWith(".png")) {
				target = target.concat(".png");
			}
		}
		// The middle square of the image is cut out and scaled to the chosen size.
		int size = Integer.parseInt(spinner1.getSelectedItem().toString());
		// For a 300 x 200 image the side is 200 and the crop starts at x 50, y 0. The square is
		// then scaled to size x size with filtering.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		try (FileOutputStream out = new FileOutputStream(target)) {
			Bitmap.createScaledBitmap(square, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// On a failed write the screen stays open and no success message is shown.
			ShyamKumarKshetri.showMessage(getApplicationContext(), "Save failed");
			return;
		}
		ShyamKumarKshetri.showMessage(getApplicationContext(), "Icon saved");
		finish();
	}
}
