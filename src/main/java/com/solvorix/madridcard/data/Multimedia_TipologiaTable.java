/*
 * Keeps the catalogue of media types in the multimedia_tipologias table, each with a unique name
 * and a description, and converts rows to and from Multimedia_tipologias objects. Write methods
 * build ContentValues with getContentValues, run on the writable database and close it. Read
 * methods select every row and fill objects by column position with getMultimedia_tipologias. The
 * multimedias table references these ids, so removing or rebuilding types affects what its type
 * ids point to.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Multimedia_tipologias;

import java.util.ArrayList;
import java.util.List;

public class Multimedia_TipologiaTable extends DatabaseTable {

	// Multimedia_tipologia Table Columns names
    public static final String TABLE_NAME = "multimedia_tipologias";
    public static final String id_multimedia_tipologia = "id_multimedia_tipologia";
    public static final String nombre = "nombre";
    public static final String descripcion = "descripcion";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

	public Multimedia_TipologiaTable(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table as it is. nombre is UNIQUE, and SQLite does not
        // enforce its VARCHAR(20) length.
        String CREATE_MULTIMEDIA_TIPOLOGIAS_TABLE = "CREATE TABLE IF NOT EXISTS \"multimedia_tipologias\"(\"id_multimedia_tipologia\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"nombre\" VARCHAR(20) NOT NULL,\"descripcion\" VARCHAR(255) NOT NULL,\"created_at\" DATETIME NOT NULL,\"updated_at\" DATETIME DEFAULT NULL,CONSTRAINT \"nombre_unique\"  UNIQUE(\"nombre\"))";
        db.execSQL(CREATE_MULTIMEDIA_TIPOLOGIAS_TABLE);
	}

	/**
	 * Drops and recreates the table whatever the versions, removing every type while rows in
	 * multimedias may still hold their ids.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
 
        // Create tables again
        createTable(db);
	}
	
	// Adding new Multimedia_tipologia
    public void addMultimedia_tipologia(Multimedia_tipologias mt) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // On a duplicate name or id, insert returns -1 instead of throwing, and the result is
        // ignored.
        ContentValues values = getContentValues(mt);
 
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

	private ContentValues getContentValues(Multimedia_tipologias mt) {
		ContentValues values = new ContentValues();
        // The caller's id is stored as given, so ids must differ among inserted objects. For
        // example, inserting two types both with id 3 keeps only the first.
        values.put(id_multimedia_tipologia, mt.getiId_multimedia_tipologia());
        values.put(nombre, mt.getsNombre());
        values.put(descripcion, mt.getsDescripcion());
        values.put(created_at, mt.getlCreated_at());
        values.put(updated_at, mt.getlUpdated_at());
		return values;
	}

    // Getting multimedia_tipologia
    private Multimedia_tipologias getMultimedia_tipologias(Cursor cursor) {
    	Multimedia_tipologias mt = new Multimedia_tipologias();
        // Column positions 0 to 4 follow the CREATE TABLE order returned by SELECT *.
        mt.setiId_multimedia_tipologia(cursor.getInt(0));
        mt.setsNombre(cursor.getString(1));
        mt.setsDescripcion(cursor.getString(2));
        mt.setlCreated_at(cursor.getLong(3));
        // A NULL updated_at is read back as 0.
        mt.setlUpdated_at(cursor.getLong(4));
        return mt;
    }

	// Adding new multimedia_tipologias
    public void addMultimedia_tipologias(List<Multimedia_tipologias> mt) {
        // One connection serves the whole list with no transaction. Each row commits on its own,
        // and a rejected row does not stop the rest.
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        for (Multimedia_tipologias m : mt) {
	        ContentValues values = getContentValues(m);
	        // Inserting Row
	        db.insert(TABLE_NAME, null, values);
        }
        db.close(); // Closing database connection
    }

    // Updating single multimedia_tipologia
    public void updateMultimedia_tipologias(Multimedia_tipologias mt) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Updates by primary key, so a missing id changes nothing. A name already used by another
        // type makes update throw SQLiteConstraintException.
        ContentValues values = getContentValues(mt);
        // updating row
        db.update(TABLE_NAME, values, id_multimedia_tipologia + " = ?",
                new String[] { String.valueOf(mt.getiId_multimedia_tipologia()) });
        db.close();
    }

    // Getting All Multimedia_tipologías
    public SparseArray<Multimedia_tipologias> getMultimedia_tipologiasSA() {
    	SparseArray<Multimedia_tipologias> list = new SparseArray<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Multimedia_tipologias comp = getMultimedia_tipologias(cursor);
	                // Keyed by type id, which is unique, so a type can be looked up directly from
	                // the id stored in a multimedia row.
	                list.append(comp.getiId_multimedia_tipologia(), comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting All Multimedia_tipologias
    public List<Multimedia_tipologias> getMultimedia_tipologiasL() {
    	List<Multimedia_tipologias> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Multimedia_tipologias comp = getMultimedia_tipologias(cursor);
	                list.add(comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting multimedia_tipologia Count
    public int getMultimedia_tipologiasCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by loading every row into the cursor.
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }
    // Deleting single multimedia_tipologia
    public void deleteMultimedia_tipologias(Multimedia_tipologias mt) {
        // Whether multimedias rows that still reference this type block the delete depends on
        // whether foreign key enforcement is on for the connection.
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        db.delete(TABLE_NAME, id_multimedia_tipologia + " = ?",
                new String[] { String.valueOf(mt.getiId_multimedia_tipologia()) });
        db.close();
    }

	// Deleting single multimedia_tipologia by id
	public void deleteMultimedia_tipologias(int id) {
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    // Works like the object overload but takes the id directly; an unknown id deletes nothing.
	    db.delete(TABLE_NAME, id_multimedia_tipologia + " = ?",
	            new String[] { String.valueOf(id) });
	    db.close();
	}

	// Deleting all multimedia_tipologias
	public void clearAllMultimedia_tipologias() {
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    // Removes every type but keeps the table. The AUTOINCREMENT counter is not reset, so later
	    // generated ids do not reuse old ones.
	    db.delete(TABLE_NAME, null, null);
	    db.close();
	}
}
