package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Elementos;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Elementos objects to the elementos table. Every write method opens the helper's database
 * and closes it before returning.
 */
public class ElementosTable extends DatabaseTable {

    public final static String TABLE_NAME = "elementos";

    // Columnas de la tabla de BD de Elementos
    public static final String id_elemento = "id_elemento";
    public static final String id_elemento_tipologia = "id_elemento_tipologia";
    public static final String id_imagen_principal = "id_imagen_principal";
    public static final String hash = "hash";
    public static final String slug = "slug";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

    /**
     * Crea una instancia de {@link com.solvorix.madridcard.data.ElementosTable}.
     *
     * @param helper intancia del helper a la base de datos.
     */
    protected ElementosTable(SQLiteOpenHelper helper) {
        // The constructor is protected, so instances can only be created from this package or from
        // a subclass.
        super(helper);
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // Sentencia de creacion de la tabla de Elementos
        String CREATE_ELEMENTOS_TABLE = "CREATE TABLE IF NOT EXISTS \"elementos\"(\"id_elemento\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "\"id_elemento_tipologia\" INTEGER NOT NULL," +
                "\"id_imagen_principal\" INTEGER DEFAULT NULL," +
                "\"hash\" VARCHAR(8) DEFAULT NULL," +
                "\"slug\" VARCHAR(32) DEFAULT NULL," +
                "\"created_at\" DATETIME NOT NULL," +
                "\"updated_at\" DATETIME DEFAULT NULL," +
                "CONSTRAINT \"hash_unique\"  UNIQUE(\"hash\")," +
                "CONSTRAINT \"slug_unique\"  UNIQUE(\"slug\")," +
                "CONSTRAINT \"FK_E8E7F518B8CFB7D\"  FOREIGN KEY(\"id_imagen_principal\")  REFERENCES \"multimedias\"(\"id_multimedia\")" +
                "CONSTRAINT \"FK_E8E7F518277DDB1F\"  FOREIGN KEY(\"id_elemento_tipologia\")  REFERENCES \"elemento_tipologias\"(\"id_elemento_tipologia\"))";

        // hash and slug are each UNIQUE but nullable, and SQLite allows any number of rows with
        // NULL in a UNIQUE column. Only repeated non-null values are rejected. IF NOT EXISTS
        // leaves an existing table unchanged.
        db.execSQL(CREATE_ELEMENTOS_TABLE);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Realizamos el drop de la tabla y la volvemos a crear
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Any version change empties the table. All rows are dropped with it and must be loaded
        // again after the upgrade.
        createTable(db);
    }

