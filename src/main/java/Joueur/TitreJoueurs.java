/*
 * Fragment listing the players, letting the user add, rename, delete or open one, or delete them
 * all. It holds no player data: the host activity must implement OnCallBack, which supplies the
 * list adapter and performs every change. Selection lives as shared state in the host, so each
 * context action first calls setJoueurActuel with the row position, and the later getJoueurItem,
 * deleteJoueur or updateName calls act on that player. Every typed name, from the text field or
 * the rename dialog, passes through verificationJoueur before reaching the host.
 */
package Joueur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.R;

public class TitreJoueurs extends ListFragment {

    private EditText nomJoueur;

    /**
     * Context menu item ids, distinct values starting at Menu.FIRST, matched in
     * onContextItemSelected.
     */
    private static final int MENU_RENOMMER = Menu.FIRST;
    private static final int MENU_SUPPRIMER = Menu.FIRST + 1;
    private static final int MENU_FICHE = Menu.FIRST + 2;
    private static final int MENU_RETOUR = Menu.FIRST + 3;

    /**
     * Host activity, set in onAttach; every data operation in this fragment goes through it.
     */
    private OnCallBack mCallback;

    public interface OnCallBack
    {
        AdapterJoueurs getAdapterJoueurs();
        void setJoueurActuel(int num);
        void onSelectedJoueurs();
        boolean isTablet();
        void ajouterJoueur(String nom);
        JoueurItem getJoueurItem();
        void deleteJoueurs();
        void deleteJoueur();
        void updateName(String nv_name);
        boolean isExistJoueur(String nom);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.joueurs_activity, container, false);

        View valider = view.findViewById(R.id.Valider_ImageButton);



        nomJoueur = (EditText) view.findViewById(R.id.Nom_Joueur_EditText);

