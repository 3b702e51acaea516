/*
 * Stores and loads media entries in the multimedias SQLite table through the SQLiteOpenHelper held
 * by the superclass; each entry has a type id, name, description, path and timestamps. Each write
 * converts a Multimedia with getContentValues, runs on the writable database and then closes it.
 * Each read runs SELECT * and builds objects by column position with getMultimedia. A foreign key
 * ties each stored type id to the multimedia_tipologias table.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Multimedia;

import java.util.ArrayList;
import java.util.List;

public class MultimediaTable extends DatabaseTable {

	// Multimedia Table Columns names
    public static final String TABLE_NAME = "multimedias";
    public static final String id_multimedia = "id_multimedia";
    public static final String id_multimedia_tipologia = "id_multimedia_tipologia";
    public static final String nombre = "nombre";
    public static final String descripcion = "descripcion";
    public static final String path = "path";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

	public MultimediaTable(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
        // nombre must be unique across all rows. SQLite does not enforce the VARCHAR lengths, so a
        // name longer than 20 characters is still stored.
        String CREATE_MULTIMEDIAS_TABLE = "CREATE TABLE IF NOT EXISTS \"multimedias\"(\"id_multimedia\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"id_multimedia_tipologia\" INTEGER NOT NULL,\"nombre\" VARCHAR(20) NOT NULL,\"descripcion\" VARCHAR(255) NOT NULL,\"path\" VARCHAR(255) NOT NULL,\"created_at\" DATETIME NOT NULL,\"updated_at\" DATETIME DEFAULT NULL,CONSTRAINT \"nombre_unique\"  UNIQUE(\"nombre\"),CONSTRAINT \"FK_CFD4CEC14B8EAA1C\"  FOREIGN KEY(\"id_multimedia_tipologia\")  REFERENCES \"multimedia_tipologias\"(\"id_multimedia_tipologia\"))";
        db.execSQL(CREATE_MULTIMEDIAS_TABLE);
	}

	/**
	 * Any version change drops the table and recreates it empty; oldVersion and newVersion are
	 * never consulted.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
 
        // Create tables again
        createTable(db);
	}
	
	// Adding new multimedia
    public void addMultimedia(Multimedia m) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // A name or id already present makes insert return -1 rather than throw. That result is
        // not checked, so the row is just not stored.
        ContentValues values = getContentValues(m);
 
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

	private ContentValues getContentValues(Multimedia m) {
		ContentValues values = new ContentValues();
        // The id is put explicitly, so rows keep ids assigned by the caller. A null nombre,
        // descripcion or path breaks a NOT NULL column, and the insert is rejected.
        values.put(id_multimedia, m.getiId_multimedia());
        values.put(id_multimedia_tipologia, m.getiId_multimedia_tipologia());
        values.put(nombre, m.getsNombre());
        values.put(descripcion, m.getsDescripcion());
        values.put(path, m.getsPath());
        values.put(created_at, m.getlCreatedAt());
        values.put(updated_at, m.getlUpdatedAt());
		return values;
	}

    // Getting multimedia
    private Multimedia getMultimedia(Cursor cursor) {
    	Multimedia m = new Multimedia();
        // Positional reads assume SELECT * yields the columns in CREATE TABLE order, 0 through 6.
        m.setiId_multimedia(cursor.getInt(0));
        m.setiId_multimedia_tipologia(cursor.getInt(1));
        m.setsNombre(cursor.getString(2));
        m.setsDescripcion(cursor.getString(3));
        m.setsPath(cursor.getString(4));
        m.setlCreatedAt(cursor.getLong(5));
        // A NULL updated_at comes back as 0.
        m.setlUpdatedAt(cursor.getLong(6));
        return m;
    }

	// Adding new Multimedias
    public void addMultimedias(List<Multimedia> ms) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Inserts share one connection without a transaction: each commits separately, and a
        // rejected row is skipped while the rest are still tried.
        for (Multimedia m : ms) {
	        ContentValues values = getContentValues(m);
	        // Inserting Row
	        db.insert(TABLE_NAME, null, values);
        }
        db.close(); // Closing database connection
    }

    // Updating single multimedia
    public void updateMultimedia(Multimedia m) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Matches on the primary key, so at most one row changes, and a missing id updates
        // nothing. Unlike insert, update throws SQLiteConstraintException if the new name is
        // already used by another row.
        ContentValues values = getContentValues(m);
        // updating row
        db.update(TABLE_NAME, values, id_multimedia + " = ?",
                new String[] { String.valueOf(m.getiId_multimedia()) });
        db.close();
    }

    // Getting All Multimedias
    public SparseArray<Multimedia> getMultimediaSA() {
    	SparseArray<Multimedia> list = new SparseArray<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Multimedia comp = getMultimedia(cursor);
	                // Keys are multimedia ids, which the primary key makes unique, so every row
	                // gets its own entry.
	                list.append(comp.getiId_multimedia(), comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting All Multimedia
    public ArrayList<Multimedia> getMultimediaL() {
    	// Rows come in whatever order SQLite returns them, since the query has no ORDER BY.
    	ArrayList<Multimedia> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Multimedia comp = getMultimedia(cursor);
	                list.add(comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting multimedia Count
    public int getMultimediaCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Reads every row just to count them, so time grows with the size of the table.
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }

    // Deleting single multimedia
    public void deleteMultimedia(Multimedia m) {
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        // Only the object's id matters; a missing id deletes nothing.
        db.delete(TABLE_NAME, id_multimedia + " = ?",
                new String[] { String.valueOf(m.getiId_multimedia()) });
        db.close();
    }
}
