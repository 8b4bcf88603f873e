package Regle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordaren.chochoi.DAOBase;

import java.util.ArrayList;

/**
 * Database : Regle Table.
 * Permet la Gestion de la table Regle
 */
public class RegleDAO extends DAOBase {
    //Nom de la table
    public static final String Regle_TABLE_NAME = "REGLE";

    public static final String REGLE_KEY = "id";

    //Le type: 0 si c'est pour les basses, 1 si c'est pour les hautes, 2 si c'est pour les 2 et -1 si aucun
    public static final String REGLE_TYPE = "type";

    //Le titre de la règle
    public static final String REGLE_TITRE = "titre";

    //La description de la règle
    public static final String REGLE_DESCRIPTION = "description";

    //Le nombre de gorgées pouvant être distribuer
    public static final String REGLE_GORGEES = "gorgees";

    //Le mode de la règle, ou une valeur particulière si la règle est spéciale
    public static final String REGLE_SPECIAL = "special";
    //-----------------------------------------------------------------------------------------------

    public RegleDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Permet d'ajouter une nouvelle règle dans la base.
     */
    public long ajouter(RegleItem r) {
        ContentValues value = new ContentValues();
        // An id of 0 or less is left out so SQLite assigns the key. The returned row id is -1 when
        // the insert fails.
        if (r.getId() > 0) {
            value.put(REGLE_KEY, r.getId());
        }

        value.put(REGLE_TYPE, r.getType());

        value.put(REGLE_TITRE, r.getTitre());
        value.put(REGLE_DESCRIPTION, r.getResume());

        value.put(REGLE_GORGEES, r.getGorgees());
        // The mode is stored in the "special" column.
        value.put(REGLE_SPECIAL, r.getMode());

        return mDb.insert(Regle_TABLE_NAME, null, value);
    }

    /**
     * Permet de supprimer la règle avec l'identifiant.
     */
    public void supprimer(long idRegle) {
        mDb.delete(Regle_TABLE_NAME, REGLE_KEY + " = ?",
                new String[] { String.valueOf(idRegle) });
    }

    /**
     * Permet de supprimer toutes les règles.
     */
    public void supprimerAll() {
        mDb.delete(Regle_TABLE_NAME, null, null);
    }

    /**
     * Permet de modifier une règle.
     */
    public void modifier(RegleItem r) {
        ContentValues value = new ContentValues();

        value.put(REGLE_TYPE, r.getType());
        value.put(REGLE_TITRE, r.getTitre());
        value.put(REGLE_DESCRIPTION, r.getResume());
        value.put(REGLE_GORGEES, r.getGorgees());
        value.put(REGLE_SPECIAL, r.getMode());

        // Matches on id only; if no row has this id, nothing changes.
        mDb.update(Regle_TABLE_NAME, value, REGLE_KEY + " = ?",
                new String[] { String.valueOf(r.getId()) });
    }

    public ArrayList<RegleItem> getRegles() {
        ArrayList<RegleItem>  liste = new ArrayList<RegleItem> ();

        // Rules come back sorted by title.
        String req = "select * from " + Regle_TABLE_NAME + " order by titre";
        Cursor cursor = mDb.rawQuery(req, null);

        // On an empty table the cursor is already after the last row, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position, so the table must keep the order id, type, titre,
            // description, gorgees, special.
            RegleItem r =
                    new RegleItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2),
                            cursor.getString(3), cursor.getInt(4), cursor.getString(5));
            liste.add(r);
            cursor.moveToNext();
        }

        cursor.close();

        return liste;
    }

    /**
     * Permet d'obtenir les règles du type donné et celles valables pour les deux.
     */
    public ArrayList<RegleItem> getTypeRegles(int type) {
        ArrayList<RegleItem>  liste = new ArrayList<RegleItem> ();
        // Type 2 rules apply to both sides and are always included. For example, type 0 returns
        // rows of type 0 and 2. The result is not sorted.
        String req = "select * from " + Regle_TABLE_NAME + " where type = ? OR type = ?";
        Cursor cursor = mDb.rawQuery(req, new String[] { String.valueOf(type), "2" });

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RegleItem r =
                    new RegleItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2),
                                  cursor.getString(3), cursor.getInt(4), cursor.getString(5));
            liste.add(r);
            cursor.moveToNext();
        }

        cursor.close();

        return liste;
    }

    /**
     * Permet d'obtenir la règle avec l'identifiant donné.
     */
    public RegleItem getRegle(long id) {
        RegleItem r = null;
        String req = "select * from " + Regle_TABLE_NAME + " where " + REGLE_KEY + " = ?";
        Cursor cursor = mDb.rawQuery(req, new String[] { String.valueOf(id) });

        // Returns null when no row has this id.
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            r = new RegleItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getString(5));
        }
        cursor.close();

        return r;
    }

    /**
     * Permet de vérifier si une règle existe.
     */
    public boolean isExist(String name) {
        String selectQuery = "SELECT * FROM " + Regle_TABLE_NAME + " where " + REGLE_TITRE + " = ?";

        Cursor mCursor = mDb.rawQuery(selectQuery, new String[] { name });

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.close();
            return true;
        } else {
            if (mCursor != null)
                mCursor.close();
            return false;
        }
    }
}
