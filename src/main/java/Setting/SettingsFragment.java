/*
 * Builds a preference screen from R.xml.preference and fills its pack list with only the sets
 * whose every card lookup finds a rule. It keeps the pack and refresh-interval summaries in step
 * with their chosen entries. The host activity, cast to OnCallBack in onAttach, supplies the rule
 * DAO and the set list, so it must be attached before onCreateView fills the list. While the
 * fragment is resumed it listens to shared preference changes and redraws the matching summary,
 * and the random-mode checkbox disables the pack list while it is ticked.
 */
package Setting;

import MaterialListPreference.PreferenceFragment;

import Regle.RegleDAO;

import Set.SetItem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.chochoi.R;
import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.lb.material_preferences_library.custom_preferences.ListPreference;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final String DefaultListActualisation = "21600000";
	private ListPreference listSet;
	private ListPreference listActualisation;
	private OnCallBack mCallback;
	
	/**
	 * The host activity must implement this contract; getDemande and Verification call both
	 * methods again for each set and each card.
	 */
	public interface OnCallBack
	{
		public RegleDAO getDataBaseRegle();
		public ArrayList<SetItem> getListSetItem();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addPreferencesFromResource(R.xml.preference);

		CheckBoxPreference modeAleatoire = (CheckBoxPreference)findPreference("modeAleatoire");
		// The listener runs before the new checkbox value is stored, so isChecked() still reports
		// the old state, which is the opposite of the new one: ticking random mode disables the
		// pack list and unticking enables it. It only fires after onCreateView returns, by which
		// time listSet has been assigned.
		modeAleatoire.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				listSet.setEnabled(((CheckBoxPreference)preference).isChecked());
				return true;
			}
		});

		listSet = (ListPreference)findPreference("packSetting");
		listSet.setNegativeButtonText(getString(R.string.All_Activity_Annuler));
		listSet.setEnabled(!modeAleatoire.isChecked());

		listActualisation = (ListPreference)findPreference("listActualisation");
		listActualisation.setNegativeButtonText(getString(R.string.All_Activity_Annuler));


		UpdatePackSetting(true);
		UpdateActualisationSetting();


		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * With refreshList true the entries are recomputed through getDemande, which may also clear
	 * the stored selection; with false only the summary is redrawn from the current value.
	 */
	public void UpdatePackSetting(boolean refreshList)
	{

			if(refreshList)
			{
				CharSequence[][] tableau = getDemande();
				listSet.setEntries(tableau[1]);
				listSet.setEntryValues(tableau[0]);
			}
			listSet.setPersistent(true);
			listSet.setSummary(listSet.getEntry());
	}

	public void UpdateActualisationSetting()
	{
		listActualisation.setPersistent(true);
		listActualisation.setSummary(listActualisation.getEntry());
	}

	/**
	 * Accepts a set only if, for each index 1 through 13, the rule DAO returns a rule for
	 * s.getCarte_N(i); the first null ends the loop and rejects the set.
	 */
	private boolean Verification(SetItem s)
	{
		boolean StatutPack = true;
		for(int i = 1; i<14;i++)
		{
			if(mCallback.getDataBaseRegle().getRegle(s.getCarte_N(i)) == null)
			{
				StatutPack = false;
				break;
			}
		}
		return StatutPack;
	}

	/**
	 * Returns two rows: ids in row 0, used as entry values, and titles in row 1, the visible
	 * entries, for the sets that pass Verification in list order. The previous selection is
	 * cleared first and restored only if its id is still accepted: with sets 3 and 7 where 7
	 * fails, a current value of "7" stays cleared while "3" would be set again.
	 */
	private CharSequence[][] getDemande()
	{
		ArrayList<String> listeId = new ArrayList<>();
		ArrayList<String>  listeTitre = new ArrayList<>();

		String currentValue = listSet.getValue();
		listSet.setValue(null);
		for(int i = 0; i<mCallback.getListSetItem().size();i++)
		{
			if(Verification(mCallback.getListSetItem().get(i)))
			{
				SetItem s = mCallback.getListSetItem().get(i);

				listeId.add(""+s.getId());
				listeTitre.add(s.getTitre());
				
				// Once the old id has been matched, getValue() is no longer null, so later sets
				// skip the comparison.
				if(currentValue != null && listSet.getValue() == null)
				{
					if(currentValue.equals(""+s.getId()))
					{
						listSet.setValue(""+s.getId());
					}
				}
			}
		}

		CharSequence[][] tableau = {listeId.toArray(new CharSequence[listeId.size()]),listeTitre.toArray(new CharSequence[listeTitre.size()])};

		return tableau;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Registered here and removed in onPause, so summaries follow changes only while the
	    // screen is in the foreground.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("packSetting"))
		{
			// Passing false redraws just the summary and leaves the entry list and current value
			// as they are.
			UpdatePackSetting(false);
		}
		else if(key.equals("listActualisation"))
		{
			UpdateActualisationSetting();
		}
	}


	@Override
	public void onDestroy() {
	    super.onDestroy();

	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		// Both onAttach overloads store the host as the callback, so mCallback is set whichever
		// one the platform calls. A host that does not implement OnCallBack fails here with a
		// ClassCastException.
		mCallback = (OnCallBack) activity;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mCallback = (OnCallBack) activity;
	}
}
