/*
 * Tests the centre detail screen on Centro objects read from the installed database through
 * DataController. The first test shows centre 1 in English with its texts, facility grid, category
 * icon and offer icons. It then checks the tap actions: dialing gated on SIM state, e-mail through
 * a chooser, and the image opening the zoom screen. The second test shows centre 6 in Spanish,
 * with empty fields hidden. It then shows centre 7 under English, whose content falls back to
 * Spanish while the labels switch, and a non-numeric phone that starts nothing.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DetalleCentroActivityTest {

	/**
	 * Set in setUp before every test, together with a fresh database install.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestData.installDatabase(app);
	}

	/**
	 * A throwaway plain Activity is built for each lookup and passed as the first argument. The id
	 * is turned into a String with "" + id because getCentroFromId takes a String.
	 */
	private Centro centro(int id) {
		return DataController.getInstance().getCentroFromId(Robolectric.buildActivity(Activity.class).setup().get(), "" + id);
	}

	private static DetalleCentroActivity open(Centro centro) {
		// The Centro object itself is passed as the extra, so edits made to it before opening (as
		// with centre 7's phone below) reach the screen without touching the database.
		return Robolectric.buildActivity(DetalleCentroActivity.class, new Intent().putExtra("centro", centro)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The phone tap consults this shadowed SIM state: the assertions below show that ABSENT starts
	 * nothing and READY dials.
	 */
	private static void simState(int state) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	@Test
	public void showsTheCentreInEnglishAndActsOnTaps() {
		// The locale must change before the activity is opened so that both labels and content are
		// read in English.
		LocaleUtils.changeLocale("en", app);
		DetalleCentroActivity a = open(centro(1));
		assertEquals("Prado National Museum", text(a, R.id.titulo_detalle));
		assertEquals("Address", text(a, R.id.direccion_detalle_titulo));
		assertEquals("Paseo del Prado, s/n. 28014 Madrid", text(a, R.id.direccion_detalle));
		assertEquals("Monday to Saturday 10:00 to 20:00. Sundays and holidays 10:00 to 19:00.", text(a, R.id.horario_detalle));
		assertEquals("Banco de España (L2), Atocha (L1)", text(a, R.id.transporte_detalle_metro));
		GridView grid = a.findViewById(R.id.myIdGridview);
		assertEquals(6, grid.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so the first facility's label
		// can be read without laying out the grid.
		assertEquals("Lift", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.prestacionText)).getText().toString());
		assertEquals(R.drawable.cat_1, shadowOf(((ImageView) a.findViewById(R.id.image_categoria)).getDrawable()).getCreatedFromResId());
		LinearLayout offers = a.findViewById(R.id.linearlayour_servicio_image);
		// Centre 1 gets two offer icons in a fixed order: included first, then access.
		assertEquals(2, offers.getChildCount());
		assertEquals(R.drawable.icon_incluido, shadowOf(((ImageView) offers.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_acceso, shadowOf(((ImageView) offers.getChildAt(1)).getDrawable()).getCreatedFromResId());

		ShadowActivity shadow = shadowOf(a);
		simState(TelephonyManager.SIM_STATE_ABSENT);
		a.findViewById(R.id.telefono_detalle).performClick();
		// Without a SIM the tap must start no activity at all, not even a chooser.
		assertNull(shadow.getNextStartedActivity());
		simState(TelephonyManager.SIM_STATE_READY);
		a.findViewById(R.id.telefono_detalle).performClick();
		Intent dial = shadow.getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
		// permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: URI carries the number exactly as shown, spaces and plus sign included.
		assertEquals("tel:+34 913 302 800", dial.getData().toString());

		// Phone and e-mail are underlined like links.
		for (int id : new int[] {R.id.telefono_detalle, R.id.correo_detalle}) {
			Spanned link = (Spanned) ((TextView) a.findViewById(id)).getText();
			// Exactly one UnderlineSpan over the whole text; a second span or none fails.
			assertEquals(1, link.getSpans(0, link.length(), UnderlineSpan.class).length);
		}
		a.findViewById(R.id.correo_detalle).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent in EXTRA_INTENT, so the recipient is read from
		// the inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"informacion@museodelprado.es"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		a.findViewById(R.id.image_detalle).performClick();
		Intent zoom = shadow.getNextStartedActivity();
		assertEquals(CentroImagenZoomActivity.class.getName(), zoom.getComponent().getClassName());
		// Only the image file name travels, the same form CentroImagenZoomActivityTest passes to
		// the zoom screen.
		assertEquals("prado.png", zoom.getStringExtra("imagen"));
	}

	@Test
	public void hidesEmptyFieldsFallsBackToSpanishAndDialsNoUnreadableNumber() {
		LocaleUtils.changeLocale("es", app);
		DetalleCentroActivity a = open(centro(6));
		assertEquals("Monasterio de las Descalzas Reales", text(a, R.id.titulo_detalle));
		assertEquals("Dirección", text(a, R.id.direccion_detalle_titulo));
		// Opening hours stay visible for centre 6, while the sections with no data below are gone.
		assertEquals(View.VISIBLE, a.findViewById(R.id.horario_detalle).getVisibility());
		for (int id : new int[] {R.id.telefono_detalle_titulo, R.id.telefono_detalle, R.id.correo_titulo, R.id.correo_detalle,
				R.id.web_titulo, R.id.web_detalle, R.id.transporte_titulo, R.id.transporte_titulo_bus, R.id.transporte_detalle_bus,
				R.id.transporte_titulo_metro, R.id.transporte_detalle_metro, R.id.transporte_titulo_cercanias,
				R.id.transporte_detalle_cercanias, R.id.prestaciones_titulo}) {
			// The resource entry name is the assertion message, so a failure names the view that
			// stayed visible.
			assertEquals(a.getResources().getResourceEntryName(id), View.GONE, a.findViewById(id).getVisibility());
		}
		// A centre without offers adds no icon views to the row.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.linearlayour_servicio_image)).getChildCount());

		// Centre 7 has no English texts: the Spanish ones show under "en".
		LocaleUtils.changeLocale("en", app);
		Centro sanGines = centro(7);
		// Only the in-memory object is changed, to text that is not a phone number.
		sanGines.setsTelefono("no disponible");
		a = open(sanGines);
		assertEquals("Chocolatería San Ginés", text(a, R.id.titulo_detalle));
		assertEquals("Abierto todos los días, 24 horas.", text(a, R.id.horario_detalle));
		// Field labels come from string resources and follow English even though the content falls
		// back to Spanish.
		assertEquals("Opening hours", text(a, R.id.horario_titulo));
		simState(TelephonyManager.SIM_STATE_READY);
		a.findViewById(R.id.telefono_detalle).performClick();
		// The SIM is ready here, so the missing dial intent is caused by the unreadable number
		// alone.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
