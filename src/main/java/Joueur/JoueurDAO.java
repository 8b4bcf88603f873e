/*
 * Reads and writes players in the Joueur table through the inherited mDb handle. ajouter creates a
 * player with only a name and a creation time, and modifier rewrites its name, counters, status
 * and level by id. The getters rebuild JoueurItem objects by column position, with statut 0 mapped
 * to an active player. isExist answers duplicate-name checks by exact name.
 */
package Joueur;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordaren.chochoi.DAOBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JoueurDAO extends DAOBase {

    public static final String JOUEUR_TABLE_NAME    = "Joueur";
    public static final String JOUEUR_KEY            = "id";
    public static final String JOUEUR_NAME          = "nom";
    public static final String JOUEUR_DATE          = "date";
    public static final String JOUEUR_GORGEES_PARTIE= "nbGorgeesPartie";
    public static final String JOUEUR_GORGEES_TOTAL = "nbGorgeesTotal";
    public static final String JOUEUR_GORGEES_HEROS	= "nbGorgeesHeros";
    public static final String JOUEUR_VERRE_ROI     = "nbVerresRoi";
    public static final String JOUEUR_ACTIVATE      = "statut";
    public static final String JOUEUR_NIVEAU        = "niveau";

    public JoueurDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Only nom and date are written, the date being the current time in epoch milliseconds; the
     * other columns take the table's defaults. Returns the row id from insert, which is -1 on
     * failure.
     */
    public long ajouter(JoueurItem j) {
        ContentValues value = new ContentValues();
        value.put(JOUEUR_NAME, j.getNom());
        value.put(JOUEUR_DATE, new Date().getTime());
        return mDb.insert(JOUEUR_TABLE_NAME, null, value);
    }

    /**
     * Deletes at most the one row with this id; supprimerAll is the call that empties the table.
     */
    public void supprimer(long id) {
        mDb.delete(JOUEUR_TABLE_NAME, JOUEUR_KEY + " = ?", new String[]{String.valueOf(id)});
    }

    public void supprimerAll() {
        mDb.delete(JOUEUR_TABLE_NAME, null, null);
    }

    /**
     * The date column is not written, so the creation time stays as ajouter set it. Rows are
     * matched on getId(), and an id with no row updates nothing.
     */
    public void modifier(JoueurItem j ) {

        // The statut column holds 0 when isActivate() is true and 1 otherwise, as every read expects.
        int statut;
        if(j.isActivate() == false)
            statut = 1;
        else
            statut = 0;

        ContentValues value = new ContentValues();
        value.put(JOUEUR_NAME,              j.getNom());
        value.put(JOUEUR_GORGEES_PARTIE,    j.getNbGorgesPartie());
        value.put(JOUEUR_GORGEES_TOTAL,     j.getNbGorgesTotal());
        value.put(JOUEUR_GORGEES_HEROS,     j.getNbGorgesHeros());
        value.put(JOUEUR_VERRE_ROI,         j.getNbVerreRoi());
        value.put(JOUEUR_ACTIVATE,          statut);
        value.put(JOUEUR_NIVEAU,            j.getNiveau());

        mDb.update(JOUEUR_TABLE_NAME, value, JOUEUR_KEY + " = ?", new String[]{String.valueOf(j.getId())});
    }

    public JoueurItem getJoueur(long id) {

        JoueurItem joueur = null;

        // Columns are read by position: 0 id, 1 nom, 2 date, 3 to 6 the four counters, 7 statut, 8
        // niveau. The table's column order must match this, and a statut of 0 becomes activated
        // true. Returns null when no row has this id.
        Cursor mCursor = mDb.rawQuery("select * from Joueur where id = ?", new String[]{String.valueOf(id)});

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            joueur = new JoueurItem(
                    mCursor.getLong(0),
                    mCursor.getString(1),
                    mCursor.getLong(2),
                    mCursor.getLong(3),
                    mCursor.getLong(4),
                    mCursor.getLong(5),
                    mCursor.getLong(6),
                    (mCursor.getInt(7) == 0),
                    mCursor.getInt(8));
        }
        mCursor.close();
        return joueur;
    }

    public ArrayList<JoueurItem> getJoueur()
    {
        ArrayList<JoueurItem> liste = new ArrayList<JoueurItem>();

        // Returns every player sorted by name. An empty table gives an empty list, because
        // isAfterLast is true on a cursor with no rows, so the loop never runs.
        Cursor mCursor = mDb.rawQuery("select * from Joueur order by nom", null);

        //On récupère le résultat de la requête dans un objet Cursor.
        mCursor.moveToFirst();

        while(!mCursor.isAfterLast())
        {

            JoueurItem j =  new JoueurItem(
                    mCursor.getLong(0),
                    mCursor.getString(1),
                    mCursor.getLong(2),
                    mCursor.getLong(3),
                    mCursor.getLong(4),
                    mCursor.getLong(5),
                    mCursor.getLong(6),
                    (mCursor.getInt(7) == 0),
                    mCursor.getInt(8));

            liste.add(j);
            mCursor.moveToNext();
        }
        mCursor.close();
        return liste;
    }

    public boolean isExist(String nom) {
        // Returns true when at least one row has exactly this name, bound as an argument. The
        // cursor is closed on both paths.
        Cursor mCursor = mDb.rawQuery("SELECT * FROM Joueur where nom = ?" , new String[] {   nom   });
        if (mCursor == null || mCursor.getCount() == 0) {
            if (mCursor != null)
                mCursor.close();
            return false;
        } else {
            mCursor.close();
            return true;
        }
    }

    public List<JoueurItem> getJoueurActif()
    {
        List<JoueurItem> liste = new ArrayList<JoueurItem>();

        // Selects only rows with statut 0, the value modifier writes for an active player, sorted
        // by name.
        Cursor mCursor = mDb.rawQuery("select * from Joueur where statut = ? order by nom", new String[]{"0"});

        //On récupère le résultat de la requête dans un objet Cursor.
        mCursor.moveToFirst();

        while(!mCursor.isAfterLast())
        {
            JoueurItem j =  new JoueurItem(
                    mCursor.getLong(0),
                    mCursor.getString(1),
                    mCursor.getLong(2),
                    mCursor.getLong(3),
                    mCursor.getLong(4),
                    mCursor.getLong(5),
                    mCursor.getLong(6),
                    (mCursor.getInt(7) == 0),
                    mCursor.getInt(8));

            liste.add(j);
            mCursor.moveToNext();
        }

        mCursor.close();
        return liste;
    }
}
