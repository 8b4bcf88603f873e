/*
 * Hosts the player details layout and answers its InformationsJoueurs.OnCallBack requests against
 * the player database: toggling the status, renaming, deleting, and checking whether a name
 * exists. onStart opens the DAO and loads the player with the id "IdJoueur". That id comes from
 * the saved state after a recreation and from the launching intent otherwise. onStop closes the
 * DAO, and every exit goes through Retour, which can pass a message back to the caller.
 */
package com.tordaren.chochoi;

import Joueur.InformationsJoueurs;
import Joueur.JoueurDAO;
import Joueur.JoueurItem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

public class InformationsJoueurActivity extends AppCompatActivity implements InformationsJoueurs.OnCallBack{
	
	private JoueurDAO dataBaseJoueurs;
	private JoueurItem joueurItem;
	private Bundle savedInstanceState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Kept so that onStart can tell a recreation from a first launch when it chooses where to
		// read the player id.
		this.savedInstanceState = savedInstanceState;
		
		setContentView(R.layout.multi_pane_fragment_informations_joueurs);
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Assumes that onStart has loaded joueurItem; onStart reads the id saved here after a
		// recreation.
		bundle.putLong("IdJoueur", this.joueurItem.getId());
		super.onSaveInstanceState(bundle);
	}
	
	@Override
	public void onBackPressed() {
		Retour(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnBoolean = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			Retour(null);
			returnBoolean = true;
			break;
			
		default:
			returnBoolean = super.onOptionsItemSelected(item);
			break;
		}
		return returnBoolean;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		dataBaseJoueurs = new JoueurDAO(this);
		dataBaseJoueurs.open();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			if(savedInstanceState != null)
			{
				this.joueurItem = dataBaseJoueurs.getJoueur(savedInstanceState.getLong("IdJoueur"));
			}
			else
			{
				this.joueurItem = dataBaseJoueurs.getJoueur(getIntent().getExtras().getLong("IdJoueur"));
			}
			
			// A missing player goes to the same catch as missing intent extras, so both end the
			// activity with the error message.
			if(this.joueurItem == null)
			{
				throw new Exception("Error");
			}

		}
		catch(Exception e)
		{
			Retour(getString(R.string.InformationsActivity_Erreur));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		dataBaseJoueurs.close();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void updateStatus() {
		// After setStatut, isActivate() reflects the new state and picks the activated or
		// deactivated message; the activity then closes.
		this.joueurItem.setStatut();
		dataBaseJoueurs.modifier(joueurItem);

		String message;

		if(joueurItem.isActivate())
		{
			message = getString(R.string.Joueur_Activity_Activer_Message_Succes, joueurItem.getNom());
		}
		else
		{
			message = getString(R.string.Joueur_Activity_Desactiver_Message_Succes, joueurItem.getNom());
		}
		Retour(message);
	}

	@Override
	public void updateName(String name) {
		// The toast is built before setNom so that it can show the old name next to the new one.
		Toast.makeText(this, getString(R.string.Joueur_Activity_Ajouter_Succes_Renommer,joueurItem.getNom(), name), Toast.LENGTH_SHORT).show();
		
		joueurItem.setNom(name);
		dataBaseJoueurs.modifier(joueurItem);
	}
	
	@Override
	public void deleteJoueur() {
		dataBaseJoueurs.supprimer(joueurItem.getId());
		// The item is still held in memory after its database row is deleted, so its name can go
		// into the message.
		Retour(getString(R.string.Joueur_Activity_Supprimer_Succes, getJoueurItem().getNom()));
	}

	@Override
	public boolean isExistJoueur(String name) {
		return dataBaseJoueurs.isExist(name);
	}

	@Override
	public JoueurItem getJoueurItem() {
		return this.joueurItem;
	}
	
	/**
	 * With a message, result code 1 and a "Message" extra are set for the caller. With null, as on
	 * back or home, no result is set before finishing.
	 */
	public void Retour(String message)
	{
		
		if(message != null)
		{
			Intent intent = new Intent();
			intent.putExtra("Message", message);
			
			setResult(1, intent);
		}
		
		finish();
	}
}
