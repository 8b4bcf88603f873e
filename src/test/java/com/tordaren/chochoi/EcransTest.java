/*
 * Tests three display screens: the news list, the rules guide (ValbeRia_2) and the players'
 * ranking in a WebView. RecyclerView text is read by binding a view holder directly, so rows can
 * be checked whether or not they are laid out.
 */
package com.tordaren.chochoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Actualite.ActualiteDAO;
import Actualite.ActualiteItem;
import Joueur.JoueurDAO;
import Joueur.JoueurItem;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EcransTest {

	/**
	 * Creates a holder of view type 0 and binds the given row into it. This reads any row, even
	 * one outside the visible area.
	 */
	private static String texte(RecyclerView vue, int ligne, int id) {
		RecyclerView.Adapter adapter = vue.getAdapter();
		RecyclerView.ViewHolder h = adapter.createViewHolder(vue, 0);
		adapter.bindViewHolder(h, ligne);
		return ((TextView) h.itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void actualitesRecentesEtDemandeDeMiseAJour() {
		TimeZone zone = TimeZone.getDefault();
		// UTC makes the formatted date independent of the machine; the previous zone is restored
		// in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			ActualiteDAO dao = new ActualiteDAO(RuntimeEnvironment.getApplication());
			dao.open();
			// Item i is i hours older than the base time, so item 1 is the newest and item 27 the
			// oldest.
			for (int i = 1; i <= 27; i++) {
				dao.ajouter(new ActualiteItem(i, "Titre " + i, "Resume " + i, 1600000000000L - i * 3600000L, 0));
			}
			dao.close();
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("lastRefresh", 123).commit();
			Actualites activite = Robolectric.buildActivity(Actualites.class).setup().get();
			RecyclerView vue = activite.findViewById(R.id.RecycleViewActualite);
			// Only the 25 most recent items are shown: row 0 holds item 1 and row 24 holds item
			// 25.
			assertEquals(25, vue.getAdapter().getItemCount());
			assertEquals("Titre 1", texte(vue, 0, R.id.ActualiteTitre));
			assertEquals("Resume 1", texte(vue, 0, R.id.ActualiteResume));
			// Row 0 shows the base time minus one hour, formatted as day/month/year
			// hours:minutes:seconds.
			assertEquals("13/09/2020 11:26:40", texte(vue, 0, R.id.ActualiteDate));
			assertEquals("Titre 25", texte(vue, 24, R.id.ActualiteTitre));

			// The refresh menu resets lastRefresh from 123 to 0 and shows the update-request
			// toast.
			shadowOf(activite).clickMenuItem(R.id.menu_actualiser_actualite);
			assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activite).getLong("lastRefresh", -1));
			assertEquals(activite.getString(R.string.Actualite_DemandeUpdate), ShadowToast.getTextOfLatestToast());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void guideDesRegles() {
		ValbeRia_2 activite = Robolectric.buildActivity(ValbeRia_2.class).setup().get();
		RecyclerView vue = activite.findViewById(R.id.RecycleViewRegleDoc);
		// 21 entries: a general information entry followed by the rules.
		assertEquals(21, vue.getAdapter().getItemCount());
		assertEquals("Informations générales", texte(vue, 0, R.id.regleDocTitre));
		assertTrue(texte(vue, 0, R.id.regleDocResume).startsWith("Chaque joueur tire une carte"));
		assertEquals("Ainsi de Suite", texte(vue, 1, R.id.regleDocTitre));
		assertTrue(texte(vue, 1, R.id.regleDocResume).startsWith("Le joueur qui pioche cette carte doit boire"));
		// Long titles are cut to 26 characters followed by "..": 'Donner "Boire son verre cul
		// sec"' becomes 'Donner "Boire son verre cu..'.
		assertEquals("Donner \"Boire son verre cu..", texte(vue, 3, R.id.regleDocTitre));
	}

	@Test
	public void classementDesJoueurs() throws Exception {
		JoueurDAO dao = new JoueurDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// The two players are added with empty stats, then updated: Alice gets 4 games, 30 total
		// and 2 hero; O'Neil gets 1, 9 and 0, as the chart series below show.
		dao.ajouter(new JoueurItem(0, "O'Neil", 0, 0, 0, 0, 0, true, 1));
		dao.ajouter(new JoueurItem(0, "Alice", 0, 0, 0, 0, 0, true, 1));
		for (JoueurItem j : dao.getJoueur()) {
			boolean a = j.getNom().equals("Alice");
			dao.modifier(new JoueurItem(j.getId(), j.getNom(), 0, a ? 4 : 1, a ? 30 : 9, a ? 2 : 0, 0, true, 1));
		}
		dao.close();
		WebviewClassement activite = Robolectric.buildActivity(WebviewClassement.class).setup().get();
		WebView vue = activite.findViewById(R.id.Documentation_Regles_WebView);
		// Polls up to 250 times at 20 ms until the WebView has loaded a URL.
		for (int i = 0; i < 250 && shadowOf(vue).getLastLoadedUrl() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File page = new File(activite.getFilesDir(), "classement_joueurs_total.html");
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(vue).getLastLoadedUrl());
		// Spaces are stripped so the assertions ignore formatting. The apostrophe in O'Neil must
		// appear escaped inside the JavaScript string.
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).replace(" ", "");
		assertTrue(html, html.contains("categories:['Alice','O\\'Neil']"));
		assertTrue(html.contains("{name:'Partie',data:[4,1]}"));
		assertTrue(html.contains("{name:'Héros',data:[2,0]}"));
		assertTrue(html.contains("{name:'Total',data:[30,9]}"));
		assertTrue(html.endsWith("</script></body></html>"));
	}
}
