/*
 * Stores card sets as rows of the SET_PACK table through the mDb handle inherited from DAOBase,
 * and rebuilds SetItem objects from those rows. Each row holds an id, a title and thirteen card
 * values. Writes copy the title and all thirteen card values from a SetItem, while reads map
 * columns back by position into the SetItem constructor. Sets can be looked up by id or by exact
 * title, and the full listing comes back sorted by title.
 */
package Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordaren.chochoi.DAOBase;

import java.util.ArrayList;

public class SetDAO extends DAOBase {
    /**
     * Table and column names used by every query below; the reads index columns by position, so
     * the table must keep id, titre, carte_1 to carte_13 in this order.
     */
    public final static String SET_TABLE_NAME = "SET_PACK";

    public final static String SET_KEY = "id";
    public final static String SET_TITRE = "titre";
    public final static String SET_CARTE_1 = "carte_1";
    public final static String SET_CARTE_2 = "carte_2";
    public final static String SET_CARTE_3 = "carte_3";
    public final static String SET_CARTE_4 = "carte_4";
    public final static String SET_CARTE_5 = "carte_5";
    public final static String SET_CARTE_6 = "carte_6";
    public final static String SET_CARTE_7 = "carte_7";
    public final static String SET_CARTE_8 = "carte_8";
    public final static String SET_CARTE_9 = "carte_9";
    public final static String SET_CARTE_10 = "carte_10";
    public final static String SET_CARTE_11 = "carte_11";
    public final static String SET_CARTE_12 = "carte_12";
    public final static String SET_CARTE_13 = "carte_13";

    public SetDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Inserts a new row from s and returns the row id reported by SQLiteDatabase.insert, or -1 if
     * the insert fails; s's own id is not written, so the database chooses it.
     */
    public long ajouter(SetItem s) {
        // Construction de la ligne à insérer sous la forme d’un ContentValues
        ContentValues value = new ContentValues();

        value.put(SET_TITRE, s.getTitre()); // Titre

        value.put(SET_CARTE_1, s.getCarte_1());
        value.put(SET_CARTE_2, s.getCarte_2());
        value.put(SET_CARTE_3, s.getCarte_3());
        value.put(SET_CARTE_4, s.getCarte_4());
        value.put(SET_CARTE_5, s.getCarte_5());
        value.put(SET_CARTE_6, s.getCarte_6());
        value.put(SET_CARTE_7, s.getCarte_7());
        value.put(SET_CARTE_8, s.getCarte_8());
        value.put(SET_CARTE_9, s.getCarte_9());
        value.put(SET_CARTE_10, s.getCarte_10());
        value.put(SET_CARTE_11, s.getCarte_11());
        value.put(SET_CARTE_12, s.getCarte_12());
        value.put(SET_CARTE_13, s.getCarte_13());

        return mDb.insert(SET_TABLE_NAME, null, value);
    }

    /**
     * Deletes the row whose id matches; an id with no row deletes nothing and raises no error.
     */
    public void supprimer(long id) {
        mDb.delete(SET_TABLE_NAME, SET_KEY + " = ?", new String[]{String.valueOf(id)});
    }

    public void supprimerAll() {
        // A null where clause makes delete remove every row in the table.
        mDb.delete(SET_TABLE_NAME, null, null);
    }

    /**
     * Overwrites the title and all thirteen card columns of the row whose id equals s.getId(); if
     * no row has that id, nothing changes.
     */
    public void modifier(SetItem s) {
        ContentValues value = new ContentValues();

        value.put(SET_TITRE, s.getTitre()); // Titre

        value.put(SET_CARTE_1, s.getCarte_1());
        value.put(SET_CARTE_2, s.getCarte_2());
        value.put(SET_CARTE_3, s.getCarte_3());
        value.put(SET_CARTE_4, s.getCarte_4());
        value.put(SET_CARTE_5, s.getCarte_5());
        value.put(SET_CARTE_6, s.getCarte_6());
        value.put(SET_CARTE_7, s.getCarte_7());
        value.put(SET_CARTE_8, s.getCarte_8());
        value.put(SET_CARTE_9, s.getCarte_9());
        value.put(SET_CARTE_10, s.getCarte_10());
        value.put(SET_CARTE_11, s.getCarte_11());
        value.put(SET_CARTE_12, s.getCarte_12());
        value.put(SET_CARTE_13, s.getCarte_13());

        mDb.update(SET_TABLE_NAME, value, SET_KEY + " = ?", new String[]{String.valueOf(s.getId())});
    }

    /**
     * Returns every set sorted by title; columns are read by index: 0 for id, 1 for titre, and 2
     * to 14 for carte_1 to carte_13.
     */
    public ArrayList<SetItem> getSet() {
        // On déclare la liste des sets que nous retournerons au client
        ArrayList<SetItem> liste = new ArrayList<>();

        // On effectue la requête.
        Cursor cursor = mDb.rawQuery("select * from " + SET_TABLE_NAME + " order by "+ SET_TITRE, null);
        // On se place sur la première ligne de résultats
        cursor.moveToFirst();

        // When the table is empty, moveToFirst fails and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            // Création d’un objet SetItem en appelant le constructeur avec les arguments nécessaires
            SetItem s = new SetItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6),
                    cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
                    cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14));

            // Ajout du set à la liste de résultats
            liste.add(s);
            cursor.moveToNext();
        }
        // The cursor is closed only after the loop, once every row has been copied into a SetItem.
        cursor.close();

        // On retourne la liste de résultats
        return liste;
    }

    /**
     * Returns the set with this id, or null when no row matches; if several rows shared the id,
     * only the first would be read.
     */
    public SetItem getSet(long id) {
        SetItem s = null;
        Cursor cursor = mDb.rawQuery("select * from " + SET_TABLE_NAME + " where " + SET_KEY + " = ?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            // On se place sur la première ligne de résultats
            cursor.moveToFirst();

            // Création d’un objet SetItem en appelant le constructeur avec les arguments nécessaires
            s = new SetItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6),
                    cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
                    cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14));

        }
        cursor.close();

        return s;
    }

    /**
     * Tells whether any row's titre equals nomPack under SQLite's = comparison; a null or empty
     * cursor counts as not found.
     */
    public boolean isExist(String nomPack) {
        Cursor mCursor = mDb.rawQuery("SELECT * FROM " + SET_TABLE_NAME + " where "+ SET_TITRE + " = ?", new String[]{ nomPack});
        boolean existe = !(mCursor == null || mCursor.getCount() == 0);
        if (mCursor != null)
            mCursor.close();
        return existe;
    }


}
