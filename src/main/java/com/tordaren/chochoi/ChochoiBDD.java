/*
 * Defines and manages the game's SQLite database through Android's SQLiteOpenHelper. The column
 * names are constants, the CREATE, DROP and INSERT statements are built from them, and the two
 * callbacks run those statements. On first creation it builds four tables (players, rules, card
 * sets, news), then seeds twenty rules and three card sets. When the schema version rises, every
 * table is dropped and rebuilt from scratch, so all stored rows, including player statistics, are
 * lost. The set rows store plain integers that match rule ids only because the rules go into a
 * fresh table in a fixed order.
 */
package com.tordaren.chochoi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChochoiBDD extends SQLiteOpenHelper
{
	//IDENTIFICATION DE LA BDD
	public static final String JOUEUR_TABLE_NAME = "Joueur";
	/**
	 * Other classes should use these constants rather than literal names, so that a rename reaches
	 * both the schema and the queries.
	 */
	public static final String REGLE_TABLE_NAME = "REGLE";
	public static final String SET_TABLE_NAME = "SET_PACK";
	public static final String ACTUALITE_TABLE_NAME = "Actualite";
	
	//COLONNES COMMUNES
	public static final String JOUEUR_KEY = "id";
	/**
	 * Every key constant holds the same string, "id", but each table's statement uses its own
	 * constant, so one can be changed without affecting the others.
	 */
	public static final String REGLE_KEY = "id";
	public static final String SET_KEY = "id";
	public static final String ACTUALITE_KEY = "id";
	
	public static final String REGLE_TITRE = "titre";
	public static final String ACTUALITE_TITRE = "titre";
	
	public static final String REGLE_DESCRIPTION = "description";
	public static final String ACTUALITE_RESUME = "resume";
	
	/**
	 * Dates are integers in milliseconds. The SQL default multiplies whole epoch seconds by 1000,
	 * so default values always end in 000; for example, 1700000000 seconds becomes 1700000000000.
	 */
	public static final String JOUEUR_DATE = "date";
	public static final String ACTUALITE_DATE = "date";
	
	// TABLE JOUEURS
	
	public static final String JOUEUR_NAME = "nom";
	
	/**
	 * Drink counters start at 0, and CHECK constraints reject negative values, so an update that
	 * would go below zero fails instead of being stored.
	 */
	public static final String JOUEUR_GORGEES_PARTIE = "nbGorgeesPartie";
	public static final String JOUEUR_GORGEES_TOTAL = "nbGorgeesTotal";
	public static final String JOUEUR_GORGEES_HEROS = "nbGorgeesHeros";
	public static final String JOUEUR_VERRE_ROI = "nbVerresRoi";
	/**
	 * The status column is kept to 0 or 1 by a CHECK constraint and defaults to 0 for a new row.
	 */
	public static final String JOUEUR_ACTIVATE = "statut";
	/**
	 * Level defaults to 1 and must stay between 1 and 100; an insert or update outside that range
	 * fails with a constraint error.
	 */
	public static final String JOUEUR_NIVEAU = "niveau";
	
	// TABLE DES REGLES
	
	public static final String REGLE_TYPE = "type";
	/**
	 * The type column accepts -1 to 2, and the drinks column 0 to 10, under the CHECK constraints
	 * in REGLE_TABLE_CREATE. The seeded rules use types 0, 1 and 2 and drink values 0, 1 and 10.
	 */
	public static final String REGLE_GORGEES = "gorgees";
	public static final String REGLE_SPECIAL = "special";
	
	// TABLE DES SETS
	
	public static final String SET_TITRE = "titre";	
	/**
	 * There are thirteen card columns, one per position in a set. Each holds an integer that the
	 * seed data sets to a rule id.
	 */
	public static final String SET_CARTE_1 = "carte_1";
		public static final String SET_CARTE_2 = "carte_2";
		public static final String SET_CARTE_3 = "carte_3";
		public static final String SET_CARTE_4 = "carte_4";
		public static final String SET_CARTE_5 = "carte_5";
		public static final String SET_CARTE_6 = "carte_6";
		public static final String SET_CARTE_7 = "carte_7";
		public static final String SET_CARTE_8 = "carte_8";
		public static final String SET_CARTE_9 = "carte_9";
		public static final String SET_CARTE_10 = "carte_10";
		public static final String SET_CARTE_11 = "carte_11";
		public static final String SET_CARTE_12 = "carte_12";
		public static final String SET_CARTE_13 = "carte_13";
	
	//CREATION DE LA BASE--------------------------------------------------------------------------------------------------------
	
		public static final String JOUEUR_TABLE_CREATE = "CREATE TABLE "+ JOUEUR_TABLE_NAME +" ("+
		JOUEUR_KEY +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
		JOUEUR_NAME +" TEXT NOT NULL, "+
		JOUEUR_DATE +" INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000) CHECK ("+ JOUEUR_DATE +" > 0), "+
		JOUEUR_GORGEES_PARTIE +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ JOUEUR_GORGEES_PARTIE +" >= 0), "+
		JOUEUR_GORGEES_TOTAL +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ JOUEUR_GORGEES_TOTAL +" >= 0), "+			
		JOUEUR_GORGEES_HEROS +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ JOUEUR_GORGEES_HEROS +" >= 0), "+
		JOUEUR_VERRE_ROI +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ JOUEUR_VERRE_ROI +" >= 0), "+
		JOUEUR_ACTIVATE +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ JOUEUR_ACTIVATE +" BETWEEN 0 AND 1),"+
		JOUEUR_NIVEAU +" INTEGER NOT NULL DEFAULT 1 CHECK ("+ JOUEUR_NIVEAU +" BETWEEN 1 AND 100));";
		
		/**
		 * In the seed rows, every rule gives an explicit value for the special column, so the
		 * column default is never used when the data is first loaded.
		 */
		public static final String REGLE_TABLE_CREATE = "CREATE TABLE "+ REGLE_TABLE_NAME +" ("+
		REGLE_KEY +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
		REGLE_TYPE +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ REGLE_TYPE +" BETWEEN -1 AND 2), "+
		REGLE_TITRE +" TEXT NOT NULL, "+
		REGLE_DESCRIPTION +" TEXT NOT NULL, "+
		REGLE_GORGEES +" INTEGER NOT NULL DEFAULT 0 CHECK ("+ REGLE_GORGEES +" BETWEEN 0 AND 10),"+
		REGLE_SPECIAL + " TEXT DEFAULT UKNOWN);";
		
		/**
		 * All thirteen card columns are NOT NULL, so any insert into this table must supply every
		 * position or it fails.
		 */
		public static final String SET_TABLE_CREATE = "CREATE TABLE "+ SET_TABLE_NAME +" ("+
		SET_KEY +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
		SET_TITRE +" TEXT NOT NULL, "+
		SET_CARTE_1 +" INTEGER NOT NULL, "+
			SET_CARTE_2 +" INTEGER NOT NULL, "+
			SET_CARTE_3 +" INTEGER NOT NULL, "+
			SET_CARTE_4 +" INTEGER NOT NULL, "+
			SET_CARTE_5 +" INTEGER NOT NULL, "+
			SET_CARTE_6 +" INTEGER NOT NULL, "+
			SET_CARTE_7 +" INTEGER NOT NULL, "+
			SET_CARTE_8 +" INTEGER NOT NULL, "+
			SET_CARTE_9 +" INTEGER NOT NULL, "+
			SET_CARTE_10 +" INTEGER NOT NULL, "+
			SET_CARTE_11 +" INTEGER NOT NULL, "+
			SET_CARTE_12 +" INTEGER NOT NULL, "+
			SET_CARTE_13 +" INTEGER NOT NULL);";
		
		/**
		 * The news key is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite still assigns it
		 * automatically, but it may reuse the id of a deleted highest row. This table gets no seed
		 * data.
		 */
		public static final String ACTUALITE_TABLE_CREATE = "CREATE TABLE "+ ACTUALITE_TABLE_NAME +" ("+
		ACTUALITE_KEY +" INTEGER PRIMARY KEY, "+
		ACTUALITE_TITRE +" TEXT NOT NULL, "+
		ACTUALITE_RESUME +" TEXT NOT NULL, "+
		ACTUALITE_DATE +" INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000) CHECK ("+ ACTUALITE_DATE +" > 0));";
	
	//SUPPRIMER LA BASE
	
	public static final String JOUEUR_TABLE_DROP = "DROP TABLE IF EXISTS "+ JOUEUR_TABLE_NAME +";";
	/**
	 * IF EXISTS lets onUpgrade run even when a table is missing, for example after an interrupted
	 * earlier build.
	 */
	public static final String REGLE_TABLE_DROP = "DROP TABLE IF EXISTS "+ REGLE_TABLE_NAME +";";
	public static final String SET_TABLE_DROP = "DROP TABLE IF EXISTS "+ SET_TABLE_NAME +";";
	public static final String ACTUALITE_TABLE_DROP = "DROP TABLE IF EXISTS "+ ACTUALITE_TABLE_NAME +";";

	//CREER LES REGLES
	
	public static final String REGLE_TABLE_INSERT = "INSERT INTO "+ REGLE_TABLE_NAME +" ("+
		REGLE_TYPE +", "+
		REGLE_TITRE +", "+
		REGLE_DESCRIPTION +", "+
		REGLE_GORGEES +","+
		REGLE_SPECIAL +
	")VALUES (" +
		"1," +
		" 'Chochoï'," +
		" 'Lorsque cette carte est piochée, tous les joueurs doivent mettre leur pouce sur leur front et crier \"Chochoï\"." + "\n" + "\n" + "Le dernier" +
		" à effectuer l''action a perdu et boit une gorgée !'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Verre du Héros'," +
		" 'A chaque carte piochée \"Verre du Héros\" par un joueur, celui-ci ajoute 1/3 d''un alcool de son choix dans le verre." + "\n" + "\n" + "Le joueur qui pioche la dernière des quatre carte à jusqu''à la fin de la partie pour boire ce verre.'," +
		" 10," +
		" 'Heros')," +
	"(" +
		"1," +
		" 'Prince des Pouces'," +
		" 'Le Prince des Pouces est désigné lorsque cette carte est piochée." + "\n" + "\n" + "Quand il le désire, celui-ci pose discrétement son pouce sur son menton." + "\n" + "\n" + "Le dernier joueur à imiter le Prince des Pouces a perdu et boit donc une gorgée." + "\n" + "\n" + "Le Prince des Pouces ne peut effectuer cette action qu''au maximum 3 fois.'," +
		" 1," +
		" 'Pouce')," +
	"(" +
		"1," +
		" 'Prince des Questions'," +
		" 'Le prince des Questions est désigné à la suite de la pioche de cette carte." + "\n" + "\n" + "Lorsque celui-ci vous pose une question et que vous y répondez (parole, geste..) vous buvez une gorgée.'," +
		" 1," +
		" 'Question')," +
	"(" +
		"1," +
		" 'Inventer une Règle'," +
		" 'Lorsque cette carte est piochée le joueur peut inventer n''importe quelle règle tant qu''elle ne supprime pas une autre règle ou modifie les règles initiales du jeu." + "\n" + "\n" + "(Exemple: Interdire le mot boire, lorsque le 8 est pioché les filles boivent une gorgée, etc.).'," +
		" 0," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Modifier une Règle'," +
		" 'Lorsque cette carte est piochée le joueur peut modifier uniquement une partie d''une règle mise en place par une carte permettant d''inventer une règle." + "\n" + "\n" + "Si aucune règle n''est créée, le joueur attend que ce soit le cas pour l''utiliser." + "\n" + "\n" + "(Exemple dans la règle: \"lorsque le 8 est pioché les filles boivent une gorgée\", le joueur peut modifier soit le nombre de gorgées ici \"1\" soit la carte ici \"8\" ou encore la catégorie visée ici les filles).'," +
		" 0," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Jeu des Thèmes'," +
		" 'Le joueur piochant cette carte doit énoncer un thème (exemple \"Marque de voiture\"), commencer (\"Renault\"), puis dans le sens des aiguilles d''une montre, les autres joueurs doivent continuer (\"Peugeot\", \"Fiat\",...)." + "\n" + "\n" + "Si un joueur met du temps à répondre ou énonce un terme erroné ou répété, il perd et boit une gorgée.'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Jeu du 7'," +
		" 'Le premier joueur commence par dire 1, puis, dans le sens des aiguilles d''une montre les joueurs continue par 2,3,4..." + "\n" + "\n" + "Le premier joueur à dire un nombre divisible par 7 ou se finissant par 7 (exemple 27) perd et boit une gorgée." + "\n" + "\n" + "Lorsqu''on arrive sur ces nombres, il faut les remplacer par des mots et changer de sens.'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"0," +
		" 'Donner \"Nombre de gorgées (Divisible)\"'," +
		" 'Le joueur piochant cette carte peut désigner X personnes et leur(s) donner Y gorgées tant que la somme des gorgées données est inférieur à la valeur de la carte piochée.'," +
		" 0," +
		" 'Uknown')," +
	"(" +
		"0," +
		" 'Recevoir \"Nombre de gorgées\"'," +
		" 'Le joueur piochant cette carte doit boire le nombre de gorgées correpondant à la valeur de la carte.'," +
		" 0," +
		" 'RecevoirValeur')," +
	"(" +
		"2," +
		" 'Donner \"Boire son verre cul sec\"'," +
		" 'Le joueur piochant cette carte désigne une personne, celle-ci doit finir son verre et s''en resservir un afin de continuer le jeu.'," +
		" 10," +
		" 'Uknown')," +
	"(" +
		"2," +
		" 'Recevoir \"Boire son verre cul sec\"'," +
		" 'Le joueur piochant cette carte doit finir son verre et s''en resservir un afin de continuer le jeu.'," +
		" 10," +
		" 'RecevoirCulSec')," +
	"(" +
		"1," +
		" 'J''ai Jamais'," +
		" 'Le joueur piochant cette carte doit dire quelque chose qu''il n''a jamais fait, mais que les autres joueurs sont susceptibles d''avoir déjà fait pour qu''ils prennent une gorgée.'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Stupide'," +
		" 'Le joueur piochant cette carte peut à tout moment effectuer une action stupide (exemple \"Grimace\"), les autres joueurs doivent l''imiter." + "\n" + "\n" + "Le dernier joueur à faire la même chose perd et bois une gorgée." + "\n" + "\n" + "L''action peut être répétée 3 fois !'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Freeze'," +
		" 'Le joueur piochant cette carte peut à tout moment crier \"Freeze\", les autres joueurs ne doivent plus bouger." + "\n" + "\n" + "Le premier joueur qui bouge, perd et boit une gorgée." + "\n" + "\n" + "L''action peut être répétée 3 fois !'," +
		" 1," +
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Ainsi de Suite'," +
		" 'Le joueur qui pioche cette carte doit boire une gorgée, son voisin de droite deux gorgées et ainsi de suite...',"+
		"0,"+
		"'Ainsi'),"+
	"(" +
		"0," +
		" 'Voisin Précédent'," +
		" 'Le joueur précédent du joueur qui pioche cette carte boit le nombre de gorgées correspondant à la valeur de la carte !',"+
		"0,"+
		" 'VoisinP')," +
	"(" +
		"0," +
		" 'Voisin Suivant'," +
		" 'Le joueur suivant du joueur qui pioche cette carte boit le nombre de gorgées correspondant à la valeur de la carte !',"+
		"0,"+
		" 'VoisinS')," +
	"(" +
		"1," +
		" 'J''ai dans ma Valise'," +
		" 'Le joueur piochant cette carte doit énoncer la phrase \"J''ai dans ma valise\" et rajouter un mot (exemple \"une chaise\")." + "\n" + "\n" + "Puis dans le sens des aiguilles d''une montre les autres joueurs doivent continuer en répétant la phrase dîte par le joueur précédent et rajouter un nouveau mot" + "\n" + "\n" + "Si un joueur met du temps à répondre ou énonce un terme erroné ou répété, il perd et boit une gorgée.',"+
		"1,"+
		" 'Uknown')," +
	"(" +
		"1," +
		" 'Jeu des Rimes'," +
		" 'Le joueur piochant cette carte doit énoncer une rime (exemple \"-ite\"), commencer (\"Frite\")." + "\n" + "\n" + "Puis dans le sens des aiguilles d''une montre les autres joueurs doivent continuer (\"Gite\", \"Site\",...)" + "\n" + "\n" + "Si un joueur met du temps à répondre ou énonce un terme erroné ou répété, il perd et boit une gorgée.',"+
		"1,"+
		" 'Uknown');";
	
	//CREER LES SETS DE CARTES
	
	public static final String SET_TABLE_INSERT = "INSERT INTO "+ SET_TABLE_NAME +" ("+
		SET_TITRE +", "+
		SET_CARTE_1 +", "+
		SET_CARTE_2 +", "+
		SET_CARTE_3 +", "+
		SET_CARTE_4 +", "+
		SET_CARTE_5 +", "+
		SET_CARTE_6 +", "+
		SET_CARTE_7 +", "+
		SET_CARTE_8 +", "+
		SET_CARTE_9 +", "+
		SET_CARTE_10 +", "+
		SET_CARTE_11 +", "+
		SET_CARTE_12 +", "+
		SET_CARTE_13 +
		")VALUES" +
		" ('Defaut', 1, 9, 9, 9, 9, 9, 9, 4, 7, 19, 3, 5, 2)," +
	"('Fun', 1, 9, 9, 9, 9, 17, 18, 13, 20, 14, 15, 5, 6)," +
	"('Hard', 1, 9, 10, 9, 10, 9, 10, 16, 11, 12, 8, 5, 2);";
	
	/**
	 * Passes its arguments straight to SQLiteOpenHelper, so the caller chooses the file name and
	 * the version. Raising the version number is what triggers onUpgrade on the next open.
	 */
	public ChochoiBDD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// The helper does not open the database here; onCreate or onUpgrade runs later, on the
		// first call that obtains a database.
		super(context, name, factory, version);
	}
	
	/**
	 * Called once, when the helper opens a database file that has no schema yet. The tables must
	 * exist before the two INSERT statements run.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(JOUEUR_TABLE_CREATE);
	    db.execSQL(REGLE_TABLE_CREATE);
	    db.execSQL(SET_TABLE_CREATE);
	    db.execSQL(ACTUALITE_TABLE_CREATE);
	    // The sets are inserted before the rules. No foreign key is declared, so this order is
	    // accepted even though the card numbers refer to rules not yet present. For example, the
	    // 'Defaut' row stores 1, 9, 9, 9, 9, 9, 9, 4, 7, 19, 3, 5, 2.
	    db.execSQL(SET_TABLE_INSERT);
	    // All twenty rules go in through one multi-row INSERT into an empty table, so they get ids
	    // 1 to 20 in the order written. 'Chochoï' becomes id 1 and 'Jeu des Rimes' id 20, matching
	    // the highest number used in the sets. Reordering, adding or removing a row shifts those
	    // ids and changes what every set points to. Apostrophes in the text are escaped by
	    // doubling them, and line breaks are joined into the strings as newline characters.
	    db.execSQL(REGLE_TABLE_INSERT);
	}
	/**
	 * SQLiteOpenHelper calls this when the requested version is higher than the stored one.
	 * oldVersion and newVersion are not examined, so every upgrade path does the same full reset.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every table is dropped, including players and news, whose rows are never seeded again,
		// so their contents are lost on each version increase.
		db.execSQL(JOUEUR_TABLE_DROP);
		db.execSQL(REGLE_TABLE_DROP);
		db.execSQL(SET_TABLE_DROP);
		db.execSQL(ACTUALITE_TABLE_DROP);
	    // Rebuilding through onCreate restores the schema and the twenty rules and three sets
	    // exactly as on a fresh install.
	    onCreate(db);
	}
	
}
