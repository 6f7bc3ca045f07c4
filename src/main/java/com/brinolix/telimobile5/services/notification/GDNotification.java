package com.brinolix.telimobile5.services.notification;

import android.support.annotation.NonNull;

/**
 * Classe contenant les notifications.
 *
 */
public class GDNotification
{
	/**
	 * notification en cas de click sur l'onglet Retour dans l'écran formulaire 
	 */
	public static final String NOTIFICATION_CLICK_RETOUR							= "TELIMOBILE_ACTUALISATION_FORM_RETOUR";

	/**
	 * notification en cas de click sur l'onglet Précédent dans l'écran formulaire 
	 */
	public static final String NOTIFICATION_CLICK_PRECEDENT						= "TELIMOBILE_ACTUALISATION_FORM_PRECEDENT";

	/**
	 * notification en cas de click sur l'onglet Suivant dans l'écran formulaire 
	 */
	public static final String NOTIFICATION_CLICK_SUIVANT							= "TELIMOBILE_ACTUALISATION_FORM_SUIVANT";

	/**
	 * notification en cas de click sur l'onglet photo dans l'écran formulaire 
	 */
	public static final String NOTIFICATION_CLICK_PHOTO							= "TELIMOBILE_ACTUALISATION_FORM_PHOTO";
	
	/**
	 * notification en cas de validation d'une étape dans l'écran formulaire
	 */
	public static final String NOTIFICATION_ACTUALISATION_FORMULAIRE_TACHE		= "TELIMOBILE_ACTUALISATION_FORM_TACHE";

	/**
	 * notification de validation lors du click sur le pager
	 */
	public static final String NOTIFICATION_ACTUALISATION_PAGER					= "TELIMOBILE_PAGER";

	/**
	 * notification d'ajout de mission depuis le serveur
	 */
	public static final String NOTIFICATION_ACTUALISATION_AJOUT_MISSION			= "TELIMOBILE_ACTUALISATION_AJOUT_MISSION";

	/**
	 * notification d'affichage de l'étape précédente
	 */
	public static final String NOTIFICATION_AFFICHAGE_PRECEDENT					= "TELIMOBILE_ACTUALISATION_AFFICHAGE_PRECEDENT";
	
	/**
	 * notification d'affichage de l'étape suivante
	 */
	public static final String NOTIFICATION_AFFICHAGE_VALIDER						= "TELIMOBILE_ACTUALISATION_AFFICHAGE_SUIVANT";

	/**
	 * notification d'affichage au retour
	 */
	public static final String NOTIFICATION_AFFICHAGE_RETOUR						= "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR";
	
	/**
	 * notification de modification de mission depuis le serveur
	 */
	public static final String NOTIFICATION_MODIFICATION_MISSION					= "TELIMOBILE_CHANGEMENT_MISSION";
	
	/**
	 *  notification de fin d'une étape
	 */
	public static final String NOTIFICATION_FIN_ETAPE_FIN							= "TELIMOBILE_FIN_ETAPE_FIN";
	
	/**
	 * notification de capture du km début pour une étape
	 */
	public static final String NOTIFICATION_FIN_ETAPE_KM_DEBUT						= "TELIMOBILE_FIN_ETAPE_KM_DEBUT";
	
	/**
	 * notification de capture du km fin pour une étape
	 */
	public static final String NOTIFICATION_FIN_ETAPE_KM_FIN						= "TELIMOBILE_FIN_ETAPE_KM_FIN";

	
	/**
	 * notification en cas d'ajout d'un évènement
	 */
	public static final String NOTIFICATION_FIN_ETAPE_EVT							= "TELIMOBILE_FIN_ETAPE_EVT";
	/**
	 * notification en cas d'ajout d'une note
	 */
	public static final String NOTIFICATION_FIN_ETAPE_NOTE							= "TELIMOBILE_FIN_ETAPE_NOTE";

	/**
	 * notification pour l'ajout d'un signataire
	 */
	public static final String NOTIFICATION_FIN_ETAPE_SIGNATAIRE 					= "TELIMOBILE_FIN_ETAPE_SIGNATAIRE";
	
	/**
	 * notification pour l'ajout du poids d'un colis
	 */
	public static final String NOTIFICATION_SASIE_POIDS 							= "TELIMOBILE_SAISIE_POIDS";

	/**
	 * notification pour l'ajout d'une unité de manuntention
	 */
	public static final String NOTIFICATION_SAISIE_UM 								= "TELIMOBILE_SAISIE_UM";

