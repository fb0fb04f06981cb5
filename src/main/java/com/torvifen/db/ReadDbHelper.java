/*
 * Reads a prebuilt SQLite database that ships as the raw resource area. openDataBase copies that
 * resource into the app's files directory when no copy exists there, then opens the file by path.
 * Each query method opens its own connection through openDataBase and closes it before returning.
 * getSingleDM maps rows with Code, Name and ParentCode columns into PopCityEntity objects, while
 * getCity and getCityId translate between db_city's _id and name.
 */
package com.torvifen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvifen.activity.R;
import com.torvifen.entity.PopCityEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadDbHelper extends SQLiteOpenHelper {
	/**
	 * These static fields are overwritten on every openDataBase call, so they hold the most recent
	 * caller's values.
	 */
	private static String copyToPath = "";
	private static String fileName = "area.db";
	private static Context mContext = null;

	public ReadDbHelper(Context context, String db_name, SQLiteDatabase.CursorFactory factory,
						int version) {
		super(context, db_name, factory, version);
	}

	public static SQLiteDatabase openDataBase(Context mContext)
			throws SQLException {

		ReadDbHelper.mContext = mContext;

		copyToPath = ReadDbHelper.mContext.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;
		// 首次使用时把 raw 中的数据库拷贝到 files 目录
		try {
			File f = new File(copyToPath);
			// Copying happens only when the file is absent, so an existing copy is opened as it is
			// and never refreshed from the resource.
			if (!f.exists()) {

				InputStream is = mContext.getResources().openRawResource(
						R.raw.area);
				FileOutputStream fos;

				fos = new FileOutputStream(f);

				byte[] buffer = new byte[1024];
				int count = 0;
				// Each read fills up to 1024 bytes; writing only count bytes keeps a short final
				// read from adding leftover buffer data.
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				is.close();
				fos.close();
			}
		} catch (Exception ex) {
			// A partial copy is removed, so the next open copies again.
			new File(copyToPath).delete();
		}

		// No create flag is passed, so if the file is still missing, for example after a failed
		// copy was deleted, opening throws instead of creating an empty database.
		return SQLiteDatabase.openDatabase(copyToPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public static List<PopCityEntity> getSingleDM(Context context, String tableName,
											 String[] columns, String selection, String[] selectionArgs) {
		// The result is never null; a query that matches nothing returns an empty list.
		List<PopCityEntity> list = new ArrayList<PopCityEntity>();

		SQLiteDatabase myDB = openDataBase(context);
		Cursor cursor = myDB.query(tableName, columns, selection, selectionArgs,
				null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// The query must return Code, Name and ParentCode; a missing column yields index -1,
			// and the getString call for it fails.
			int codeIndex = cursor.getColumnIndex("Code");
			int nameIndex = cursor.getColumnIndex("Name");
			int parentCodeIndex = cursor.getColumnIndex("ParentCode");
			do {
				PopCityEntity Area = new PopCityEntity();
				Area.setCode(cursor.getString(codeIndex));
				Area.setName(cursor.getString(nameIndex));
				Area.setParentCode(cursor.getString(parentCodeIndex));

				list.add(Area);
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed()))
			cursor.close();
		myDB.close();
		return list;
	}

	public static String getCity(Context context, String code) {
		String str = "";
		SQLiteDatabase myDB = openDataBase(context);
		try {
			// code is bound to the placeholder; no match, or any exception while querying, leaves
			// the empty string as the result.
			Cursor cursor = myDB.rawQuery("select name from db_city where _id = ?",
					new String[] { code });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				str = cursor.getString(0);
			}
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		} catch (Exception localException) {
		}

		myDB.close();
		return str;
	}

	public static String getCityId(Context context, String name) {
		String str = "";
		SQLiteDatabase myDB = openDataBase(context);
		try {
			// If several rows share the name, only the first one the query returns is used.
			Cursor cursor = myDB.rawQuery("select _id from db_city where name = ?",
					new String[] { name });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				str = cursor.getString(0);
			}
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		} catch (Exception localException) {
		}
		myDB.close();
		return str;
	}

	@Override
	public void onCreate(SQLiteDatabase 	db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}


}
