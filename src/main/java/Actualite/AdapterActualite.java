/*
 * Shows a list of ActualiteItem objects in a RecyclerView. onCreateViewHolder inflates
 * R.layout.actualite into a ViewHolder that looks up its views once, and onBindViewHolder fills
 * those views from the item at the given position. The adapter keeps the list it was given rather
 * than a copy, so later changes to that list appear once the RecyclerView is notified.
 */
package Actualite;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaren.chochoi.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterActualite extends RecyclerView.Adapter<AdapterActualite.ViewHolder> {
    /**
     * The list is shared with the caller; getItemCount and onBindViewHolder both read it directly.
     */
    List<ActualiteItem> listActualite;
    public AdapterActualite(List<ActualiteItem> listActualite) {
        this.listActualite = listActualite;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.actualite, viewGroup, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }
    @Override
    public void onBindViewHolder(AdapterActualite.ViewHolder viewHolder, int i) {
        viewHolder.titre.setText(listActualite.get(i).getTitre());
        viewHolder.resume.setText(listActualite.get(i).getResume());

        // The stored date is a long of epoch milliseconds. SimpleDateFormat.format accepts it as a
        // Number and renders it in the default time zone as day/month/year with 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateText = sdf.format(listActualite.get(i).getDate());

        viewHolder.date.setText(dateText);
    }
    @Override
    public int getItemCount() {
        return listActualite.size();
    }

    /**
     * Finds the card and the three text views once per inflated row, so binding never repeats
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titre;
        TextView resume;
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.cardViewRegleDoc);
            titre = (TextView)itemView.findViewById(R.id.ActualiteTitre);
            resume = (TextView)itemView.findViewById(R.id.ActualiteResume);
            date = (TextView)itemView.findViewById(R.id.ActualiteDate);
        }
    }

}