    /**
     * Metodo para añadir en detalle de una Elementos
     */
    public void addElemento(Elementos e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Obtenemos los datos del Elementos que se pasan por parametro
        ContentValues values = getContentValues(e);
        // Insertamos los valores en la bd
        db.insert(TABLE_NAME, null, values);
        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para obtener detalle los datos de un Elementos
     */
    private ContentValues getContentValues(Elementos e) {
        // Objeto para almacenar los valores del detalle de un Elementos
        ContentValues values = new ContentValues();
        // Obtenemos cada uno de los campos del Elementos para añadirlos al objeto de ContentValues
        values.put(id_elemento, e.getiId_elemento());
        // The id put just above is written explicitly, so an insert keeps the caller's id instead
        // of an AUTOINCREMENT value. If that id, hash or slug is already stored, insert returns -1
        // and the row is not saved.
        values.put(id_elemento_tipologia, e.getiId_elemento_tipologia());
        values.put(id_imagen_principal, e.getiId_imagen_principal());
        values.put(hash, e.getsHash());
        values.put(slug, e.getsSlug());
        values.put(created_at, e.getlCreated_at());
        values.put(updated_at, e.getlUpdated_at());

        return values;
    }

    /**
     * Metodo para rellenar el objeto Elementos con los datos del cursor.
     */
    private Elementos getElemento(Cursor cursor) {
        // Columns are read by position because the queries use SELECT *. Indexes 0 to 6 must
        // therefore follow the column order in createTable.
        Elementos e = new Elementos();
        // Obtenemos cada uno de los campos del cursor y lo añadimos al objeto del Elementos
        e.setiId_elemento(cursor.getInt(0));
        e.setiId_elemento_tipologia(cursor.getInt(1));
        // A NULL id_imagen_principal is read as 0 by getInt, so it cannot be told apart from a
        // stored 0.
        e.setiId_imagen_principal(cursor.getInt(2));
        e.setsHash(cursor.getString(3));
        e.setsSlug(cursor.getString(4));
        e.setlCreated_at(cursor.getLong(5));
        // A NULL updated_at is read as 0 by getLong.
        e.setlUpdated_at(cursor.getLong(6));

        return e;
    }

    /**
     * Metodo para añadir en detalle de un listado de Elementos
     */
    public void addElementos(List<Elementos> ce) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Each row is inserted on its own. A rejected row is skipped, and the loop carries on with
        // the rest. An empty list only opens and closes the database.
        for (Elementos e : ce) {

            // Obtenemos los datos del Elementos que se pasan por parametro
            ContentValues values = getContentValues(e);

            // Insertamos los valores en la bd
            db.insert(TABLE_NAME, null, values);
        }

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para actualizar los datos de un Elementos
     */
    public void updateElemento(Elementos e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();

        // Obtenemos los datos del Elementos que se pasan por parametro
        ContentValues values = getContentValues(e);

        // Actualizamos la fila de la tabla con los datos del Elementos
        db.update(TABLE_NAME, values, id_elemento + " = ?", new String[]{String.valueOf(e.getiId_elemento())});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo que obtiene un SparseArray con todos los Elementoss de la bd
     */
    public SparseArray<Elementos> getElementosSA() {
        // Listado de Elementoss
        SparseArray<Elementos> list = new SparseArray<>();

        // Consulta de los Elementoss
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Obtenemos el cursor
        Cursor cursor = db.rawQuery(selectQuery, null);

        // With no rows, the loop is skipped and an empty array is returned.
        if (cursor != null && cursor.getCount() != 0) {

            // Recorremos el cursor
            if (cursor.moveToFirst()) {
                do {
                    // Obtenemos los datos del Elementos y la añadimos al listado
                    Elementos comp = getElemento(cursor);
                    // Entries are keyed by id_elemento. append is cheapest for ascending ids; if a
                    // key is repeated, the later entry replaces the earlier one.
                    list.append(comp.getiId_elemento(), comp);

                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Metodo que obtiene un List con todos los Elementoses de la bd
     */
    public List<Elementos> getElementosL() {
        // Listado de Elementoses
        List<Elementos> list = new ArrayList<>();

        // Consulta de los Elementoses
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Obtenemos el cursor
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() != 0) {

            // Recorremos el cursor
            if (cursor.moveToFirst()) {
                do {
                    // Obtenemos los datos del Elementos y la añadimos al listado
                    Elementos comp = getElemento(cursor);
                    list.add(comp);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }

    /**
     * Metodo que obtiene el nº de elementos en la tabla
     */
    public int getElementosCount() {
        // Consulta del nº de Elementoses
        String countQuery = "SELECT  * FROM " + TABLE_NAME;

        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Obtenemos el cursor
        Cursor cursor = db.rawQuery(countQuery, null);

        // getCount walks every selected row, and an empty table gives 0.
        int ret = cursor.getCount();

        cursor.close();

        return ret;
    }

    /**
     * Metodo para eliminar un Elementos de la bd
     */
    public void deleteElemento(Elementos e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Elementos de la bd
        db.delete(TABLE_NAME, id_elemento + " = ?", new String[]{String.valueOf(e.getiId_elemento())});

        // Cerramos la bd
        db.close();
    }

    /**
     * The int is an id_elemento. If no row has that id, nothing is deleted.
     */
    public void deleteElemento(int id) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Elementos de la bd
        db.delete(TABLE_NAME, id_elemento + " = ?", new String[]{String.valueOf(id)});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para eliminar todos los registros de la tabla
     */
    public void clearAllElementos() {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos todas las filas de la tabla
        db.delete(TABLE_NAME, null, null);

        // Cerramos la bd
        db.close();
    }
}
