/*
 * Robolectric tests of DataController and the data classes, each run against a fresh copy of the
 * bundled database. They cover the category list and its stored selection, the search for centres
 * by visible map region, what a centre reads back (category, image, services, offers,
 * translations) and that translated lookups close their cursors. An empty Activity serves as the
 * Context for most calls, while a few use the Application to show that the result does not depend
 * on the context.
 */
package com.solvorix.madridcard.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.solvorix.madridcard.TestData;
import com.solvorix.madridcard.data.CategoriasTable;
import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.data.PrestacionesTable;
import com.solvorix.madridcard.model.Categoria_Prestacion_Centro;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.model.Prestaciones;
import com.solvorix.madridcard.utils.UtilsMC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {

    private Application app;
    private Activity activity;
    private DataController data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestData.installDatabase(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = DataController.getInstance();
    }

    @Test
    public void installsTheBundledDatabaseAndStoresCategorySelectionPerCategory() {
        // DATABASE_PATH is the database file's parent directory with a trailing slash.
        assertEquals(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParent() + "/", DatabaseHelper.DATABASE_PATH);
        assertTrue(DatabaseHelper.checkIfDataBaseExists(app));

        List<Categorias> categorias = data.getCategorias(activity);
        List<String> names = new ArrayList<>();
        for (Categorias c : categorias) {
            names.add(c.getiId_categoria() + " " + c.getsNombre());
        }
        // Categories come back in id order 1, 4, 5, 6, with no rows for ids 2 and 3.
        assertEquals("[1 Museos, 4 Monumentos, 5 Visitas guiadas, 6 Ocio y gastronomía]", names.toString());

        Categorias museos = categorias.get(0);
        Categorias monumentos = categorias.get(1);
        // Every category starts selected, and toggling one leaves the others unchanged.
        assertTrue(museos.isSeleccionado(activity));
        museos.changeSeleccionado(activity);
        assertFalse(museos.isSeleccionado(activity));
        assertTrue(monumentos.isSeleccionado(activity));
        // Stored in the preferences, so a fresh KeyStoreController still sees it.
        TestData.reset(KeyStoreController.class, "singleton");
        // Once the singleton is cleared, the value is read through the Application instead of the
        // Activity and still shows the earlier change.
        assertFalse(museos.isSeleccionado(app));
        museos.changeSeleccionado(app);
        assertTrue(museos.isSeleccionado(app));
    }

    @Test
    public void findsOnlyTheCentresInsideTheVisibleRegion() {
        // region takes south, west, north, east. Centre 1 lies at latitude 40.41378, below the
        // 40.4140 south edge here, so it is left out; it falls inside 40.4050 to 40.4170 on the
        // next line.
        assertEquals("[4, 6, 7]", ids(region(40.4140, -3.7090, 40.4200, -3.7000)));
        assertEquals("[1, 2, 3]", ids(region(40.4050, -3.7000, 40.4170, -3.6900)));
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", ids(region(40.40, -3.72, 40.43, -3.68)));
        // Centre 8 lies north of the others. A region holding no centres gives an empty list, not
        // null.
        assertEquals("[8]", ids(region(40.45, -3.69, 40.46, -3.68)));
        assertEquals("[]", ids(region(40.43, -3.75, 40.44, -3.74)));
    }

    @Test
    public void readsACentresCategoryImageServicesAndOffers() {
        assertEquals("1", data.getCategoriaCentro(activity, "1"));
        assertEquals("prado.png", data.getImagePathCentro(activity, "1"));
        assertEquals("[2, 3, 5, 7, 11, 12]", prestaciones(data.getCentroPrestacion(activity, "1")));
        // The flags are checked in the order preferred access, included entry, discount, gift:
        // centre 1 has the first two, and centre 7 (category 6) has the last two.
        assertOffers(data.getServiciosyCategoriasCentro(activity, "1"), "1", 1, 1, 0, 0);
        assertOffers(data.getServiciosyCategoriasCentro(activity, "7"), "6", 0, 0, 1, 1);
        assertOffers(data.getServiciosyCategoriasCentro(activity, "8"), "5", 0, 0, 1, 0);
        Centro prado = data.getCentroFromId(activity, "1");
        assertEquals(40.41378, prado.getLatitude(), 1e-9);
        // The four grey-service flags returned for centre 1 are the same 1, 1, 0, 0 as its offers.
        assertArrayEquals(new int[] {1, 1, 0, 0}, prado.getServicio_CentroGris(activity));
        assertEquals(1, data.getCategoriaDeCentro(activity, prado.getiId_elemento()).getiId_categoria());

        // Centre 6: no offer, no services, and its contact and transport fields are empty.
        assertOffers(data.getServiciosyCategoriasCentro(activity, "6"), "4", 0, 0, 0, 0);
        assertEquals("[]", prestaciones(data.getCentroPrestacion(activity, "6")));
        Centro descalzas = data.getCentroFromId(activity, "6");
        // Joining the six fields equals "" only if each one is an empty string; a null field would
        // add "null" and fail.
        assertEquals("", descalzas.getsTelefono() + descalzas.getsMail() + descalzas.getsUrl()
                + descalzas.getsAutobus() + descalzas.getsMetro() + descalzas.getsCercanias());

        // Every multimedia is bundled under assets/images except number 9, which an update downloads.
        List<Integer> missing = new ArrayList<>();
        for (Multimedia m : data.getAllMultimedias(activity)) {
            if (!UtilsMC.fileExistInAssetsFolder(activity, m.getsPath())) {
                // Only multimedia 9 has no file under assets; UpdateDataTaskTest supplies it
                // through a download.
                missing.add(m.getiId_multimedia());
            }
        }
        assertEquals("[9]", missing.toString());
    }

    @Test
    public void translatesTextsToEnglishAndKeepsSpanishWhereUntranslated() {
        Centro prado = data.getCentroFromId(activity, "1");
        assertEquals("Prado National Museum", prado.getNameWithLocate(activity, "en"));
        assertEquals("Museo Nacional del Prado", prado.getNameWithLocate(activity, "es"));
        assertTrue(prado.getDescriptionWithLocate(activity, "en").startsWith("One of the world's greatest"));
        assertEquals("Monday to Saturday 10:00 to 20:00. Sundays and holidays 10:00 to 19:00.",
                prado.getObervacionesWithLocate(activity, "en"));

        Centro sanGines = data.getCentroFromId(activity, "7");
        // Centre 7 has no English name or opening hours, so the English lookup returns the Spanish
        // text.
        assertEquals("Chocolatería San Ginés", sanGines.getNameWithLocate(activity, "en"));
        assertEquals("Abierto todos los días, 24 horas.", sanGines.getObervacionesWithLocate(activity, "en"));

        assertEquals("Museums", data.getCategorias(activity).get(0).getDescriptionWithLocate(activity, "en"));
        assertEquals("Lift", data.getCentroPrestacion(activity, "1").get(0).getNameWithLocate(activity, "en"));
        assertEquals("Ascensor", data.getCentroPrestacion(activity, "1").get(0).getNameWithLocate(activity, "es"));
    }

    @Test
    public void translatedNameLookupsCloseTheirCursors() {
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory records every cursor that this helper's queries create, so the test
        // can check afterwards that the table classes closed them.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, DatabaseHelper.DATABASE_NAME, (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, DatabaseHelper.DATABASE_VERSION) {
            // The installed file already carries DATABASE_VERSION, so opening it runs neither
            // hook.
            @Override public void onCreate(SQLiteDatabase db) {}
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        assertEquals("Museums", new CategoriasTable(helper).getTextCategoriaWithLocate("1", "en", "nombre"));
        assertEquals("Lift", new PrestacionesTable(helper).getTextPrestacionWithLocate("2", "en", "nombre"));
        // Two lookups giving exactly two cursors shows that each lookup opens one cursor.
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        helper.close();
    }

    private static VisibleRegion region(double south, double west, double north, double east) {
        // The bounds take the south-west corner first and the north-east corner second.
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    private String ids(VisibleRegion region) {
        List<Integer> ids = new ArrayList<>();
        for (Centro c : data.getCentrosUbicacion(activity, region)) {
            ids.add(c.getiId_centro());
        }
        // The ids are kept in the order DataController returned them, so the string compare checks
        // order as well as membership.
        return ids.toString();
    }

    private static String prestaciones(List<Prestaciones> list) {
        List<Integer> ids = new ArrayList<>();
        for (Prestaciones p : list) {
            ids.add(p.getiId_prestaciones());
        }
        return ids.toString();
    }

    private static void assertOffers(Categoria_Prestacion_Centro cpc, String categoria, int acceso, int incluida,
            int descuento, int obsequio) {
        assertEquals(categoria, cpc.getId_categoria());
        // The four offers are packed into arrays so that a single assert reports every mismatch at
        // once.
        assertArrayEquals(new int[] {acceso, incluida, descuento, obsequio}, new int[] {cpc.getOferta_acceso_preferente(),
                cpc.getOferta_entrada_incluida(), cpc.getOferta_descuento(), cpc.getOferta_obsequio()});
    }
}
