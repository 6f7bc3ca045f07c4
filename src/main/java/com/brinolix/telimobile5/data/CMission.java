/*
 * Represents a mission with title, designation, reply message, notification flag, creation date,
 * status and a sent flag. It is built from raw values, from a string array in a fixed column
 * order, or from a database row. enregistrer inserts when idMission is 0 and updates otherwise.
 * getSModeAffichage and getSMode map the same status cases to a localized label and to a key
 * string.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;

public class CMission extends CClasse
{
	/**
	 * Codes for iStatut; only ENVOYE, LU and ACCEPTER get their own display mode, and every other
	 * code falls to archive.
	 */
	public static final int NON_ENVOYE = 0;
	public static final int ENVOYE = 1;	
	public static final int LU = 2;
	public static final int ACCEPTER = 3;
	public static final int REALISE = 4;
	public static final int NON_REALISE = 5;
	public static final int REFUSER = 6;

	
	private int idMission;
	private String sTitre;
	private String sDesignation;
	private String sMessageRetour;
	private boolean bNotification;
	private String sDateCreation;
	private int iStatut;
	private boolean bEnvoi;
		
	/**
	 * The two flags arrive as ints and only 1 counts as true, so 2 gives false.
	 */
	public CMission(int idMission, String sTitre, String sDesignation, String sMessageRetour, int bNotification, String sDateCreation, int iStatut, int bEnvoi)
	{
		super();
		this.idMission = idMission;
		this.sTitre = sTitre;
		this.sDesignation = sDesignation;
		this.sMessageRetour = sMessageRetour;
		this.bNotification = (bNotification == 1);
		this.sDateCreation = sDateCreation;
		this.iStatut = iStatut;
		this.bEnvoi = (bEnvoi == 1);
	}
	
	public void setIStatut(int iStatut)
	{
		this.iStatut = iStatut;
	}
	
	public void setSMessageRetour(String sMessageRetour)
	{
		this.sMessageRetour = sMessageRetour;
	}
	
	public void setBEnvoi(boolean bEnvoi)
	{
		this.bEnvoi = bEnvoi;
	}
	
	public void enregistrer(Context context)
	{
		MissionsDBAdaptateur mda = new MissionsDBAdaptateur(context);
		if (getIdMission() == 0)
		{
			mda.insertMission(this);
		}
		else
		{
			mda.updateMission(this);
		}
	}

	/**
	 * Column order is id, title, designation, reply message, notification, creation date, status,
	 * sent. It needs at least 8 entries, with numeric values at 0 and 6. The flags accept "1" or
	 * "true" in any case.
	 */
	public CMission(String[] array)
	{
		super();

		this.idMission = Integer.parseInt(array[0]);
		this.sTitre = array[1];
		this.sDesignation = array[2];
		this.sMessageRetour = array[3];
		this.bNotification = parseBoolean(array[4]);
		this.sDateCreation = array[5];
		this.iStatut = Integer.parseInt(array[6]);
		this.bEnvoi = parseBoolean(array[7]);
	}

	/**
	 * Reads the same 8-column layout from the database. It always returns true; a short or
	 * non-numeric array throws instead.
	 */
	public boolean charger(String p_idMission, Context context)
	{
		MissionsDBAdaptateur oDb = new MissionsDBAdaptateur(context);
		String[] array = oDb.getTab(p_idMission);
		this.idMission = Integer.parseInt(array[0]);
		this.sTitre = array[1];
		this.sDesignation = array[2];
		this.sMessageRetour = array[3];
		this.bNotification = parseBoolean(array[4]);
		this.sDateCreation = array[5];
		this.iStatut = Integer.parseInt(array[6]);
		this.bEnvoi = parseBoolean(array[7]);
		return true;
	}

	/**
	 * Id 0 makes enregistrer insert this mission; the strings stay null and the status stays 0.
	 */
	public CMission()
	{
		this.idMission = 0;
		bEnvoi = false;
	}

	public int getIdMission()
	{
		return this.idMission;
	}

	public String getSTitre()
	{
		return this.sTitre;
	}

	public String getSDesignation()
	{
		return this.sDesignation;
	}

	public String getSMessageRetour()
	{
		return this.sMessageRetour;
	}

	public Boolean getBNotification()
	{
		return this.bNotification;
	}

	public String getSDateCreation()
	{

		return this.sDateCreation;
	}

	public int getIStatut()
	{
		return this.iStatut;
	}

	public Boolean getBEnvoi()
	{
		return this.bEnvoi;
	}

	/**
	 * LU gives the pending-validation label only when notification is on. Example: status 2 with
	 * bNotification false falls through to archive, like any status besides ENVOYE and ACCEPTER.
	 */
	public String getSModeAffichage(Context oCtx)
	{
		if (this.iStatut == ENVOYE)
		{
			return oCtx.getString(R.string.non_lu);
		}	
		else if (this.iStatut == LU && bNotification)
					{
						return oCtx.getString(R.string.en_attente_de_validation);
					}
					else if (this.iStatut == ACCEPTER)
					{
						return oCtx.getString(R.string.en_attente_de_statut);
					}
			
					
		return oCtx.getString(R.string.archive);
	}
	
	/**
	 * Follows getSModeAffichage case for case but returns fixed keys, so the two must change
	 * together.
	 */
	public String getSMode()
	{
		if (this.iStatut == ENVOYE)
		{
			return "nonLu";
		}	
		else if (this.iStatut == LU && bNotification)
					{
						return "attenteValidation";
					}
					else if (this.iStatut == ACCEPTER)
					{
						return "attenteStatut";
					}
			
					
		return "archive";
	}

}
