/*
 * Renders each JoueurItem as a row with the player's name and a status image, recycling row views
 * through a ViewHolderJoueur stored as the view tag. The host Context must implement OnCallBack,
 * because the constructor casts it. Tapping a row's status image asks the host to update the
 * status of that row's player.
 */
package Joueur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaren.chochoi.R;

/********************************************
 * Adapter pour la liste de joueurs
 ********************************************/
public class AdapterJoueurs extends ArrayAdapter<JoueurItem> {

    private LayoutInflater Inflater;
    private OnCallBack mCallBack;

    public AdapterJoueurs(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        Inflater = LayoutInflater.from(context);
        // A Context that does not implement OnCallBack makes this cast throw ClassCastException.
        mCallBack = (OnCallBack) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        JoueurItem JoueurActuel = getItem(position);
        ViewHolderJoueur holder;

        if (convertView == null) {
            convertView = Inflater.inflate(R.layout.joueurs, parent, false);

            holder        = new ViewHolderJoueur();
            holder.mNom   = (TextView)    convertView.findViewById(R.id.Nom_Joueur_TextView);
            holder.mStatut= (ImageView)   convertView.findViewById(R.id.Statut_Joueur_ImageView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderJoueur) convertView.getTag();
        }

        holder.mNom.setText(JoueurActuel.getNom());
        // getAdresse supplies the drawable resource id that is drawn as the status icon.
        holder.mStatut.setImageResource(JoueurActuel.getAdresse());
        // A new listener is set on every bind because a recycled view may now show another
        // position. The host's current player index is saved, set to the tapped position while
        // updateStatus runs, and then restored, so the earlier selection is kept.
        holder.mStatut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int joueurActuel = mCallBack.getJoueurActuel();
                mCallBack.setJoueurActuel(position);
                mCallBack.updateStatus();
                mCallBack.setJoueurActuel(joueurActuel);
            }
        });
        return convertView;
    }

    public interface OnCallBack {
        int getJoueurActuel();
        void setJoueurActuel(int position);
        void updateStatus();
    }
}
