/*
 * Maps the "utilisateurs" table to Utilisateur objects: lookups query the inherited maBaseDonnees
 * with the tabSChamps projection and pass the cursor to the inherited cursorToObjet,
 * insertUtilisateur writes one row from an Utilisateur, and TruncateTable empties the table.
 * getObjetFromCursor reads columns by position, so its index constants must match the order of
 * tabSChamps. Every lookup that finds nothing throws UserNotFoundException instead of returning
 * null.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.UserNotFoundException;

public class UtilisateursDBAdaptateur extends TeliMobileDBAdaptateur<Utilisateur>
{
	/**
	 * Each *_ID constant is the position of its column in tabSChamps, from 0 for Matricule to 6
	 * for idAgence; moving a name in the array without updating its index makes getObjetFromCursor
	 * read the wrong column.
	 */
	private static final String TABLE_UTILISATEURS = "utilisateurs";
	private static final String COLONNE_MATRICULE = "Matricule";
	private static final int COLONNE_MATRICULE_ID = 0;
	private static final String COLONNE_LOGIN = "Login";
	private static final int COLONNE_LOGIN_ID = 1;
	private static final String COLONNE_PASSWORD = "passWord";
	private static final int COLONNE_PASSWORD_ID = 2;
	private static final String COLONNE_ADMIN = "Admin";
	private static final int COLONNE_ADMIN_ID = 3;
	private static final String COLONNE_IMMATRICULATION = "Immatriculation";
	private static final int COLONNE_IMMATRICULATION_ID = 4;
	private static final String COLONNE_TOURNEE = "Tournee";
	private static final int COLONNE_TOURNEE_ID = 5;
	private static final String COLONNE_AGENCE = "idAgence";
	private static final int COLONNE_AGENCE_ID = 6;

	

	/**
	 * Projection used by every query in this class; its order fixes the cursor positions, so
	 * Admin, fourth here, is read at index 3.
	 */
	private static final String[] tabSChamps =
	{ COLONNE_MATRICULE, COLONNE_LOGIN, COLONNE_PASSWORD, COLONNE_ADMIN, COLONNE_IMMATRICULATION, COLONNE_TOURNEE, COLONNE_AGENCE };

	public UtilisateursDBAdaptateur(Context ctx)
	{
		super(ctx);
	}

	@Override
	Utilisateur getObjetFromCursor(Cursor oCursor)
	{
		// Admin and idAgence are read as ints, the other five as strings; the cursor must come
		// from a query projecting tabSChamps for these positions to hold.
		Utilisateur user = new Utilisateur(oCursor.getString(COLONNE_MATRICULE_ID), //
				oCursor.getString(COLONNE_LOGIN_ID), //
				oCursor.getString(COLONNE_PASSWORD_ID), //
				oCursor.getInt(COLONNE_ADMIN_ID), //
				oCursor.getString(COLONNE_IMMATRICULATION_ID), //
				oCursor.getString(COLONNE_TOURNEE_ID), //
				oCursor.getInt(COLONNE_AGENCE_ID));
		return user;
	}
	
	
	/**
	 * Retourne l'utilisateur de la table de la base de données.
	 * @return L'utilisateur
	 * @throws UserNotFoundException 
	 */
	public Utilisateur getUtilisateur() throws UserNotFoundException
	{
		// No selection, ordering or limit: the row returned is whichever one cursorToObjet takes
		// from the whole table.
		Cursor oCursor = maBaseDonnees.query(TABLE_UTILISATEURS, tabSChamps, null, null, null, null, null);
		Utilisateur user = cursorToObjet(oCursor);
		// A null result from cursorToObjet means no row was found, which is reported as an
		// exception.
		if (user == null)
		{
			throw new UserNotFoundException();
		}
		return user;
	}

	public void TruncateTable()
	{
		// Delegates to the inherited TruncateTable with this class's table name.
		TruncateTable(TABLE_UTILISATEURS);
	}

	public long insertUtilisateur(Utilisateur user)
	{
		// The trace shows login, matricule and tournee only, not the password.
		GDLog.trace_CHARGEMENT_MISSION_TACHE("Insertion de l'utilisateur "+user.getLogin() + " " + user.getMatricule() +
				" " + user.getTournee() );
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_MATRICULE, user.getMatricule());
		valeurs.put(COLONNE_LOGIN, user.getLogin()); 
		valeurs.put(COLONNE_PASSWORD, user.getPassWord());
		valeurs.put(COLONNE_ADMIN, user.getAdmin());
		valeurs.put(COLONNE_IMMATRICULATION, user.getImmatriculation());
		valeurs.put(COLONNE_TOURNEE, user.getTournee());
		valeurs.put(COLONNE_AGENCE, user.getIdAgence());
		// Returns the result of insert, which for SQLiteDatabase is the new row id.
		return maBaseDonnees.insert(TABLE_UTILISATEURS, null, valeurs);
	}
	

	
	/**
	 * Retourne l'utilisateur de la table de la base de données correspondant au mot de passe.
	 * @return L'utilisateur
	 * @throws UserNotFoundException 
	 */
	public Utilisateur getUtilisateurByPassword(String password) throws UserNotFoundException
	{
		// A null or empty password throws at once without querying, so a blank entry never matches
		// a stored row.
		if( password == null || password.equals("") || password.length()<=0)
			throw new UserNotFoundException();
		
		// The password is bound through the ? placeholder, and the limit "1" keeps at most one
		// matching row.
		Cursor oCursor = maBaseDonnees.query(TABLE_UTILISATEURS, tabSChamps, COLONNE_PASSWORD+" = ?", new String[] { password }, null, null, null, "1");
		Utilisateur user = cursorToObjet(oCursor);
		if (user == null)
		{
			// The cursor is closed before throwing on the not-found path.
			oCursor.close(); 
			throw new UserNotFoundException();
		}
		return user;
	}

	/**
	 * Retourne l'utilisateur de la table de la base de données correspondant au matricule.
	 * @return L'utilisateur
	 * @throws UserNotFoundException 
	 */
	public Utilisateur getUtilisateurById(int idUtilisateur) throws UserNotFoundException
	{
		// The id is put into a quoted literal, so 42 gives Matricule = '42' and is compared with
		// the stored text; limit "1" keeps one row.
		Cursor oCursor = maBaseDonnees.query(TABLE_UTILISATEURS, tabSChamps, COLONNE_MATRICULE+" = '"+idUtilisateur+"'", null, null, null, null, "1");
		Utilisateur user = cursorToObjet(oCursor);
		if (user == null)
		{
			oCursor.close(); 
			throw new UserNotFoundException();
		}
		return user;
	}


	
}
