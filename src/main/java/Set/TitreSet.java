/*
 * Shows the saved card sets as a list and turns taps and menu choices into calls on the host
 * activity, which must implement OnCallBack. The host supplies the list adapter and the current
 * set. The fragment only records which row is current with setSetActuel, then asks the host to
 * open it, delete it or delete all sets. Each action on a set records the position first, so
 * getItemSet and deleteSet refer to the row the user chose. Deletions go through a confirmation
 * dialog that cannot be cancelled.
 */
package Set;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.R;

public class TitreSet extends ListFragment {
    /**
     * Ids for the three context menu entries, all in group 0; onContextItemSelected switches on
     * them.
     */
    private static final int MENU_MODIFIER = 8;
    private static final int MENU_SUPPRIMER = 9;
    private static final int MENU_RETOUR = 10;

    /**
     * The host activity, set in onAttach; every callback below goes through it, so it must be set
     * before the list is built.
     */
    private OnCallBack mCallback;

    // Container Activity must implement this interface
    public interface OnCallBack {
        void onSelectedSet();

        void deleteSet();

        void deleteSets();

        /**
         * Marks which list row is current; -1 is passed when a new set is being created.
         */
        void setSetActuel(int position);

        /**
         * Read by SupprimerSet for the title shown in its dialog and toast.
         */
        SetItem getItemSet();

        AdapterSet getAdapterSet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //Chargement du layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_activity, container, false);
    }

    //Activité principal une fois l'activité de l'utilisateur chargé
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter comes from the host, which owns the list data; SupprimerAllSet also reads
        // its count.
        setListAdapter(mCallback.getAdapterSet());

        // On enregistre le menu contextuel
        registerForContextMenu(getListView());
        // Needed for onOptionsItemSelected to receive the new-set and delete-all menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Notify the parent activity of selected item
        mCallback.setSetActuel(position);

        // Send the event to the host activity
        mCallback.onSelectedSet();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Position -1 marks that no existing row is chosen before onSelectedSet is sent.
            case R.id.menu_nouveau_set:
                // Notify the parent activity of selected item
                mCallback.setSetActuel(-1);

                // Send the event to the host activity
                mCallback.onSelectedSet();
                break;

            case R.id.menu_supprimer_set:
                SupprimerAllSet();
                break;
        }
        // The superclass is still called after a handled item, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Ici on appelle le groupe relatif au menu contextuel des sets
        menu.add(0, MENU_SUPPRIMER, 0, getActivity().getString(R.string.Set_Activity_TitreSet_SupprimerSet));
        // Entries appear in the order added: delete first, then modify, then cancel.
        menu.add(0, MENU_MODIFIER, 0, R.string.Set_Activity_TitreSet_ModifierSet);
        menu.add(0, MENU_RETOUR, 0, R.string.All_Activity_Annuler);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Le MenuItem contient des informations intéressantes sur l'élément sélectionné
        // On les récupère en appelant item.getMenuInfo()
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The position is recorded before the switch so that both modify and delete act on the
        // long-pressed row.
        mCallback.setSetActuel(info.position);

        // On regarde quel item a été cliqué grâce à son id et on déclenche une action
        switch (item.getItemId()) {
            case MENU_MODIFIER:
                mCallback.onSelectedSet();
                break;

            case MENU_SUPPRIMER:
                SupprimerSet();
                break;

            // Cancel returns true to consume the selection without doing anything.
            case MENU_RETOUR:
                return true;
        }
        return super.onContextItemSelected(item);
    }

    //Fonction pour supprimer un Set
    public void SupprimerSet()  {
        // The title is read from getItemSet when the dialog is built and again in onPositive; both
        // reads rely on the position set earlier by onContextItemSelected.
        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Set_Activity_Supprimer_Titre))
                .content(getString(R.string.Set_Activity_Supprimer_Question, mCallback.getItemSet().getTitre()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String Message = getString(R.string.Regle_Activity_Supprimer_Succes,mCallback.getItemSet().getTitre());
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();

                        // The toast is built before deleteSet, while getItemSet can still return
                        // the set being removed.
                        mCallback.deleteSet();
                    }
                })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .show();
    }

    //Supprimer tous les sets
    public void SupprimerAllSet()  {
        // With an empty adapter no dialog is shown; an error toast tells the user there is nothing
        // to delete.
        if (mCallback.getAdapterSet().getCount() > 0) {
            new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(getString(R.string.Set_Activity_SupprimerAll_Titre))
                    .content(getString(R.string.Set_Activity_SupprimerAll_Question))
                    .positiveText(getString(R.string.All_Activity_Supprimer))
                    .positiveColor(Color.RED)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            String Message = getString(R.string.Set_Activity_SupprimerAll_Succes);
                            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();

                            mCallback.deleteSets();
                        }
                    })
                    .negativeText(getString(R.string.All_Activity_Annuler))
                    .show();
        } else {
            String Message = getString(R.string.Set_Activity_SupprimerAll_Erreur_Aucun);
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnCallBack; the Activity
        // overload below performs the same cast.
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
