package com.tordaren.chochoi;

import Regle.RegleDAO;
import Regle.RegleItem;

import Set.InformationsSet;
import Set.SetDAO;
import Set.SetItem;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Screen for adding, editing or deleting one set; a null setItem means add mode. The rule database
 * only feeds rule lists to the fragment.
 */
public class InformationsSetActivity extends AppCompatActivity implements InformationsSet.OnCallBack
{
    private SetItem setItem;

    private SetDAO dataBaseSet;
    private RegleDAO dataBaseRegle;
    private Bundle  savedInstanceState;

	// AFFICHAGE DE L'ACTIVITE /////////////////////////////////////////////////
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept for onStart, where both databases are open. A non-null bundle means a restart, and
        // its saved id wins over the intent extra.
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.multi_pane_fragment_informations_set);
    }

    /**
     * In add mode no id is saved, so after a restart getLong returns 0 for the missing key.
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        // Aucun set en mode ajout
        if (setItem != null)
            outState.putLong("IdSet", setItem.getId());
        super.onSaveInstanceState(outState);
    }

    // DEBUT DE L'ACTIVITE /////////////////////////////////////////////////////
    @Override protected void onStart()
    {
       super.onStart();

        // On creer la base et on l'ouvre
        dataBaseSet = new SetDAO(InformationsSetActivity.this);
        dataBaseSet.open();

        // Opened and closed alongside the set database; getHauteRegles and getBasseRegles need it
        // open.
        dataBaseRegle = new RegleDAO(InformationsSetActivity.this);
        dataBaseRegle.open();

        // On garde l'ecran allume
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On verifie si l'activity a ete redemarre
        try
        {
            if (savedInstanceState != null)
                setItem = dataBaseSet.getSet(savedInstanceState.getLong("IdSet"));
            // Si ce n'as pas le cas, on verifie si un objet IDset a été envoyé en extra
            else
                setItem = dataBaseSet.getSet(getIntent().getExtras().getLong("IdSet"));
        }
        catch (Exception e)
        {
            // A launch without extras throws here, since getExtras() is null, and so does any
            // lookup failure. Both fall back to add mode.
            setItem = null;
        }
    }

    // ARRET DE L'ACTIVITE /////////////////////////////////////////////////////
    @Override protected void onStop()
    {
        super.onStop();
        dataBaseSet.close();
        dataBaseRegle.close();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // BOUTTON RETOUR //////////////////////////////////////////////////////////

    @Override public void onBackPressed() { Retour(null); }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        // On recupere l'objet cliquer et on procede aux traitements
        switch (item.getItemId())
        {
            case android.R.id.home: Retour(null); break;
            default: break;
        }
        // Even after Retour on Home, the item still reaches super, and its return value is used.
        return super.onOptionsItemSelected(item);
    }

    // DETRUIRE LA FENETRE /////////////////////////////////////////////////////
    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

    // CE QUE PEUVENT LANCER LE FRAGMENT ///////////////////////////////////////

    // Ajouter un set dans la base de donnée
    @Override public void addSet(SetItem nvo)
    {
        dataBaseSet.ajouter(nvo);
        Retour(getString(R.string.Set_Activity_Ajouter_Succes_Ajouter, nvo.getTitre()));
    }


    // Mettre a jour un set dans la base de donnée
    @Override public void updateSet()
    {
        // Needs a loaded set; in add mode setItem is null.
        dataBaseSet.modifier(setItem);
        Retour(getString(R.string.Set_Activity_Ajouter_Succes_Modifier, setItem.getTitre()));
    }


    // Effacer un set de la base de donnée
    @Override public void deleteSet()
    {
        // Needs a loaded set; in add mode setItem is null.
        dataBaseSet.supprimer(setItem.getId());
        Retour(getString(R.string.Set_Activity_Supprimer_Succes, setItem.getTitre()));
    }

    @Override public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            else
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    // Fonction pour Retourner dans l'activitee Set
    public void Retour(String message)
    {
        // Back and Up pass null and leave the default canceled result. Only a successful change
        // returns code 1 with the "Message" text.
        if (message != null)
        {
            Intent intent = new Intent();
            intent.putExtra("Message", message);
            setResult(1, intent);
        }
        finish();
    }

    // FONCTION DEMANDANT ET RECEVANT DES INFORMATIONS AUX FRAGMENTS ///////////
    @Override public ArrayList<RegleItem> getHauteRegles() { return dataBaseRegle.getTypeRegles(1); }
    @Override public ArrayList<RegleItem> getBasseRegles() { return dataBaseRegle.getTypeRegles(0); }
    @Override public SetItem getItemSet() { return setItem; }
    @Override public boolean isExistSet(String nom) { return dataBaseSet.isExist(nom); }
}
