/*
 * Tests the pack screens in the same way as the rule screens: OptionActivity opened on fragment 2,
 * InformationsSetActivity as the editor and SetDAO for checks. A pack has a title and 13 card
 * spinners, each selecting a RegleItem. Helpers resolve the spinners by name and fill them with
 * fixed selections so saved card ids can be compared with the form. The tests rely on the 3 seeded
 * packs, of which "Fun" is the second row.
 */
package Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.InformationsSetActivity;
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

import Regle.RegleItem;

@RunWith(RobolectricTestRunner.class)
public class SetsTest {
	private SetDAO dao;

	@Before
	public void ouvrir() {
		dao = new SetDAO(RuntimeEnvironment.getApplication());
		dao.open();
	}

	private static ActivityController<OptionActivity> options() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class).putExtra("Fragment", 2);
		return Robolectric.buildActivity(OptionActivity.class, i).setup();
	}

	/**
	 * A null id opens an empty creation form; any other value is passed as "IdSet" so the editor
	 * loads that pack.
	 */
	private static InformationsSetActivity editeur(Long id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InformationsSetActivity.class);
		return Robolectric.buildActivity(InformationsSetActivity.class, id == null ? i : i.putExtra("IdSet", id)).setup().get();
	}

	/**
	 * The 13 spinners have ids "spinner_carte_1" to "spinner_carte_13", looked up by name at run
	 * time.
	 */
	private static Spinner carte(Activity a, int n) {
		return a.findViewById(a.getResources().getIdentifier("spinner_carte_" + n, "id", a.getPackageName()));
	}

	/**
	 * Returns the id of the rule selected on card n; it is compared with what the database stored
	 * for that card.
	 */
	private static long choix(Activity a, int n) {
		return ((RegleItem) carte(a, n).getSelectedItem()).getId();
	}

	private static void remplir(Activity a, String titre, int cartes) {
		((EditText) a.findViewById(R.id.TitreSetEditText)).setText(titre);
		// n % 5 + 1 cycles through positions 2, 3, 4, 5, 1 (n=1 gives 2, n=5 gives 1), so every
		// filled card moves off position 0. Cards after the count stay where they were.
		for (int n = 1; n <= cartes; n++) carte(a, n).setSelection(n % 5 + 1);
		a.findViewById(R.id.ButtonSet_1).performClick();
	}

	/**
	 * Finds a pack by exact title in the database, or returns null.
	 */
	private SetItem pack(String titre) {
		for (SetItem s : dao.getSet()) if (s.getTitre().equals(titre)) return s;
		return null;
	}

	private static void confirmer() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void listerAjouterModifierSupprimer() {
		ActivityController<OptionActivity> controleur = options();
		OptionActivity options = controleur.get();
		ListView liste = options.findViewById(R.id.titre_fragment_set);
		assertEquals(3, liste.getCount());
		assertEquals("Fun", ((TextView) liste.getAdapter().getView(1, null, liste)).getText().toString());

		shadowOf(options).clickMenuItem(R.id.menu_nouveau_set);
		Intent demande = shadowOf(options).getNextStartedActivity();
		assertEquals(InformationsSetActivity.class.getName(), demande.getComponent().getClassName());
		assertFalse(demande.hasExtra("IdSet"));
		InformationsSetActivity editeur = editeur(null);
		// Only 12 cards are chosen, so saving is refused with the 13-card toast, the editor stays
		// open and nothing is stored.
		remplir(editeur, "  mON PACK ", 12);
		assertEquals("Choisissez une règle pour chacune des 13 cartes", ShadowToast.getTextOfLatestToast());
		assertFalse(editeur.isFinishing());
		assertEquals(3, dao.getSet().size());
		// The same editor is filled again with all 13 cards. The title is stored normalized as
		// "Mon pack".
		remplir(editeur, "  mON PACK ", 13);
		assertTrue(editeur.isFinishing());
		SetItem s = pack("Mon pack");
		// Each stored card id must equal the id of the rule the form showed on that card.
		for (int n = 1; n <= 13; n++) assertEquals(choix(editeur, n), (long) s.getCarte_N(n));
		shadowOf(options).receiveResult(demande, 1, shadowOf(editeur).getResultIntent());
		assertEquals("Le pack Mon pack a été ajouté", ShadowToast.getTextOfLatestToast());

		// After reloading, the new pack is the fourth and last row, at position 3.
		controleur.pause().stop().restart().resume();
		assertEquals(4, liste.getCount());
		liste.performItemClick(liste.getAdapter().getView(3, null, liste), 3, 3);
		demande = shadowOf(options).getNextStartedActivity();
		assertEquals((long) s.getId(), demande.getLongExtra("IdSet", -1));
		editeur = editeur(s.getId());
		assertEquals("Mon pack", ((EditText) editeur.findViewById(R.id.TitreSetEditText)).getText().toString());
		assertEquals((long) s.getCarte_13(), choix(editeur, 13));
		// Changing card 2 and the title updates those fields only; card 3 keeps its earlier rule.
		carte(editeur, 2).setSelection(6);
		((EditText) editeur.findViewById(R.id.TitreSetEditText)).setText("Pack modifié");
		editeur.findViewById(R.id.ButtonSet_1).performClick();
		SetItem m = dao.getSet(s.getId());
		assertEquals("Pack modifié", m.getTitre());
		assertEquals(choix(editeur, 2), (long) m.getCarte_2());
		assertEquals(s.getCarte_3(), m.getCarte_3());
		// Saving an unchanged pack still closes the editor, so its own title is not taken as a
		// duplicate.
		editeur = editeur(s.getId());
		editeur.findViewById(R.id.ButtonSet_1).performClick();
		assertTrue(editeur.isFinishing());

		editeur = editeur(s.getId());
		editeur.findViewById(R.id.ButtonSet_2).performClick();
		confirmer();
		assertTrue(editeur.isFinishing());
		assertNull(dao.getSet(s.getId()));
	}

	@Test
	public void supprimerUnParMenuContextuelPuisTous() {
		OptionActivity options = options().get();
		ListView liste = options.findViewById(R.id.titre_fragment_set);
		// Row 1 is "Fun". The context menu's first item, once confirmed, deletes it.
		liste.getChildAt(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		confirmer();
		assertEquals("Le pack Fun a été supprimé", ShadowToast.getTextOfLatestToast());
		assertNull(pack("Fun"));
		assertEquals(2, liste.getCount());
		assertEquals(2, dao.getSet().size());

		// Deleting all packs asks for confirmation; once none remain, the same action only shows a
		// toast.
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_set);
		confirmer();
		assertEquals(0, liste.getCount());
		assertEquals(0, dao.getSet().size());
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_set);
		assertEquals("Aucun pack à supprimer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitesDuTitre() {
		// One editor is reused because each refusal keeps it open. Titles must be 3 to 25
		// characters, and "fun" is normalized to the existing "Fun".
		InformationsSetActivity editeur = editeur(null);
		remplir(editeur, "ab", 13);
		assertEquals("Le titre doit faire au moins 3 caractères", ShadowToast.getTextOfLatestToast());
		remplir(editeur, "P".repeat(30), 13);
		assertEquals("Le titre ne doit pas dépasser 25 caractères", ShadowToast.getTextOfLatestToast());
		assertFalse(editeur.isFinishing());
		remplir(editeur, "fun", 13);
		assertEquals("Le pack Fun existe déjà", ShadowToast.getTextOfLatestToast());
		assertEquals(3, dao.getSet().size());
		remplir(editeur, "P".repeat(25), 13);
		// Exactly 25 characters is accepted and stored as "P" followed by 24 "p".
		assertNotNull(pack("P" + "p".repeat(24)));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletteCartesHautesEtBassesPuisAjouter() {
		OptionActivity options = options().get();
		ListView liste = options.findViewById(R.id.titre_fragment_set);
		// In tablet layout the panel starts on the first pack, "Defaut".
		assertEquals("Defaut", ((EditText) options.findViewById(R.id.TitreSetEditText)).getText().toString());
		shadowOf(options).clickMenuItem(R.id.menu_nouveau_set);
		// The counts index by each rule's type and skip spinner position 0. Card 1 offers 14 rules
		// of type 1 and 2 of type 2; card 2 offers 4 of type 0 and 2 of type 2. Together these
		// cover the 20 seeded rules.
		int[] hautes = {0, 0, 0}, basses = {0, 0, 0};
		for (int i = 1; i < carte(options, 1).getCount(); i++) hautes[((RegleItem) carte(options, 1).getItemAtPosition(i)).getType()]++;
		for (int i = 1; i < carte(options, 2).getCount(); i++) basses[((RegleItem) carte(options, 2).getItemAtPosition(i)).getType()]++;
		assertArrayEquals(new int[]{0, 14, 2}, hautes);
		assertArrayEquals(new int[]{4, 0, 2}, basses);

		remplir(options, "Pack tablette", 13);
		assertEquals("Le pack Pack tablette a été ajouté", ShadowToast.getTextOfLatestToast());
		assertEquals(4, liste.getCount());
		// The stored card 8 is checked against the panel's own spinner, because the form stays on
		// the options activity.
		assertEquals(choix(options, 8), (long) pack("Pack tablette").getCarte_8());

		shadowOf(options).clickMenuItem(R.id.menu_nouveau_set);
		shadowOf(options).clickMenuItem(R.id.menu_supprimer_set);
		confirmer();
		assertEquals(0, liste.getCount());
		assertEquals(0, dao.getSet().size());
	}
}
