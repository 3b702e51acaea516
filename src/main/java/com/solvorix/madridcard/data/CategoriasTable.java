/*
 * Maps Categorias objects to and from the SQLite table categorias through the helper held by
 * DatabaseTable. Writes turn an object into ContentValues with getContentValues, and reads turn
 * each cursor row back into an object with getCategorias by column position. Both therefore depend
 * on the column order set in createTable. Reads return either a list in query order or a
 * SparseArray keyed by id_categoria, which DataController uses to resolve a centre's category.
 */
package com.solvorix.madridcard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solvorix.madridcard.model.Categorias;

import java.util.ArrayList;
import java.util.List;

public class CategoriasTable extends DatabaseTable {

    // Nombre de la tabla
    public static final String TABLE_NAME = "categorias";

    // Campos de la tabla
    public static final String id_categoria = "id_categoria";
    public static final String nombre = "nombre";
    public static final String descripcion = "descripcion";
    public static final String created_at = "created_at";
    public static final String updated_at = "updated_at";


    public CategoriasTable( final SQLiteOpenHelper helper ) {
        super( helper );
    }

    @Override
    public void createTable( final SQLiteDatabase db ) {

        // IF NOT EXISTS lets this run against an existing table without error. nombre carries a
        // UNIQUE constraint, so a second row with an existing nombre is rejected.
        String CREATE_CATEGORIAS_TABLE = "CREATE TABLE IF NOT EXISTS"+
                " \""+TABLE_NAME+"\""+

                "("+

                "\""+id_categoria+"\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
                "\""+nombre+"\" VARCHAR(20) NOT NULL,"+
                "\""+descripcion+"\" VARCHAR(255) NOT NULL,"+
                "\""+created_at+"\" DATETIME NOT NULL,"+
                "\""+updated_at+"\" DATETIME DEFAULT NULL,"+

                "CONSTRAINT \"nombre_unique\"  UNIQUE(\""+nombre+"\")"+

                ")";

        db.execSQL(CREATE_CATEGORIAS_TABLE);
    }

    @Override
    public void upgradeTable( final SQLiteDatabase db, final int oldVersion, final int newVersion ) {
        // Ignores both version numbers. Any upgrade, for example 1 to 2, drops the table with all
        // its rows and recreates it empty.
        db.execSQL( "DROP TABLE IF EXISTS " + CategoriasTable.TABLE_NAME );
        createTable( db );
    }


    // Metodo para añadir una categoría
    public void addCategoria( final Categorias c ) {
        final SQLiteDatabase db = this.theHelper.getWritableDatabase();

        final ContentValues values = getContentValues(c);

        // Insertamos fila en la base de datos
        db.insert( CategoriasTable.TABLE_NAME, null, values );
        // Each write method opens the writable database and closes it when done. The insert
        // result, which is -1 when the row is rejected, is not checked.
        db.close(); // Cerramos la base de datos
    }

    // Creamos ContentValues para pasarle posteriormente a la base de datos
    private ContentValues getContentValues(Categorias c) {
        final ContentValues values = new ContentValues();

        // The id is written explicitly, so inserts keep the caller's id instead of letting
        // AUTOINCREMENT pick one. An update also rewrites every column, the id included.
        values.put( CategoriasTable.id_categoria, c.getiId_categoria());
        values.put( CategoriasTable.nombre, c.getsNombre());
        values.put( CategoriasTable.descripcion, c.getsDescripcion());
        values.put( CategoriasTable.created_at, c.getlCreatedAt());
        values.put( CategoriasTable.updated_at, c.getlUpdatedAt());
        return values;
    }

    private Categorias getCategorias(Cursor cursor){
        final Categorias c = new Categorias();
        // Columns are read by index 0 to 4, matching the CREATE TABLE order that SELECT * returns;
        // reordering columns there would shift these fields.
        c.setiId_categoria(cursor.getInt( 0));
        c.setsNombre(cursor.getString(1));
        c.setsDescripcion(cursor.getString( 2));
        c.setlCreatedAt(cursor.getLong( 3));
        c.setlUpdatedAt(cursor.getLong( 4));
        return  c;
    }

    // Añadir lista de categorías a la base de datos
    public void addCategorias(final List<Categorias> cs) {
        final SQLiteDatabase db = this.theHelper.getWritableDatabase();

        // Rows are inserted one at a time without a transaction. A rejected row, such as one with
        // a duplicate nombre, is skipped while the others are still inserted.
        for (final Categorias c : cs ) {

            final ContentValues values = getContentValues(c);

            // Insertamos la fila
            db.insert( CategoriasTable.TABLE_NAME, null, values );
        }
        db.close();
    }

