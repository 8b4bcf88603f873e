/*
 * Runs the game screen around the Jeu engine. onCreate binds the views and attaches the retained
 * Jeu and Actualiser fragments. onStart opens the three DAOs, gives Jeu the active players and the
 * rules, restores the saved game once and may ask Actualiser for news. onStop writes the game to a
 * private file and closes the DAOs. Each draw goes through piocher, which takes a card from Jeu,
 * shows it and writes changed players back to the database. Jeu and Actualiser call back into the
 * display methods of their OnCallBack interfaces.
 */
package com.tordaren.chochoi;

import Actualite.ActualiteDAO;
import Actualite.ActualiteItem;

import Joueur.JoueurDAO;
import Joueur.JoueurItem;

import Moteur.Actualiser;
import Moteur.Carte;
import Moteur.Jeu;

import Regle.RegleDAO;
import Regle.RegleItem;

import Set.SetDAO;
import Set.SetItem;

import Setting.SettingsFragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ecran de jeu (lanceur) : héberge le moteur Jeu et le fragment Actualiser, pioche les cartes et
 * sauvegarde la partie dans un fichier privé à chaque arrêt.
 */
public class JeuActivity extends AppCompatActivity implements Jeu.OnCallBack, Actualiser.OnCallBack {

	/**
	 * Name of the private file that holds the serialized game: onStop rewrites it each time, and
	 * onStart reads it only when Jeu is new.
	 */
	public static final String FICHIER_PARTIE = "partie.chochoi";

	/**
	 * Found by tag in onCreate, so a retained instance keeps the running game when the activity is
	 * recreated.
	 */
	private Jeu jeu;
	private Actualiser actualiser;
	// Vrai tant que la partie sauvegardée reste à restaurer (Jeu nouvellement créé)
	private boolean restaurer;

	/**
	 * Created in onCreate but usable only between open in onStart and close in onStop; every
	 * database call in this class falls in that window.
	 */
	private JoueurDAO dataBaseJoueurs;
	private RegleDAO dataBaseRegles;
	private SetDAO dataBaseSet;
	private SharedPreferences preferences;

