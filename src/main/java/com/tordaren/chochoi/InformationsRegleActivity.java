package com.tordaren.chochoi;

import Regle.InformationsRegles;
import Regle.RegleDAO;
import Regle.RegleItem;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen for adding, editing or deleting one rule, driven by the fragment through OnCallBack. A
 * null regleItem means add mode.
 */
public class InformationsRegleActivity extends AppCompatActivity implements InformationsRegles.OnCallBack
{
    private RegleItem regleItem;

    private RegleDAO dataBaseRegles;
    private Bundle  savedInstanceState;

	// AFFICHAGE DE L'ACTIVITE /////////////////////////////////////////////////
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept for onStart, where the database is open. A non-null bundle means a restart, and its
        // saved id wins over the intent extra.
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.multi_pane_fragment_informations_regles);
    }

    /**
     * In add mode no id is saved, so after a restart getLong returns 0 for the missing key.
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        // Aucune regle en mode ajout
        if (regleItem != null)
            outState.putLong("IdRegle", regleItem.getId());
        super.onSaveInstanceState(outState);
    }

    // DEBUT DE L'ACTIVITE /////////////////////////////////////////////////////
    @Override protected void onStart()
    {
        super.onStart();

        // On creer la base et on l'ouvre
        dataBaseRegles = new RegleDAO(InformationsRegleActivity.this);
        // Opened on every start and closed in onStop, so DAO calls only work while the activity is
        // started.
        dataBaseRegles.open();

        // On garde l'ecran allume
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On verifie si l'activity a ete redemarre
        try
        {
            if (savedInstanceState != null)
                regleItem = dataBaseRegles.getRegle(savedInstanceState.getLong("IdRegle"));
            // Si ce n'as pas le cas, on verifie si un objet IDregle a été envoyé en extra
            else
                regleItem = dataBaseRegles.getRegle(getIntent().getExtras().getLong("IdRegle"));
        }
        catch (Exception e)
        {
            // A launch without extras throws here, since getExtras() is null, and so does any
            // lookup failure. Both fall back to add mode.
            regleItem = null;
        }
    }

    // ARRET DE L'ACTIVITE /////////////////////////////////////////////////////
    @Override protected void onStop()
    {
        super.onStop();
        dataBaseRegles.close();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // BOUTTON RETOUR //////////////////////////////////////////////////////////
    @Override public void onBackPressed() { Retour(null); }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home: Retour(null); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
    // DETRUIRE LA FENETRE /////////////////////////////////////////////////////
    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

    // CE QUE PEUVENT LANCER LE FRAGMENT ///////////////////////////////////////

    // Ajouter une regle dans la base de donnée
    @Override public void addRegle(RegleItem nvo)
    {
        dataBaseRegles.ajouter(nvo);
        Retour(getString(R.string.Regle_Activity_Ajouter_Succes_Ajouter, nvo.getTitre()));
    }


    // Mettre a jour une regle dans la base de donnée
    @Override public void updateRegle()
    {
        // Needs a loaded rule; in add mode regleItem is null.
        dataBaseRegles.modifier(regleItem);
        Retour(getString(R.string.Regle_Activity_Ajouter_Succes_Modifier, regleItem.getTitre()));
    }


    // Effacer une regle de la base de donnée
    @Override public void deleteRegle()
    {
        dataBaseRegles.supprimer(regleItem.getId());
        Retour(getString(R.string.Regle_Activity_Supprimer_Succes, regleItem.getTitre()));
    }

    // Enlever le focus des TextView
    @Override public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // With no focused view there is no window token, so the window's soft input state is
            // set to hidden instead.
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            else
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    // Fonction pour Retourner dans l'activitee Regles
    public void Retour(String message)
    {
        // Back and Up pass null and leave the default canceled result. Only a successful database
        // change returns code 1 with the "Message" text.
        if (message != null)
        {
            Intent intent = new Intent();
            intent.putExtra("Message", message);
            setResult(1, intent);
        }
        finish();
    }

    // FONCTION DEMANDANT ET RECEVANT DES INFORMATIONS AUX FRAGMENTS ///////////
    @Override public RegleItem getRegleItem() { return regleItem; }
    @Override public boolean isExistRegle(String nom) { return dataBaseRegles.isExist(nom); }

}
