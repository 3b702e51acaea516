package com.solvorix.madridcard.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Opens the single app database and owns one object per table class.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Holds only the file name until checkIfDataBaseExists replaces it with the databases
	 * directory. The copy, backup and restore methods prepend it to DATABASE_NAME.
	 */
	public static String DATABASE_PATH ="madridcard.sqlite";
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "madridcard.sqlite";

	private static DatabaseHelper theHelper = null;

	/**
	 * Returns the same helper on every later call. The context given on the first call is the one
	 * passed to the helper.
	 */
	public static DatabaseHelper getInstance(Context mContext) {
		if (theHelper == null) {
			theHelper = new DatabaseHelper(mContext);
		}

		return theHelper;
	}

	private CentrosTable mCentrosTable;
    private CategoriasTable mCategoriasTable;
    private Link_elemento_categoriaTable mLink_elemento_categoriaTable;
    private Elemento_tipologiasTable mElemento_tipologiasTable;
    private ElementosTable mElementosTable;
    private Multimedia_TipologiaTable mMultimedia_tipologiaTable;
    private MultimediaTable mMultimediaTable;
    private PrestacionesTable mPrestacionesTable;
    private Link_centro_prestacionTable mLink_centro_prestacionesTable;

	public DatabaseHelper(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		// Built here so the getters return table objects before any database is opened.
		createTableObjects();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Repeat calls are harmless because each table object is only created while null.
		createTableObjects();

		mCentrosTable.createTable(db);
        mCategoriasTable.createTable(db);
        mLink_elemento_categoriaTable.createTable(db);
        mElemento_tipologiasTable.createTable(db);
        mElementosTable.createTable(db);
        mMultimedia_tipologiaTable.createTable(db);
        mMultimediaTable.createTable(db);
        mPrestacionesTable.createTable(db);
        mLink_centro_prestacionesTable.createTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		createTableObjects();
		// Every table is dropped and recreated, so any version change discards all stored data.
		mCentrosTable.upgradeTable(db, oldVersion, newVersion);		
        mCategoriasTable.upgradeTable(db, oldVersion, newVersion);
        mLink_elemento_categoriaTable.upgradeTable(db, oldVersion, newVersion);
        mElemento_tipologiasTable.upgradeTable(db, oldVersion, newVersion);
        mElementosTable.upgradeTable(db, oldVersion, newVersion);
        mMultimedia_tipologiaTable.upgradeTable(db, oldVersion, newVersion);
        mMultimediaTable.upgradeTable(db, oldVersion, newVersion);
        mPrestacionesTable.upgradeTable(db, oldVersion, newVersion);
        mLink_centro_prestacionesTable.upgradeTable(db, oldVersion, newVersion);

	}

	private void createTableObjects() {
		if (mCentrosTable == null) {
			mCentrosTable = new CentrosTable(this);
		}

		if (mCategoriasTable == null) {
			mCategoriasTable = new CategoriasTable(this);
		}

        if (mLink_elemento_categoriaTable == null) {
            mLink_elemento_categoriaTable = new Link_elemento_categoriaTable(this);
        }

        if (mElemento_tipologiasTable == null) {
            mElemento_tipologiasTable = new Elemento_tipologiasTable(this);
        }

        if (mElementosTable == null) {
            mElementosTable = new ElementosTable(this);
        }

        if (mMultimedia_tipologiaTable == null) {
            mMultimedia_tipologiaTable = new Multimedia_TipologiaTable(this);
        }

        if (mMultimediaTable == null) {
            mMultimediaTable = new MultimediaTable(this);
        }

        if (mPrestacionesTable == null) {
            mPrestacionesTable = new PrestacionesTable(this);
        }

        if (mLink_centro_prestacionesTable == null) {
            mLink_centro_prestacionesTable = new Link_centro_prestacionTable(this);
        }
	}

	public CentrosTable getCentrosTable() {
		return mCentrosTable;
	}

    public CategoriasTable getCategoriasTable() {
        return mCategoriasTable;
    }

    public Link_elemento_categoriaTable getLink_elemento_categoriaTable() {
        return mLink_elemento_categoriaTable;
    }

    public Elemento_tipologiasTable getElemento_tipologiasTable() {
        return mElemento_tipologiasTable;
    }

    public ElementosTable getElementosTable() {
        return mElementosTable;
    }

    public Multimedia_TipologiaTable getMultimedia_TipologiaTable() {
        return mMultimedia_tipologiaTable;
    }

    public MultimediaTable getMultimediaTable() {
        return mMultimediaTable;
    }

    public PrestacionesTable getPrestacionesTable() {
        return mPrestacionesTable;
    }
    public Link_centro_prestacionTable getLink_centro_prestacion() {
        return mLink_centro_prestacionesTable;
    }

	public static boolean checkIfDataBaseExists(Context mContext) {

		boolean vListo = false;
		try {
			// This assignment is what copyFromAssetsToData, backupDatabase and
			// restoreLastDatabaseBackup rely on, so this method must run first. It is the
			// directory where SQLiteOpenHelper opens DATABASE_NAME.
			DATABASE_PATH = mContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
			String mPath = DATABASE_PATH + DATABASE_NAME;
			File file = new File(mPath);
			if (file.exists()) {
				vListo = true;
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return vListo;
	}

	/**
	 * Overwrites the database file with the bundled asset (append false). Returns false on an
	 * IOException; a partly written file may then remain.
	 */
	public static boolean copyFromAssetsToData(Context mContext) {

		boolean vTodoListo = false;
        InputStream myInput;

		try {
			myInput = mContext.getAssets().open("databases/"+DATABASE_NAME);

			File f = new File(DATABASE_PATH);
			if (!f.exists()) {
				f.mkdirs();
			}

			OutputStream myOutput = new FileOutputStream(DATABASE_PATH
					+ DATABASE_NAME, false);

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

			vTodoListo = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return vTodoListo;
	}

	/**
	 * Copies the database file to the external storage root under the same name, only when that
	 * storage is writable. Failures are logged, not thrown.
	 */
	public void backupDatabase(Context mContext) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = DATABASE_PATH + DATABASE_NAME;
				String backupDBPath = DATABASE_NAME;
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB)
							.getChannel();
					FileChannel dst = new FileOutputStream(backupDB)
							.getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				}
			}
		} catch (Exception e) {
			Log.w("Settings Backup", e);
		}
	}

	/**
	 * Overwrites the current database file with the external backup. Does nothing if no backup
	 * exists.
	 */
	public void restoreLastDatabaseBackup(Context mContext) {

        File databaseBackup;
        File data;
        File currentDB;
        String currentDBPath;

		try {
			databaseBackup = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/"
					+ DATABASE_NAME);
			data = Environment.getDataDirectory();
			currentDBPath = DATABASE_PATH + DATABASE_NAME;
			currentDB = new File(data, currentDBPath);

			if (databaseBackup.exists()) {

				FileChannel src = new FileInputStream(databaseBackup)
						.getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();

			}
		} catch (Exception e) {
			Log.w("restoreLastDatabaseBackup", e);
		}
	}

	public void deleteLastDatabaseBackup(Context mContext) {

		File databaseBackup = new File(Environment
                .getExternalStorageDirectory().toString() + "/" + DATABASE_NAME);
		// The result is ignored, so a missing backup is not treated as an error.
		databaseBackup.delete();
	}
}