    // Actualizar una categoría
    public void updateCategoria(Categorias c) {
        final SQLiteDatabase db = this.theHelper.getWritableDatabase();

        final ContentValues values = getContentValues(c);

        // update row
        db.update(CategoriasTable.TABLE_NAME, values, CategoriasTable.id_categoria + " = ?",
                new String[] { String.valueOf( c.getiId_categoria() ) } );
        db.close();

    }

    // Obtención de todas las categorías desde la base de datos
    public SparseArray<Categorias> getCategoriasSA() {
        final SparseArray<Categorias> list = new SparseArray<>();

        // SQL Query
        final String selectQuery = "SELECT  * FROM " + CategoriasTable.TABLE_NAME;

        // Cursor recorre SQL Query
        final Cursor cursor = this.theHelper.getReadableDatabase().rawQuery( selectQuery, null );

        // Mirar todas las filas a partir de la primera
        if( ( cursor != null ) && ( cursor.getCount() != 0 ) )
        {
            if( cursor.moveToFirst() ) {
                do {
                    // Añadimos categoría a la lista
                    final Categorias comp = getCategorias(cursor);
                    // Keyed by id_categoria, which the primary key keeps unique. append accepts
                    // keys in any order but is fastest when the ids arrive ascending.
                    list.append(comp.getiId_categoria(),comp );
                } while( cursor.moveToNext() );
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }
    public List<Categorias> getCategoriasL() {
        final List<Categorias> list = new ArrayList<>();

        // SQL Query
        final String selectQuery = "SELECT * FROM " + CategoriasTable.TABLE_NAME;

        // Cursor recorre SQL Query
        final Cursor cursor = this.theHelper.getReadableDatabase().rawQuery( selectQuery, null );

        // Mirar todas las filas a partir de la primera
        if( ( cursor != null ) && ( cursor.getCount() != 0 ) )
        {
            if( cursor.moveToFirst() ) {
                do {
                    // Añadimos categoría a la lista
                    final Categorias comp = getCategorias(cursor);
                    list.add(comp);
                } while( cursor.moveToNext() );
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }

    // Obtener el numero de categorías de la base de datos
    public int getCategoriasCount() {
        // Counts by fetching every row and reading the cursor's row count.
        final String countQuery = "SELECT  * FROM " + CategoriasTable.TABLE_NAME;

        final Cursor cursor = this.theHelper.getReadableDatabase().rawQuery( countQuery, null );
        final int ret = cursor.getCount();
        cursor.close();

        return ret;
    }

    // Eliminar una categoría de la base de datos
    public void deleteCategoria(Categorias c) {
        final SQLiteDatabase db = this.theHelper.getReadableDatabase();
        // Deletes by id_categoria; an id with no matching row deletes nothing.
        db.delete(CategoriasTable.TABLE_NAME, CategoriasTable.id_categoria + " = ?",
                new String[]{String.valueOf( c.getiId_categoria() ) } );
        db.close();
    }

    // Eliminar categoría por el id
    public void deleteCategoria(int id) {
        final SQLiteDatabase db = this.theHelper.getReadableDatabase();
        db.delete(CategoriasTable.TABLE_NAME, CategoriasTable.id_categoria + " = ?",
                new String[]{String.valueOf(id) });
        db.close();
    }

    // Eliminar todas las categorías de la base de datos
    public void clearAllCategorias() {
        final SQLiteDatabase db = this.theHelper.getReadableDatabase();
        // A null where clause removes every row but keeps the table.
        db.delete( CategoriasTable.TABLE_NAME, null, null );
        db.close();
    }

    public String getTextCategoriaWithLocate(String id_categoria, String locate, String field_type) {
        // Joins each category to its translation rows through foreign_key and filters by field
        // name and locale. For example, id "3" with field "nombre" returns the content of the
        // first row matching that category, field and locale.
        String selectQuery = "select ct.content from categorias c, categorias_translations ct where c.id_categoria=? and c.id_categoria=ct.foreign_key and ct.field=? and ct.locale=?";
        Cursor cursor = this.theHelper.getReadableDatabase().rawQuery(selectQuery,
                new String[]{String.valueOf(id_categoria), String.valueOf(field_type), String.valueOf(locate)});
        // Stays empty when no translation row matches.
        String string = "";
        if((cursor!=null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            string = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return string;
    }
}
