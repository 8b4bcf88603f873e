/*
 * Shows a list of RegleDoc entries in a RecyclerView, each as a card with an underlined title
 * above its summary. The adapter keeps the list it was given and reads it on every bind and count,
 * so it shows the list's contents as they are when the RecyclerView asks.
 */
package ValbeRia;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaren.chochoi.R;

import java.util.List;

public class AdapterRegleDoc extends RecyclerView.Adapter<AdapterRegleDoc.ViewHolder>
{
    /**
     * The reference passed to the constructor, not a copy.
     */
    List<RegleDoc> listregleDoc;

    public AdapterRegleDoc(List<RegleDoc> listregleDoc)
    {
        this.listregleDoc = listregleDoc;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Passing false leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.regle_doc, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {

        // The underline span runs from 0 to the full title length. It is rebuilt on each bind
        // because a recycled holder may hold another entry.
        SpannableString titre = new SpannableString(listregleDoc.get(i).getTitre());
        titre.setSpan(new UnderlineSpan(), 0, titre.length(), Spanned.SPAN_PARAGRAPH);

        viewHolder.titre.setText(titre);
        viewHolder.resume.setText(listregleDoc.get(i).getResume());
    }

    @Override
    public int getItemCount()
    {

        // The row count follows the list's current size.
        return listregleDoc.size();
    }

    /**
     * Looks up the row's card and text views once, when the row is created, so binding only sets
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView;
        TextView titre;
        TextView resume;

        ViewHolder(View itemView)
        {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardViewRegleDoc);
            titre = (TextView) itemView.findViewById(R.id.regleDocTitre);
            resume = (TextView) itemView.findViewById(R.id.regleDocResume);
        }
    }
}
