package com.torvifen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Where the app keeps its pictures on external storage. */
public class FileAccessor {

	/** Directory for taken, picked and reduced pictures. */
	public static final String IMESSAGE_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/torvifen/image";

	/** Longest side of the reduced copy made for upload. */
	private static final int SMALL_SIZE = 800;

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A new file in IMESSAGE_IMAGE for the camera to write to, or null if the directory cannot be made. */
	public static File getTackPicFilePath() {
		File dir = new File(IMESSAGE_IMAGE);
		if (!dir.exists() && !dir.mkdirs())
			return null;
		return new File(dir, "tack_pic_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Writes a JPEG copy of the picture at path, scaled down by powers of two until its longest
	 * side is at most SMALL_SIZE, into IMESSAGE_IMAGE and returns the copy's path.
	 */
	public static String getSmallPicture(String path) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > SMALL_SIZE)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new Exception("cannot decode " + path);
		File dir = new File(IMESSAGE_IMAGE);
		dir.mkdirs();
		File file = new File(dir, "small_" + System.currentTimeMillis() + "_" + new File(path).getName());
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
