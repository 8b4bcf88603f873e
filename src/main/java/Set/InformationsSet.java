/*
 * Form for creating or editing a set, made of a title and 13 cards, each bound to a rule through a
 * spinner. The host behind OnCallBack supplies the current set, the two rule lists and storage. A
 * null current set means add mode. onCreateView wires the two buttons, and onStart calls
 * updateInformationView, which labels the buttons and then builds the spinners in
 * generateItemsOnSpinner. The first button runs verificationSet, then ajouterSet or modifierSet.
 * The second button clears the form or asks to delete the set. Spinners 2 to 7 list the "basse"
 * rules, and spinners 1 and 8 to 13 list the "haute" rules.
 */
package Set;

import Regle.RegleItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.R;

import java.util.ArrayList;
import java.util.List;

public class InformationsSet extends Fragment
{
    // /////////////////////////////////////////////////
    // Attributs
    // /////////////////////////////////////////////////
    private OnCallBack mCallback;
    /**
     * Filled by generateItemsOnSpinner in card order, so index i-1 holds card i. verificationSet,
     * ajouterSet and modifierSet read the cards by that index.
     */
    private List<Spinner> listSpinner;
    private EditText titreEditText;
    private Button ajouterModifier;
    private Button effacerSupprimer;
    /**
     * Kept so that generateItemsOnSpinner can look up the spinners after onCreateView has
     * returned.
     */
    private View view;

    // /////////////////////////////////////////////////
    // Creation de la vue
    // /////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // XML
        view = inflater.inflate(R.layout.multi_pane_view_set, container, false);

        // Starts empty. The spinners are added only when generateItemsOnSpinner runs from onStart.
        listSpinner = new ArrayList<Spinner>();