	/**
	 * notification pour le retour sur l'écran précédent à touver si fin d'étape
	 */
	public static final String NOTIFICATION_PRECEDENT_ETAPE_FIN						= "NOTIFICATION_PRECEDENT_ETAPE_FIN";
	
	/**
	 * notification de déconnexion du serveur
	 */
	public static final String NOTIFICATION_DECONNEXION_SERVEUR 					= "TELIMOBILE_DECONNEXION_SERVEUR";

	/**
	 * notification pour validation du numéro de téléphone de connexion
	 */
	public static final String NOTIFICATION_TELEPHONE 								= "TELIMOBILE_TELEPHONE_VALIDATION";	
	
	/**
	 * Notification codes for the end of a step with payment or packaging capture; like the
	 * constants above, each value is the key matched by isNotification, so changing a string
	 * breaks every sender and receiver still using the old one.
	 */
	public static final String NOTIFICATION_FIN_ETAPE_ENCAISSEMENT_PORTDU  		= "TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_PORTDU";

	public static final String NOTIFICATION_FIN_ETAPE_ENCAISSEMENT_CR  			= "TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_CR";

	public static final String NOTIFICATION_FIN_ETAPE_ENCAISSEMENT_ASSIGNE  		= "TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_ASSIGNE";

	public static final String NOTIFICATION_FIN_ETAPE_EMBALLAGE			  		= "TELIMOBILE_FIN_ETAPE_EMBALLAGE";
	
	/**
	 * Codes for downloading information and for activity, service and process shutdown; they are
	 * dispatched the same way as every other code, only to observers registered on the exact
	 * string.
	 */
	public static final String NOTIFICATION_DOWNLOAD_INFOS							= "TELIMOBILE_DOWNLOAD_INFOS";

	public static final String NOTIFICATION_FIN_ACTIVITE 							= "TELIMOBILE_FIN_ACTIVITE";
	public static final String NOTIFICATION_KILL_SERVICE							= "TELIMOBILE_KILL_SERVICE";
	public static final String NOTIFICATION_KILL_PROCESS							= "TELIMOBILE_KILL";
	
	/**
	 * Navigation, update and timer codes; two observers registered on the same string receive the
	 * same notify call.
	 */
	public static final String NOTIFICATION_NAVIGATION								= "TELIMOBILE_NAVIGATION";
	public static final String NOTIFICATION_UPDATE									= "TELIMOBILE_UPDATE";
	public static final String NOTIFICATION_TIMER									= "TELIMOBILE_TIMER";

	//private variables
	private final GDNotificationInterface	delegate;
	/**
	 * Immutable key for this notification; it is set once in the constructor and compared by
	 * value, so two instances with equal codes both receive notify for that code.
	 */
	private final String					code;
	
	/**
	 * Création de la notification avec son code et son délégué.<br>
	 * Si une notification est reçu sur cet identifiant, le delegate recevra la notification
	 * 
	 * @param p_code identifiant de la notification (utiliser GDNotification)
	 * @param p_delegate handler pour recevoir la notification
	 */
	public GDNotification(@NonNull String p_code, @NonNull GDNotificationInterface p_delegate)
	{
		// The code and delegate are stored as given; the constructor does not check for null
		// beyond the annotations, and isNotification would throw if code were null.
		code = p_code;
		delegate = p_delegate;
	}

	/**
	 * Utilisation interne notification - envoi de la notification au delegate
	 * 
	 * 
	 * @param p_userInfo objet en relation avec cette notification.<br>
	 * utilisé pour 'faire passer' du context entre 2 écrans.
	 */
	public void sendNotification(Object p_userInfo){
		// Delivery is synchronous, on the caller's thread, and passes this notification so one
		// delegate can tell its subscriptions apart through getCode.
		delegate.receiveNotification(this, p_userInfo);
	}
	
	/**
	 * Vérifie que cet objet gère bien le bon code de notification <br>
	 * Permet à GDNotificationService d'envoyer les notifications aux objets concernés.
	 * 
	 * @param p_code à comparer avec le code géré par cette notification
	 * 
	 * @return true si cet objet gère le même code de notification
	 */
	public boolean isNotification(String p_code){
		// Comparison by equals on the stored code, so a null p_code returns false instead of
		// throwing.
		return code.equals(p_code);
	}
	
	/**
	 * @return code géré par cette notification
	 */
	public String getCode(){
		// Used by GDNotificationService as the map key when registering and removing this
		// observer.
		return code;
	}
}
