package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.NotificationDBAdaptateur;

import java.util.List;

/**
 * Gestion des notifications 
 * et de la liste des notifications e afficher

 */
public class CNotification
{
	/**
	 * Values for iType.
	 */
	public static final int ITYPE_NOUVELLE_MISSION = 0; 
	public static final int ITYPE_MISSION_ABANDONNEE = 1;
	public long idVoyage ;
	public long idVoyageMission ;
	public int iType ;
	public int iStatut ;

	
	/**
	 * Constructeur de notification
	 * @param idVoyage Id du voyage associe e la mission
	 * @param idVoyageMission Id de la mission
	 * @param iType Type de notification (nouvelle mission, annulation...)
	 * @param iStatut Statut de la notification
	 */
	public CNotification(long idVoyage, long idVoyageMission, int iType, int iStatut)
	{
		// Ids are long to match the trip ids kept elsewhere; nothing is written to the database
		// until a static helper is called.
		super();
		this.idVoyage = idVoyage;
		this.idVoyageMission = idVoyageMission;
		this.iType = iType;
		this.iStatut = iStatut;
	}
	
	
	/**
	 * Permet de supprimer une notification e partir de son idVoyage et de son idVoyageMission
	 * (Table "notification")
	 * @param context Contexte pour atteindre la base de donnees
	 */
	public void supprimer(Context context)
	{
		// Deletes by the pair of trip id and mission id, so every row matching that pair is
		// targeted, not a single notification.
		NotificationDBAdaptateur Nda = new NotificationDBAdaptateur(context);
		Nda.supprimer(this.idVoyage, this.idVoyageMission);
	}
	
	/**
	 * Permet d?obtenir la liste des couples idVoyage/IdMission dans la base
	 * @param context Contexte pour le bon acces e la base 
	 * @return Retourne une liste d?objet CNotification
	 */
	public static List<CNotification> getTabIdVoyageMission(Context context)
	{
		NotificationDBAdaptateur Nda = new NotificationDBAdaptateur(context);
		return Nda.getTabOVoyageMission();
	}

	/**
	 * Allows to add a notification
	 * @param context Context with access to the database
	 * @param idVoyage Voyage associe e la Notification
	 * @param idMission Mission associee e la Notification
	 * @param iTypeNotification Type de la notification
	 * @param iStatut Statut de la notification
	 */
	public static void ajouterNotification(Context context, long idVoyage, long idMission, int iTypeNotification, int iStatut)
	{
		NotificationDBAdaptateur Nda = new NotificationDBAdaptateur(context);
		Nda.insert(idVoyage, idMission, iTypeNotification, iStatut);
	}
	
	/**
	 * Deletes the notifications through the database adapter
	 * @param context Context to reach the database
	 */
	public static void supprimerNotification(Context context)
	{
		NotificationDBAdaptateur Nda = new NotificationDBAdaptateur(context);
		Nda.delete();
	}
	
    /**
     * Returns the total amount of notification
     * @param context Context of the application, to allows the connection with the database
     * @return Returns the amount of notification if there's notification, else it sends 0
     */
	public static int getINbNotification(Context context)
	{
		NotificationDBAdaptateur oDb = new NotificationDBAdaptateur(context);
		return oDb.getNbEntry();
	}
}
