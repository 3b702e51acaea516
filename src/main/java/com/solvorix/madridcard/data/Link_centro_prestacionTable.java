package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Link_centro_prestacion;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Link_centro_prestacion objects to the link_centro_prestacion table, which pairs a centro
 * with a prestacion. Every write method closes the database before returning.
 */
public class Link_centro_prestacionTable extends DatabaseTable {

    public final static String TABLE_NAME = "link_centro_prestacion";

    // Columnas de la tabla de BD de Link_centro_prestacion
    public static final String id_link_centro_prestacion = "id_link_centro_prestacion";
    public static final String id_centro = "id_centro";
    public static final String id_prestacion = "id_prestacion";
    public static final String detalle = "detalle";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";

    /**
     * Crea una instancia de {@link com.solvorix.madridcard.data.Link_centro_prestacionTable}.
     *
     * @param helper intancia del helper a la base de datos.
     */
    public Link_centro_prestacionTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // Sentencia de creacion de la tabla de Link_centro_prestacion
        String CREATE_LINK_CENTRO_PRESTACION_TABLE = "CREATE TABLE IF NOT EXISTS \"link_centro_prestacion\"(\"id_link_centro_prestacion\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "\"id_centro\" INTEGER NOT NULL," +
                "\"id_prestacion\" INTEGER NOT NULL," +
                "\"detalle\" VARCHAR(255) NOT NULL," +
                "\"created_at\" DATETIME NOT NULL," +
                "\"updated_at\" DATETIME DEFAULT NULL," +
                "CONSTRAINT \"centro_prestacion_unique\"  UNIQUE(\"id_centro\",\"id_prestacion\")," +
                "CONSTRAINT \"FK_6880C325398C605C\"  FOREIGN KEY(\"id_prestacion\")  REFERENCES \"prestaciones\"(\"id_prestacion\")" +
                "CONSTRAINT \"FK_6880C32542B686\"  FOREIGN KEY(\"id_centro\")  REFERENCES \"centros\"(\"id_centro\"))";

        // UNIQUE(id_centro, id_prestacion) allows only one link per pair, so inserting the same
        // pair again is rejected even with a new id. IF NOT EXISTS leaves an existing table
        // unchanged.
        db.execSQL(CREATE_LINK_CENTRO_PRESTACION_TABLE);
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
     * Metodo para añadir en detalle de una Link_centro_prestacion
     */
    public void addLink_centro_prestacion(Link_centro_prestacion l) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Obtenemos los datos del Link_centro_prestacion que se pasan por parametro
        ContentValues values = getContentValues(l);
        // Insertamos los valores en la bd
        db.insert(TABLE_NAME, null, values);
        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para obtener detalle los datos de un Link_centro_prestacion
     */
    private ContentValues getContentValues(Link_centro_prestacion c) {
        // Objeto para almacenar los valores del detalle de un Link_centro_prestacion
        ContentValues values = new ContentValues();
        // Obtenemos cada uno de los campos del Link_centro_prestacion para añadirlos al objeto de ContentValues
        values.put(id_link_centro_prestacion, c.getiId_link_centro_prestacion());
        // The link id put just above is written explicitly, so an insert keeps the caller's id. If
        // that id or the (id_centro, id_prestacion) pair is already stored, insert returns -1 and
        // the row is not saved.
        values.put(id_centro, c.getiId_centro());
        values.put(id_prestacion, c.getiId_prestacion());
        values.put(detalle, c.getsDetalle());
        values.put(created_at, c.getlCreated_at());
        values.put(updated_at, c.getlUpdated_at());

        return values;
    }

    /**
     * Metodo para rellenar el objeto Link_centro_prestacion con los datos del cursor.
     */
    private Link_centro_prestacion getLink_centro_prestacion(Cursor cursor) {
        // Columns are read by position because the queries use SELECT *. Indexes 0 to 5 must
        // therefore follow the column order in createTable.
        Link_centro_prestacion l = new Link_centro_prestacion();
        // Obtenemos cada uno de los campos del cursor y lo añadimos al objeto del Link_centro_prestacion
        l.setiId_link_centro_prestacion(cursor.getInt(0));
        l.setiId_centro(cursor.getInt(1));
        l.setiId_prestacion(cursor.getInt(2));
        l.setsDetalle(cursor.getString(3));
        l.setlCreated_at(cursor.getLong(4));
        // A NULL updated_at is read as 0 by getLong.
        l.setlUpdated_at(cursor.getLong(5));

        return l;
    }

