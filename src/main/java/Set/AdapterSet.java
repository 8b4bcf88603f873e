/*
 * Adapts SetItem objects to list rows that show only each set's title. Rows are inflated from the
 * set layout. A ViewHolderSet is stored in each row's tag, so a recycled row gets its title view
 * without another findViewById.
 */
package Set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordaren.chochoi.R;

public class AdapterSet extends ArrayAdapter<SetItem>
{
    // /////////////////////////////////////////////////
    // Attributs
    // /////////////////////////////////////////////////
    private LayoutInflater Inflater;

    // /////////////////////////////////////////////////
    // Constructeur du Adapter
    // /////////////////////////////////////////////////
    public AdapterSet(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);

        // The inflater is made once and reused for every new row.
        Inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SetItem r = getItem(position);

        ViewHolderSet holder;

        // A null convertView means there is no row to recycle. Only then is the layout inflated
        // and a holder attached, which is why the cast in the else branch finds a ViewHolderSet.
        if (convertView == null)
        {
            convertView = Inflater.inflate(R.layout.set, parent, false);

            holder = new ViewHolderSet();
            holder.mTitre = (TextView) convertView.findViewById(R.id.Titre_Set_TextView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolderSet) convertView.getTag();
        }

        // Set on every call, because a recycled row still shows the previous item's title.
        holder.mTitre.setText(r.getTitre());

        return convertView;
    }
}
