/*
 * Robolectric tests that drive the players page of OptionActivity through its views, dialogs,
 * toasts and options menu, then check both the shown list and the JoueurDAO contents. Helpers
 * start the activity on page 0, read the list after the main looper is idle, sum up the database
 * as a string, and click through the name field, the context menu and the confirmation dialogs.
 * The tests cover adding with normalization and checks, renaming, toggling, deleting, and the
 * player detail shown as a separate activity on phones and as a side fragment at sw600dp.
 */
package Joueur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.InformationsJoueurActivity;
import com.tordaren.chochoi.OptionActivity;
import com.tordaren.chochoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoueursTest {
	private OptionActivity demarrer() {
		// Extra "Fragment" 0 opens the players page, as JeuActivity's players menu entry does.
		return Robolectric.buildActivity(OptionActivity.class, new Intent().putExtra("Fragment", 0)).setup().get();
	}

	private ListView liste(Activity a) {
		// Idling the main looper first lets queued list updates run, so the children read below
		// reflect the latest change.
		shadowOf(Looper.getMainLooper()).idle();
		return a.findViewById(R.id.titre_fragment_joueurs).findViewById(android.R.id.list);
	}

	private List<String> noms(Activity a) {
		List<String> n = new ArrayList<>();
		ListView l = liste(a);
		// Names come from the rows laid out by the adapter, so the list gives the order the user
		// sees.
		for (int i = 0; i < l.getChildCount(); i++) {
			n.add(((TextView) l.getChildAt(i).findViewById(R.id.Nom_Joueur_TextView)).getText().toString());
		}
		return n;
	}

	private String base(Activity a) {
		JoueurDAO d = new JoueurDAO(a);
		d.open();
		StringBuilder s = new StringBuilder();
		// Each name is followed by "+ " when active or "- " otherwise, then "actifs " and the
		// active list, for example "Anne+ Bob- actifs [Anne]".
		for (JoueurItem j : d.getJoueur()) s.append(j.getNom()).append(j.isActivate() ? "+ " : "- ");
		s.append("actifs ").append(d.getJoueurActif());
		d.close();
		return s.toString();
	}

	private void ajouter(Activity a, String nom) {
		View page = a.findViewById(R.id.titre_fragment_joueurs);
		((EditText) page.findViewById(R.id.Nom_Joueur_EditText)).setText(nom);
		// Types the name and presses the validate button, as a user would.
		page.findViewById(R.id.Valider_ImageButton).performClick();
	}

	private void menuContextuel(Activity a, int ligne, int choix) {
		liste(a).getChildAt(ligne).performLongClick();
		// The long click opens an AlertDialog menu; in these tests choice 0 renames and choice 1
		// deletes.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choix);
	}

	private void confirmer() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	private int icone(Activity a, int ligne) {
		ImageView v = liste(a).getChildAt(ligne).findViewById(R.id.Statut_Joueur_ImageView);
		// Gives the drawable resource the status icon was created from, to tell the check icon
		// from the close icon.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private String texte(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ajouterTrierEtRefuser() {
		OptionActivity a = demarrer();
		// The input is trimmed and capitalized: "  aNNe " is stored as "Anne" and reported in the
		// toast.
		ajouter(a, "  aNNe ");
		assertEquals("Anne a été ajouté", ShadowToast.getTextOfLatestToast());
		ajouter(a, "zoe");
		ajouter(a, "xy");
		ajouter(a, "zaaaaaaaaaaaaaaaaaaaaaaaa");
		ajouter(a, "bob");
		// The list comes out in alphabetical order whatever the entry order, and the field is
		// emptied after a successful add.
		List<String> attendus = Arrays.asList("Anne", "Bob", "Xy", "Zaaaaaaaaaaaaaaaaaaaaaaaa", "Zoe");
		assertEquals(attendus, noms(a));
		assertEquals("", ((EditText) a.findViewById(R.id.Nom_Joueur_EditText)).getText().toString());

		// The duplicate check ignores case, and names are checked after trimming: " a " has one
		// character left and is refused, and a name one letter longer than the accepted long one
		// is refused.
		ajouter(a, "ANNE");
		assertEquals("Le joueur Anne existe déjà", ShadowToast.getTextOfLatestToast());
		ajouter(a, " a ");
		assertEquals("Le nom doit faire au moins 2 caractères", ShadowToast.getTextOfLatestToast());
		ajouter(a, "zaaaaaaaaaaaaaaaaaaaaaaaaa");
		assertEquals("Le nom ne doit pas dépasser 25 caractères", ShadowToast.getTextOfLatestToast());
		assertEquals(attendus, noms(a));
		// Refused attempts change neither the list nor the database, and every new player starts
		// active.
		assertEquals("Anne+ Bob+ Xy+ Zaaaaaaaaaaaaaaaaaaaaaaaa+ Zoe+ actifs " + attendus, base(a));
	}

	@Test
	public void renommerGardeLeStatutPuisDesactiver() {
		OptionActivity a = demarrer();
		ajouter(a, "Bob");
		ajouter(a, "Zoe");
		// After sorting, row 1 is Zoe. The rename dialog shows the current name as its hint, and
		// the new name is normalized and sorted like an added one.
		menuContextuel(a, 1, 0);
		MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Zoe", d.getInputEditText().getHint().toString());
		d.getInputEditText().setText("  aNNe ");
		confirmer();
		assertEquals("Zoe a été renommé en Anne", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Anne", "Bob"), noms(a));
		assertEquals("Anne+ Bob+ actifs [Anne, Bob]", base(a));

		// Tapping the status icon toggles the player; the icon, the toast and the active list in
		// the database all follow.
		assertEquals(R.drawable.ic_check_grey600_24dp, icone(a, 0));
		liste(a).getChildAt(0).findViewById(R.id.Statut_Joueur_ImageView).performClick();
		assertEquals("Anne est désactivé", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_close_grey600_24dp, icone(a, 0));
		assertEquals("Anne- Bob+ actifs [Bob]", base(a));
		liste(a).getChildAt(0).findViewById(R.id.Statut_Joueur_ImageView).performClick();
		assertEquals("Anne est activé", ShadowToast.getTextOfLatestToast());
		assertEquals("Anne+ Bob+ actifs [Anne, Bob]", base(a));
	}

	@Test
	public void supprimerUnPuisTous() {
		OptionActivity a = demarrer();
		ajouter(a, "Anne");
		ajouter(a, "Bob");
		ajouter(a, "Zoe");
		// Row 1 is Bob; choice 1 deletes him once the dialog is confirmed.
		menuContextuel(a, 1, 1);
		confirmer();
		assertEquals("Bob a été supprimé", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Anne", "Zoe"), noms(a));

		ShadowActivity s = shadowOf(a);
		s.getOptionsMenu().performIdentifierAction(R.id.menu_supprimer_joueurs, 0);
		// Opening the confirmation alone deletes nothing.
		assertEquals("Anne+ Zoe+ actifs [Anne, Zoe]", base(a));
		confirmer();
		assertEquals("Tous les joueurs ont été supprimés", ShadowToast.getTextOfLatestToast());
		assertEquals(0, liste(a).getChildCount());
		assertEquals("actifs []", base(a));
		// With every player gone, the activity holds no selected player.
		assertNull(a.getJoueurItem());
		s.getOptionsMenu().performIdentifierAction(R.id.menu_supprimer_joueurs, 0);
		// On an empty list, the menu entry gives this toast.
		assertEquals("Aucun joueur à supprimer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ficheSurTelephone() {
		JoueurDAO dao = new JoueurDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// The player is created through the DAO before the activity starts, and modifier sets the
		// statistics that the detail screen must show.
		long id = dao.ajouter(new JoueurItem(0, "Bob", 0, 0, 0, 0, 0, true, 1));
		dao.modifier(new JoueurItem(id, "Bob", 0, 15, 1150, 40, 3, true, 12));
		long date = dao.getJoueur(id).getDate();
		dao.close();
		OptionActivity a = demarrer();

		ListView l = liste(a);
		// On a phone, a row click starts InformationsJoueurActivity for a result, passing the
		// player id as IdJoueur.
		l.performItemClick(l.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult demande = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(InformationsJoueurActivity.class.getName(), demande.intent.getComponent().getClassName());
		assertEquals(id, demande.intent.getLongExtra("IdJoueur", -1));

		InformationsJoueurActivity fiche = Robolectric.buildActivity(InformationsJoueurActivity.class, demande.intent).setup().get();
		View v = fiche.findViewById(android.R.id.content);
		assertEquals("Bob", texte(v, R.id.JoueursOptionTextViewReponseNom));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(date), texte(v, R.id.JoueursOptionTextViewReponseDate));
		// The six fields are joined with spaces; the last one shows experience over the level
		// threshold with the level in brackets.
		assertEquals("15 1150 40 3 1150 / 1200 (12)", texte(v, R.id.JoueursOptionTextViewReponseGorgeesPartie)
				+ " " + texte(v, R.id.JoueursOptionTextViewReponseGorgeesTotal)
				+ " " + texte(v, R.id.JoueursOptionTextViewReponseGorgeesHeros)
				+ " " + texte(v, R.id.JoueursOptionTextViewReponseVerreRoi)
				+ " " + texte(v, R.id.JoueursOptionReponseXp)
				+ " " + texte(v, R.id.JoueursOptionTextViewNiveau));
		assertEquals(50, ((ProgressBar) v.findViewById(R.id.JoueursOptionProgressBar)).getProgress());
		assertEquals(1.2f, ((RatingBar) v.findViewById(R.id.JoueursOptionRatingBar)).getRating(), 0.01f);
		assertEquals("Désactiver", texte(v, R.id.ActiverDesactiverJoueur));

		// Toggling on the detail screen changes the database and finishes at once; the toast
		// appears only when OptionActivity receives the result.
		v.findViewById(R.id.ActiverDesactiverJoueur).performClick();
		assertTrue(fiche.isFinishing());
		assertEquals("Bob- actifs []", base(a));
		shadowOf(a).receiveResult(demande.intent, shadowOf(fiche).getResultCode(), shadowOf(fiche).getResultIntent());
		assertEquals("Bob est désactivé", ShadowToast.getTextOfLatestToast());

		fiche = Robolectric.buildActivity(InformationsJoueurActivity.class, new Intent().putExtra("IdJoueur", 999L)).setup().get();
		// An unknown id makes the screen finish straight away with an error message in its result.
		assertTrue(fiche.isFinishing());
		assertEquals("Élément introuvable", shadowOf(fiche).getResultIntent().getStringExtra("Message"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void ficheSurTablette() {
		// With sw600dp the detail fragment sits next to the list, with an empty state and the
		// delete button disabled.
		OptionActivity a = demarrer();
		View v = a.getFragmentManager().findFragmentById(R.id.information_fragment_joueurs).getView();
		assertEquals("Aucun joueur sélectionné", texte(v, R.id.JoueursOptionTextViewReponseNom));
		assertFalse(v.findViewById(R.id.SupprimerJoueur).isEnabled());

		ajouter(a, "Bob");
		ajouter(a, "Anne");
		// After both additions, the side panel shows Anne.
		assertEquals("Anne", texte(v, R.id.JoueursOptionTextViewReponseNom));
		ListView l = liste(a);
		// A row click updates the side panel without starting any activity.
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Bob", texte(v, R.id.JoueursOptionTextViewReponseNom));

		// Toggling in the side panel changes its button label, the row icon and the database
		// together.
		v.findViewById(R.id.ActiverDesactiverJoueur).performClick();
		assertEquals("Activer", texte(v, R.id.ActiverDesactiverJoueur));
		assertEquals(R.drawable.ic_close_grey600_24dp, icone(a, 1));
		assertEquals("Anne+ Bob- actifs [Anne]", base(a));

		v.findViewById(R.id.SupprimerJoueur).performClick();
		confirmer();
		assertEquals(Arrays.asList("Anne"), noms(a));
		// After Bob is deleted, the panel shows the remaining player.
		assertEquals("Anne", texte(v, R.id.JoueursOptionTextViewReponseNom));
		liste(a).getChildAt(0).performLongClick();
		// On this layout, the long-click menu for a row has three entries.
		assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

		shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.menu_supprimer_joueurs, 0);
		confirmer();
		// Deleting every player brings the panel back to its empty state with the toggle disabled.
		assertEquals("Aucun joueur sélectionné", texte(v, R.id.JoueursOptionTextViewReponseNom));
		assertFalse(v.findViewById(R.id.ActiverDesactiverJoueur).isEnabled());
	}
}
