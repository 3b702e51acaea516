/*
 * Maps Prestaciones model objects to and from the prestaciones SQLite table and answers two joined
 * lookups: the prestaciones linked to a centro, and translated text for one prestacion. Every
 * method gets its connection from the SQLiteOpenHelper held by DatabaseTable. The write methods
 * close that connection when they finish, while the read methods close only their cursor. Rows are
 * written through getContentValues and read back through getPrestaciones, so those two methods and
 * createTable must agree on the same five columns in the same order.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Prestaciones;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrestacionesTable extends DatabaseTable {

	/**
	 * These names are used both in the DDL and in the id_prestacion = ? filters, so renaming one
	 * changes the schema and every query built from it.
	 */
	public static final String TABLE_NAME="prestaciones";
	public static final String id_prestacion="id_prestacion";
	public static final String nombre="nombre";
	public static final String descripcion="descripcion";
	public static final String created_at="created_at";
	public static final String updated_at="updated_at";
		
	public PrestacionesTable(SQLiteOpenHelper theHelper) {
		super(theHelper);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// The named constraint makes nombre unique across rows, so a second row with the same
		// nombre is rejected. IF NOT EXISTS lets repeat calls pass without error.
		String CREATE_PRESTACIONES_TABLE =  "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\"(" +
				"\"" + id_prestacion + "\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"\"" + nombre + "\" VARCHAR(20) NOT NULL," + 
				"\"" + descripcion + "\" VARCHAR(255) NOT NULL," +
				"\"" + created_at + "\" DATETIME NOT NULL," +
				"\"" + updated_at + "\" DATETIME DEFAULT NULL," +
				"CONSTRAINT \"" + nombre + "_unique\"  UNIQUE(\"" + nombre + "\")" + 
				")";
		
		db.execSQL(CREATE_PRESTACIONES_TABLE);
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change throws away every stored prestacion and rebuilds an empty table, so
		// the rows must be loaded again afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		createTable(db);
	}

	public void addPrestaciones (Prestaciones prestacion) {
		SQLiteDatabase db = this.theHelper.getWritableDatabase();
		
		// SQLiteDatabase.insert reports a rejected row, such as a duplicate id or nombre, by
		// returning -1 rather than throwing. That result is not checked, so the call returns
		// normally either way.
		ContentValues values = getContentValues(prestacion);
	 
		// Insert the row.
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}
	
	private ContentValues getContentValues(Prestaciones prestacion){
	    // Create a new map of values, where column names are the keys.
		ContentValues values = new ContentValues();
	    // Because the model's id goes into the map, an insert with a set id keeps that id instead
	    // of one chosen by AUTOINCREMENT.
	    values.put(id_prestacion, prestacion.getiId_prestaciones());
		values.put(nombre, prestacion.getsNombre());
		values.put(descripcion, prestacion.getsDescripcion());
		values.put(created_at, prestacion.getlCreatedAt());
		values.put(updated_at, prestacion.getlUpdatedAt());
		return values;
	}
	
	/**
	 * Reads by column position 0 to 4, in createTable order. This works for SELECT * here and for
	 * the explicit p3 column list in getPrestacionesCentro, and reordering either side breaks the
	 * mapping.
	 */
	private Prestaciones getPrestaciones(Cursor cursor){
		Prestaciones prestacion = new Prestaciones();
		prestacion.setiId_prestacion(cursor.getInt(0));
		prestacion.setsNombre(cursor.getString(1));
		prestacion.setsDescripcion(cursor.getString(2));
		prestacion.setlCreatedAt(cursor.getLong(3));	
		prestacion.setlUpdatedAt(cursor.getLong(4));	
		return prestacion;
	}

	/**
	 * Inserts each element in turn over one connection, so a rejected row does not stop the rest.
	 * An empty list opens and closes the connection without writing anything.
	 */
	public void addPrestaciones (List<Prestaciones> prestaciones) {
		SQLiteDatabase db = this.theHelper.getWritableDatabase();

		Iterator<Prestaciones> it = prestaciones.iterator();
		while (it.hasNext()){
			Prestaciones prestacion = it.next();
			ContentValues values = getContentValues(prestacion);
			// Insert the row.
			db.insert(TABLE_NAME, null, values);
		}
		db.close(); // Closing database connection
	}
	
	
	/**
	 * Matches the row by the model's id and overwrites every column, including nombre, so the new
	 * nombre must not clash with another row's. An id with no row changes nothing.
	 */
	public void updatePrestaciones (Prestaciones prestacion) {
		SQLiteDatabase db = this.theHelper.getWritableDatabase();
		
		ContentValues values = getContentValues(prestacion);
	 
		// updating row
		db.update(TABLE_NAME, values, id_prestacion + " = ?",
		        new String[] { String.valueOf(prestacion.getiId_prestaciones()) });

		db.close();
	}

	/**
	 * Keyed by id. An empty table gives an empty SparseArray.
	 */
	public SparseArray<Prestaciones> getPrestacionesSA() {
		SparseArray<Prestaciones> list = new SparseArray<Prestaciones>();
	    // Select All Query
	    String selectQuery = "SELECT  * FROM " + TABLE_NAME;
	 
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);

	    // looping through all rows and adding to list
	    if(cursor != null && cursor.getCount()!=0) {
		    // The getCount check and moveToFirst both cover the empty case, leaving the array
		    // empty. Ids are primary keys, so no two rows compete for one key.
		    if (cursor.moveToFirst()) {
		    	do {
		    		Prestaciones prestacion = getPrestaciones(cursor);
		    		// Adding prestacion to list
		    		list.append(prestacion.getiId_prestaciones(),prestacion);
		    	} while (cursor.moveToNext());
		    }
	    }
	    if (cursor != null) cursor.close();

	    return list;
	}
	
	/**
	 * Does the same read as getPrestacionesSA but keeps cursor order in a list. An empty table
	 * gives an empty list.
	 */
	public List<Prestaciones> getPrestacionesL() {
		List<Prestaciones> list = new ArrayList<Prestaciones>();
	    // Select All Query
	    String selectQuery = "SELECT * FROM " + TABLE_NAME;
	 
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    if(cursor != null && cursor.getCount()!=0) {
		    if (cursor.moveToFirst()) {		    	
		    	do {
		    		Prestaciones prestacion = getPrestaciones(cursor);
		    		// Adding prestacion to list
		    		list.add(prestacion);
		    	} while (cursor.moveToNext());
		    }
	    }
	    if (cursor != null) cursor.close();
	    // return prestaciones list
	    return list;
	}
	
	public int getPrestacionesCount() {
		// Counts by running SELECT * and taking the cursor's row count, so the cost grows with the
		// table. An empty table returns 0.
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		 
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    int ret = cursor.getCount();
	    cursor.close();
	 
	    // return count
	    return ret;
	}
	
	/**
	 * Only the argument's id is used as the filter. An id with no row deletes nothing.
	 */
	public void deletePrestacion(Prestaciones prestacion) {
		SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    db.delete(TABLE_NAME, id_prestacion + " = ?",
	            new String[] { String.valueOf(prestacion.getiId_prestaciones()) });
	    db.close();
	}
	
	public void deletePrestacion(int id) {
		SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    db.delete(TABLE_NAME, id_prestacion + " = ?",
	            new String[] { String.valueOf(id) });
	    db.close();
	}
	
	/**
	 * A null where clause removes every row but keeps the table itself.
	 */
	public void clearAllPrestaciones() {
		SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    db.delete(TABLE_NAME, null,null);
	    db.close();
	}
	
	/**
	 * Walks from centros through link_centro_prestacion to prestaciones, binding id_centro as the
	 * only parameter. An unknown centro, or one with no links, yields an empty list, and each
	 * matching link row adds one element.
	 */
	public ArrayList<Prestaciones> getPrestacionesCentro(String id_centro) {
		ArrayList<Prestaciones> list = new ArrayList<Prestaciones>();
	    // Prestaciones linked to the given centro
	    String selectQuery = "select p3.id_prestacion,p3.nombre,p3.descripcion,p3.created_at,p3.updated_at FROM centros p1, " +
	    		"link_centro_prestacion p2 , prestaciones p3 " +
	    		"where p1.id_centro=? and " +
	    		"p1.id_centro=p2.id_centro and " +
	    		"p2.id_prestacion=p3.id_prestacion";
	 
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_centro) });
	 
	    if(cursor != null && cursor.getCount()!=0) {
		    if (cursor.moveToFirst()) {		    	
		    	do {
		    		Prestaciones prestacion = getPrestaciones(cursor);
		    		// Adding prestacion to list
		    		list.add(prestacion);
		    	} while (cursor.moveToNext());
		    }
	    }
	    if (cursor != null) cursor.close();
	    // return prestaciones list
	    return list;
	}


	/**
	 * Parameters arrive as (id, locate, field_type) but are bound in placeholder order: id,
	 * field_type, locate. For example, arguments (a, b, c) bind as a, c, b.
	 */
	public String getTextPrestacionWithLocate(String id_prestacion, String locate,
			String field_type) {
		String ret_from_db="",
				selectQuery="";

		selectQuery="select pt.content from prestaciones p, prestaciones_translations pt " +
				"where p.id_prestacion=? and " +
				"p.id_prestacion=pt.foreign_key and " +
				"pt.field=? and " +
				"pt.locale=?";

		SQLiteDatabase db = this.theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_prestacion),
				String.valueOf(field_type), String.valueOf(locate) });
		// Only the first matching row is read. With no match, the initial "" literal is returned.
		if(cursor != null && cursor.getCount()!=0) {
			cursor.moveToFirst();
			ret_from_db=cursor.getString(0);
		}
		if (cursor != null) cursor.close();

		return ret_from_db;
	}

}