        this.titreEditText = (EditText) view.findViewById(R.id.TitreSetEditText);
        this.ajouterModifier = (Button) view.findViewById(R.id.ButtonSet_1);
        this.ajouterModifier.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Returns null after showing its own error toast, or a one-element array
                        // holding the corrected title.
                        String[] tableau = verificationSet(titreEditText.getText().toString(), listSpinner);
                        if (tableau != null)
                        {
                            // Add mode creates a new SetItem. Edit mode writes into the set the
                            // host currently holds.
                            if (mCallback.getItemSet() == null) ajouterSet(tableau[0], listSpinner);
                            else modifierSet(tableau[0], listSpinner);
                            mCallback.hideKeyboard();
                        }
                    }
                }
        );
        this.effacerSupprimer = (Button) view.findViewById(R.id.ButtonSet_2);
        this.effacerSupprimer.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // In add mode this button clears the form: it empties the title and moves
                        // each spinner back to position 0, the placeholder entry.
                        if (mCallback.getItemSet() == null)
                        {
                            titreEditText.setText("");
                            for (Spinner spinner : listSpinner)
                            {
                                spinner.setSelection(0);
                            }
                        }
                        else SupprimerSet();
                    }
                }
        );

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, after onCreateView has created the buttons and fields it updates.
        this.updateInformationView();
    }

    // /////////////////////////////////////////////////
    // Modifier le Spinner
    // /////////////////////////////////////////////////
    private void generateItemsOnSpinner()
    {
        // Creation des adapters
        // Adapter qui contient les cartes hautes
        ArrayAdapter<RegleItem> hauteAdapter = new ArrayAdapter<>
                (this.getActivity(), android.R.layout.simple_spinner_item, mCallback.getHauteRegles());
        // Adapter qui contient les cartes basses
        ArrayAdapter<RegleItem> basseAdapter = new ArrayAdapter<>
                (this.getActivity(), android.R.layout.simple_spinner_item, mCallback.getBasseRegles());

        // Ajout du choix par defaut sur les spinners
        hauteAdapter.insert(new RegleItem(-1, 0, "Sélectionnez une règle", "", 0, ""), 0);
        // Both adapters get a placeholder with id -1 at index 0. Real rules therefore sit one
        // position later than in the host lists, and verificationSet rejects any card still on id
        // -1.
        basseAdapter.insert(new RegleItem(-1, 0, "Sélectionnez une règle", "", 0, ""), 0);

        // The dropdown uses the platform's dropdown row, while the closed spinner uses
        // simple_spinner_item.
        hauteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        basseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //connecting spinner to adapter
        for (int i = 1; i < 14; i++)
        {
            // Spinner ids are looked up by name, spinner_carte_1 through spinner_carte_13. Each of
            // these ids must exist in multi_pane_view_set.
            int resID = getResources().getIdentifier("spinner_carte_" + i, "id", getActivity().getPackageName());
            Spinner spinner = (Spinner) view.findViewById(resID);
            spinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // When the placeholder is selected, the shown text, which is the
                            // spinner's first child, turns red to mark an unassigned card.
                            if (position == 0)
                            {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    }
            );

            // Si c'est une carte basse
            if (!(i == 1) && i < 8)
            {
                // Cards 2 to 7 take the "basse" list. For example, i=5 lands here, while i=1 and
                // i=9 take the "haute" list below.
                spinner.setAdapter(basseAdapter);
                // In edit mode, the rule id saved for card i is mapped to its adapter position by
                // searchPosition, which accounts for the placeholder offset.
                if (mCallback.getItemSet() != null)
                    spinner
                            .setSelection(searchPosition(mCallback.getBasseRegles(), mCallback.getItemSet().getCarte_N(i)),
                                    true
                            );
            }

            // Si c'est une carte haute
            else
            {
                // Cards 1 and 8 to 13 all share this single haute adapter.
                spinner.setAdapter(hauteAdapter);
                if (mCallback.getItemSet() != null)
                    spinner
                            .setSelection(searchPosition(mCallback.getHauteRegles(), mCallback.getItemSet().getCarte_N(i)),
                                    true
                            );
            }

            // Appended in loop order, which gives the card-number-minus-one indexing the other
            // methods rely on.
            listSpinner.add(spinner);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void updateInformationView()
    {
        // Si il y a un set d'actuellement enregistre
        if (mCallback.getItemSet() != null)
        {
            // Edit mode: the buttons become Modify and Delete with pencil and delete icons, and
            // the title field shows the saved title.
            mCallback.hideKeyboard();
            this.ajouterModifier.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pencil_grey600_24dp, 0, 0, 0);
            this.ajouterModifier.setText(getString(R.string.All_Activity_Modifier));
            this.effacerSupprimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_grey600_24dp, 0, 0, 0);
            this.effacerSupprimer.setText(getString(R.string.All_Activity_Supprimer));
            this.titreEditText.setText(mCallback.getItemSet().getTitre());
        }
        else
        {
            // Add mode: the buttons become Add and Clear, and the title field is emptied.
            this.ajouterModifier.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_grey600_24dp, 0, 0, 0);
            this.ajouterModifier.setText(getString(R.string.All_Activity_Ajouter));
            this.effacerSupprimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_return_grey600_24dp, 0, 0, 0);
            this.effacerSupprimer.setText(getString(R.string.All_Activity_Effacer));
            this.titreEditText.setText("");
        }
        // The spinners are rebuilt after the labels in both modes, so their selections match the
        // current set, or the placeholders when there is none.
        generateItemsOnSpinner();
    }

    // /////////////////////////////////////////////////
    // Verification d'un set
    // /////////////////////////////////////////////////
    public String[] verificationSet(String titre, List<Spinner> list)
    {
        // On verifie le titre
        titre = titre.trim();

        // Si le titre n'a pas le nombre de caractere minimum
        if (titre.length() < SetItem.nombreCaractereMinTitre)
        {
            // The title is checked after trimming, so surrounding spaces do not count toward the
            // SetItem length bounds.
            Toast.makeText(
                    getActivity(),
                    this.getString(
                            R.string.Set_Activity_Ajouter_Erreur_Titre_Caracteres_Min,
                            SetItem.nombreCaractereMinTitre
                    ),
                    Toast.LENGTH_SHORT
            )
                                        .show();
            return null;
        }

        // Si le titre depasse le nombre de caractere maximum
        if (titre.length() > SetItem.nombreCaractereMaxTitre)
        {
            Toast.makeText(
                    getActivity(),
                    this.getString(
                            R.string.Set_Activity_Ajouter_Erreur_Titre_Caracteres_Max,
                            SetItem.nombreCaractereMaxTitre
                    ),
                    Toast.LENGTH_SHORT
            )
                                        .show();
            return null;
        }

        // On corrige le titre: la premiere lettre en majuscule et retour a la ligne enlevee
        String titreCorriger =
                (titre.substring(0, 1).toUpperCase() + titre.substring(1).toLowerCase()).replaceAll("[\r\n]+", "");

        // On test si le titre est deja utilise
        // Si le titre n'est pas encore utilise, ou s'il est celui du set modifie
        if (!mCallback.isExistSet(titreCorriger)
                || (mCallback.getItemSet() != null && titreCorriger.equals(mCallback.getItemSet().getTitre())))
        {
            // Reached when the corrected title is unused, or when it equals the title of the set
            // being edited, so a set can keep its own name. Correction capitalizes the first
            // letter, lowercases the rest and removes line breaks: "ab\ncd" becomes "Ab\ncd" and
            // then "Abcd".
            boolean verif = true;
            // On boucle sur les 13 spinners pour verifier l'attribution de toutes les cartes
            for (int i = 0; i < 13; i++)
            {
                // Si aucun element selectionne ou l'element a -1 (celui par defaut)
                if ((list.get(i).getSelectedItem() == null) || ((RegleItem) list.get(i).getSelectedItem()).getId() == -1)
                {
                    // One unassigned card is enough to reject the form: a null selection or the id
                    // -1 placeholder.
                    verif = false;
                    break;
                }
            }

            // Si toutes les cartes sont attribuees
            if (verif)
            {
                // The caller reads only tableau[0], the corrected title, which is then stored
                // instead of the typed text.
                return new String[]{titreCorriger};
            }
            // Toast d'un message d'erreur
            Toast.makeText(
                    getActivity(),
                    this.getString(R.string.Set_Activity_Ajouter_Erreur_Categorie),
                    Toast.LENGTH_SHORT
            )
                                        .show();
            // At least one card is unassigned, so the category error is shown.
            return null;
        }
        // Toast d'un message d'erreur
        Toast.makeText(
                getActivity(),
                this.getString(R.string.Set_Activity_Ajouter_Erreur_Titre_Present, titreCorriger),
                Toast.LENGTH_SHORT
        )
                                    .show();
        // Another set already uses this title. The message shows the corrected form.
        return null;
    }

    // /////////////////////////////////////////////////
    // Ajouter un set
    // /////////////////////////////////////////////////
    public void ajouterSet(String titre, List<Spinner> list)
    {
        // The 13 rule ids are read from listSpinner in card order. verificationSet has already
        // ensured that none of them is the -1 placeholder.
        SetItem s = new SetItem(
                0L,
                titre,
                ((RegleItem) list.get(0).getSelectedItem()).getId(),
                ((RegleItem) list.get(1).getSelectedItem()).getId(),
                ((RegleItem) list.get(2).getSelectedItem()).getId(),
                ((RegleItem) list.get(3).getSelectedItem()).getId(),
                ((RegleItem) list.get(4).getSelectedItem()).getId(),
                ((RegleItem) list.get(5).getSelectedItem()).getId(),
                ((RegleItem) list.get(6).getSelectedItem()).getId(),
                ((RegleItem) list.get(7).getSelectedItem()).getId(),
                ((RegleItem) list.get(8).getSelectedItem()).getId(),
                ((RegleItem) list.get(9).getSelectedItem()).getId(),
                ((RegleItem) list.get(10).getSelectedItem()).getId(),
                ((RegleItem) list.get(11).getSelectedItem()).getId(),
                ((RegleItem) list.get(12).getSelectedItem()).getId()
        );
        // The host stores the new set. The 0L passed above is the value given as its id.
        mCallback.addSet(s);
    }

    // /////////////////////////////////////////////////
    // Modifier un set
    // /////////////////////////////////////////////////
    public void modifierSet(String titre, List<Spinner> list)
    {
        // The current set is changed in place through the host's reference, one field per card.
        mCallback.getItemSet().setTitre(titre);
        mCallback.getItemSet().setCarte_1(((RegleItem) list.get(0).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_2(((RegleItem) list.get(1).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_3(((RegleItem) list.get(2).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_4(((RegleItem) list.get(3).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_5(((RegleItem) list.get(4).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_6(((RegleItem) list.get(5).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_7(((RegleItem) list.get(6).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_8(((RegleItem) list.get(7).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_9(((RegleItem) list.get(8).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_10(((RegleItem) list.get(9).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_11(((RegleItem) list.get(10).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_12(((RegleItem) list.get(11).getSelectedItem()).getId());
        mCallback.getItemSet().setCarte_13(((RegleItem) list.get(12).getSelectedItem()).getId());
        // Called once, after the title and all 13 cards have been written.
        mCallback.updateSet();
    }

    // /////////////////////////////////////////////////
    // Supprimer un set
    // /////////////////////////////////////////////////
    public void SupprimerSet()
    {
        // The dialog cannot be dismissed by tapping outside, and it names the current set. Only
        // the positive button calls deleteSet, while Cancel leaves everything unchanged.
        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Set_Activity_Supprimer_Titre))
                .content(getString(R.string.Set_Activity_Supprimer_Question, mCallback.getItemSet().getTitre()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        mCallback.deleteSet();
                    }
                })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .show();
    }

    // /////////////////////////////////////////////////
    // Recherche la position de l'id selectionnee
    // /////////////////////////////////////////////////
    private int searchPosition(List<RegleItem> regle, long id)
    {
        // Counting starts at 1 to skip the placeholder. For ids [4, 9, 2], id 9 gives position 2.
        int position = 1;
        for (RegleItem r : regle)
        {
            if (r.getId() == id)
                return position;
            position++;
        }
        // An id not found in the list falls back to 0, the placeholder, so the card shows as
        // unassigned.
        return 0;
    }

    // /////////////////////////////////////////////////
    // Implements des fragments pour la communication
    // /////////////////////////////////////////////////
    public interface OnCallBack
    {
        /**
         * Null means add mode, and a set means edit mode. This choice switches the button labels
         * and actions.
         */
        public SetItem getItemSet();

        public void addSet(SetItem s);

        public void updateSet();

        public void deleteSet();

        /**
         * Rules offered for cards 1 and 8 to 13.
         */
        public ArrayList<RegleItem> getHauteRegles();

        /**
         * Rules offered for cards 2 to 7.
         */
        public ArrayList<RegleItem> getBasseRegles();

        /**
         * Receives the corrected title, meaning capitalized and without line breaks.
         */
        public boolean isExistSet(String titre);

        public void hideKeyboard();

    }

    // /////////////////////////////////////////////////
    // Attacher l'activity au fragment
    // /////////////////////////////////////////////////
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that does not implement OnCallBack fails here with a ClassCastException.
        mCallback = (OnCallBack) context;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The Activity overload covers platforms that call only this form of onAttach.
        mCallback = (OnCallBack) activity;
    }

}
