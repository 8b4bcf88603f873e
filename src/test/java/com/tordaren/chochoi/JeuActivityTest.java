package com.tordaren.chochoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Joueur.JoueurDAO;
import Joueur.JoueurItem;
import Regle.RegleDAO;
import Regle.RegleItem;
import Set.SetDAO;
import Set.SetItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JeuActivityTest {
	private static final String[] NOMS = {"Alice", "Bruno", "Chloe"};
	private static final int[] ECRAN = {R.id.Jeu_Joueur_TextView, R.id.Jeu_Carte_TextView, R.id.Jeu_Regle_Titre_TextView,
			R.id.Jeu_NombreCarte_TextView, R.id.Jeu_Pouce_TextView, R.id.Jeu_Question_TextView, R.id.Jeu_Heros_TextView};
	private SharedPreferences prefs;
	private JoueurDAO joueurs;
	private RegleDAO regles;
	private SetDAO sets;
	private Activity activite;

	@Before
	public void preparer() {
		Context ctx = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		prefs.edit().putLong("lastRefresh", System.currentTimeMillis()).commit();
		joueurs = new JoueurDAO(ctx);
		joueurs.open();
		regles = new RegleDAO(ctx);
		regles.open();
		sets = new SetDAO(ctx);
		sets.open();
	}

	private long[] ajouterJoueurs() {
		long[] ids = new long[3];
		for (int i = 0; i < 3; i++) ids[i] = joueurs.ajouter(new JoueurItem(0, NOMS[i], 0, 0, 0, 0, 0, true, 1));
		return ids;
	}

	private void choisirPack(long... c) {
		long id = sets.ajouter(new SetItem(null, "Test", c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12]));
		prefs.edit().putString("packSetting", String.valueOf(id)).commit();
	}

	private void packUnique(long regle) {
		long[] c = new long[13];
		Arrays.fill(c, regle);
		choisirPack(c);
	}

	private ActivityController<JeuActivity> demarrer() {
		ActivityController<JeuActivity> c = Robolectric.buildActivity(JeuActivity.class).setup();
		activite = c.get();
		return c;
	}

	private String texte(int id) {
		return ((TextView) activite.findViewById(id)).getText().toString();
	}

	private List<String> ecran() {
		List<String> l = new ArrayList<>();
		for (int id : ECRAN) l.add(texte(id));
		return l;
	}

	private String piocher() {
		activite.findViewById(R.id.Jeu_Piocher_Button).performClick();
		return texte(R.id.Jeu_Carte_TextView);
	}

	private static String tour(int i) {
		return NOMS[i % 3] + " a pioché. " + NOMS[(i + 1) % 3] + ", prépare-toi !";
	}

	private long gorgees(long id, boolean total) {
		JoueurItem j = joueurs.getJoueur(id);
		return total ? j.getNbGorgesTotal() : j.getNbGorgesPartie();
	}

	@Test
	public void jouerUnePartie() {
		long[] ids = ajouterJoueurs();
		demarrer();
		assertEquals("Nouvelle partie : Alice commence !", texte(R.id.Jeu_Joueur_TextView));
		assertEquals("Cartes restantes : 52", texte(R.id.Jeu_NombreCarte_TextView));
		List<String> numeros = Arrays.asList(activite.getResources().getStringArray(R.array.Jeu_Numeros));
		SetItem defaut = sets.getSet(1);
		long[] attendu = new long[3];
		int rois = 0;
		activite.findViewById(R.id.Jeu_Carte_TextView).performClick();
		for (int i = 0; i < 52; i++) {
			String carte = i == 0 ? texte(R.id.Jeu_Carte_TextView) : piocher();
			int n = numeros.indexOf(carte.split(" de ")[0]) + 1;
			assertEquals(regles.getRegle(defaut.getCarte_N(n)).getTitre(), texte(R.id.Jeu_Regle_Titre_TextView));
			assertEquals(i < 51 ? tour(i) : "Partie terminée", texte(R.id.Jeu_Joueur_TextView));
			assertEquals("Cartes restantes : " + (51 - i), texte(R.id.Jeu_NombreCarte_TextView));
			if (n == 11) assertEquals("Prince des pouces : " + NOMS[i % 3], texte(R.id.Jeu_Pouce_TextView));
			if (n == 8) assertEquals("Prince des questions : " + NOMS[i % 3], texte(R.id.Jeu_Question_TextView));
			if (n == 13 && ++rois == 4) attendu[i % 3] += 10;
		}
		assertEquals("Verres du héros restants : 0", texte(R.id.Jeu_Heros_TextView));
		for (int j = 0; j < 3; j++) assertEquals(attendu[j], gorgees(ids[j], false));
		String derniere = texte(R.id.Jeu_Carte_TextView);
		assertEquals(derniere, piocher());
		assertEquals("Partie terminée", texte(R.id.Jeu_Joueur_TextView));
		assertEquals("Cartes restantes : 0", texte(R.id.Jeu_NombreCarte_TextView));
	}

	// Règles de départ : 2 Verre du Héros, 3 Prince des Pouces, 4 Prince des Questions, 12 Recevoir cul sec
	@Test
	public void gorgeesEnregistrees() {
		long[] ids = ajouterJoueurs();
		joueurs.modifier(new JoueurItem(ids[0], "Alice", 0, 7, 7, 0, 0, true, 1));
		packUnique(12);
		demarrer();
		assertEquals(0, gorgees(ids[0], false));
		assertEquals(7, gorgees(ids[0], true));
		piocher();
		assertEquals(10, gorgees(ids[0], false));
		assertEquals(17, gorgees(ids[0], true));
		assertEquals(0, gorgees(ids[1], true));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Cul sec ! Finissez votre verre et resservez-vous.", ((MaterialDialog) d).getContentView().getText().toString());
		piocher();
		assertEquals(10, gorgees(ids[1], false));
	}

	@Test
	public void regleRecevoirDonneSesGorgees() {
		long[] ids = ajouterJoueurs();
		packUnique(regles.ajouter(new RegleItem(0, 2, "Boire trois", "Le joueur boit trois gorgées.", 3, "Recevoir")));
		demarrer();
		piocher();
		assertEquals(3, gorgees(ids[0], false));
		assertEquals(3, gorgees(ids[0], true));
	}

	@Test
	public void reprendreLaPartie() {
		ajouterJoueurs();
		choisirPack(3, 3, 3, 3, 4, 4, 4, 4, 2, 2, 2, 2, 2);
		ActivityController<JeuActivity> c = demarrer();
		Set<String> tirees = new HashSet<>();
		int k = 0;
		while (texte(R.id.Jeu_Pouce_TextView).endsWith("personne") || texte(R.id.Jeu_Question_TextView).endsWith("personne")
				|| texte(R.id.Jeu_Heros_TextView).endsWith(" 4")) {
			tirees.add(piocher());
			k++;
		}
		List<String> avant = ecran();
		c.pause().stop().destroy();
		demarrer();
		assertEquals(avant, ecran());
		assertTrue(tirees.add(piocher()));
		assertEquals(tour(k), texte(R.id.Jeu_Joueur_TextView));
		for (int i = k + 1; i < 52; i++) assertTrue(tirees.add(piocher()));
		assertEquals("Cartes restantes : 0", texte(R.id.Jeu_NombreCarte_TextView));
	}

	@Test
	public void moinsDeTroisJoueurs() {
		long[] ids = ajouterJoueurs();
		JoueurItem chloe = joueurs.getJoueur(ids[2]);
		chloe.setStatut();
		joueurs.modifier(chloe);
		demarrer();
		piocher();
		assertEquals("Minimum 3 joueurs actifs pour jouer", texte(R.id.Jeu_Joueur_TextView));
		assertEquals("Touchez pour piocher", texte(R.id.Jeu_Carte_TextView));
		assertEquals("Cartes restantes : 52", texte(R.id.Jeu_NombreCarte_TextView));
	}

	@Test
	public void modeAleatoire() {
		ajouterJoueurs();
		regles.supprimerAll();
		regles.ajouter(new RegleItem(0, 2, "Règle unique", "Une seule règle pour tout.", 2, "Distribuer"));
		prefs.edit().putBoolean("modeAleatoire", true).commit();
		demarrer();
		for (int i = 0; i < 13; i++) {
			piocher();
			assertEquals("Règle unique", texte(R.id.Jeu_Regle_Titre_TextView));
		}
	}
}
