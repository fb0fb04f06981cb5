/*
 * Turns a gallery pick into a local file path. It tries three ways in order: a file Uri's own
 * path, the media DATA column of a content Uri, and finally a copy of the picture written into
 * dir. Any failure along the way ends in null rather than an exception.
 */
package com.torvifen.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DemoUtils {

	/**
	 * Local path of the picture picked in the gallery (data.getData()). A file Uri gives its path;
	 * a content Uri gives the media DATA column, or, when that is missing, a copy of the picture
	 * written into dir. null if there is no picture or it cannot be read.
	 */
	public static String resolvePhotoFromIntent(Context ctx, Intent data, String dir) {
		if (data == null || data.getData() == null)
			return null;
		Uri uri = data.getData();
		// A file Uri already names a local path, so no query is needed.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		try {
			Cursor cursor = ctx.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					path = cursor.getString(0);
				cursor.close();
			}
		} catch (Exception e) {
			// A failed query only drops this way; the copy below is still tried.
			path = null;
		}
		// A DATA path that is missing or names no existing file falls through to the copy.
		if (path != null && new File(path).exists())
			return path;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			// The name comes from the current time, so each pick gets a new file, e.g.
			// pick_1234.jpg; old copies are never removed here.
			File file = new File(folder, "pick_" + System.currentTimeMillis() + ".jpg");
			InputStream in = ctx.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KB chunks until the end of stream; both streams are closed in
				// finally even if a write fails.
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
