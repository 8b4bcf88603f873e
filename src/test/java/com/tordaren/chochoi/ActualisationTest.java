/*
 * Checks news refreshing from start to finish against a separate local server. A second JVM runs
 * stubs/ServeurActualite.java on a free loopback port and serves lines appended to a temporary
 * file. The http.proxyHost and http.proxyPort properties route the app's HTTP requests to that
 * server. Launching JeuActivity starts a fetch, whose end the test detects through ActualiteDAO's
 * last id. The refresh menu on Actualites makes the next launch fetch only the new records.
 */
package com.tordaren.chochoi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Actualite.ActualiteDAO;
import Actualite.ActualiteItem;
import Moteur.Actualiser;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActualisationTest {
	@Rule public TemporaryFolder dossier = new TemporaryFolder();
	private Process serveur;

	/**
	 * Stops the server and clears the proxy properties so later tests do not send requests to a
	 * dead port.
	 */
	@After
	public void arreter() {
		if (serveur != null) serveur.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void recupererPuisSupprimerParDeleteId() throws Exception {
		File donnees = dossier.newFile("actualites.txt");
		// Records are tab-separated: id, timestamp, a third field that differs between records (0,
		// 1, -1), title and text. The third field is checked only through the titles listed
		// afterwards.
		ecrire(donnees, "1\t2024-01-01 10:00:00\t0\tUn\tPremier\n2\t2024-01-02 10:00:00\t0\tDeux\tSecond\n");
		int port;
		// Binding port 0 yields a free port. The socket is closed at once so the server can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		serveur = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServeurActualite.java",
				String.valueOf(port), donnees.getPath()).redirectErrorStream(true).start();
		// Blocks until the server prints its startup line, so it is listening before any activity
		// connects.
		String ligne = new BufferedReader(new InputStreamReader(serveur.getInputStream())).readLine();
		assertEquals("ServeurActualite sur le port " + port, ligne);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		ActualiteDAO dao = new ActualiteDAO(RuntimeEnvironment.getApplication());
		dao.open();
		JeuActivity jeu = Robolectric.buildActivity(JeuActivity.class).setup().get();
		// The list shows the newest first, hence "Deux" before "Un".
		attendre(dao, 2);
		assertEquals(Arrays.asList("Deux", "Un"), titres(ouvrirActualites(jeu)));

		// ecrire appends, so the file now holds three records.
		ecrire(donnees, "3\t2024-01-03 10:00:00\t1\tTrois\tTroisième\n");
		long dernier = PreferenceManager.getDefaultSharedPreferences(jeu).getLong("lastRefresh", 0);
		// Launching again right away leaves lastRefresh unchanged, showing no new refresh was
		// started.
		Robolectric.buildActivity(JeuActivity.class).setup();
		assertEquals(dernier, PreferenceManager.getDefaultSharedPreferences(jeu).getLong("lastRefresh", 0));

		jeu = relancer(ouvrirActualites(jeu), dao, 3);
		List<Long> recus = new ArrayList<>();
		// The "actualiser" fragment holds only the records received by the latest fetch, here just
		// id 3.
		for (ActualiteItem a : ((Actualiser) jeu.getFragmentManager().findFragmentByTag("actualiser")).getActualiterItemList()) {
			recus.add(a.getId());
		}
		assertEquals(Arrays.asList(3L), recus);
		Actualites actualites = ouvrirActualites(jeu);
		assertEquals(Arrays.asList("Trois", "Deux"), titres(actualites));

		// After the record whose third field is -1, only "Quatre" is listed.
		ecrire(donnees, "4\t2024-01-04 10:00:00\t-1\tQuatre\tQuatrième\n");
		jeu = relancer(actualites, dao, 4);
		assertEquals(Arrays.asList("Quatre"), titres(ouvrirActualites(jeu)));
		dao.close();
	}

	/**
	 * APPEND requires an existing file, which TemporaryFolder.newFile has created.
	 */
	private static void ecrire(File f, String texte) throws Exception {
		Files.write(f.toPath(), texte.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/**
	 * Polls up to 1000 times at 50 ms each, about 50 s. Idling the main looper lets callbacks
	 * posted by the background fetch run. The final assert fails the test on timeout.
	 */
	private static void attendre(ActualiteDAO dao, long id) throws InterruptedException {
		for (int i = 0; i < 1000 && dao.getLastId() != id; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(id, dao.getLastId());
	}

	/**
	 * Asks for a refresh on the news screen, then launches a new JeuActivity, which fetches until
	 * record id arrives.
	 */
	private static JeuActivity relancer(Actualites actualites, ActualiteDAO dao, long id) throws InterruptedException {
		shadowOf(actualites).clickMenuItem(R.id.menu_actualiser_actualite);
		JeuActivity jeu = Robolectric.buildActivity(JeuActivity.class).setup().get();
		attendre(dao, id);
		return jeu;
	}

	/**
	 * Builds Actualites from the intent the menu click started, so it opens the way the game
	 * screen opens it.
	 */
	private static Actualites ouvrirActualites(JeuActivity jeu) {
		shadowOf(jeu).clickMenuItem(R.id.menu_jeu_actualites);
		return Robolectric.buildActivity(Actualites.class, shadowOf(jeu).getNextStartedActivity()).setup().get();
	}

	/**
	 * Reads only the child views the RecyclerView has laid out, in display order.
	 */
	private static List<String> titres(Actualites actualites) {
		RecyclerView liste = actualites.findViewById(R.id.RecycleViewActualite);
		List<String> titres = new ArrayList<>();
		for (int i = 0; i < liste.getChildCount(); i++) {
			titres.add(((TextView) liste.getChildAt(i).findViewById(R.id.ActualiteTitre)).getText().toString());
		}
		return titres;
	}
}
