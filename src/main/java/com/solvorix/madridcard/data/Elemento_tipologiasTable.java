package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Elemento_tipologias;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Elemento_tipologias objects to the elemento_tipologias table. Every write method opens the
 * helper's database and closes it before returning.
 */
public class Elemento_tipologiasTable extends DatabaseTable {

    public final static String TABLE_NAME = "elemento_tipologias";

    // Columnas de la tabla de BD de Elemento_tipologias
    public static final String id_elemento_tipologia = "id_elemento_tipologia";
    public static final String nombre = "nombre";
    public static final String descripcion = "descripcion";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

    /**
     * Crea una instancia de {@link com.solvorix.madridcard.data.Elemento_tipologiasTable}.
     *
     * @param helper intancia del helper a la base de datos.
     */
    public Elemento_tipologiasTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // Sentencia de creacion de la tabla de Elemento_tipologias
        String CREATE_ELEMENTO_TIPOLOGIAS_TABLE = "CREATE TABLE IF NOT EXISTS \"elemento_tipologias\"(\"id_elemento_tipologia\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "\"nombre\" VARCHAR(20) NOT NULL," +
                "\"descripcion\" VARCHAR(255) NOT NULL," +
                "\"created_at\" DATETIME NOT NULL," +
                "\"updated_at\" DATETIME DEFAULT NULL," +
                "CONSTRAINT \"nombre_unique\"  UNIQUE(\"nombre\"))";

        // IF NOT EXISTS means a repeat call on an existing table leaves the table and its rows
        // unchanged. Because nombre is UNIQUE, two typologies can never share a name.
        db.execSQL(CREATE_ELEMENTO_TIPOLOGIAS_TABLE);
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
     * Metodo para añadir en detalle de una Elemento_tipologias
     */
    public void addElemento_tipologias(Elemento_tipologias e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Obtenemos los datos del Elemento_tipologias que se pasan por parametro
        ContentValues values = getContentValues(e);
        // Insertamos los valores en la bd
        db.insert(TABLE_NAME, null, values);
        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para obtener detalle los datos de un Elemento_tipologias
     */
    private ContentValues getContentValues(Elemento_tipologias e) {
        // Objeto para almacenar los valores del detalle de un Elemento_tipologias
        ContentValues values = new ContentValues();
        // Obtenemos cada uno de los campos del Elemento_tipologias para añadirlos al objeto de ContentValues
        values.put(id_elemento_tipologia, e.getiId_elemento_tipologia());
        // The id put just above is written explicitly, so an insert keeps the caller's id instead
        // of taking the next AUTOINCREMENT value. If that id or this nombre is already stored,
        // insert returns -1 and the row is not saved.
        values.put(nombre, e.getsNombre());
        values.put(descripcion, e.getsDescripcion());
        // Dates are stored as long values in the DATETIME columns, and getElemento_tipologias
        // reads them back with getLong.
        values.put(created_at, e.getlCreated_at());
        values.put(updated_at, e.getlUpdated_at());

        return values;
    }

    /**
     * Metodo para rellenar el objeto Elemento_tipologias con los datos del cursor.
     */
    private Elemento_tipologias getElemento_tipologias(Cursor cursor) {
        // Columns are read by position because the queries use SELECT *. Indexes 0 to 4 must
        // therefore follow the column order in createTable.
        Elemento_tipologias e = new Elemento_tipologias();
        // Obtenemos cada uno de los campos del cursor y lo añadimos al objeto del Elemento_tipologias
        e.setiId_elemento_tipologia(cursor.getInt(0));
        e.setsNombre(cursor.getString(1));
        e.setsDescripcion(cursor.getString(2));
        e.setlCreated_at(cursor.getLong(3));
        // A NULL updated_at comes back from getLong as 0, the same value as a stored 0.
        e.setlUpdated_at(cursor.getLong(4));

        return e;
    }

    /**
     * Metodo para añadir en detalle de un listado de Elemento_tipologias
     */
    public void addElemento_tipologias(List<Elemento_tipologias> ce) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Each row is inserted on its own. A row rejected for a repeated id or nombre is skipped,
        // and the loop carries on with the rest. An empty list only opens and closes the database.
        for (Elemento_tipologias e : ce) {

            // Obtenemos los datos del Elemento_tipologias que se pasan por parametro
            ContentValues values = getContentValues(e);

            // Insertamos los valores en la bd
            db.insert(TABLE_NAME, null, values);
        }

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para actualizar los datos de un Elemento_tipologias
     */
    public void updateElemento_tipologias(Elemento_tipologias e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();

        // Obtenemos los datos del Elemento_tipologias que se pasan por parametro
        ContentValues values = getContentValues(e);

        // Actualizamos la fila de la tabla con los datos del Elemento_tipologias
        db.update(TABLE_NAME, values, id_elemento_tipologia + " = ?", new String[]{String.valueOf(e.getiId_elemento_tipologia())});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo que obtiene un SparseArray con todos los Elemento_tipologiass de la bd
     */
    public SparseArray<Elemento_tipologias> getElemento_tipologiasSA() {
        // Listado de Elemento_tipologiass
        SparseArray<Elemento_tipologias> list = new SparseArray<>();

        // Consulta de los Elemento_tipologiass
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
                    // Obtenemos los datos del Elemento_tipologias y la añadimos al listado
                    Elemento_tipologias comp = getElemento_tipologias(cursor);
                    // Entries are keyed by id. append is cheapest when ids arrive in ascending
                    // order; if a key is repeated, the later entry replaces the earlier one.
                    list.append(comp.getiId_elemento_tipologia(), comp);

                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Metodo que obtiene un List con todos los Elemento_tipologiases de la bd
     */
    public List<Elemento_tipologias> getElemento_tipologiasL() {
        // Listado de Elemento_tipologiases
        List<Elemento_tipologias> list = new ArrayList<>();

        // Consulta de los Elemento_tipologiases
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Obtenemos el cursor
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() != 0) {

            // Recorremos el cursor
            if (cursor.moveToFirst()) {
                do {
                    // Obtenemos los datos del Elemento_tipologias y la añadimos al listado
                    Elemento_tipologias comp = getElemento_tipologias(cursor);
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
    public int getElemento_tipologiasCount() {
        // Consulta del nº de Elemento_tipologiases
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
     * Metodo para eliminar un Elemento_tipologias de la bd
     */
    public void deleteElemento_tipologias(Elemento_tipologias e) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Elemento_tipologias de la bd
        db.delete(TABLE_NAME, id_elemento_tipologia + " = ?", new String[]{String.valueOf(e.getiId_elemento_tipologia())});

        // Cerramos la bd
        db.close();
    }

    /**
     * Deletes by the raw id of a typology. If no row has that id, nothing is deleted.
     */
    public void deleteElemento_tipologias(int id) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Elemento_tipologias de la bd
        db.delete(TABLE_NAME, id_elemento_tipologia + " = ?", new String[]{String.valueOf(id)});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para eliminar todos los registros de la tabla
     */
    public void clearAllElemento_tipologias() {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos todas las filas de la tabla
        db.delete(TABLE_NAME, null, null);

        // Cerramos la bd
        db.close();
    }
}
