/*
 * Shows three swipeable pages that manage players, rules and sets. Each page has its own DAO and
 * list adapter, owned here and shared with the page fragments through the OnCallBack interfaces.
 * Each category keeps a selected list position, where -1 means nothing is selected. Add, update
 * and delete write to the database first, then change the adapter, re-sort it and recompute that
 * position. On tablets a detail fragment on the same screen is refreshed after each change; on
 * phones a selection opens a separate detail activity with request code 1, and any message it
 * returns is shown as a toast. The DAOs are opened and reloaded into the adapters in onStart and
 * closed in onStop, so they are open only between those two calls.
 */
package com.tordaren.chochoi;

import Graphic.ZoomOutPageTransformer;

import Joueur.AdapterJoueurs;
import Joueur.InformationsJoueurs;
import Joueur.JoueurDAO;
import Joueur.JoueurItem;
import Joueur.JoueursActivity;
import Joueur.TitreJoueurs;

import Regle.AdapterRegle;
import Regle.InformationsRegles;
import Regle.RegleActivity;
import Regle.RegleDAO;
import Regle.RegleItem;
import Regle.TitreRegles;

import Set.AdapterSet;
import Set.InformationsSet;
import Set.SetActivity;
import Set.SetDAO;
import Set.SetItem;
import Set.TitreSet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class OptionActivity extends AppCompatActivity implements TitreJoueurs.OnCallBack, 
																InformationsJoueurs.OnCallBack, 
																AdapterJoueurs.OnCallBack, 
																TitreRegles.OnCallBack, 
																InformationsRegles.OnCallBack,
																TitreSet.OnCallBack,
																InformationsSet.OnCallBack{
	
	//Option des joueurs
	private JoueurDAO dataBaseJoueurs;
	private AdapterJoueurs adapterJoueurs;
	/**
	 * Position in adapterJoueurs of the selected player, or -1 when none. getJoueurItem indexes
	 * the adapter with it, so it must be recomputed whenever the adapter is re-sorted or loses
	 * rows.
	 */
	private int joueurActuel;
	
	//Option des régles
	private RegleDAO dataBaseRegles;
	private AdapterRegle adapterRegles;
	/**
	 * Same scheme as joueurActuel, but for adapterRegles.
	 */
	private int regleActuel;
	
	//Option des sets
	private	SetDAO dataBaseSet;
	private AdapterSet adapterSet;
	/**
	 * Same scheme as joueurActuel, but for adapterSet.
	 */
	private int setActuel;
	
	//ViewPager
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_activity);
		
		// The DAOs are only constructed here; onStart opens them and onStop closes them.
		dataBaseRegles = new RegleDAO(this);
		dataBaseSet = new SetDAO(this);
		dataBaseJoueurs = new JoueurDAO(this);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		int layout;
		// The activated row layout, which highlights the checked row, exists only from API 11
		// (Honeycomb), so older systems get the plain row layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layout = android.R.layout.simple_list_item_activated_1;
		} else {
			layout = android.R.layout.simple_list_item_1;
		}
		// The three adapters start empty; updateBDD fills them in onStart.
		adapterJoueurs = new AdapterJoueurs(this, layout);
		adapterRegles = new AdapterRegle(this, layout);
		adapterSet = new AdapterSet(this, layout);
		
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// With three pages, a limit of 2 keeps every page alive from whichever page is shown, so
		// no fragment is torn down while swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new SwipeAdapter(getSupportFragmentManager())); 
		
		// An optional "Fragment" extra picks the starting page; for example, 2 opens the sets
		// page. Without extras the pager stays on page 0.
		if(getIntent().getExtras() != null) mViewPager.setCurrentItem(getIntent().getExtras().getInt("Fragment", 0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The DAOs must be opened before updateBDD, which reads all three tables.
		dataBaseJoueurs.open();
		dataBaseRegles.open();
		dataBaseSet.open();
		
		updateBDD();
		
		// The screen stays on only while the activity is visible; onStop clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		dataBaseRegles.close();
		dataBaseSet.close();
		dataBaseJoueurs.close();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public boolean isTablet(){
		return getResources().getBoolean(R.bool.isTablet);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is shared by onSelectedJoueurs, onSelectedRegle and onSelectedSet for
		// their detail activities.
		switch(requestCode){
			case 1:
				try{
					// Any exception is caught and ignored, so nothing is shown in that case. This
					// covers a result delivered with a null Intent and an Intent without a Message
					// extra.
					if(!data.getStringExtra("Message").isEmpty()){
						Toast.makeText(this, data.getStringExtra("Message"), Toast.LENGTH_SHORT).show();
					}				
				} catch(Exception e){

				}	
				
				break;
			default:
				break;
		}
	}

	//Si on clique sur le bouton retour de l'action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:	
			// After finish the call still falls through to the superclass handler.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Si on clique sur le bouton back du Smartphone
	@Override
	public void onBackPressed() {	
		// Back closes the activity directly, whichever page the pager shows.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// The fade animations are applied to the transition in both onResume and onPause.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);		
	}


	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void hideKeyboard(){	
	    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	    
	    if(imm != null){
	        // If a view has focus, its window token is used to hide the keyboard; otherwise the
	        // window is asked to keep the keyboard hidden.
	        if(getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	        else getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);     
	    }
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on each preparation so the action bar matches the
		// current page: 0 players, 1 rules, 2 sets.
		menu.clear();
		
		MenuInflater inflater = getMenuInflater();
		if(mViewPager.getCurrentItem() == 0){
			inflater.inflate(R.menu.menu_joueurs, menu);
		}else if(mViewPager.getCurrentItem() == 1){
			inflater.inflate(R.menu.menu_regles, menu);			
		}else if(mViewPager.getCurrentItem() == 2){
			inflater.inflate(R.menu.menu_set, menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	public class SwipeAdapter extends FragmentPagerAdapter{
		/**
		 * The fragments are created once in the constructor, and getItem returns those same
		 * instances.
		 */
		ArrayList<android.support.v4.app.Fragment> fragments;
		
		public SwipeAdapter(FragmentManager fm) {
			super(fm);
					
			fragments = new ArrayList<android.support.v4.app.Fragment>();
			
			fragments.add(new JoueursActivity());
			fragments.add(new RegleActivity());
			fragments.add(new SetActivity());
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {			
			android.support.v4.app.Fragment fragment;
			switch(position){
				case 0: fragment = fragments.get(0); break;
				case 1: fragment = fragments.get(1); break;
				// Any position other than 0 or 1 maps to the sets page, which fits a count of 3.
				default: fragment = fragments.get(2); break;
			}		
			
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch(position) {
			case 0 : title = getString(R.string.Fragment_Joueur_Name); break;
			case 1 : title = getString(R.string.Fragment_Regles_Name); break;
			default : title = getString(R.string.Fragment_Set_Name); break;
			}
			return title;
		}
	}
	
	/*********************************
	 * Manipulation des joueurs
	 ********************************/

	public static final Comparator<JoueurItem> compJoueur = new Comparator<JoueurItem>() {
	    // Names are ordered by String.compareTo, which compares char codes and is case-sensitive,
	    // so "Zoe" sorts before "adam". compRegle and compSet order titles the same way.
	    public int compare(JoueurItem j1, JoueurItem j2) {
	        return j1.getNom().compareTo(j2.getNom());
	    }
	};
	
	@Override
	public void ajouterJoueur(String name){
		// The item is built with id 0 and the current time; the real id comes back from the
		// database insert and is set on the next lines.
		JoueurItem j = new JoueurItem(0L, name, new Date().getTime(), 0L, 0L, 0L, 0L, true, 1);
		
		long id = dataBaseJoueurs.ajouter(j);
		j.setId(id);

		// Notification is off during add and sort, so the list is redrawn only once, by the
		// explicit notifyDataSetChanged.
		adapterJoueurs.setNotifyOnChange(false);
		adapterJoueurs.add(j);
		adapterJoueurs.sort(compJoueur);
		adapterJoueurs.setNotifyOnChange(true);
		adapterJoueurs.notifyDataSetChanged();

		Toast.makeText(this, getString(R.string.Joueur_Activity_Ajouter_Succes_Ajouter, j.getNom()), Toast.LENGTH_SHORT).show();	

		hideKeyboard();
		// The position is looked up after sorting because sorting may move the new row. For
		// example, adding "Bob" to "Ana" and "Eve" selects position 1.
		joueurActuel = adapterJoueurs.getPosition(j);	

		if(isTablet()){		
			onSelectedJoueurs();
		}
	}
	
	@Override
	public void onSelectedJoueurs(){
		if(isTablet()){
			// On tablets the detail pane on this screen re-reads the current selection. On phones
			// a detail activity is started with the selected player's id, or with no id when
			// joueurActuel is -1.
			Fragment informationJoueurs = getFragmentManager().findFragmentById(R.id.information_fragment_joueurs);	
			((InformationsJoueurs) informationJoueurs).updateInformationView();
		}
		else{
			Intent intent = new Intent(this, InformationsJoueurActivity.class);
			if(joueurActuel != -1){
				intent.putExtra("IdJoueur", getJoueurItem().getId());
			}
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void updateStatus() {
		String message;
		// When the player is active, the deactivation message is shown; otherwise the activation
		// message is shown. Both use the status read before setStatut runs.
		if(getJoueurItem().isActivate()){
			message = getString(R.string.Joueur_Activity_Desactiver_Message_Succes, getJoueurItem().getNom());
		}else{
			message = getString(R.string.Joueur_Activity_Activer_Message_Succes, getJoueurItem().getNom());
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

		getJoueurItem().setStatut();
		dataBaseJoueurs.modifier(getJoueurItem());

		// This redraws the row with its new status; no re-sort is needed because the name is
		// unchanged.
		adapterJoueurs.notifyDataSetChanged();

		if(isTablet()){	
			onSelectedJoueurs();
		}
	}
	
	@Override
	public void updateName(String name) {
		// The toast is built before setNom so it can show both the old and the new name.
		Toast.makeText(this, getString(R.string.Joueur_Activity_Ajouter_Succes_Renommer,
					getJoueurItem().getNom(), name), Toast.LENGTH_SHORT).show();

		getJoueurItem().setNom(name);

		// The item is held in j because joueurActuel is stale once sort moves the renamed row; the
		// new position is then looked up from j.
		JoueurItem j = getJoueurItem();
		dataBaseJoueurs.modifier(getJoueurItem());
		adapterJoueurs.sort(compJoueur);
		joueurActuel = adapterJoueurs.getPosition(j);
		if(isTablet()){
			onSelectedJoueurs();
		}
	}
	
	@Override
	public void deleteJoueur() {
		// A player must be selected, because getJoueurItem is dereferenced here and returns null
		// when joueurActuel is -1.
		Toast.makeText(this, getString(R.string.Joueur_Activity_Supprimer_Succes, getJoueurItem().getNom()), Toast.LENGTH_SHORT).show();
		dataBaseJoueurs.supprimer(getJoueurItem().getId());
		adapterJoueurs.remove(getJoueurItem());
		// Selection moves to the previous row. If the first row was deleted, selection stays at 0
		// when rows remain and becomes -1 otherwise. For example, deleting row 3 of 5 selects row
		// 2, and deleting the only row gives -1.
		if(joueurActuel == 0){
			if(adapterJoueurs.getCount() > 0){
				joueurActuel = 0;
			}
			else{
				joueurActuel = -1;
			}
		}
		else{
			joueurActuel -= 1;
		}
		if(isTablet()){
			onSelectedJoueurs();
		}
	}
	
	@Override
	public void deleteJoueurs() {
		Toast.makeText(this, getString(R.string.Joueur_Activity_SupprimerAll_Succes), Toast.LENGTH_SHORT).show();
		// The table and the adapter are emptied together, and the selection is cleared to match.
		dataBaseJoueurs.supprimerAll();
		adapterJoueurs.clear();

		joueurActuel = -1;
		if(isTablet()){
			onSelectedJoueurs();
		}
	}
	
	@Override
	public boolean isExistJoueur(String name) {
		// The name is checked against the database table, not against the adapter contents.
		return dataBaseJoueurs.isExist(name);
	}

	@Override
	public AdapterJoueurs getAdapterJoueurs() {
		return adapterJoueurs;
	}

	@Override
	public JoueurItem getJoueurItem() {
		// Returns null when nothing is selected, so callers must handle null.
		return joueurActuel != -1 ? adapterJoueurs.getItem(joueurActuel) : null ;
	}

	@Override
	public int getJoueurActuel() {
		return joueurActuel;
	}

	@Override
	public void setJoueurActuel(int joueurActuel) {
		// The position comes from outside and is stored without a range check.
		this.joueurActuel = joueurActuel;
	}
	
	
	/***************************************
	* Manipulation des règles
	***************************************/
	
	public static final Comparator<RegleItem> compRegle = new Comparator<RegleItem>() {
	    public int compare(RegleItem r1, RegleItem r2) {
	        return r1.getTitre().compareTo(r2.getTitre());
	    }
	};

	@Override
	public void setRegleActuel(int position) {
		// The value is stored as a list position, because getRegleItem indexes adapterRegles with it.
		regleActuel = position;
	}

	@Override
	public void onSelectedRegle() {
		if(isTablet()){
			Fragment informationRegles = getFragmentManager().findFragmentById(R.id.information_fragment_regles);	
			((InformationsRegles) informationRegles).updateInformationView();
		}
		else{
			Intent intent = new Intent(this, InformationsRegleActivity.class);
			if(regleActuel != -1){
				// Same tablet/phone split as onSelectedJoueurs, passing the rule id as "IdRegle".
				intent.putExtra("IdRegle", getRegleItem().getId());
			}
			startActivityForResult(intent, 1);
		}		
	}

	@Override
	public void addRegle(RegleItem regleItem) {
		// The database id is written back into the caller's RegleItem before that object is added,
		// sorted and located in the adapter.
		long id = dataBaseRegles.ajouter(regleItem);
		regleItem.setId(id);
		adapterRegles.setNotifyOnChange(false);
		adapterRegles.add(regleItem);
		adapterRegles.sort(compRegle);
		adapterRegles.setNotifyOnChange(true);
		adapterRegles.notifyDataSetChanged();

		Toast.makeText(this, getString(R.string.Regle_Activity_Ajouter_Succes_Ajouter, regleItem.getTitre()), Toast.LENGTH_SHORT).show();

		hideKeyboard();
		regleActuel = adapterRegles.getPosition(regleItem);

		if(isTablet()){
			onSelectedRegle();
		}
	}

	@Override
	public void updateRegle() {
		Toast.makeText(this, getString(R.string.Regle_Activity_Ajouter_Succes_Modifier, getRegleItem().getTitre()), Toast.LENGTH_SHORT).show();

		// This saves the selected item's current state. The title may have changed, so the list is
		// re-sorted and the item's position found again.
		dataBaseRegles.modifier(getRegleItem());

		RegleItem regleItem = getRegleItem();
		adapterRegles.sort(compRegle);
		regleActuel = adapterRegles.getPosition(regleItem);
		if(isTablet()){
			onSelectedRegle();
		}
	}

	@Override
	public boolean isExistRegle(String name) {
		return dataBaseRegles.isExist(name);
	}

	@Override
	public void deleteRegle() {
		Toast.makeText(this, getString(R.string.Regle_Activity_Supprimer_Succes, getRegleItem().getTitre()), Toast.LENGTH_SHORT).show();
		dataBaseRegles.supprimer(getRegleItem().getId());
		adapterRegles.remove(getRegleItem());
		// Same selection rule after removal as in deleteJoueur.
		if(regleActuel == 0){
			if(adapterRegles.getCount() > 0){
				regleActuel = 0;
			}
			else{
				regleActuel = -1;
			}
		}
		else{
			regleActuel -= 1;
		}
		if(isTablet()){
			onSelectedRegle();
		}
	}

	@Override
	public void deleteRegles() {
		Toast.makeText(this, getString(R.string.Regle_Activity_SupprimerAll_Succes), Toast.LENGTH_SHORT).show();
		dataBaseRegles.supprimerAll();
		adapterRegles.clear();

		// With every rule gone, no position is valid, so the selection becomes -1.
		regleActuel = -1;
		if(isTablet()){
			onSelectedRegle();
		}
	}

	@Override
	public AdapterRegle getAdapterRegle() {
		return adapterRegles;
	}

	@Override
	public RegleItem getRegleItem() {
		return regleActuel != -1 ? adapterRegles.getItem(regleActuel) : null ;
	}
	
	
	/********************************
	* Manipulation des sets
	********************************/
	
	public static final Comparator<SetItem> compSet = new Comparator<SetItem>() {
	    public int compare(SetItem s1, SetItem s2) {
	        return s1.getTitre().compareTo(s2.getTitre());
	    }
	}; 
	
	@Override
	public void setSetActuel(int position) {
		setActuel = position;
	}

	@Override
	public void onSelectedSet() {
		if(isTablet()){
			Fragment informationSet = getFragmentManager().findFragmentById(R.id.information_fragment_set);	
			((InformationsSet) informationSet).updateInformationView();
		}
		else{
			Intent intent = new Intent(this, InformationsSetActivity.class);
			if(setActuel != -1){
				intent.putExtra("IdSet", getItemSet().getId());
			}
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public ArrayList<RegleItem> getHauteRegles() {
		// The DAO is asked for rules of type 1 here and of type 0 in getBasseRegles.
		return dataBaseRegles.getTypeRegles(1);
	}

	@Override
	public ArrayList<RegleItem> getBasseRegles() {
		return dataBaseRegles.getTypeRegles(0);
	}

	@Override
	public void addSet(SetItem setItem) {
		// Same insert, sort and select sequence as addRegle, applied to sets.
		long id = dataBaseSet.ajouter(setItem);
		setItem.setId(id);
		adapterSet.setNotifyOnChange(false);
		adapterSet.add(setItem);
		adapterSet.sort(compSet);
		adapterSet.setNotifyOnChange(true);
		adapterSet.notifyDataSetChanged();

		Toast.makeText(this, getString(R.string.Set_Activity_Ajouter_Succes_Ajouter, setItem.getTitre()), Toast.LENGTH_SHORT).show();

		hideKeyboard();
		setActuel = adapterSet.getPosition(setItem);
		if(isTablet()){
			onSelectedSet();
		}
	}

	@Override
	public void updateSet() {
		Toast.makeText(this, getString(R.string.Set_Activity_Ajouter_Succes_Modifier, getItemSet().getTitre()), Toast.LENGTH_SHORT).show();

		// As in updateRegle, the selected set is saved, the list re-sorted and the set's position
		// recomputed.
		dataBaseSet.modifier(getItemSet());
		SetItem setItem = getItemSet();
		adapterSet.sort(compSet);
		setActuel = adapterSet.getPosition(setItem);

		if(isTablet()){
			onSelectedSet();
		}
	}

	@Override
	public boolean isExistSet(String name) {
		return dataBaseSet.isExist(name);
	}

	@Override
	public void deleteSet() {
		Toast.makeText(this, getString(R.string.Set_Activity_Supprimer_Succes, getItemSet().getTitre()), Toast.LENGTH_SHORT).show();
		dataBaseSet.supprimer(getItemSet().getId());
		adapterSet.remove(getItemSet());
		// Same selection rule after removal as in deleteJoueur.
		if(setActuel == 0){
			if(adapterSet.getCount() > 0){
				setActuel = 0;
			}
			else{
				setActuel = -1;
			}
		}
		else{
			setActuel -= 1;
		}
		if(isTablet()){
			onSelectedSet();
		}
	}

	@Override
	public void deleteSets() {
		Toast.makeText(this, getString(R.string.Set_Activity_SupprimerAll_Succes), Toast.LENGTH_SHORT).show();
		dataBaseSet.supprimerAll();
		adapterSet.clear();

		setActuel = -1;
		if(isTablet()){
			onSelectedSet();
		}
	}

	@Override
	public AdapterSet getAdapterSet() {
		return adapterSet;
	}

	@Override
	public SetItem getItemSet() {
		// Returns null when setActuel is -1.
		return setActuel != -1 ? adapterSet.getItem(setActuel) : null ;
	}
	
	/*******************************
	* Mise à jour de la base de donnée
	*******************************/
	
	private void updateBDD(){	
		// Each adapter is cleared and refilled from its table with notification off, then redrawn
		// once.
		adapterJoueurs.setNotifyOnChange(false);
		adapterJoueurs.clear();
		adapterJoueurs.addAll(dataBaseJoueurs.getJoueur());
		adapterJoueurs.setNotifyOnChange(true);
		adapterJoueurs.notifyDataSetChanged();

		// The selection resets to the first row, or to -1 for an empty table, because a position
		// from before the reload may no longer match.
		joueurActuel = adapterJoueurs.getCount() > 0 ? 0 : -1;

	
		adapterRegles.setNotifyOnChange(false);
		adapterRegles.clear();
		adapterRegles.addAll(dataBaseRegles.getRegles());
		adapterRegles.setNotifyOnChange(true);
		adapterRegles.notifyDataSetChanged();
			
		regleActuel = adapterRegles.getCount() > 0 ? 0 : -1;
		
		
	
		adapterSet.setNotifyOnChange(false);
		adapterSet.clear();
		adapterSet.addAll(dataBaseSet.getSet());
		adapterSet.setNotifyOnChange(true);
		adapterSet.notifyDataSetChanged();

		// Same rule as for players and rules, written as a <= 0 test.
		setActuel = adapterSet.getCount() <= 0 ? -1 : 0 ;
		
	}
}