	private TextView carteTextView;
	private TextView regleTitreTextView;
	private TextView regleDescriptionTextView;
	private TextView joueurTextView;
	private TextView nombreCarteTextView;
	private TextView pouceTextView;
	private TextView questionTextView;
	private TextView herosTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jeu_activity);

		// With readAgain false, the defaults from the preference XML are written only once, so the
		// getString and getBoolean calls below find stored values.
		PreferenceManager.setDefaultValues(this, R.xml.preference, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		dataBaseJoueurs = new JoueurDAO(this);
		dataBaseRegles = new RegleDAO(this);
		dataBaseSet = new SetDAO(this);

		carteTextView = (TextView) findViewById(R.id.Jeu_Carte_TextView);
		regleTitreTextView = (TextView) findViewById(R.id.Jeu_Regle_Titre_TextView);
		regleDescriptionTextView = (TextView) findViewById(R.id.Jeu_Regle_Description_TextView);
		joueurTextView = (TextView) findViewById(R.id.Jeu_Joueur_TextView);
		nombreCarteTextView = (TextView) findViewById(R.id.Jeu_NombreCarte_TextView);
		pouceTextView = (TextView) findViewById(R.id.Jeu_Pouce_TextView);
		questionTextView = (TextView) findViewById(R.id.Jeu_Question_TextView);
		herosTextView = (TextView) findViewById(R.id.Jeu_Heros_TextView);

		// One listener serves both the button and the card text, so tapping either one draws a
		// card.
		View.OnClickListener piocher = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				piocher();
			}
		};
		findViewById(R.id.Jeu_Piocher_Button).setOnClickListener(piocher);
		carteTextView.setOnClickListener(piocher);

		// Les fragments retenus survivent à la rotation : on ne les ajoute qu'une fois
		FragmentManager fm = getFragmentManager();
		jeu = (Jeu) fm.findFragmentByTag("jeu");
		actualiser = (Actualiser) fm.findFragmentByTag("actualiser");
		// A retained Jeu already holds the live game; reading the file into it would replace that
		// game with the older saved state.
		restaurer = (jeu == null);
		if (jeu == null) {
			jeu = new Jeu();
			fm.beginTransaction().add(jeu, "jeu").commit();
		}
		if (actualiser == null) {
			actualiser = new Actualiser();
			fm.beginTransaction().add(actualiser, "actualiser").commit();
		}
		// Jeu doit être attaché (callback) avant le premier appel
		fm.executePendingTransactions();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reopened on every start because onStop closes them; the player and rule lists are
		// reloaded here too, so changes made on the option screens apply on return.
		dataBaseJoueurs.open();
		dataBaseRegles.open();
		dataBaseSet.open();

		jeu.setJoueurItems(dataBaseJoueurs.getJoueurActif());
		jeu.setRegleItems(getRegles());

		if (restaurer) {
			// Cleared before reading, so a file that fails to load is not tried again on the next
			// start; any exception, including a missing file, leads to nouvellePartie.
			restaurer = false;
			try {
				ObjectInputStream in = new ObjectInputStream(openFileInput(FICHIER_PARTIE));
				try {
					jeu.Restauration_Partie(in);
				} finally {
					// The finally block closes the stream even when restoring throws; the
					// exception still reaches the catch below.
					in.close();
				}
			} catch (Exception e) {
				// Pas de partie sauvegardée (ou illisible) : nouvelle partie
				nouvellePartie();
			}
		}

		// Actualités : quand l'intervalle choisi est écoulé depuis la dernière demande
		long maintenant = System.currentTimeMillis();
		// The interval is stored as a string and compared with a difference of currentTimeMillis
		// values, so it is in milliseconds. lastRefresh defaults to 0, which makes the difference
		// equal to the current time, so the first start always refreshes.
		long intervalle = Long.parseLong(preferences.getString("listActualisation", SettingsFragment.DefaultListActualisation));
		if (maintenant - preferences.getLong("lastRefresh", 0) >= intervalle) {
			// The timestamp is saved before the request starts, so a failed request is not
			// repeated until the interval has passed again.
			preferences.edit().putLong("lastRefresh", maintenant).apply();
			ActualiteDAO actualiteDAO = new ActualiteDAO(this);
			actualiteDAO.open();
			// refresh receives the highest stored news id; updateActualite later stores only
			// received items whose id is larger than the last stored one.
			long lastId = actualiteDAO.getLastId();
			actualiteDAO.close();
			actualiser.refresh(lastId);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// Any failure while writing is swallowed, so onStop still goes on to close the DAOs.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(FICHIER_PARTIE, MODE_PRIVATE));
			jeu.Sauvegarde_Partie(out);
			out.close();
		} catch (Exception e) {
			// La partie ne sera simplement pas restaurée
		}

		dataBaseJoueurs.close();
		dataBaseRegles.close();
		dataBaseSet.close();
	}

	/**
	 * Mode aléatoire : toutes les règles. Sinon les 13 règles du pack choisi, dans l'ordre des
	 * cartes 1 à 13 (Jeu prend la règle de la carte N à l'indice N-1) ; une carte dont le pack ou
	 * la règle manque n'a pas de règle.
	 */
	private List<RegleItem> getRegles() {
		if (isActivateAleatoire()) {
			return dataBaseRegles.getRegles();
		}
		List<RegleItem> regles = new ArrayList<>();
		// packSetting defaults to "1" and is parsed as a set id. Whether or not the set exists,
		// the list ends with exactly 13 entries. For example, card 5 reads index 4, which holds
		// the rule of getCarte_N(5), or null.
		SetItem set = dataBaseSet.getSet(Long.parseLong(preferences.getString("packSetting", "1")));
		for (int i = 1; i <= 13; i++) {
			regles.add(set == null ? null : dataBaseRegles.getRegle(set.getCarte_N(i)));
		}
		return regles;
	}

	private void piocher() {
		// Cards are drawn only with at least three players and at least one card left. The card
		// and its rule are shown first, then the engine applies its special rule and advances the
		// player. The counter is updated, and sauverJoueurs runs last so it sees every change the
		// engine made during this draw.
		if (jeu.getJoueurItems().size() >= 3 && jeu.getNombre_Carte_Actuel() > 0) {
			Carte carte = jeu.getCarte();
			updateCarte(carte);
			updateRegle(carte);
			jeu.getSpecialRegle(carte);
			jeu.updateJoueur();
			updateNombreCarte(jeu.getNombre_Carte_Actuel());
			sauverJoueurs();
		} else {
			// Rappelle pourquoi rien n'est distribué (moins de 3 joueurs ou paquet vide)
			jeu.updateJoueur();
		}
	}

	private void nouvellePartie() {
		// Players are saved right after the reset, so the database matches the engine's new state.
		jeu.executeNouvellePartie();
		sauverJoueurs();
	}

	// Enregistre les gorgées et niveaux des joueurs modifiés par le moteur
	private void sauverJoueurs() {
		for (JoueurItem j : jeu.getJoueurItems()) {
			// Only flagged players are written, and the flag is cleared so later saves skip them
			// until the engine changes them again.
			if (j.isModify()) {
				dataBaseJoueurs.modifier(j);
				j.setModify(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_jeu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The "Fragment" extra picks the OptionActivity page: 0 for players, 1 for rules, 2 for
		// packs.
		switch (item.getItemId()) {
			case R.id.menu_nouvelle_partie:
				nouvellePartie();
				return true;
			case R.id.menu_jeu_joueurs:
				startActivity(new Intent(this, OptionActivity.class).putExtra("Fragment", 0));
				return true;
			case R.id.menu_jeu_regles:
				startActivity(new Intent(this, OptionActivity.class).putExtra("Fragment", 1));
				return true;
			case R.id.menu_jeu_packs:
				startActivity(new Intent(this, OptionActivity.class).putExtra("Fragment", 2));
				return true;
			case R.id.menu_jeu_parametres:
				startActivity(new Intent(this, PreferenceActivity.class));
				return true;
			case R.id.menu_jeu_import_export:
				startActivity(new Intent(this, ImportExportActivity.class));
				return true;
			case R.id.menu_jeu_actualites:
				startActivity(new Intent(this, Actualites.class));
				return true;
			case R.id.menu_jeu_guide:
				startActivity(new Intent(this, ValbeRia_2.class));
				return true;
			case R.id.menu_jeu_classement:
				startActivity(new Intent(this, WebviewClassement.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/*******************************
	 * Jeu.OnCallBack
	 *******************************/

	@Override
	public void updateCarte(Carte laCarte) {
		if (laCarte == null) {
			carteTextView.setText(R.string.Jeu_Aucune_Carte);
		} else {
			String[] numeros = getResources().getStringArray(R.array.Jeu_Numeros);
			String[] couleurs = getResources().getStringArray(R.array.Jeu_Couleurs);
			// A card number runs from 1 to 13 and picks index number-1 of Jeu_Numeros, so card 13
			// reads numeros[12]. The position of the card's colour in the string "ckpt" picks the
			// name in Jeu_Couleurs.
			carteTextView.setText(getString(R.string.Jeu_Carte, numeros[laCarte.getNumero() - 1],
					couleurs["ckpt".indexOf(laCarte.getCouleur())]));
		}
	}

	@Override
	public void updateRegle(Carte laCarte) {
		if (laCarte == null || laCarte.getRegle() == null) {
			// With no card, both texts are cleared. A card without a rule shows the "no rule"
			// message in the title and an empty description.
			regleTitreTextView.setText(laCarte == null ? "" : getString(R.string.Jeu_Aucune_Regle));
			regleDescriptionTextView.setText("");
		} else {
			regleTitreTextView.setText(laCarte.getRegle().getTitre());
			regleDescriptionTextView.setText(laCarte.getRegle().getResume());
		}
	}

	@Override
	public void setPouceGraphique(int etat, String nom) {
		// The state and name go through etatPrince, so the thumb and question lines use the same
		// wording rules.
		pouceTextView.setText(getString(R.string.Jeu_Pouce, etatPrince(etat, nom)));
	}

	@Override
	public void setQuestionGraphique(int etat, String nom) {
		questionTextView.setText(getString(R.string.Jeu_Question, etatPrince(etat, nom)));
	}

	// 0 : personne, 1 et 2 : le nom du prince quand il est connu
	private String etatPrince(int etat, String nom) {
		if (etat == 0) return getString(R.string.Jeu_Personne);
		// Any non-zero state with a null name falls back to the Jeu_Attribue text instead of a
		// name.
		return nom != null ? nom : getString(R.string.Jeu_Attribue);
	}

	@Override
	public void setHerosGraphique(int vie_heros) {
		herosTextView.setText(getString(R.string.Jeu_Heros, vie_heros));
	}

	@Override
	public void updateJoueurGraphique(int etat, String nom1, String nom2) {
		// etat indexes Jeu_Etats, and both names are passed to the chosen format; each string may
		// use one, both or neither.
		joueurTextView.setText(String.format(getResources().getStringArray(R.array.Jeu_Etats)[etat], nom1, nom2));
	}

	@Override
	public void updateNombreCarte(int i) {
		nombreCarteTextView.setText(getString(R.string.Jeu_NombreCarte, i));
	}

	@Override
	public void DialogGraphiqueSpecialCarte(int code, String titre, String... valeurs) {
		// Code 0 : rien à afficher
		if (code == 0) return;
		String contenu;
		// Code 7 builds one line per value, ranked from 1. For example, values Anne and Bob give
		// "Anne" with rank 1 and "Bob" with rank 2 through Jeu_Ainsi_Ligne. trim removes the final
		// newline.
		if (code == 7) {
			// Chacun boit selon son rang à partir du joueur actuel
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < valeurs.length; i++) {
				sb.append(getString(R.string.Jeu_Ainsi_Ligne, valeurs[i], i + 1)).append('\n');
			}
			contenu = sb.toString().trim();
		} else {
			// Other codes index Jeu_Dialogues, and the values are spread as the format's
			// arguments.
			contenu = String.format(getResources().getStringArray(R.array.Jeu_Dialogues)[code], (Object[]) valeurs);
		}
		// A null title falls back to the generic special-card title.
		new MaterialDialog.Builder(this)
				.title(titre != null ? titre : getString(R.string.Jeu_Carte_Speciale))
				.content(contenu)
				.positiveText(R.string.Jeu_OK)
				.show();
	}

	@Override
	public void DialogHeros(String prenom, int gorges) {
		// Reports the hero-mode distribution: who and how many sips, taken from the engine.
		new MaterialDialog.Builder(this)
				.title(R.string.Jeu_Mode_Heros)
				.content(getString(R.string.Jeu_Heros_Distribution, prenom, gorges))
				.positiveText(R.string.Jeu_OK)
				.show();
	}

	@Override
	public boolean isActivateAleatoire() {
		// Read at every call, so a change made in the settings takes effect at the next use
		// without a restart.
		return preferences.getBoolean("modeAleatoire", false);
	}

	@Override
	public boolean isActivateHeros() {
		return preferences.getBoolean("modeHeros", false);
	}

	/*******************************
	 * Actualiser.OnCallBack
	 *******************************/

	/**
	 * Enregistre une fois chaque actualité reçue plus récente que la dernière stockée, après
	 * la suppression qu'elle demande (deleteId, -1 : toutes).
	 */
	@Override
	public void updateActualite() {
		// getLastId is called again for each item rather than once, so each comparison uses the
		// database as it stands after the earlier items of this loop were added.
		ActualiteDAO actualiteDAO = new ActualiteDAO(this);
		actualiteDAO.open();
		for (ActualiteItem actualite : actualiser.getActualiterItemList()) {
			if (actualite.getId() > actualiteDAO.getLastId()) {
				actualiteDAO.supprimer(actualite.getDeleteId());
				actualiteDAO.ajouter(actualite);
			}
		}
		actualiteDAO.close();
	}
}
