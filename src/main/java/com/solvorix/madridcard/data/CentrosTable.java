/*
 * Stores centres in the SQLite table centros and reads them back as Centro objects, for one
 * SQLiteOpenHelper passed in at construction. createTable fixes the column order, and getCentro
 * reads cursor columns by position in that same order, so every query that feeds it selects the
 * full centros row. Writes build their values in getContentValues, open a writable database and
 * close it afterwards; reads open a readable one and close only their cursor. Other lookups join
 * centros with elementos, multimedias, link and translation tables, use the first matching row,
 * and return an empty string or null when nothing matches.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.google.android.gms.maps.model.VisibleRegion;
import com.solvorix.madridcard.model.Categoria_Prestacion_Centro;
import com.solvorix.madridcard.model.Centro;

import java.util.ArrayList;
import java.util.List;

public class CentrosTable extends DatabaseTable{

	public static final String TABLE_NAME = "centros";
	/**
	 * Column names, in the order createTable declares them; getCentro depends on this order
	 * through its positional reads, from id_centro at index 0 up to updated_at at index 18.
	 */
	public static final String id_centro = "id_centro";
	public static final String id_elemento = "id_elemento";
	public static final String autobus = "autobus";
	public static final String bus_turistico = "bus_turistico";
	public static final String cercanias = "cercanias";
	public static final String contacto_email = "contacto_email";
	public static final String contacto_url = "contacto_url";
	public static final String direccion = "direccion";
	public static final String geo_latitud = "geo_latitud";
	public static final String geo_longitud = "geo_longitud";
	public static final String metro = "metro";
	public static final String nombre = "nombre";
	public static final String observaciones = "observaciones";
	public static final String orden = "orden";
	public static final String recomendado = "recomendado";
	public static final String telefono = "telefono";
	public static final String texto_principal = "texto_principal";
	public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";
	
	public CentrosTable(SQLiteOpenHelper theHelper) {
		super(theHelper);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// The coordinates are declared VARCHAR although getContentValues stores numbers in them,
		// which is why getCentrosUbicacion casts them to real. The UNIQUE constraint on
		// id_elemento allows at most one centre per elemento, while several rows may still leave
		// it NULL because SQLite treats NULLs as distinct under UNIQUE.
		final String CREATE_CENTROS_TABLE = "CREATE TABLE IF NOT EXISTS " + "\"centros"
				+ "\"(\"" + id_centro
				+ "\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"" + id_elemento
				+ "\" INTEGER DEFAULT NULL," + "\"" + autobus + "\" VARCHAR(255) NOT NULL," + "\""
				+ bus_turistico + "\" VARCHAR(255) NOT NULL," + "\"" + cercanias
				+ "\" VARCHAR(255) NOT NULL," + "\"" + contacto_email + "\" VARCHAR(255) DEFAULT NULL,\""
				+ contacto_url + "\" VARCHAR(255) DEFAULT NULL," + "\"" + direccion
				+ "\" VARCHAR(255) NOT NULL," + "\"" + geo_latitud
				+ "\" VARCHAR(255) NOT NULL," + "\"" + geo_longitud
				+ "\" VARCHAR(255) NOT NULL," + "\"" + metro + "\" VARCHAR(255) NOT NULL," + "\""
				+ nombre + "\" VARCHAR(255) NOT NULL," + "\"" + observaciones
				+ "\" VARCHAR(255) NOT NULL," + "\"" + orden + "\" INTEGER DEFAULT NULL,\""
				+ recomendado + "\" VARCHAR(255) NOT NULL," + "\"" + telefono
				+ "\" VARCHAR(255) NOT NULL," + "\"" + texto_principal
				+ "\" VARCHAR(255) NOT NULL," + "\"" + created_at + "\" DATETIME NOT NULL,\""
				+ updated_at + "\" DATETIME DEFAULT NULL,"
                + "CONSTRAINT \"elemento_unique\"  UNIQUE(\"id_elemento\")," + "CONSTRAINT \"FK_C14802D890B787\"  FOREIGN KEY(" + "\""
                + id_elemento + "\")  REFERENCES \"elementos\"(\"id_elemento\"))";
		db.execSQL(CREATE_CENTROS_TABLE);
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored centre: the table is dropped and recreated empty, so its
		// rows must be loaded again after any DATABASE_VERSION change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Create table again
		createTable(db);
	}
	
	/**
	 * Add the centre to the table
	 * 
	 * @param vo
	 *            The centre object
	 */
	public void addCentro(Centro vo) {
		SQLiteDatabase db = theHelper.getWritableDatabase();

		ContentValues values = getContentValues(vo);

		// Insert the row into your table
		db.insert(TABLE_NAME, null, values);
		// Closing releases the connection taken above; the next getWritableDatabase or
		// getReadableDatabase call on the helper opens it again.
		db.close(); // Closing database connection
	}

	/**
	 * Build the ContentValues of a centre
	 * 
	 * @param vo
	 *            The centre object
	 */
	private ContentValues getContentValues(Centro vo) {

		// id_centro is put explicitly, so an insert keeps the object's id instead of letting
		// AUTOINCREMENT choose one; an id already in the table makes the insert fail, which
		// SQLiteDatabase.insert reports by returning -1 rather than throwing, and the callers here
		// ignore that result.
		ContentValues values = new ContentValues();
		values.put(id_centro, vo.getiId_centro());
		values.put(id_elemento, vo.getiId_elemento());
		values.put(autobus, vo.getsAutobus());
		values.put(bus_turistico, vo.getsBusTuristico());
		values.put(cercanias, vo.getsCercanias());
		values.put(contacto_email, vo.getsMail());
		values.put(contacto_url, vo.getsUrl());
		values.put(direccion, vo.getDireccion());
		values.put(geo_latitud, vo.getdLatitude());
		values.put(geo_longitud, vo.getLongitude());
		values.put(metro, vo.getsMetro());
		values.put(nombre, vo.getsNombre());
		values.put(observaciones, vo.getsObservaciones());
		values.put(orden, vo.getiOrden());
		values.put(recomendado, vo.getiRecomendado());
		values.put(telefono, vo.getsTelefono());
        values.put(texto_principal, vo.getsTextoPrincipal());
        values.put(created_at, vo.getlCreatedAt());
        values.put(updated_at, vo.getLupdatedAt());

		return values;
	}

    /**
	 * return the centre object from the cursor
	 * 
	 * @param c
	 *            The cursor to fetch the data
	 * @return the centre object
	 */
	private Centro getCentro(Cursor c) {

		// Reads by position, so the cursor must carry the centros columns in table order, as
		// SELECT * and SELECT p2.* do. Column 8 is geo_latitud, read with getDouble, which turns
		// the stored text 40.41 into the number 40.41; with SQLite a NULL id_elemento, orden or
		// updated_at comes back as 0.
		Centro vo = new Centro();
		vo.setiId_centro(c.getInt(0));
		vo.setiId_elemento(c.getInt(1));
		vo.setsAutobus(c.getString(2));
		vo.setsBusTuristico(c.getString(3));
		vo.setsCercanias(c.getString(4));
		vo.setsMail(c.getString(5));
		vo.setsUrl(c.getString(6));
		vo.setsDireccion(c.getString(7));
		vo.setdLatitude(c.getDouble(8));
        vo.setdLongitude(c.getDouble(9));
        vo.setsMetro(c.getString(10));
        vo.setsNombre(c.getString(11));
        vo.setsObservaciones(c.getString(12));
        vo.setiOrden(c.getInt(13));
        vo.setiRecomendado(c.getInt(14));
        vo.setsTelefono(c.getString(15));
        vo.setsTextoPrincipal(c.getString(16));
        vo.setlCreatedAt(c.getLong(17));
        vo.setLupdatedAt(c.getLong(18));
        return vo;
	}

    /**
     * Reads the five columns selected by getServiciosyCategoriasCentro by position: the category
     * id as text at 0, then the four offer values as ints at 1 to 4.
     */
    private Categoria_Prestacion_Centro getCategoria_Prestacion_Centro(Cursor c) {

        Categoria_Prestacion_Centro vo = new Categoria_Prestacion_Centro();

        vo.setId_categoria(c.getString(0));
        vo.setOferta_acceso_preferente(c.getInt(1));
        vo.setOferta_entrada_incluida(c.getInt(2));
        vo.setOferta_descuento(c.getInt(3));
        vo.setOferta_obsequio(c.getInt(4));

        return vo;
    }
	
	/**
	 * Add all centres from the list to the database
	 * 
	 * @param completeCenstoAdding
	 *            the centre list which will be added to the database
	 */
	public void addCentros(List<Centro> completeCenstoAdding) {

		// Each row is inserted on its own without a transaction, so a row that fails is skipped
		// while the rows before and after it are still written.
		SQLiteDatabase db = theHelper.getWritableDatabase();

		for (Centro vo : completeCenstoAdding) {
			ContentValues values = getContentValues(vo);
			// Insert the row into your table
			db.insert(TABLE_NAME, null, values);
		}
		db.close(); // Closing database connection
	}

	public void updateCentro(Centro vo) {
		// updating row
		SQLiteDatabase db = theHelper.getWritableDatabase();
		ContentValues values = getContentValues(vo);

		// Matches on id_centro only; the values also set id_centro, to the same id, so the key
		// does not change. When no row has that id nothing is written and no error is raised.
		db.update(TABLE_NAME, values, id_centro + " = ?",
				new String[] { String.valueOf(vo.getiId_centro()) });

		db.close(); // Closing database connection
	}

	/**
	 * A method which returns all the centres keyed by their id
	 */
	public SparseArray<Centro> getCentroSA() {

        // append keeps the keys sorted whatever order the rows arrive in, and is cheapest when ids
        // arrive ascending; an empty table gives an empty SparseArray, never null.
        SparseArray<Centro> list = new SparseArray<Centro>();

		// Select All Query

		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount() != 0) {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Centro vo = getCentro(cursor);
					list.append(vo.getiId_centro(), vo);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) cursor.close();

		return list;
	}

    /**
     * A method which returns all the centres as a list
     */
    public List<Centro> getCentrosL() {

        // Rows keep the order SQLite returns them in, since the query has no ORDER BY; the orden
        // column plays no part in sorting here, and an empty table gives an empty list.
        List<Centro> list = new ArrayList<>();

        // Select All Query

        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Centro vo = getCentro(cursor);
                    list.add(vo);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }

    /**
     * A method which returns the centres inside the visible map region as a list
     * @param vr the visible region of the map
     */
    public List<Centro> getCentrosUbicacion(VisibleRegion vr) {

        // The map bounds form a box: west and south come from the southwest corner, north and east
        // from the northeast corner. With south 40.40, north 40.43, west -3.72 and east -3.68, a
        // centre at 40.41, -3.70 meets all four limits.
        double west = vr.latLngBounds.southwest.longitude;
        double north = vr.latLngBounds.northeast.latitude;
        double east = vr.latLngBounds.northeast.longitude;
        double south = vr.latLngBounds.southwest.latitude;

        List<Centro> list = new ArrayList<>();

        // The coordinates are stored as text, so they are cast to real: compared as text, "-3.70"
        // would sort above "-3.68" and no centre west of Greenwich would be found.
        String selectQuery = "select * from centros where cast("+geo_latitud+" as real) <= '"+north+"' and cast("+geo_latitud+" as real) >= '"+south+"' and cast("+geo_longitud+" as real) <='"+east+"' and cast("+geo_longitud+" as real) >='"+west+"'";

        SQLiteDatabase db = theHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() != 0) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Centro vo = getCentro(cursor);
                    list.add(vo);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }

	/**
	 * return count
	 */
	public int getCentroCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count is the size of a cursor holding every centre row, so an empty table gives 0.
		int ret = cursor.getCount();
		cursor.close();

		return ret;
	}

	public void deleteCentro(Centro vo) {
		// Deletes by the object's id_centro alone; the other fields of vo are ignored, and an id
		// with no matching row deletes nothing.
		SQLiteDatabase db = theHelper.getReadableDatabase();
		db.delete(TABLE_NAME, id_centro + " = ?",
				new String[] { vo.getiId_centro() + "" });
		db.close();
	}

	/**
	 * Deletes the centre whose id_centro equals id.
	 */
	public void deleteCentro(int id) {
		SQLiteDatabase db = theHelper.getReadableDatabase();
		db.delete(TABLE_NAME, id_centro + " = ?",
				new String[] { id + "" });
		db.close();
	}

	public void clearAllCentros() {
		SQLiteDatabase db = theHelper.getReadableDatabase();
		// A null where clause deletes every row, while the table and its schema stay in place.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	public String getImagePathCentros(String id_centro) {
		
		String Path = "";
		// Follows the centre to its elemento and from there to that elemento's main image in
		// multimedias; a centre with no elemento, no main image or no multimedias row yields the
		// empty string rather than null.
		String selectQuery = "SELECT P3.path FROM centros P1,elementos P2,multimedias P3 WHERE P1.id_centro=? AND P1.id_elemento=P2.id_elemento AND P2.id_imagen_principal=P3.id_multimedia";
		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_centro) });
		if (cursor != null && cursor.getCount() != 0) {

			cursor.moveToFirst();
			Path = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return Path;
	}

	public String getCategoriadeCentro(String id_centro) {

		String id_categoria = "";
		// An elemento may be linked to several categories; only the first row SQLite returns is
		// used, and with no ORDER BY nothing fixes which one that is.
		String selectQuery = "SELECT P3.id_categoria FROM centros P1,elementos P2,link_elemento_categoria P3 WHERE P1.id_centro=? AND P1.id_elemento=P2.id_elemento AND P2.id_elemento=P3.id_elemento";
		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_centro) });
		if (cursor != null && cursor.getCount() != 0) {

			cursor.moveToFirst();
			id_categoria = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return id_categoria;
	}

	public Centro getCentroHash(String hash){
		
		Centro Centro = null;
		// Finds the centre whose elemento carries the given hash; selecting p2.* keeps the centros
		// column order that getCentro reads. Returns null when no elemento has that hash or it has
		// no centre.
		String selectQuery = "SELECT p2.* FROM elementos p1,centros p2 where hash=? and p1.id_elemento=p2.id_elemento";
		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(hash) });
		if (cursor != null && cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				Centro = getCentro(cursor);
			}
		}
		if (cursor != null) cursor.close();
		return Centro;	
	}
	
	public Centro getCentroById(String id_centro){
		
		Centro Centro = null;
		// The inner join with elementos means a centre whose id_elemento is NULL or absent from
		// elementos is not found, and null is returned even though its centros row exists.
		String selectQuery = "SELECT p2.* FROM elementos p1,centros p2 where id_centro=? and p1.id_elemento=p2.id_elemento";
		SQLiteDatabase db = theHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_centro) });
		if (cursor != null && cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				Centro = getCentro(cursor);
			}
		}
		if (cursor != null) cursor.close();
		return Centro;	
	}
	
	public Categoria_Prestacion_Centro getServiciosyCategoriasCentro(String centro){
		
		Categoria_Prestacion_Centro prestacionesvo = null;
        // Links a centre through its elemento to the linked elementos that are servicios and to
        // their product links, and through link_elemento_categoria to its categories. Only the
        // first resulting row becomes an object; if any link in that chain is missing for the
        // centre, null is returned.
        String selectQuery = "select " +
                "id_categoria categoria," +
                "oferta_acceso_preferente," +
                "oferta_entrada_incluida," +
                "oferta_descuento," +
                "oferta_obsequio " +
                "FROM " +
                "centros c, " +
                "link_elemento_categoria ec," +
                "elementos e," +
                "servicios s," +
                "link_servicio_producto lsp," +
                "link_elemento_elemento lee " +
                "where c.id_centro=? and " +
                "c.id_elemento = e.id_elemento " +
                " and e.id_elemento = lee.id_elemento_origen" +
                " and lee.id_elemento_destino= s.id_elemento" +
                " and s.id_servicio = lsp.id_servicio" +
                " and c.id_elemento = e.id_elemento " +
                "AND ec.id_elemento=e.id_elemento";


		SQLiteDatabase db = theHelper.getReadableDatabase();
		// centro is bound to the single placeholder, so it is compared with the id_centro value.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(centro) });
		if (cursor != null && cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				prestacionesvo = getCategoria_Prestacion_Centro(cursor);
			}
		}
		if (cursor != null) cursor.close();
		return prestacionesvo;	
	}

    public String getTextCenterWithLocate(String id_centro, String locate, String field_type){

        String LString  = "";
        // Looks up one translated field of a centre in centros_translations by field name and
        // locale, and returns the empty string when no translation exists.
        String selectQuery = "select ct.content " +
                "from " +
                "centros c," +
                "centros_translations ct " +
                "where " +
                "c.id_centro=?" +
                " and c.id_centro=ct.foreign_key" +
                " and ct.field=?" +
                " and ct.locale=?";

        SQLiteDatabase db = theHelper.getReadableDatabase();
        // Arguments must follow the placeholder order id, field, locale, which differs from the
        // parameter order of locate and field_type.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_centro),
                String.valueOf(field_type), String.valueOf(locate) });

        if (cursor != null && cursor.getCount() != 0) {

            cursor.moveToFirst();
            LString = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return LString;
    }
}
