/*
 * Tests ImportExportActivity on the Robolectric external storage root. Data is exported to a
 * folder picked in a MaterialDialog file browser, the database is altered, and the exported files
 * are imported back. Two further tests check that a file holding a JoueurItem subclass is refused
 * and that an import started before the screen stops still completes. The three DAOs are opened
 * before each test and closed after. Helpers tap named entries in the browser and poll the main
 * looper until a condition holds.
 */
package com.tordaren.chochoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Joueur.JoueurDAO;
import Joueur.JoueurItem;
import Regle.RegleDAO;
import Regle.RegleItem;
import Set.SetDAO;
import Set.SetItem;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
	/**
	 * The browser dialog opens on this directory and shows its absolute path as its title.
	 */
	private final File racine = Environment.getExternalStorageDirectory();
	private JoueurDAO joueurs;
	private RegleDAO regles;
	private SetDAO sets;
	private ImportExportActivity activite;

	@Before
	public void ouvrir() {
		joueurs = new JoueurDAO(RuntimeEnvironment.getApplication());
		joueurs.open();
		regles = new RegleDAO(RuntimeEnvironment.getApplication());
		regles.open();
		sets = new SetDAO(RuntimeEnvironment.getApplication());
		sets.open();
	}

	@After
	public void fermer() {
		joueurs.close();
		regles.close();
		sets.close();
	}

	/**
	 * A JoueurItem subclass, written in place of a plain JoueurItem to build a file the import
	 * must refuse.
	 */
	static class Intrus extends JoueurItem {
		Intrus() {
			super(0, "Intrus", 0, 0, 0, 0, 0, true, 1);
		}
	}

	@Test
	public void exporterPuisImporter() throws Exception {
		joueurs.ajouter(new JoueurItem(0, "Alice", 0, 0, 0, 0, 0, true, 1));
		List<String> avant = decrire(regles.getRegles());
		activite = Robolectric.buildActivity(ImportExportActivity.class).setup().get();

		File dossier = new File(racine, "Sauvegardes");
		dossier.mkdir();
		View exporter = activite.findViewById(R.id.Exporter);
		// Export stays disabled while no checkbox is ticked, and is enabled once both are.
		assertFalse(exporter.isEnabled());
		activite.findViewById(R.id.Joueurs_Checkbox_Export).performClick();
		activite.findViewById(R.id.ReglesPacks_Checkbox_Export).performClick();
		assertTrue(exporter.isEnabled());
		exporter.performClick();
		MaterialDialog choix = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(racine.getAbsolutePath(), choix.getTitleView().getText().toString());
		// Tapping the folder enters it, and the positive button exports into it.
		toucher(choix, "Sauvegardes");
		choix.getActionButton(DialogAction.POSITIVE).performClick();
		// The export button becomes disabled again when the export finishes; the test waits for
		// that.
		attendre(() -> !exporter.isEnabled());
		assertEquals("Exportation réussie dans " + dossier.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// Exactly one file per prefix with the .chochoi extension must exist in the folder.
		String fJoueurs = exporte(dossier, "Export_Joueurs_");
		String fRegles = exporte(dossier, "Export_Regles_Packs_");

		// Alters all three tables: Zoe replaces the players, the first rule is deleted and all
		// packs are removed.
		joueurs.supprimerAll();
		joueurs.ajouter(new JoueurItem(0, "Zoe", 0, 0, 0, 0, 0, true, 1));
		regles.supprimer(regles.getRegles().get(0).getId());
		sets.supprimerAll();

		// Importing players replaces the current list, so only Alice remains and Zoe is gone.
		importer("Sauvegardes", fJoueurs);
		assertEquals("Importation réussie", ShadowToast.getTextOfLatestToast());
		ArrayList<JoueurItem> liste = joueurs.getJoueur();
		assertEquals(1, liste.size());
		assertEquals("Alice", liste.get(0).getNom());

		// The rules come back identical to before, ids included. The three packs are restored, and
		// each of their cards points to an existing rule.
		importer("Sauvegardes", fRegles);
		assertEquals(avant, decrire(regles.getRegles()));
		ArrayList<SetItem> packs = sets.getSet();
		List<String> titres = new ArrayList<>();
		for (SetItem s : packs) {
			titres.add(s.getTitre());
			for (int i = 1; i <= 13; i++) {
				assertNotNull(regles.getRegle(s.getCarte_N(i)));
			}
		}
		assertEquals(Arrays.asList("Defaut", "Fun", "Hard"), titres);
	}

	@Test
	public void fichierEtrangerRefuse() throws Exception {
		joueurs.ajouter(new JoueurItem(0, "Bob", 0, 0, 0, 0, 0, true, 1));
		File piege = new File(racine, "piege.chochoi");
		// The file uses the same layout as a player export: the tag "JOUEURS", a count, then the
		// objects.
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(piege))) {
			o.writeUTF("JOUEURS");
			o.writeInt(1);
			o.writeObject(new Intrus());
		}
		activite = Robolectric.buildActivity(ImportExportActivity.class).setup().get();
		importer(piege.getName());
		assertEquals("Erreur lors de l'importation : fichier invalide", ShadowToast.getTextOfLatestToast());
		// The refused import leaves the existing player list untouched.
		assertEquals("Bob", joueurs.getJoueur().get(0).getNom());
		assertEquals(1, joueurs.getJoueur().size());
	}

	@Test
	public void importTermineApresSortieDeLEcran() throws Exception {
		File sauvegarde = new File(racine, "alice.chochoi");
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(sauvegarde))) {
			o.writeUTF("JOUEURS");
			o.writeInt(1);
			o.writeObject(new JoueurItem(0, "Alice", 0, 0, 0, 0, 0, true, 1));
		}
		List<Runnable> taches = new ArrayList<>();
		// Collects tasks instead of running them, so the background import runs only after the
		// activity has been paused and stopped.
		ShadowPausedAsyncTask.overrideExecutor(taches::add);
		ActivityController<ImportExportActivity> controleur = Robolectric.buildActivity(ImportExportActivity.class).setup();
		controleur.get().findViewById(R.id.Importer).performClick();
		toucher((MaterialDialog) ShadowDialog.getLatestDialog(), sauvegarde.getName());
		controleur.pause().stop();
		// Runs the queued import, then idles the main looper to deliver its completion. The toast
		// and the stored Alice show the result still arrives after the screen has stopped.
		taches.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Importation réussie", ShadowToast.getTextOfLatestToast());
		assertEquals("Alice", joueurs.getJoueur().get(0).getNom());
	}

	/**
	 * The dialog's RecyclerView is measured and laid out at 480x2000 so view holders exist. The
	 * entry is found at the index of its name in the dialog items. Tapping a folder enters it;
	 * tapping a file starts the import.
	 */
	private static void toucher(MaterialDialog choix, String nom) {
		RecyclerView liste = choix.getRecyclerView();
		liste.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		liste.layout(0, 0, 480, 2000);
		liste.findViewHolderForAdapterPosition(choix.getItems().indexOf(nom)).itemView.performClick();
	}

	/**
	 * Records the toast count first, taps each path segment in order, then waits for a new toast
	 * to signal that the import ended.
	 */
	private void importer(String... chemin) throws InterruptedException {
		activite.findViewById(R.id.Importer).performClick();
		MaterialDialog choix = (MaterialDialog) ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		for (String nom : chemin) {
			toucher(choix, nom);
		}
		attendre(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static String exporte(File dossier, String prefixe) {
		String[] f = dossier.list((d, nom) -> nom.startsWith(prefixe) && nom.endsWith(".chochoi"));
		assertEquals(1, f.length);
		return f[0];
	}

	/**
	 * Concatenates each rule's fields so two lists compare equal only with the same rules in the
	 * same order.
	 */
	private static List<String> decrire(List<RegleItem> liste) {
		List<String> t = new ArrayList<>();
		for (RegleItem r : liste) {
			t.add(r.getId() + r.getTitre() + r.getResume() + r.getGorgees() + r.getMode() + r.getType());
		}
		return t;
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time. The final
	 * assert fails the test on timeout.
	 */
	private static void attendre(BooleanSupplier fini) throws InterruptedException {
		for (int i = 0; i < 250 && !fini.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(fini.getAsBoolean());
	}
}
