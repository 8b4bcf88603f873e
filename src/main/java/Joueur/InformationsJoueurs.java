/*
 * Shows the details of the player the host activity has selected and offers to toggle, rename or
 * delete that player. The host must implement OnCallBack: onAttach stores it, onCreateView finds
 * the views and wires the three buttons, and onStart fills them through updateInformationView.
 * Every read goes through mCallback.getJoueurItem(), and every change is passed back through the
 * callback (updateStatus, updateName, deleteJoueur) rather than made here. A new name is first
 * normalized and checked in verificationJoueur.
 */
package Joueur;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.R;

import java.text.SimpleDateFormat;

/********************************************
 * Cette classe affiche les informations d'un joueur, et propose un certain nombre d'options
 ********************************************/
public class InformationsJoueurs extends Fragment {

    /**
     * Set in onAttach from the host. All the view and button methods dereference it, so they
     * assume the fragment is attached.
     */
    private OnCallBack mCallback;

    private TextView nomTextView;
    private TextView dateTextView;
    private TextView nbGorgeesPartieTextView;
    private TextView nbGorgeesTotalTextView;
    private TextView nbGorgeesHerosTextView;
    private TextView verreRoiTextView;
    private TextView xpTextView;
    private TextView levelTextView;

    private ProgressBar progressBar;
    private RatingBar ratingBar;

    private Button activerDesactiver;
    private Button supprimer;
    private Button renommer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Every view is looked up once here and kept in fields, so updateInformationView and the
        // handlers can change them later without searching the layout again.
        View view = inflater.inflate(R.layout.multi_pane_view_joueurs, container, false);

