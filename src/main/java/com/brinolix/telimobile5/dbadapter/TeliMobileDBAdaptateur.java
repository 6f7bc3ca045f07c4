/*
 * Generic base for the table adapters: it opens the writable database and turns cursors into
 * objects through each subclass's getObjetFromCursor. Both conversion helpers close the cursor
 * they receive, so callers must not use it afterwards.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class TeliMobileDBAdaptateur<Type> {
	/**
	 * Shared by all subclass queries; it is obtained once in the constructor from the helper that
	 * getOSingleton returns.
	 */
	final SQLiteDatabase maBaseDonnees;

	TeliMobileDBAdaptateur(Context ctx) {
		// ouverture en lecture/ecriture
		TeliMobileOpenHelper baseHelper = TeliMobileOpenHelper
				.getOSingleton(ctx);
		maBaseDonnees = baseHelper.getWritableDatabase();
	}

	void TruncateTable(String table) {
		maBaseDonnees.execSQL("DELETE FROM " + table + ";");
	}

	int getNbEntry(String table) {
		Cursor oCursor = maBaseDonnees.query(table, null, null, null, null,
				null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	abstract Type getObjetFromCursor(Cursor oCursor);

	/**
	 * Reads only the first row, and returns null for an empty cursor.
	 */
	Type cursorToObjet(Cursor oCursor) {
		if (oCursor.getCount() == 0) {
			oCursor.close();
			return null;
		} else {
			oCursor.moveToFirst();
			Type o = getObjetFromCursor(oCursor);
			oCursor.close();
			return o;
		}
	}

	/**
	 * An empty cursor gives an empty list, not null; otherwise the list holds one object per row,
	 * in cursor order.
	 */
	ArrayList<Type> cursorToMultipleObjets(Cursor oCursor) {
		if (oCursor.getCount() == 0) {
			oCursor.close();
			return new ArrayList<Type>(0);
		} else {
			ArrayList<Type> ret = new ArrayList<Type>(oCursor.getCount());
			oCursor.moveToFirst();
			do {
				Type oType = getObjetFromCursor(oCursor);
				ret.add(oType);
			} while (oCursor.moveToNext());
			oCursor.close();
			return ret;
		}
	}

}
