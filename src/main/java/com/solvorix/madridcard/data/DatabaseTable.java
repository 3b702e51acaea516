package com.solvorix.madridcard.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for each table class: creates and upgrades its table and uses the shared helper for its
 * queries.
 */
public abstract class DatabaseTable {
	/**
	 * Package-private so subclasses in this package can open the database.
	 */
	SQLiteOpenHelper theHelper;

	/**
	 * Constructor
	 * 
	 * @param theHelper
	 *            The SQLiteOpenHelper object
	 */
	public DatabaseTable(SQLiteOpenHelper theHelper) {
		this.theHelper = theHelper;
	}
	/**
	 * To add the table to the database
	 * 
	 * @param db
	 *            The SQLitedatabase
	 */
	public abstract void createTable(SQLiteDatabase db);

	/**
	 * To perform the operations when updating the database, for example if
	 * new columns are to be added.
	 * 
	 * @param db
	 *            The SQLitedatabase
	 * @param oldVersion
	 *            The old database version
	 * @param newVersion
	 *            The new database version
	 */
	public abstract void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion);
}
