package com.tordaren.chochoi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base commune des DAO : ouvre et ferme la base de données de l'application.
 */
public class DAOBase
{
	// Nom du fichier et version de la base
	private final static String NOM = "chochoi.db";
	private final static int VERSION = 1;

	protected SQLiteDatabase mDb = null;
	private ChochoiBDD mHandler;

	public DAOBase(Context pContext)
	{
		this.mHandler = new ChochoiBDD(pContext, NOM, null, VERSION);
	}

	// Ouverture de la base en écriture
	public SQLiteDatabase open()
	{
		mDb = mHandler.getWritableDatabase();
		return mDb;
	}

	// Fermeture de la base
	public void close()
	{
		mDb.close();
	}
}
