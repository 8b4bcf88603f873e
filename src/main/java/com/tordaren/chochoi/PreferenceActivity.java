/*
 * Hosts the settings screen and gives its fragment, through SettingsFragment.OnCallBack, the list
 * of sets and the rule DAO. Both DAOs are opened in onCreate and closed in onDestroy, so they stay
 * open for the whole life of the activity, including while it is stopped.
 */
package com.tordaren.chochoi;

import Regle.RegleDAO;

import Set.SetDAO;
import Set.SetItem;

import Setting.SettingsFragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.ArrayList;

public class PreferenceActivity extends AppCompatActivity implements SettingsFragment.OnCallBack{
	private SetDAO dataBaseSet;
	private RegleDAO dataBaseRegle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		dataBaseSet = new SetDAO(this);
		// Both DAOs are opened before setContentView, so they are already open when the layout and
		// any fragment it declares are inflated.
		dataBaseSet.open();
		
		dataBaseRegle = new RegleDAO(this);
		dataBaseRegle.open();
		
        setContentView(R.layout.setting_fragment);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:	
			Retour();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		Retour();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dataBaseSet.close();
		dataBaseRegle.close();
	}
	
	@Override
	public ArrayList<SetItem> getListSetItem(){
		// The sets are read from the DAO again on each call.
		return dataBaseSet.getSet();
	}
	
	@Override
	public RegleDAO getDataBaseRegle(){
		// The open DAO itself is handed out; onDestroy closes it, so it must not be used after
		// that.
		return dataBaseRegle;
	}
	
	private void Retour(){
		finish();
	}

}
