/*
 * Exercises the preference screen of PreferenceActivity through the ListView of SettingsFragment.
 * Rows are touched by position: 0 random mode, 1 pack, 2 refresh interval, 3 hero mode. List
 * preferences are answered by clicking an item of the AlertDialog they open. Stored values are
 * read back from the default shared preferences.
 */
package Setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Set.SetDAO;
import Set.SetItem;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.tordaren.chochoi.PreferenceActivity;
import com.tordaren.chochoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The default shared preferences of the application, the same store the fragment writes.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private SettingsFragment fragment;
	private ListView lignes;

	/**
	 * Must run before the other helpers, which use fragment and lignes. The second test writes its
	 * preferences before calling it, so the fragment reads them when it is created.
	 */
	private void ouvrir() {
		PreferenceActivity activite = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		fragment = (SettingsFragment) activite.getFragmentManager().findFragmentById(R.id.settings_fragment);
		lignes = fragment.getView().findViewById(android.R.id.list);
	}

	private ListPreference choixListe(String cle) {
		return (ListPreference) fragment.findPreference(cle);
	}

	private void toucher(int ligne) {
		lignes.performItemClick(null, ligne, ligne);
	}

	/**
	 * Idling the main looper before the click lets the dialog appear; idling after it lets the
	 * change listener update the summary.
	 */
	private void choisir(int ligne, int choix) {
		toucher(ligne);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(choix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void modeAleatoirePacksActualisationHeros() {
		ouvrir();
		ListPreference pack = choixListe("packSetting");
		// The entries are the titles of the seeded packs, and the summary shows the current
		// choice.
		assertArrayEquals(new CharSequence[] {"Defaut", "Fun", "Hard"}, pack.getEntries());
		assertEquals("Defaut", pack.getSummary());
		assertEquals("Toutes les 6 heures", choixListe("listActualisation").getSummary());

		assertTrue(pack.isEnabled());
		// Turning random mode on disables the pack choice, and turning it off enables it again.
		toucher(0);
		assertTrue(prefs.getBoolean("modeAleatoire", false));
		assertFalse(pack.isEnabled());
		toucher(0);
		assertFalse(prefs.getBoolean("modeAleatoire", true));
		assertTrue(pack.isEnabled());

		choisir(1, 2);
		// The stored value is the pack id as a string; the second test relies on this when it
		// writes "" + id.
		assertEquals("3", prefs.getString("packSetting", null));
		assertEquals("Hard", pack.getSummary());
		choisir(2, 0);
		// 3600000 ms is one hour, which matches the summary "Toutes les heures".
		assertEquals("3600000", prefs.getString("listActualisation", null));
		assertEquals("Toutes les heures", choixListe("listActualisation").getSummary());
		toucher(3);
		assertTrue(prefs.getBoolean("modeHeros", false));
	}

	@Test
	public void packIncompletExcluEtModeAleatoireAuDemarrage() {
		SetDAO sets = new SetDAO(RuntimeEnvironment.getApplication());
		sets.open();
		long id = sets.ajouter(new SetItem(null, "Incomplet", 1L, 9L, 9L, 9L, 9L, 9L, 9L, 4L, 7L, 19L, 3L, 5L, 99L));
		sets.close();
		prefs.edit().putBoolean("modeAleatoire", true).putString("packSetting", "" + id).commit();
		ouvrir();
		ListPreference pack = choixListe("packSetting");
		assertArrayEquals(new CharSequence[] {"Defaut", "Fun", "Hard"}, pack.getEntries());
		assertNull(pack.getValue());
		assertNull(pack.getSummary());
		assertFalse(pack.isEnabled());
	}
}
