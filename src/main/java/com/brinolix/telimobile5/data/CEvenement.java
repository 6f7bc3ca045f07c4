/*
 * Holds one event tied to a mission: its type, the event and entry date-time strings, free remarks
 * and a position as two floats. The constructor sets every field, and each field has a plain
 * getter and setter. Nothing here checks, converts or stores the values.
 */
package com.brinolix.telimobile5.data;

public class CEvenement extends CClasse
{
	
	/**
	 * idMission links the event to a mission only by value; no mission object is kept.
	 */
	private int 	idEvenenement;
	private int		idMission;
	private int		iType;
	/**
	 * Both date-times stay strings in whatever format the caller passes; nothing parses them.
	 */
	private String 	sDateHeureEvenement;
	private String 	sDateHeureSaisie;
	private String	sRemarques;
	/**
	 * Stored as float, so a coordinate keeps only about seven significant digits.
	 */
	private float	fLatitude;
	private float 	fLongitude;
	
	
	public CEvenement(int idEvenenement, int idMission, int iType, String sDateHeureEvenement, String sDateHeureSaisie,
			String sRemarques, float fLatitude, float fLongitude)
	{
		super();
		this.idEvenenement = idEvenenement;
		this.idMission = idMission;
		this.iType = iType;
		this.sDateHeureEvenement = sDateHeureEvenement;
		this.sDateHeureSaisie = sDateHeureSaisie;
		this.sRemarques = sRemarques;
		this.fLatitude = fLatitude;
		this.fLongitude = fLongitude;
	}
	
	
	public int getIdEvenenement()
	{
		return idEvenenement;
	}

	public void setIdEvenenement(int idEvenenement)
	{
		this.idEvenenement = idEvenenement;
	}

	public int getIdMission()
	{
		return idMission;
	}
	
	public void setIdMission(int idMission)
	{
		this.idMission = idMission;
	}
	
	public int getiType()
	{
		return iType;
	}
	
	public void setiType(int iType)
	{
		this.iType = iType;
	}
	
	public String getsDateHeureEvenement()
	{
		return sDateHeureEvenement;
	}
	
	public void setsDateHeureEvenement(String sDateHeureEvenement)
	{
		this.sDateHeureEvenement = sDateHeureEvenement;
	}
	
	public String getsDateHeureSaisie()
	{
		return sDateHeureSaisie;
	}
	
	public void setsDateHeureSaisie(String sDateHeureSaisie)
	{
		this.sDateHeureSaisie = sDateHeureSaisie;
	}
	
	public String getsRemarques()
	{
		return sRemarques;
	}
	
	public void setsRemarques(String sRemarques)
	{
		this.sRemarques = sRemarques;
	}
	
	public float getfLatitude()
	{
		return fLatitude;
	}
	
	public void setfLatitude(float fLatitude)
	{
		this.fLatitude = fLatitude;
	}
	
	public float getfLongitude()
	{
		return fLongitude;
	}
	
	public void setfLongitude(float fLongitude)
	{
		this.fLongitude = fLongitude;
	}

	
}
