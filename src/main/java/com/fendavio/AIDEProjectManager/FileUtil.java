package com.fendavio.AIDEProjectManager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtil {
	
	/** Gives "" for a missing or unreadable file. */
	public static String readFile(String path) {
		try (FileInputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
	
	/** Missing parent folders are created. */
	public static void writeFile(String path, String str) {
		makeParent(path);
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(str.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** A missing source copies nothing; missing parent folders of the target are created. */
	public static void copyFile(String sourcePath, String destPath) {
		if (!isFile(sourcePath)) return;
		makeParent(destPath);
		try (FileInputStream in = new FileInputStream(sourcePath); FileOutputStream out = new FileOutputStream(destPath)) {
			copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void moveFile(String sourcePath, String destPath) {
		copyFile(sourcePath, destPath);
		deleteFile(sourcePath);
	}
	
	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteFile(child.getPath());
		}
		file.delete();
	}
	
	public static void makeDir(String path) {
		new File(path).mkdirs();
	}
	
	/** Appends the full path of each entry in the folder to list; the list is not cleared. */
	public static void listDir(String path, ArrayList<String> list) {
		File[] files = new File(path).listFiles();
		if (files == null) return;
		for (File file : files) list.add(file.getAbsolutePath());
	}
	
	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}
	
	public static boolean isFile(String path) {
		return new File(path).isFile();
	}
	
	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/** The app's own external files folder, created again if it was deleted. */
	public static String getPackageDataDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
	
	/** file: URIs give their path; content: URIs the file path the media store holds for them. */
	public static String convertUriToFilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
	
	/** Decodes the image halved as often as it stays at least reqWidth x reqHeight; null for a missing file. */
	public static Bitmap decodeSampleBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
	private static void makeParent(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) parent.mkdirs();
	}
	
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
	}
}
