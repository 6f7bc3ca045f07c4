package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Parametre;

import java.util.ArrayList;

/**
 * classe permettant un accès facile au paramètres stockés comme préférence
 * lambda de l'application
 * 
 */
public class ParametresDBAdaptateur extends TeliMobileDBAdaptateur<Parametre>
{

	private static final String TABLE_PARAMETRES = "parametres";

	// List of columns matching class fields
	private static final String COLONNE_TYPE = "type";
	private static final String COLONNE_LIBELLE = "libelle";
	private static final String COLONNE_KEY = "key";
	private static final String COLONNE_VALUE = "value";

	/**
	 * The order here fixes the positions read by getObjetFromCursor and the getXxxByKey methods.
	 */
	private final static String[] tabSChamps = { COLONNE_TYPE, COLONNE_LIBELLE, COLONNE_KEY, COLONNE_VALUE };

	// columns indexes
	private static final int COLONNE_TYPE_ID = 0;
	private static final int COLONNE_LIBELLE_ID = 1;
	private static final int COLONNE_KEY_ID = 2;
	private static final int COLONNE_VALUE_ID = 3;

	/**
	 * Constructeur de la classe
	 * 
	 * @param ctx
	 *            le contexte de l'application android
	 */
	public ParametresDBAdaptateur(Context ctx) {
		super(ctx);
	}

	/**
	 * Récupèrer un parametre à partir de sa clef
	 * 
	 * @param key
	 *            clef du parametre
	 * @return objet Parametre correspondant à la clef
	 */
	public Parametre getParametres(String key)
    {
		// If several rows share the key, cursorToObjet decides which one is returned.
		Cursor oCursor = maBaseDonnees.query(
                TABLE_PARAMETRES, tabSChamps,
				COLONNE_KEY + "=?", new String[]{key}, null,
				null, null
		);
		return cursorToObjet(oCursor);
	}

	/**
	 * Return all parameters in the database
	 * 
	 * @return les parametres de l'application
	 */
	public ArrayList<Parametre> getAllParametres()
    {
		Cursor oCursor = maBaseDonnees.query(
                TABLE_PARAMETRES, tabSChamps,
				null,
				null, null,
				null, null
		);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Renvoi un parametre a partir d'un curseur vers la base de donnees
	 * 
	 * @param oCursor
	 *            le curseur vers les informations de ce parametre
	 * @return le parametre recupere
	 */
	@Override
	Parametre getObjetFromCursor(Cursor oCursor)
    {
		Parametre oParametre = new Parametre(
                oCursor.getString(COLONNE_TYPE_ID),
                oCursor.getString(COLONNE_LIBELLE_ID),
                oCursor.getString(COLONNE_KEY_ID),
                oCursor.getString(COLONNE_VALUE_ID)
        );

		return oParametre;
	}

	/**
	 * Permet d'inserer un preference dans la table
	 * 
	 * @param parametre
	 *            la nouvelle preference
	 */
	public long insertParametres(final Parametre parametre)
    {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_TYPE, parametre.getType());
		valeurs.put(COLONNE_LIBELLE, parametre.getLibelle());
		valeurs.put(COLONNE_KEY, parametre.getKey());
		valeurs.put(COLONNE_VALUE, parametre.getValue());
        return maBaseDonnees.insert(TABLE_PARAMETRES, null, valeurs);
	}

	/**
	 * On s'assure de maintenir l'id donneur d'ordre et le numero de téléphone
	 * dans la table des paramètres lors de sa mise à vide
	 */
	public void TruncateTable()
    {
        // Every parameter is deleted except the IdDonneurOrdre and NumTelephone keys, which
        // survive a reset. The backticks quote the column name key.
        maBaseDonnees.execSQL(
                "DELETE FROM " + TABLE_PARAMETRES
                        + " WHERE `key`!='IdDonneurOrdre' AND `key`!='NumTelephone';"
		);
	}

	/**
	 * Get the number of entries in the table
	 */
	public int getNbEntry() {
		return super.getNbEntry(TABLE_PARAMETRES);
	}