        nomTextView                 = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseNom);
        dateTextView                = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseDate);
        nbGorgeesPartieTextView     = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseGorgeesPartie);
        nbGorgeesTotalTextView      = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseGorgeesTotal);
        nbGorgeesHerosTextView      = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseGorgeesHeros);
        verreRoiTextView            = (TextView) view.findViewById(R.id.JoueursOptionTextViewReponseVerreRoi);

        xpTextView                  = (TextView) view.findViewById(R.id.JoueursOptionReponseXp);
        levelTextView               = (TextView) view.findViewById(R.id.JoueursOptionTextViewNiveau);

        progressBar                 = (ProgressBar) view.findViewById(R.id.JoueursOptionProgressBar);
        ratingBar                   = (RatingBar)   view.findViewById(R.id.JoueursOptionRatingBar);

        activerDesactiver           = (Button) view.findViewById(R.id.ActiverDesactiverJoueur);
        renommer                    = (Button) view.findViewById(R.id.RennomerJoueur);
        supprimer                   = (Button) view.findViewById(R.id.SupprimerJoueur);

        // Each button only delegates to a method of this class. Those methods read the selected
        // player at click time, not when the listener is created.
        activerDesactiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statut();
            }
        });

        renommer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenommerJoueur();
            }
        });

        supprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupprimerJoueur();
            }
        });

        return view;
    }

    /*
    Au demarrage du fragment, on affiche les informations du joueur
     */
    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here, rather than in onCreateView, makes the display follow the current
        // selection each time the fragment starts again.
        updateInformationView();
    }

    /*Met a jour les informations du joueur selectionne*/
    public void updateInformationView() {

        // When getJoueurItem() returns null, the else branch disables the three buttons and shows
        // the no-selection text. Otherwise every field below comes from the selected player.
        if (mCallback.getJoueurItem() != null) {

            // The button offers the opposite action. An inactive player shows Activer with a check
            // icon, and an active one shows Desactiver with a close icon.
            if(mCallback.getJoueurItem().isActivate() == false)
            {
                activerDesactiver.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_grey600_24dp, 0, 0, 0);
                activerDesactiver.setText(getString(R.string.All_Activity_Activer));
            }
            else
            {
                activerDesactiver.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_grey600_24dp, 0, 0, 0);
                activerDesactiver.setText(getString(R.string.All_Activity_Desactiver));
            }

            activerDesactiver.setEnabled(true);
            renommer.setEnabled(true);
            supprimer.setEnabled(true);

            nomTextView.setText(mCallback.getJoueurItem().getNom());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateText = sdf.format(mCallback.getJoueurItem().getDate());

            dateTextView.setText(dateText);
            nbGorgeesPartieTextView.setText(String.format("%d", mCallback.getJoueurItem().getNbGorgesPartie()));
            nbGorgeesTotalTextView.setText(String.format("%d" , mCallback.getJoueurItem().getNbGorgesTotal()));
            nbGorgeesHerosTextView.setText(String.format("%d" , mCallback.getJoueurItem().getNbGorgesHeros()));
            verreRoiTextView.setText(String.format("%d"       , mCallback.getJoueurItem().getNbVerreRoi()));

            // XP is shown as the total drinks over niveau*level_up. The progress bar gets the
            // drinks earned since the current level began, which is the total minus
            // (niveau-1)*level_up. Taking level_up as 50, a level 3 player with 120 in total shows
            // 120 / 150 and a progress of 20.
            xpTextView.setText(String.format("%d / %d" , mCallback.getJoueurItem().getNbGorgesTotal(), mCallback.getJoueurItem().getNiveau()*JoueurItem.level_up));
            levelTextView.setText(String.format("(%d)", mCallback.getJoueurItem().getNiveau()));
            progressBar.setProgress((int)(mCallback.getJoueurItem().getNbGorgesTotal() - (mCallback.getJoueurItem().getNiveau()-1)*JoueurItem.level_up));
            // The rating is niveau divided by 10, so level 3 gives 0.3 and level 10 gives 1.0.
            ratingBar.setRating(mCallback.getJoueurItem().getNiveau() / (float)10);

        } else {

            // Disabling the buttons keeps Statut, RenommerJoueur and SupprimerJoueur from running
            // while getJoueurItem() returns null, since each of them dereferences it.
            activerDesactiver.setEnabled(false);
            renommer.setEnabled(false);
            supprimer.setEnabled(false);

            nomTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            dateTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            nbGorgeesPartieTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            nbGorgeesTotalTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            nbGorgeesHerosTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            verreRoiTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
            xpTextView.setText(R.string.Joueur_Activity_InformationsJoueurs_AucunJoueurSelectionne);
        }
    }

    /*Bouton d'activation d'un joueur*/
    public void Statut() {

        // The label and icon are chosen from the state read before updateStatus runs, using the
        // same mapping as updateInformationView.
        if(mCallback.getJoueurItem().isActivate() == false)
        {
            activerDesactiver.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_grey600_24dp, 0, 0, 0);
            activerDesactiver.setText(getString(R.string.All_Activity_Activer));
        }
        else
        {
            activerDesactiver.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_grey600_24dp, 0, 0, 0);
            activerDesactiver.setText(getString(R.string.All_Activity_Desactiver));
        }

        // The status change itself is left to the host; this method only updates the button.
        mCallback.updateStatus();
    }

    /*  Fonction pour supprimer un joueur */
    public void SupprimerJoueur() {

        // The dialog cannot be dismissed from outside its buttons. Only the red Supprimer button
        // calls deleteJoueur, and Annuler has no callback attached. The player's name is inserted
        // into the confirmation question.
        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Joueur_Activity_Supprimer_Titre))
                .content(getString(R.string.Joueur_Activity_Supprimer_Question, mCallback.getJoueurItem().getNom()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                mCallback.deleteJoueur();
                            }
                        })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .show();
    }

    /* Renommer un joueur */
    public void RenommerJoueur() {

        // Opens a text dialog prefilled with the current name that cannot be dismissed from
        // outside its buttons. Its input range uses the same minimum and maximum as
        // verificationJoueur and shows out-of-range text in the error color.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.Joueur_Activity_TitreJoueur_RenommerJoueur))
                .cancelable(false)
                .content(getString(R.string.Saisir_Nouveau_Nom_Joueur_JoueurActivity))
                .negativeText(getString(R.string.All_Activity_Annuler))
                .positiveText(getString(R.string.All_Activity_Renommer))
                .inputRangeRes(
                        JoueurItem.nombreCaractereMin,
                        JoueurItem.nombreCaractereMax,
                        R.color.design_textinput_error_color).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

                .input(mCallback.getJoueurItem().getNom(), "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // The dialog's range check runs on the raw text, so the name is
                            // trimmed and checked again here. Only a non-null result updates the
                            // name view and is sent to the host.
                            String nom = verificationJoueur(input.toString());
                            if (nom != null) {
                                nomTextView.setText(nom);
                                mCallback.updateName(nom);
                            }
                        }
                }).show();
    }

    /**
     * Returns the normalized name, or null after showing a Toast that explains the rejection. The
     * name is trimmed and rejected when its length falls outside nombreCaractereMin to
     * nombreCaractereMax. It is then rewritten with an uppercase first letter and the rest in
     * lowercase, stripped of line breaks, and rejected if the host reports a player with that
     * name. For example, "  mARIE " becomes "Marie", which is refused if a player named Marie
     * already exists.
     */
    public String verificationJoueur(String nomJoueur)
    {
        String nom;
        String newName = nomJoueur.trim();

        if (newName.length() < JoueurItem.nombreCaractereMin) {
            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Caracteres_Min, JoueurItem.nombreCaractereMin), Toast.LENGTH_SHORT).show();
            nom = null;
        } else if (newName.length() > JoueurItem.nombreCaractereMax) {
            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Caracteres_Max, JoueurItem.nombreCaractereMax), Toast.LENGTH_SHORT).show();
            nom =  null;
        } else {
            // Because the name is normalized before the duplicate check, "marie" and "MARIE" are
            // both compared as "Marie".
            String pseudoFiltre = newName.substring(0, 1).toUpperCase() + newName.substring(1).toLowerCase();
            pseudoFiltre = pseudoFiltre.replaceAll("[\r\n]+", "");

            if (mCallback.isExistJoueur(pseudoFiltre)) {
                Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Present, pseudoFiltre), Toast.LENGTH_SHORT).show();
                nom = null;
            } else {
                nom = pseudoFiltre;
            }
        }
        return nom;
    }

    /**
     * Must be implemented by the host activity. getJoueurItem may return null, which
     * updateInformationView treats as no selection.
     */
    public interface OnCallBack {
        boolean isExistJoueur(String name);
        JoueurItem getJoueurItem();
        void deleteJoueur();
        void updateName(String name);
        void updateStatus();
    }

    /**
     * Both onAttach overloads store the host, so mCallback is set whichever one the platform
     * calls. Either cast throws ClassCastException when the host does not implement OnCallBack.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (OnCallBack) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (OnCallBack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
