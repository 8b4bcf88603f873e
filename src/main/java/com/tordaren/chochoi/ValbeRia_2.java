/*
 * Shows a read-only list of documentation entries: a fixed general-information entry followed by
 * one entry per stored rule, built from its short title and summary. The rule DAO is created and
 * opened in onStart and closed in onStop. The adapter is rebuilt in every onStart, so rule changes
 * made elsewhere appear when the screen comes back.
 */
package com.tordaren.chochoi;

import Regle.RegleDAO;
import Regle.RegleItem;

import ValbeRia.AdapterRegleDoc;
import ValbeRia.RegleDoc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.ArrayList;

public class ValbeRia_2 extends AppCompatActivity {
	private RecyclerView recycleViewDoc;
	private RegleDAO regleDAO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.recycleview_regle_doc);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		recycleViewDoc = (RecyclerView) findViewById(R.id.RecycleViewRegleDoc);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A new DAO is created on every start because onStop closes the previous one; generatePage
		// needs it open.
		regleDAO = new RegleDAO(getApplicationContext());
		regleDAO.open();
		
		LinearLayoutManager llm = new LinearLayoutManager(this);
		recycleViewDoc.setLayoutManager(llm);
		recycleViewDoc.setHasFixedSize(true);
		
		// generatePage reads the rules from regleDAO, so it must run after open.
		AdapterRegleDoc regleDocAdapter = new AdapterRegleDoc(generatePage());
		recycleViewDoc.setAdapter(regleDocAdapter);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		regleDAO.close();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
		boolean value;
		switch(item.getItemId()) {
		case android.R.id.home:
			// Returning true marks the home item as handled; other items go to the superclass.
			value = true;
			
			Retour();
			
			break;
		default:
			value = super.onOptionsItemSelected(item);
			break;
		}
		return value;
	}
	
	public ArrayList<RegleDoc> generatePage(){
		ArrayList<RegleDoc> listRegleDoc = new ArrayList<RegleDoc>();

		// The general entry always comes first, followed by the rules in the order getRegles
		// returns them.
		listRegleDoc.add(new RegleDoc(getString(R.string.ValbeRia_InformationsGenerales_Titre), getString(R.string.ValbeRia_InformationsGenerales_Description)));
		
		for(RegleItem regleItem : regleDAO.getRegles()){
			listRegleDoc.add(new RegleDoc(regleItem.getShortTitre(), regleItem.getResume()));
		}
		
		return listRegleDoc;
	}
	
	public void Retour(){
		finish();
	}
}
