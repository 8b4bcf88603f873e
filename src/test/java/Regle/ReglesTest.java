/*
 * Drives the rule screens under Robolectric and checks each result both in the list views and in
 * the database. The options activity, opened on its rules fragment, lists rules; the editor
 * activity creates, edits and deletes them. The RegleDAO opened before each test reads the same
 * database the activities write. Helpers build activities from intents, find a rule's row by
 * title, fill the editor form and press its save button, and accept the latest material dialog.
 * Every test starts from the 20 seeded rules.
 */
package Regle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.InformationsRegleActivity;
import com.tordaren.chochoi.OptionActivity;
import com.tordaren.chochoi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReglesTest {
	private RegleDAO dao;

	@Before
	public void ouvrir() {
		dao = new RegleDAO(RuntimeEnvironment.getApplication());
		dao.open();
	}

	/**
	 * Extra "Fragment" = 1 opens the rules list (the packs test uses 2); setup() runs create,
	 * start and resume so the views can be queried at once.
	 */
	private static ActivityController<OptionActivity> options() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class).putExtra("Fragment", 1);
		return Robolectric.buildActivity(OptionActivity.class, i).setup();
	}

	private static InformationsRegleActivity editeur(Intent i) {
		return Robolectric.buildActivity(InformationsRegleActivity.class, i).setup().get();
	}

	/**
	 * A null id gives the creation editor with no "IdRegle" extra; any other value makes the
	 * editor load that rule.
	 */
	private static Intent intentEditeur(Long id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InformationsRegleActivity.class);
		return id == null ? i : i.putExtra("IdRegle", id);
	}

	/**
	 * Compares the title of each adapter item in order and returns the first match, or -1 when no
	 * row has that title.
	 */
	private static int position(ListView l, String titre) {
		for (int i = 0; i < l.getCount(); i++) {
			if (((RegleItem) l.getItemAtPosition(i)).getTitre().equals(titre)) return i;
		}
		return -1;
	}

	/**
	 * Builds a fresh row view for the rule's position and reads its status label, which the tests
	 * expect to be "(H)", "(B)" or "(H/B)".
	 */
	private static String statut(ListView l, String titre) {
		return ((TextView) l.getAdapter().getView(position(l, titre), null, l).findViewById(R.id.Statut_Regle_TextView)).getText().toString();
	}

	/**
	 * Looks in the database rather than in the list, so it works without a visible list and
	 * returns null once a rule is deleted.
	 */
	private RegleItem regle(String titre) {
		for (RegleItem r : dao.getRegles()) if (r.getTitre().equals(titre)) return r;
		return null;
	}

	/**
	 * performClick toggles a switch, so each switch is clicked only when its state differs from
	 * the wanted one. Passing radio 0 leaves the mode untouched. The final click on ButtonRegles_1
	 * saves, so validation, toasts and persistence all happen inside this call.
	 */
	private static void remplir(Activity a, String titre, String resume, boolean haute, boolean basse, int gorgees, int radio) {
		((EditText) a.findViewById(R.id.TitreRegleEditText)).setText(titre);
		((EditText) a.findViewById(R.id.ResumeRegleEditText)).setText(resume);
		if (((CompoundButton) a.findViewById(R.id.SwitchReglesHautes)).isChecked() != haute) a.findViewById(R.id.SwitchReglesHautes).performClick();
		if (((CompoundButton) a.findViewById(R.id.SwitchReglesBasses)).isChecked() != basse) a.findViewById(R.id.SwitchReglesBasses).performClick();
		((SeekBar) a.findViewById(R.id.NombreGorges_Regle)).setProgress(gorgees);
		if (radio != 0) a.findViewById(radio).performClick();
		a.findViewById(R.id.ButtonRegles_1).performClick();
	}

	/**
	 * Presses the positive button of the most recent dialog, so it must follow an action that
	 * opened a MaterialDialog.
	 */
	private static void confirmer() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void listerAjouterModifierSupprimer() {
		ActivityController<OptionActivity> controleur = options();
		OptionActivity options = controleur.get();
		ListView liste = options.findViewById(R.id.titre_fragment_regles);
		assertEquals(20, liste.getCount());
		assertEquals("(H)", statut(liste, "Chochoï"));
		assertEquals("(B)", statut(liste, "Voisin Précédent"));
		assertEquals("(H/B)", statut(liste, "Donner \"Boire son verre cul sec\""));

		// The menu starts the editor through an intent without "IdRegle"; the test then builds the
		// editor from that same intent.
		shadowOf(options).clickMenuItem(R.id.menu_nouvelle_regle);
		Intent demande = shadowOf(options).getNextStartedActivity();
		assertEquals(InformationsRegleActivity.class.getName(), demande.getComponent().getClassName());
		assertFalse(demande.hasExtra("IdRegle"));
		InformationsRegleActivity editeur = editeur(demande);
		// The saved text is trimmed, its first letter is upper-cased and the rest lower-cased: "
		// tOUR de TABLE " becomes "Tour de table" and the summary becomes "Chacun boit à son
		// tour".
		remplir(editeur, "  tOUR de TABLE ", "chacun BOIT à son tour", true, true, 3, R.id.radioButtonRecevoir);
		assertTrue(editeur.isFinishing());
		RegleItem r = regle("Tour de table");
		assertEquals("Chacun boit à son tour", r.getResume());
		// Both switches on gives type 2; the edit below, with only the high switch on, gives type
		// 1.
		assertEquals(2, r.getType());
		assertEquals(3, r.getGorgees());
		assertEquals("Recevoir", r.getMode());
		// Hands the editor's result back with code 1; this is what makes the options screen show
		// the "ajoutée" toast.
		shadowOf(options).receiveResult(demande, 1, shadowOf(editeur).getResultIntent());
		assertEquals("La règle Tour de table a été ajoutée", ShadowToast.getTextOfLatestToast());

		// The stop/restart cycle makes the list reload, which now holds the new rule as its 21st
		// row.
		controleur.pause().stop().restart().resume();
		assertEquals(21, liste.getCount());
		int p = position(liste, "Tour de table");
		// Clicking a row starts the editor with that rule's id as the "IdRegle" extra.
		liste.performItemClick(liste.getAdapter().getView(p, null, liste), p, p);
		demande = shadowOf(options).getNextStartedActivity();
		assertEquals(r.getId(), demande.getLongExtra("IdRegle", -1));
		editeur = editeur(demande);
		assertEquals("Tour de table", ((EditText) editeur.findViewById(R.id.TitreRegleEditText)).getText().toString());
		assertTrue(((CompoundButton) editeur.findViewById(R.id.radioButtonRecevoir)).isChecked());
		remplir(editeur, "Tour de bar", "chacun boit à son tour", true, false, 5, R.id.radioButtonDistribuer);
		r = dao.getRegle(r.getId());
		assertEquals("Tour de bar", r.getTitre());
		assertEquals(1, r.getType());
		assertEquals(5, r.getGorgees());
		assertEquals("Distribuer", r.getMode());
		// Saving again with unchanged values still closes the editor, so the rule's own title is
		// not treated as a duplicate.
		editeur = editeur(intentEditeur(r.getId()));
		editeur.findViewById(R.id.ButtonRegles_1).performClick();
		assertTrue(editeur.isFinishing());

		editeur = editeur(intentEditeur(r.getId()));
		// ButtonRegles_2 deletes the rule, but only after the confirmation dialog is accepted.
		editeur.findViewById(R.id.ButtonRegles_2).performClick();
		confirmer();
		assertTrue(editeur.isFinishing());
		assertNull(dao.getRegle(r.getId()));
		assertEquals(20, dao.getRegles().size());
	}

	@Test
	public void regleSpecialeSeulementSonType() {
		RegleItem pouce = regle("Prince des Pouces");
		InformationsRegleActivity editeur = editeur(intentEditeur(pouce.getId()));
		assertFalse(editeur.findViewById(R.id.TitreRegleEditText).isEnabled());
		assertFalse(editeur.findViewById(R.id.ResumeRegleEditText).isEnabled());
		assertFalse(editeur.findViewById(R.id.NombreGorges_Regle).isEnabled());
		editeur.findViewById(R.id.SwitchReglesBasses).performClick();
		editeur.findViewById(R.id.ButtonRegles_1).performClick();
		RegleItem r = dao.getRegle(pouce.getId());
		assertEquals(2, r.getType());
		assertEquals("Prince des Pouces", r.getTitre());
		assertEquals(pouce.getResume(), r.getResume());
		assertEquals(1, r.getGorgees());
		assertEquals("Pouce", r.getMode());
	}

	@Test
	public void supprimerUneParMenuContextuelPuisToutes() {
		OptionActivity options = options().get();
		ListView liste = options.findViewById(R.id.titre_fragment_regles);
		int p = position(liste, "Freeze");
		// getChildAt indexes from the first visible row, hence the subtraction. The long click
		// opens the context menu; item 0 is then confirmed to delete the rule.
		liste.getChildAt(p - liste.getFirstVisiblePosition()).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		confirmer();
		assertEquals("Freeze a été supprimé(e)", ShadowToast.getTextOfLatestToast());
		assertNull(regle("Freeze"));
		assertEquals(19, liste.getCount());
		assertEquals(19, dao.getRegles().size());

		// Deleting all rules asks for confirmation. A second attempt with nothing left only shows
		// a toast, so no dialog is accepted after it.
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_regles);
		confirmer();
		assertEquals(0, liste.getCount());
		assertEquals(0, dao.getRegles().size());
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_regles);
		assertEquals("Aucune règle à supprimer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitesDuFormulaire() {
		// Each row holds a title, a summary and the toast expected. Each value is one step outside
		// the limits: title 3 to 40 characters, description 10 to 500.
		String[][] refus = {
				{"ab", "Un résumé assez long", "Le titre doit faire au moins 3 caractères"},
				{"T".repeat(41), "Un résumé assez long", "Le titre ne doit pas dépasser 40 caractères"},
				{"Abc", "x".repeat(9), "La description doit faire au moins 10 caractères"},
				{"Abc", "x".repeat(501), "La description ne doit pas dépasser 500 caractères"}};
		for (String[] cas : refus) {
			// A new editor is built for each case because a rejected form leaves its editor open.
			InformationsRegleActivity editeur = editeur(intentEditeur(null));
			remplir(editeur, cas[0], cas[1], true, false, 2, R.id.radioButtonDistribuer);
			assertEquals(cas[2], ShadowToast.getTextOfLatestToast());
			assertFalse(editeur.isFinishing());
		}
		assertEquals(20, dao.getRegles().size());

		// Both lower limits are accepted. With only the low switch on, progress 0 and no radio
		// clicked, the mode is stored as "Uknown" and the gorgées as 0.
		remplir(editeur(intentEditeur(null)), "Abc", "x".repeat(10), false, true, 0, 0);
		RegleItem r = regle("Abc");
		assertEquals(0, r.getGorgees());
		assertEquals("Uknown", r.getMode());
		// "abc" is normalized to "Abc", so it collides with the rule just saved and the count
		// stays at 21.
		remplir(editeur(intentEditeur(null)), "abc", "x".repeat(10), false, true, 0, 0);
		assertEquals("La règle Abc existe déjà", ShadowToast.getTextOfLatestToast());
		assertEquals(21, dao.getRegles().size());
		// The upper limits are accepted. The 40 T's are stored as "T" followed by 39 "t", and the
		// progress of 15 is stored as 10 gorgées.
		remplir(editeur(intentEditeur(null)), "T".repeat(40), "x".repeat(500), true, false, 15, R.id.radioButtonRecevoir);
		assertEquals(10, regle("T" + "t".repeat(39)).getGorgees());
	}

	/**
	 * With the sw600dp qualifier, the list and the editor panel share OptionActivity. The panel
	 * first shows the first list item, and the form is filled directly on the options activity.
	 */
	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletteAjouterPuisToutSupprimer() {
		OptionActivity options = options().get();
		ListView liste = options.findViewById(R.id.titre_fragment_regles);
		InformationsRegles panneau = (InformationsRegles) options.getFragmentManager().findFragmentById(R.id.information_fragment_regles);
		assertEquals(liste.getItemAtPosition(0).toString(), ((EditText) panneau.getView().findViewById(R.id.TitreRegleEditText)).getText().toString());

		shadowOf(options).clickMenuItem(R.id.menu_nouvelle_regle);
		remplir(options, "Tour de table", "Chacun boit à son tour", true, true, 3, R.id.radioButtonRecevoir);
		assertEquals("La règle Tour de table a été ajoutée", ShadowToast.getTextOfLatestToast());
		assertEquals(21, liste.getCount());
		assertEquals("(H/B)", statut(liste, "Tour de table"));
		// After an addition the panel's save button reads "Modifier", because the panel now shows
		// the saved rule.
		assertEquals("Modifier", ((TextView) options.findViewById(R.id.ButtonRegles_1)).getText().toString());

		shadowOf(options).clickMenuItem(R.id.menu_nouvelle_regle);
		// Opening a new form first does not stop "delete all" from emptying both the list and the
		// table.
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_regles);
		confirmer();
		assertEquals(0, liste.getCount());
		assertEquals(0, dao.getRegles().size());
	}
}
