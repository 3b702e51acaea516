/*
 * Maps rows of the link_elemento_categoria SQLite table to and from Link_elemento_categoria
 * objects; each row pairs an element id with a category id. All work goes through the
 * SQLiteOpenHelper handed to the superclass. Each write turns the object into ContentValues with
 * getContentValues, runs on the writable database and then closes it. Each read runs SELECT * and
 * converts every cursor row with getLink_elemento_categoria. createTable must have run before any
 * other call touches the table, and upgradeTable rebuilds it empty.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Link_elemento_categoria;

import java.util.ArrayList;
import java.util.List;

public class Link_elemento_categoriaTable extends DatabaseTable {

	// Link_elemento_categorias Table Columns names
    private static final String TABLE_NAME = "link_elemento_categoria";
    /**
     * Column name constants are public so other code can build queries on this table, while
     * TABLE_NAME stays private.
     */
    public static final String id_link_elemento_categoria = "id_link_elemento_categoria";
    public static final String id_elemento = "id_elemento";
    public static final String id_categoria = "id_categoria";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

	public Link_elemento_categoriaTable(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call do nothing. UNIQUE(id_elemento, id_categoria) allows
        // each element-category pair only once, and the foreign keys point at the categorias and
        // elementos tables.
        String CREATE_LINK_ELEMENTO_CATEGORIA_TABLE = "CREATE TABLE IF NOT EXISTS \"link_elemento_categoria\"(\"id_link_elemento_categoria\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"id_elemento\" INTEGER NOT NULL,\"id_categoria\" INTEGER NOT NULL,\"created_at\" DATETIME NOT NULL,\"updated_at\" DATETIME DEFAULT NULL,CONSTRAINT \"elemento_categoria_unique\"  UNIQUE(\"id_elemento\",\"id_categoria\"),CONSTRAINT \"FK_C97CAB82CE25AE0A\"  FOREIGN KEY(\"id_categoria\")  REFERENCES \"categorias\"(\"id_categoria\")CONSTRAINT \"FK_C97CAB8290B787\"  FOREIGN KEY(\"id_elemento\")  REFERENCES \"elementos\"(\"id_elemento\"))";
        db.execSQL(CREATE_LINK_ELEMENTO_CATEGORIA_TABLE);
	}

	/**
	 * Both version numbers are ignored: every upgrade drops the table and recreates it empty, so
	 * all links are gone until they are inserted again.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
 
        // Create tables again
        createTable(db);
	}
	
	// Adding new link_elemento_categoria
    public void addLink_elemento_categoria(Link_elemento_categoria l) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, and that
        // result is not checked, so a pair already present, or an id already used, is skipped
        // without notice.
        ContentValues values = getContentValues(l);
 
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        // After this close, the helper opens the database again on its next getWritableDatabase or
        // getReadableDatabase call.
        db.close(); // Closing database connection
    }

	private ContentValues getContentValues(Link_elemento_categoria l) {
		ContentValues values = new ContentValues();
        // The id is written explicitly, so the row keeps the model's id instead of one picked by
        // AUTOINCREMENT. For example, two new objects both still holding id 0 collide on the
        // primary key, and the second insert is rejected.
        values.put(id_link_elemento_categoria, l.getiId_link_elemento_categoria());
        values.put(id_elemento, l.getiId_elemento());
        values.put(id_categoria, l.getiId_categoria());
        values.put(created_at, l.getlCreated_at());
        values.put(updated_at, l.getlUpdated_at());
		return values;
	}

    // Getting link_elemento_categoria
    private Link_elemento_categoria getLink_elemento_categoria(Cursor cursor) {
    	Link_elemento_categoria l = new Link_elemento_categoria();
        // Reads by position, which relies on SELECT * returning columns in CREATE TABLE order: 0
        // id, 1 element, 2 category, 3 created_at, 4 updated_at.
        l.setiId_link_elemento_categoria(cursor.getInt(0));
        l.setiId_elemento(cursor.getInt(1));
        l.setiId_categoria(cursor.getInt(2));
        l.setlCreated_at(cursor.getLong(3));
        // updated_at may be NULL, and getLong then yields 0, so 0 here means no update time was
        // stored.
        l.setlUpdated_at(cursor.getLong(4));
        return l;
    }

	// Adding new Link_elemento_categorias
    public void addLink_elementos_categorias(List<Link_elemento_categoria> ls) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // All rows share one open connection but no transaction, so each insert commits on its
        // own. Because insert does not throw, a rejected row is skipped and the loop goes on with
        // the next.
        for (Link_elemento_categoria l : ls) {
	        ContentValues values = getContentValues(l);
	        // Inserting Row
	        db.insert(TABLE_NAME, null, values);
        }
        db.close(); // Closing database connection
    }

    // Updating single Link_elemento_categoria
    public void updateLink_elemento_categoria(Link_elemento_categoria l) {
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // The WHERE clause matches the primary key, so at most one row changes. If no row has that
        // id, nothing is written and no row is added.
        ContentValues values = getContentValues(l);
        // updating row
        db.update(TABLE_NAME, values, id_link_elemento_categoria + " = ?",
                new String[] { String.valueOf(l.getiId_link_elemento_categoria()) });
        db.close();
    }

    // Getting All Link_elemento_categorias
    public SparseArray<Link_elemento_categoria> getLink_elemento_categoriaSA() {
    	SparseArray<Link_elemento_categoria> list = new SparseArray<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Link_elemento_categoria comp = getLink_elemento_categoria(cursor);
	                // Keys are element ids, not link ids. SparseArray.append falls back to put
	                // when the key is not above the last one, so an element with several
	                // categories keeps only the last row read for it. For example, rows (element
	                // 5, category 1) then (element 5, category 2) leave only the second.
	                list.append(comp.getiId_elemento(), comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting All Link_elemento_categoria
    public List<Link_elemento_categoria> getLink_elemento_categoriaL() {
    	List<Link_elemento_categoria> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	Link_elemento_categoria comp = getLink_elemento_categoria(cursor);
	                list.add(comp);
	            } while (cursor.moveToNext());
	        }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    // Getting Link_elemento_categoria Count
    public int getLink_elemento_categoriaCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by reading every row into the cursor and taking its row count, so the cost grows
        // with the size of the table.
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }
    // Deleting single Link_elemento_categoria
    public void deleteLink_elemento_categoria(Link_elemento_categoria l) {
        SQLiteDatabase db = this.theHelper.getReadableDatabase();
        // Only the object's id is used; its element and category values play no part in choosing
        // the row.
        db.delete(TABLE_NAME, id_link_elemento_categoria + " = ?",
                new String[] { String.valueOf(l.getiId_link_elemento_categoria()) });
        db.close();
    }

	// Deleting single Link_elemento_categoria by id
	public void deleteLink_elemento_categoria(int id) {
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    // An id that matches no row changes nothing and raises no error.
	    db.delete(TABLE_NAME, id_link_elemento_categoria + " = ?",
	            new String[] { String.valueOf(id) });
	    db.close();
	}

	// Deleting all Link_elemento_categorias
	public void clearAllLink_elemento_categorias() {
	    SQLiteDatabase db = this.theHelper.getReadableDatabase();
	    // A null WHERE clause removes every row but keeps the table. SQLite's AUTOINCREMENT
	    // counter is not reset, so new generated ids continue after the highest one used before.
	    db.delete(TABLE_NAME, null, null);
	    db.close();
	}
}