    /**
     * Metodo para añadir en detalle de un listado de Link_centro_prestacion
     */
    public void addLink_centro_prestacion(List<Link_centro_prestacion> ls) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();
        // Each row is inserted on its own. A rejected row is skipped, and the loop carries on with
        // the rest. An empty list only opens and closes the database.
        for (Link_centro_prestacion l : ls) {

            // Obtenemos los datos del Link_centro_prestacion que se pasan por parametro
            ContentValues values = getContentValues(l);

            // Insertamos los valores en la bd
            db.insert(TABLE_NAME, null, values);
        }

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para actualizar los datos de un Link_centro_prestacion
     */
    public void updateLink_centro_prestacion(Link_centro_prestacion l) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getWritableDatabase();

        // Obtenemos los datos del Link_centro_prestacion que se pasan por parametro
        ContentValues values = getContentValues(l);

        // Actualizamos la fila de la tabla con los datos del Link_centro_prestacion
        db.update(TABLE_NAME, values, id_link_centro_prestacion + " = ?", new String[]{String.valueOf(l.getiId_link_centro_prestacion())});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo que obtiene un SparseArray con todos los Link_centro_prestacions de la bd,
     * indexados por id_centro
     */
    public SparseArray<Link_centro_prestacion> getLink_centro_prestacionSA() {
        // Listado de Link_centro_prestacions
        SparseArray<Link_centro_prestacion> list = new SparseArray<>();

        // Consulta de los Link_centro_prestacions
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
                    // Obtenemos los datos del Link_centro_prestacion y la añadimos al listado
                    Link_centro_prestacion comp = getLink_centro_prestacion(cursor);
                    // The key is id_centro, not the link id. When a centro has several
                    // prestaciones, only the last row read for that centro stays in the array. For
                    // example, three links for centro 4 leave one entry, so size() can be smaller
                    // than the row count.
                    list.append(comp.getiId_centro(), comp);

                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Metodo que obtiene un List con todos los Link_centro_prestaciones de la bd
     */
    public List<Link_centro_prestacion> getLink_centro_prestacionL() {
        // Listado de Link_centro_prestaciones
        List<Link_centro_prestacion> list = new ArrayList<>();

        // Consulta de los Link_centro_prestaciones
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Obtenemos el cursor
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() != 0) {

            // Recorremos el cursor
            if (cursor.moveToFirst()) {
                do {
                    // Obtenemos los datos del Link_centro_prestacion y la añadimos al listado
                    Link_centro_prestacion comp = getLink_centro_prestacion(cursor);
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
    public int getLink_centro_prestacionCount() {
        // Consulta del nº de Link_centro_prestaciones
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
     * Metodo para eliminar un Link_centro_prestacion de la bd
     */
    public void deleteLink_centro_prestacion(Link_centro_prestacion l) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Link_centro_prestacion de la bd
        db.delete(TABLE_NAME, id_link_centro_prestacion + " = ?", new String[]{String.valueOf(l.getiId_link_centro_prestacion())});

        // Cerramos la bd
        db.close();
    }

    /**
     * The int is matched against id_link_centro_prestacion, not id_centro, so this removes one
     * link. If no row has that id, nothing is deleted.
     */
    public void deleteLink_centro_prestacion(int id) {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos la fila del Link_centro_prestacion de la bd
        db.delete(TABLE_NAME, id_link_centro_prestacion + " = ?", new String[]{String.valueOf(id)});

        // Cerramos la bd
        db.close();
    }

    /**
     * Metodo para eliminar todos los registros de la tabla
     */
    public void clearAllLink_centro_prestaciones() {
        // Objeto de acceso de lectura/escritura a la bd
        SQLiteDatabase db = this.theHelper.getReadableDatabase();

        // Eliminamos todas las filas de la tabla
        db.delete(TABLE_NAME, null, null);

        // Cerramos la bd
        db.close();
    }
}