        // The button and the Enter key run the same path: a valid name is sent to the host and the
        // field is emptied, while a rejected one stays in the field after its toast.
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = verificationJoueur(nomJoueur.getText().toString());
                if(name != null)
                {
                    mCallback.ajouterJoueur(name);
                    nomJoueur.setText("");
                }
            }
        });

        nomJoueur.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up Enter events are consumed so the field never receives them,
                // but the player is added only on the down event, so one key press adds one
                // player.
                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    // Perform action on key press
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        String name = verificationJoueur(nomJoueur.getText().toString());
                        if (name != null) {
                            mCallback.ajouterJoueur(name);
                            nomJoueur.setText("");
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter comes from the host, already set because onAttach runs before this;
        // registering the list view makes a long press open the context menu.
        setListAdapter(mCallback.getAdapterJoueurs());
        registerForContextMenu(getListView());

        // Needed for this fragment to receive onOptionsItemSelected for the delete-all item.
        setHasOptionsMenu(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_supprimer_joueurs:
                SupprimerAllJoueurs();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0,MENU_RENOMMER,0, getActivity().getString(R.string.Joueur_Activity_TitreJoueur_RenommerJoueur));
        menu.add(0,MENU_SUPPRIMER,0, getActivity().getString(R.string.Joueur_Activity_TitreJoueur_SupprimerJoueur));
        // The view-player entry is left out when the host reports a tablet.
        if(!mCallback.isTablet()) {
            menu.add(0,MENU_FICHE,0, getActivity().getString(R.string.Joueur_Activity_TitreJoueur_VoirJoueur));
        }
        menu.add(0,MENU_RETOUR,0, getActivity().getString(R.string.All_Activity_Annuler));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l,v,position,id);
        // The current player is set before the host is asked to show it.
        mCallback.setJoueurActuel(position);
        mCallback.onSelectedJoueurs();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Done before the switch so the dialogs and host calls below read the long-pressed player.
        mCallback.setJoueurActuel(info.position);
        switch (item.getItemId()) {
            case MENU_RENOMMER:
                RenommerJoueur();
                break;
            case MENU_SUPPRIMER:
                SupprimerJoueur();
                break;
            case MENU_FICHE:
                mCallback.onSelectedJoueurs();
                break;
            case MENU_RETOUR:
                // Cancel only closes the menu, reporting the item as handled.
                return true;
        }
        return super.onContextItemSelected(item);
    }

    public void SupprimerAllJoueurs()
    {
        // Supprimer tous les joueurs
        if(mCallback.getAdapterJoueurs().getCount() > 0)
        {
            // The dialog cannot be dismissed by back or outside taps; the host deletes only on the
            // positive button, after the success toast.
            new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(getString(R.string.Joueur_Activity_SupprimerAll_Titre))
                    .content(getString(R.string.Joueur_Activity_SupprimerAll_Question))
                    .positiveText(getString(R.string.All_Activity_Supprimer))
                    .positiveColor(Color.RED)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_SupprimerAll_Succes), Toast.LENGTH_SHORT).show();
                            mCallback.deleteJoueurs();
                        }
                    })
                    .negativeText(getString(R.string.All_Activity_Annuler))
                    .show();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_SupprimerAll_Erreur_Aucun), Toast.LENGTH_SHORT).show();
        }
    }

    public void SupprimerJoueur()
    {
        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Joueur_Activity_Supprimer_Titre))
                .content(getString(R.string.Joueur_Activity_Supprimer_Question, mCallback.getJoueurItem().getNom()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mCallback.deleteJoueur();
                    }
                })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .show();
    }

    public void RenommerJoueur()
    {
        nomJoueur.clearFocus();

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.Joueur_Activity_TitreJoueur_RenommerJoueur))
                .cancelable(false)
                .content(getString(R.string.Saisir_Nouveau_Nom_Joueur_JoueurActivity))
                .negativeText(getString(R.string.All_Activity_Annuler))
                .positiveText(getString(R.string.All_Activity_Renommer))
                .inputRangeRes(JoueurItem.nombreCaractereMin, JoueurItem.nombreCaractereMax, R.color.design_textinput_error_color)
                .inputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(mCallback.getJoueurItem().getNom(),"",new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                       String name = verificationJoueur(input.toString());
                        if(name != null)
                        {
                            mCallback.updateName(name);
                        }
                   }
                }).show();
    }

    /**
     * Returns the normalised name, or null after a toast giving the reason. Example: "  jEAN " is
     * trimmed to "jEAN", passes the 2 to 25 length check, and becomes "Jean"; it is returned only
     * if isExistJoueur reports no player with that name.
     */
    public String verificationJoueur(String nom)
    {
        String retour = null;
        nom = nom.trim();

        if(nom.length() < JoueurItem.nombreCaractereMin)
        {
            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Caracteres_Min,JoueurItem.nombreCaractereMin), Toast.LENGTH_SHORT).show();
        }
        else if(nom.length() > JoueurItem.nombreCaractereMax)
        {
            Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Caracteres_Max,JoueurItem.nombreCaractereMax), Toast.LENGTH_SHORT).show();
        }
        else {
            // First character upper case and the rest lower case, so differently cased entries
            // yield the same name for the duplicate check.
            nom = (nom.substring(0, 1).toUpperCase() + nom.substring(1).toLowerCase());
            // Line breaks are stripped after the length check has already run.
            nom = nom.replaceAll("[\r\n]+", "");

            if(!mCallback.isExistJoueur(nom))
            {
                retour = nom;
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.Joueur_Activity_Ajouter_Erreur_Nom_Present, nom), Toast.LENGTH_SHORT).show();
            }
        }
        return retour;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnCallBack fails here with a ClassCastException.
        mCallback = (OnCallBack) context;
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach(activity);
        // Same cast for the Activity overload of onAttach.
        mCallback = (OnCallBack) activity;
    }

    @Override
    public void onDetach (){
        super.onDetach();
    }
}
