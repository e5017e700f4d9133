/*
 * Opens an SQLite database at schema version 3 and creates the jewelrybox product table inside a
 * transaction when the database is first made.
 */
package app.fendenia.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqlHelper extends SQLiteOpenHelper {
	private String strCreateQuery;

	public SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		// The version 3 passed here is compared with the stored version to decide whether
		// onUpgrade runs.
		super(context, name, factory, 3);
		
		StringBuilder sb = new StringBuilder();
		sb.append("create table jewelrybox");
		sb.append("(");
		sb.append("seq integer primary key autoincrement,");
		sb.append("ProductIdx text,");
		sb.append("ProductName text,");
		sb.append("ProductCode text,");
		sb.append("Material text,");
		sb.append("Size text,");
		sb.append("Price text,");
		sb.append("Img text,");
		sb.append("Detail text");
		sb.append(");");
		strCreateQuery = sb.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(strCreateQuery);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("jestina", e.getMessage());

			// finally still runs endTransaction; because setTransactionSuccessful was skipped, the
			// failed statement is rolled back.
			return;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading reruns the same create statement, and any exception is logged by onCreate.
		onCreate(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