	/**
	 * Returns how many rows have this key. It is used as an existence check before the reads and
	 * the conditional insert.
	 */
	private int getNbEntryByKey(String p_row) {
		int res;
		Cursor oCursor = maBaseDonnees.query(
                TABLE_PARAMETRES, null,
				COLONNE_KEY + "=?", new String[] { p_row }, null, null,
				null);
		res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	/**
	 * Récupère une valeur en fonction de sa clef
	 * @param k la clef de la valeur
	 * @return la valeur associée à la clef
	 */
	public String getValueByKey(String k)
    {
		String resVal;
		// The count is checked first so that a missing key returns null instead of reading from an
		// empty cursor.
		int curRes = getNbEntryByKey(k);
		if ( curRes > 0 ) {
			Cursor oCursor = maBaseDonnees.query(
                    TABLE_PARAMETRES, tabSChamps, COLONNE_KEY + "=?",
					new String[]{k}, null, null, null
			);
			// If the key is duplicated, only the first row's value is returned.
			oCursor.moveToFirst();
			resVal = oCursor.getString(COLONNE_VALUE_ID);
			oCursor.close();
		}
		else {
			resVal = null;
		}
		return resVal;
	}

	/**
	 * Métohde permettant de modifier la valeur associée à une clef
	 * @param k la clef dont la valeur est à modifier
	 * @param v la nouvelle valeur à associer à la clef
	 * @return le nombre de lignes modifiées
	 */
	public int updateValueByKey(String k, String v)
    {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_VALUE, v);
		// Only the value is changed. If the key does not exist, nothing is inserted and 0 is
		// returned.
		return maBaseDonnees.update(
				TABLE_PARAMETRES, valeurs, COLONNE_KEY+ "=?", new String[]{ k });
	}

	/**
	 * Permet d'insérer une nouvelle préférence si elle n'existe pas encore. On vérifie
	 * que la clef ne soit pas déjà utilisée dans la base de données.
	 * 
	 * @param parametre la nouvelle préférence à ajouter à la table des préférences
	 */
	public long insertParametresIfNotExist(final Parametre parametre)
    {
		// 0 is returned when the key already exists. Otherwise the new row id is returned, or -1
		// if the insert fails.
		long res = 0;
		int curRes = getNbEntryByKey(parametre.getKey());
		// This is a check followed by an insert, not an atomic operation, so two concurrent calls
		// could both insert.
		if ( curRes == 0 ) {
			ContentValues valeurs = new ContentValues();
			valeurs.put(COLONNE_TYPE, parametre.getType());
			valeurs.put(COLONNE_LIBELLE, parametre.getLibelle());
			valeurs.put(COLONNE_KEY, parametre.getKey());
			valeurs.put(COLONNE_VALUE, parametre.getValue());
            res = maBaseDonnees.insert(TABLE_PARAMETRES, null, valeurs);
		}
		return res;
	}
	
	/**
	 * Same lookup as getValueByKey, but reads the type column. It returns null when the key is
	 * absent.
	 */
	public String getTypeByKey(String k)
    {
		String resVal;
		int curRes = getNbEntryByKey(k);
		if ( curRes > 0 ) {
			Cursor oCursor = maBaseDonnees.query(
                    TABLE_PARAMETRES, tabSChamps, COLONNE_KEY + "=?",
					new String[]{k}, null, null, null
			);
			oCursor.moveToFirst();
			resVal = oCursor.getString(COLONNE_TYPE_ID);
			oCursor.close();
		}
		else {
			resVal = null;
		}
		return resVal;
	}
	
	/**
	 * Same lookup as getValueByKey, but reads the libelle column. It returns null when the key is
	 * absent.
	 */
	public CharSequence getLibelleByKey(String k)
    {
		String resVal;
		int curRes = getNbEntryByKey(k);
		if ( curRes > 0 ) {
			Cursor oCursor = maBaseDonnees.query(
                    TABLE_PARAMETRES, tabSChamps, COLONNE_KEY + "=?",
					new String[]{k}, null, null, null
			);
			oCursor.moveToFirst();
			resVal = oCursor.getString(COLONNE_LIBELLE_ID);
			oCursor.close();
		}
		else {
			resVal = null;
		}
		return resVal;
	}
}
