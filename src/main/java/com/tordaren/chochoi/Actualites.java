/*
 * Shows the stored news items in a vertical list and lets the user ask for a refresh from the
 * action bar. The DAO is opened in onStart and closed in onStop, and the adapter is rebuilt from
 * it on each onStart, so returning to the screen reloads the list. The screen is kept on only
 * between those two calls.
 */
package com.tordaren.chochoi;

import Actualite.ActualiteDAO;
import Actualite.ActualiteItem;
import Actualite.AdapterActualite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

public class Actualites extends AppCompatActivity {
	
	private RecyclerView recycleViewActualite;
	private ActualiteDAO actualiteDAO;
	private MenuItem actualiserItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycleview_actualite);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		recycleViewActualite = (RecyclerView)findViewById(R.id.RecycleViewActualite);


	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		actualiteDAO = new ActualiteDAO(getApplicationContext());
		actualiteDAO.open();

		LinearLayoutManager llm = new LinearLayoutManager(this);
		recycleViewActualite.setLayoutManager(llm);
		recycleViewActualite.setHasFixedSize(true);
		
		AdapterActualite actualiteAdapter = new AdapterActualite(generatePage());
		recycleViewActualite.setAdapter(actualiteAdapter);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	}

	@Override
	protected void onStop() {
		super.onStop();

		actualiteDAO.close();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_actualite, menu);

		// Kept so that actualiser can disable the item. It is set only once the menu exists, and
		// that is the only time actualiser can be reached.
		actualiserItem = menu.findItem(R.id.menu_actualiser_actualite);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		Retour();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId())
		{
			case android.R.id.home:
				Retour();
				break;
			case R.id.menu_actualiser_actualite:
				actualiser();
				break;

		}
		// Handled items still fall through to the superclass, and its result is what this method
		// returns.
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Needs the DAO opened by onStart. Items with an empty title or summary are dropped, and the
	 * rest are copied in DAO order into new ActualiteItem objects that hold only the title,
	 * summary and date.
	 */
	public ArrayList<ActualiteItem> generatePage()
	{
		ArrayList<ActualiteItem> listActualite = new ArrayList<>();
		
		for(ActualiteItem actualite : actualiteDAO.getActualites())
		{
			if(!actualite.getTitre().isEmpty() && !actualite.getResume().isEmpty())
			{
				listActualite.add(new ActualiteItem(actualite.getTitre(), actualite.getResume(), actualite.getDate()));
			}
		}
		
		return listActualite;
	}

	/**
	 * Fetches nothing itself: it writes 0 under "lastRefresh" in the default shared preferences
	 * and tells the user that an update was requested.
	 */
	private void actualiser(){
		// Nothing in this class enables the item again while this menu lives.
		actualiserItem.setEnabled(false);
		actualiserItem.setIcon(R.drawable.ic_refresh_grey600_24dp);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putLong("lastRefresh", 0).apply();

		Toast.makeText(this, getString(R.string.Actualite_DemandeUpdate), Toast.LENGTH_LONG).show();

	}

	private void Retour()
	{
		finish();
	}
}
