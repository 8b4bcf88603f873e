/*
 * Binds each RegleItem in the adapter to an inflated row showing its shortened title and its type
 * code in brackets, and reuses recycled rows through a holder stored in the view's tag.
 */
package Regle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordaren.chochoi.R;

import java.util.ArrayList;

public class AdapterRegle extends ArrayAdapter<RegleItem> {
	private ArrayList<RegleItem> Active = new ArrayList<RegleItem>();
	private LayoutInflater Inflater;

	public AdapterRegle(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		Inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items come from the ArrayAdapter's own list, filled through its add methods.
		RegleItem r = getItem(position);

		ViewHolderRegle holder;

		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.regle, parent, false);

			holder = new ViewHolderRegle();

			holder.mTitre = (TextView) convertView.findViewById(R.id.Titre_Regle_TextView);

			holder.mStatut = (TextView) convertView.findViewById(R.id.Statut_Regle_TextView);

			//conserve le holder dans la vue grâce à sa fonction 'setTag'.
			convertView.setTag(holder);

		} else {
			//permet de réutiliser le holder de la vue recyclée.
			holder = (ViewHolderRegle) convertView.getTag();
		}

		// getShortTitre keeps titles of up to 26 characters; a 30-character title is cut to its
		// first 26 followed by "..".
		holder.mTitre.setText(r.getShortTitre());

		// Type 2 shows as "(H/B)", 1 as "(H)", 0 as "(B)" and -1 as "( / )".
		holder.mStatut.setText(String.format("(%s)", r.getTypeAffiche()));

		return convertView;
	}
}
