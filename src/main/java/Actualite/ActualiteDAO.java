/*
 * Stores news items in the Actualite table through the inherited mDb handle. ajouter inserts one
 * row, getLastId reports the highest stored id, supprimer removes one row or the whole table, and
 * getActualites reads back the newest 25 rows.
 */
package Actualite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordaren.chochoi.DAOBase;

import java.util.ArrayList;

public class ActualiteDAO extends DAOBase {

    public static final String ACTUALITE_TABLE_NAME = "Actualite";
    public static final String ACTUALITE_KEY = "id";
    public static final String ACTUALITE_TITRE = "titre";
    public static final String ACTUALITE_RESUME = "resume";
    public static final String ACTUALITE_DATE = "date";

    public ActualiteDAO(Context pContext) {
        super(pContext);
    }

    public void ajouter(ActualiteItem actualite) {
        ContentValues value = new ContentValues();
        value.put(ACTUALITE_KEY         , actualite.getId());
        value.put(ACTUALITE_TITRE       , actualite.getTitre());
        value.put(ACTUALITE_RESUME      , actualite.getResume());
        value.put(ACTUALITE_DATE        , actualite.getDate());
        mDb.insert(ACTUALITE_TABLE_NAME, null, value);
    }

    /**
     * Returns MAX(id) over the table. The result stays 0 when the query gives no cursor or the
     * cursor has no row.
     */
    public long getLastId() {
        long id = 0;
        Cursor c = mDb.rawQuery("SELECT MAX(id) FROM Actualite",null);
        if (c != null && c.moveToFirst()) {
            id = c.getLong (0);
            c.close();
        }
        return id;
    }

    /**
     * An id of -1 deletes every row. Any other value deletes only the row with that id, which is
     * bound as a string argument.
     */
    public void supprimer(long id) {
        if (id != -1) {
            mDb.delete(ACTUALITE_TABLE_NAME, ACTUALITE_KEY + " = ?", new String[]{String.valueOf(id)});
        } else {
            mDb.delete(ACTUALITE_TABLE_NAME, null, null);
        }
    }

    public ArrayList<ActualiteItem> getActualites ()
    {
        ArrayList<ActualiteItem> liste = new ArrayList<ActualiteItem>();

        // Rows come newest first by date and are capped at 25. Columns are then read by position
        // (1 titre, 2 resume, 3 date), so the table's column order must match.
        Cursor cursor = mDb.rawQuery("SELECT * FROM Actualite ORDER BY date DESC LIMIT 25", null);

        //On récupère le résultat de la requête dans un objet Cursor.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            // The three-argument constructor leaves id and deleteId at 0, so items built here
            // carry no database id.
            ActualiteItem actualite = new ActualiteItem(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
            liste.add(actualite);
            cursor.moveToNext();
        }
        cursor.close();
        return liste;
    }
}
