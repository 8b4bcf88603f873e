/*
 * Shows the rule list that the host activity supplies and lets the user open, create or delete
 * rules. Every action goes through the OnCallBack host, which is cast from the context in onAttach
 * and provides the adapter in onActivityCreated. Each action first records which rule is current
 * with setRegleActuel and then calls onSelectedRegle, deleteRegle or deleteRegles. Because of that
 * order, getRegleItem in the delete dialog reads the row the user just chose.
 */
package Regle;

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

public class TitreRegles extends ListFragment
{
    // /////////////////////////////////////////////////
    // Fragment
    // /////////////////////////////////////////////////
    private static final int MENU_MODIFIER = 5;
    /**
     * Context-menu item ids. They are added in onCreateContextMenu and matched in
     * onContextItemSelected, so the three values must stay distinct from one another.
     */
    private static final int MENU_SUPPRIMER = 6;
    private static final int MENU_RETOUR = 7;

    /**
     * The host activity, set in onAttach. Every callback below dereferences it, so they all assume
     * the fragment is attached.
     */
    private OnCallBack mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false leaves attaching the view to the fragment framework rather than adding it
        // to the container here.
        return inflater.inflate(R.layout.regles_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The adapter belongs to the host, so the list shows the host's data. This needs
        // mCallback, which onAttach set before this callback.
        setListAdapter(mCallback.getAdapterRegle());

        // Long-pressing a row now opens the menu built in onCreateContextMenu, and the row's
        // position arrives in the item's menu info.
        registerForContextMenu(getListView());

        // Without this call the fragment would not receive onOptionsItemSelected for the toolbar
        // items handled below.
        setHasOptionsMenu(true);
    }

    // /////////////////////////////////////////////////
    // Creation d'un menu avec des boutons
    // /////////////////////////////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case (R.id.menu_nouvelle_regle):
                // Position -1 tells the host that no existing rule is chosen, so the rule screen
                // opened next works on a new rule.
                mCallback.setRegleActuel(-1);
                mCallback.onSelectedRegle();
                break;
            case (R.id.menu_supprimer_regles):
                SupprimerAllRegles();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // /////////////////////////////////////////////////
    // Click sur une regle
    // /////////////////////////////////////////////////
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The list position becomes the current rule index: tapping the third row sets 2 before
        // the host opens it.
        mCallback.setRegleActuel(position);
        mCallback.onSelectedRegle();
    }

    // /////////////////////////////////////////////////
    // Creation Menu contextuel
    // /////////////////////////////////////////////////
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // All three items use order 0, so they appear in the order they are added here.
        menu.add(0, MENU_SUPPRIMER, 0, this.getActivity().getString(R.string.Regle_Activity_TitreRegle_SupprimerRegle));
        menu.add(0, MENU_MODIFIER, 0, R.string.Regle_Activity_TitreRegle_ModifierRegle);
        menu.add(0, MENU_RETOUR, 0, R.string.All_Activity_Annuler);
    }

    // /////////////////////////////////////////////////
    // Clik sur un element du menu contextuel
    // /////////////////////////////////////////////////
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // This cast works because only the ListView was registered for the context menu, so the
        // info is an AdapterContextMenuInfo carrying the long-pressed row's position.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The current rule is set before the switch, so both edit and delete act on the
        // long-pressed row.
        this.mCallback.setRegleActuel(menuInfo.position);

        switch (item.getItemId())
        {
            case MENU_MODIFIER:
                mCallback.onSelectedRegle();
                break;
            case MENU_SUPPRIMER:
                this.SupprimerRegle();
                break;
            case MENU_RETOUR:
                // Cancel consumes the event and does nothing else.
                return true;
        }

        return super.onContextItemSelected(item);
    }

    // /////////////////////////////////////////////////
    // Suppression d'une regle
    // /////////////////////////////////////////////////
    public void SupprimerRegle()
    {
        // The dialog cannot be dismissed by tapping outside, so the user must pick delete or
        // cancel. Its text shows the title of the rule chosen by the preceding setRegleActuel.
        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Regle_Activity_Supprimer_Titre))
                .content(getString(R.string.Regle_Activity_Supprimer_Question, this.mCallback.getRegleItem().getTitre()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // The toast is built before deleteRegle runs, so it reads the title while
                        // that rule is still the current item.
                        Toast.makeText(
                                getActivity(),
                                getString(
                                        R.string.Regle_Activity_Supprimer_Succes,
                                        mCallback.getRegleItem().getTitre()),
                                Toast.LENGTH_SHORT
                        )
                                .show();

                        // Only the positive button reaches this call. The negative button just
                        // closes the dialog.
                        mCallback.deleteRegle();
                    }
                })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .show();
    }

    // /////////////////////////////////////////////////
    // Suppression de toutes les regles
    // /////////////////////////////////////////////////
    public void SupprimerAllRegles()
    {
        // Si au moins une regle
        if (mCallback.getAdapterRegle().getCount() > 0)
        {
            // The adapter count guards this dialog: an empty list shows the "no rule" toast below
            // instead of asking for confirmation.
            new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(getString(R.string.Regle_Activity_SupprimerAll_Titre))
                    .content(getString(R.string.Regle_Activity_SupprimerAll_Question))
                    .positiveText(getString(R.string.All_Activity_Supprimer))
                    .positiveColor(Color.RED)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            Toast.makeText(
                                    getActivity(),
                                    getString(
                                            R.string.Regle_Activity_SupprimerAll_Succes),
                                    Toast.LENGTH_SHORT
                            )
                                    .show();

                            // The host removes every rule. The toast shown just before it does not
                            // depend on any rule.
                            mCallback.deleteRegles();
                        }
                    })
                    .negativeText(getString(R.string.All_Activity_Annuler))
                    .show();
        }
        else
        {
            // Toast Aucun regle
            Toast.makeText(
                    getActivity(),
                    getString(
                            R.string.Regle_Activity_SupprimerAll_Erreur_Aucun),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Both onAttach overloads cast the host. A host that does not implement OnCallBack fails
        // here with a ClassCastException.
        mCallback = (OnCallBack) context;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The Activity overload covers platforms that call only this form, so mCallback is set
        // either way.
        mCallback = (OnCallBack) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    // /////////////////////////////////////////////////
    // Implements pour la communication entre fragment
    // /////////////////////////////////////////////////
    public interface OnCallBack
    {
        /**
         * The position of the chosen row, or -1 for a new rule.
         */
        public void setRegleActuel(int position);

        public void onSelectedRegle();

        /**
         * Also used as the source of the row count in SupprimerAllRegles.
         */
        public AdapterRegle getAdapterRegle();

        /**
         * Used here as the rule selected by the last setRegleActuel call.
         */
        public RegleItem getRegleItem();

        public void deleteRegle();

        public void deleteRegles();

    }
}
