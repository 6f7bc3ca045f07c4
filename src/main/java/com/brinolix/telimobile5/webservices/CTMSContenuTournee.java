/*
 * Downloads a voyage and its content from a remote web service, stores it on the device, and posts
 * a mission back when it is closed. envoyerRequeteJSON is the single transport: it sends a GET, or
 * a POST when a JSON body is given, puts the login and password in request headers, and returns
 * the status code with the body text. telechargerVoyage and telechargerVoyagePourTourneeIndice
 * turn that status into a negative result code or parse the JSON reply. They build each object
 * through the private get…FromJSON builders and save parents before children, so tasks receive
 * their mission's id and task data their task's id. finaliserMission loads a saved mission,
 * serialises it and posts it, and each instance first relaxes the StrictMode policy of the thread
 * that builds it so these blocking calls can run there.
 */
package com.brinolix.telimobile5.webservices;

import android.content.Context;
import android.os.StrictMode;
import android.text.Html;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CNotification;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CUM;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe chargée d'interroger le web service du TMS
 * afin de compléter le contenu de la tournée telimobile
 *
 */
public class CTMSContenuTournee
{
	/**
	 * Source of resource strings and toasts, and the context passed to every enregistrer call made
	 * by the download methods.
	 */
	private Context m_oContext;

	/**
	 * Supplies the base URL, login, password and phone number for the two download methods;
	 * finaliserMission reads the URL and credentials from CPropriete.getShared instead and takes
	 * only the phone number from here.
	 */
	private CPropriete m_oPropriete;

	/**
	 * Replaced in finaliserMission by the mission loaded from storage just before it is
	 * serialised.
	 */
	private CVoyageMission m_oVoyageMission;
	private CVoyageMissionTache m_oVoyageMissionTache;
	private CVoyageMissionTacheDonnee m_oVoyageMissionDonnee;
	private CUM m_oUm;
	private CPosition m_oPosition;

	/**
	 * Contructeur de la classe CTMSContenuTournee
	 * @param oContext
	 * @param oPropriete
	 */
	public CTMSContenuTournee(Context oContext, CPropriete oPropriete)
	{
		m_oContext = oContext;
		m_oPropriete = oPropriete;
		m_oVoyageMission = new CVoyageMission();
		m_oVoyageMissionTache = new CVoyageMissionTache();
		m_oVoyageMissionDonnee = new CVoyageMissionTacheDonnee();
		m_oUm = new CUM();
		m_oPosition = new CPosition();
		// Autorise les accès réseau sur le thread appelant
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy stays on that thread after this object is gone, so any later code on the same
        // thread also runs without the network-on-main-thread check.
        StrictMode.setThreadPolicy(policy);
	}

	/**
	 * Classe CReponse qui renferme la réponse du serveur
	 */
	class CReponse
	{
		/**
		 * Stays at the int default 0 when the request fails before a status is read, which every
		 * caller turns into -3.
		 */
		public int iCodeReponse;
		/**
		 * Holds the text read by envoyerRequeteJSON; it is empty for any status other than 200,
		 * 204 or 400, because those bodies are never read.
		 */
		public String sReponse;
	}

	/**
	 * Envoie une requete a l'url sURL (en GET ou POST suivant la présence ou pas de JSON à envoyer),
	 * avec les identifiants sLogin et sMotDePasse. Le résultat est retourné via un objet CReponse
	 * @param sURL L'URL
	 * @param sJSON Les données JSON à envoyer, si besoin (null, ou vide si pas besoin)
	 * @param sLogin Le login de l'utilisateur pour la connection
	 * @param sMotDePasse Le mot de passe de l'utilisateur pour la connection
	 * @return Un objet de classe CReponse
	 */
	public CReponse envoyerRequeteJSON(String sURL, String sJSON,
			String sLogin, String sMotDePasse)
	{
		Boolean bModeHTTPS = false;
		if (sURL.substring(0, 5).equalsIgnoreCase("https"))
		{
			bModeHTTPS = true;
		}

		HttpURLConnection oHttpURLConnection = null;

		CReponse oReponse = new CReponse();
		String sReponse = "";

		try
		{
			URL oURL = new URL(sURL);
			if (bModeHTTPS)
			{
				// For an https URL, openConnection returns an HttpsURLConnection, so the cast
				// holds; both branches end in the same HttpURLConnection variable.
				oHttpURLConnection = (HttpsURLConnection)oURL.openConnection();
			}
			else
			{
				oHttpURLConnection = (HttpURLConnection)oURL.openConnection();
			}
			// A null or empty sJSON means a GET with no body; the same test is repeated after
			// connect to decide whether a body is written.
			if ((sJSON != null) && (sJSON.isEmpty() == false))
			{
				oHttpURLConnection.setRequestMethod("POST");
				// A POST writes its body: output on, chunked streaming with a default chunk size on
				// plain HTTP only (HTTPS sends the body with the default buffering).
				oHttpURLConnection.setDoOutput(true);
				if (!bModeHTTPS)
					oHttpURLConnection.setChunkedStreamingMode(0);
			}
			else
			{
				oHttpURLConnection.setRequestMethod("GET");
			}
			oHttpURLConnection.setDoInput(true);
			// Credentials travel as the custom headers login and password, not as HTTP basic
			// authentication.
			oHttpURLConnection.setRequestProperty("login", sLogin);
			oHttpURLConnection.setRequestProperty("password", sMotDePasse);
			// The method, doOutput and every header must be set before this call, since
			// HttpURLConnection refuses such changes once connected.
			oHttpURLConnection.connect();

			if ((sJSON != null) && (sJSON.isEmpty() == false))
			{
				OutputStream oOutputStream = new BufferedOutputStream(oHttpURLConnection.getOutputStream());
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] bodyBytes = sJSON.getBytes();
				oOutputStream.write(bodyBytes);
				oOutputStream.close();
			}

			// getResponseCode completes the exchange; if it or any earlier step throws, the catch
			// below leaves iCodeReponse at 0.
			oReponse.iCodeReponse = oHttpURLConnection.getResponseCode();
			GDLog.trace_COMMUNICATION_SERVEUR("ERROR : " + oReponse.iCodeReponse);
			switch(oReponse.iCodeReponse)
			{
			// 200 and 204 read the normal input stream; lines are joined with no separator, so a
			// body sent as the lines abc and def comes back as abcdef.
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_NO_CONTENT:
				{
					GDLog.i(m_oContext.getString(R.string.read_data));
					GDLog.i("########");
					InputStream in = new BufferedInputStream(oHttpURLConnection.getInputStream());
					if (in != null)
					{
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
						String stream;
						while ((stream = bufferedReader.readLine()) != null)
						{
							sReponse = sReponse + stream;
						}
					}
					in.close();
				}
				break;

			case HttpURLConnection.HTTP_BAD_REQUEST:
				{
					// A 400 body is read from the error stream, because getInputStream throws for
					// statuses of 400 and above.
					InputStream oInputStream400 = oHttpURLConnection.getErrorStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(oInputStream400));
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						sReponse = sReponse + line;
					}
					// Html.fromHtml turns the server's HTML error page into plain text, so a
					// caller can show it in a toast or search it for a known message.
					sReponse = Html.fromHtml(sReponse).toString();
					oInputStream400.close();
				}
				break;

			case HttpURLConnection.HTTP_CONFLICT:
				{
					// A 409 only shows a toast; its body is not read, so the caller receives an
					// empty string.
					GDLog.grillToast(m_oContext, m_oContext.getString(R.string.error_data));
				}
				break;

			// These statuses return with an empty body and leave the meaning of the code to the
			// caller.
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_FORBIDDEN:
			case HttpURLConnection.HTTP_NOT_FOUND:
			default:
				break;
			}
		} 
		catch (Exception oException) 
		{
			// Any failure, such as a malformed URL or an I/O error while reading, is only printed;
			// the status and whatever text was read so far are still returned.
			oException.printStackTrace();
		}
		finally
		{
			if (oHttpURLConnection != null)
			{
				// disconnect runs whether the exchange completed or threw, as long as a connection
				// object was created.
				oHttpURLConnection.disconnect();
			}
		}
		// The text is copied into the result only here, after the finally block, so lines read
		// before an exception are kept.
		oReponse.sReponse = sReponse;
		return(oReponse);
	}

	/**
	 * Permet de rappeler le WS pour informer le TMS de la fermeture de la mission
	 * @param oContext
	 * @param oProp
	 * @param idVoyageMission
	 * @return int Code de retour du téléchargement.
	 */
	public static int terminerMission(Context oContext, CPropriete oProp, long idVoyageMission)
	{
		// Static shortcut; building the instance also applies the StrictMode change to the calling
		// thread.
		CTMSContenuTournee oTms = new CTMSContenuTournee(oContext, oProp);
		return oTms.finaliserMission(idVoyageMission);
	}

	/**
	 * Permet de rappeler le WS pour informer le TMS de la fermeture de la mission
	 * @param idVoyageMission
	 * @return int Code de retour du téléchargement.
	 */
	public int finaliserMission(long idVoyageMission)
	{
		GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission : Dans la fonction ");
		String sJSON = "";
		// The mission id is written into the query string. Because sURL always carries the
		// appended path, the -6 branch below is reached only when the shared login or password is
		// empty.
		String sURL = CPropriete.getShared(m_oContext).sWsUrl + "mission.php?idVoyage="
                + Long.toString(idVoyageMission) + "&sNumeroIMEI=" + m_oPropriete.sNumeroTelephone;
		String sLogin = CPropriete.getShared(m_oContext).sWsLogin;
		String sMotDePasse = CPropriete.getShared(m_oContext).sWsMdp;

		if ((sLogin.equals("") == false) && (sMotDePasse.equals("") == false) &&
				(sURL.equals("") == false))
		{
			GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission : WS OK");
			// Récupération de l'objet
			try
			{
				m_oVoyageMission = new CVoyageMission();
				// charger gives the stored mission for this id, and its toJSON text becomes the
				// whole request body; a non-empty body makes envoyerRequeteJSON send a POST.
				m_oVoyageMission = m_oVoyageMission.charger(m_oContext, idVoyageMission);

				sJSON = sJSON + m_oVoyageMission.toJSON(m_oContext);
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission : avant requ\u00e8te");
				CReponse oReponse = envoyerRequeteJSON(sURL, sJSON, sLogin, sMotDePasse);

				// These traces run after the request returns, so they record the body sent, the
				// URL, the login and the received status and text, with the password masked.
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Donnée envoyée JSON : " + sJSON);
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Interrogation URL : " + sURL);
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Identifiants : " + sLogin + " - ****");
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Code réponse : " + Integer.toString(oReponse.iCodeReponse));
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Taille de la réponse : " + oReponse.sReponse.length());
				GDLog.trace_COMMUNICATION_SERVEUR("finaliserMission/Réponse : " + oReponse.sReponse);

				// Result mapping: a status of 0 (no response) gives -3, 200 or 204 gives 0, 400
				// gives -7, 401 gives -2 and 404 gives -5; every other status ends at the -1
				// below.
				switch (oReponse.iCodeReponse)
				{
				case 0:
					return (-3);
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_NO_CONTENT:
					return (0);
				case HttpURLConnection.HTTP_BAD_REQUEST:
					return (-7);
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					return (-2);
				case HttpURLConnection.HTTP_NOT_FOUND:
					return (-5);
				case HttpURLConnection.HTTP_FORBIDDEN:
				default:
					// For these statuses the body is empty, so this constructor throws
					// JSONException and the catch falls through to -1; a body that does parse is
					// only printed before the same -1.
					JSONObject oJSONObject = new JSONObject(oReponse.sReponse);
					System.out.println("JMTM : Reponse JSON : " + oJSONObject.toString());
					break;
				}
			}
			catch (JSONException e)
			{
				System.out.println("Erreur:" + e.getMessage());
				e.printStackTrace();
			}
			return (-1);
		}
		else
		{
			// An empty login or password sends no request at all.
			return(-6);
		}
	}


	/**
	 * Télécharge le voyage correspondant à la tournée sCodeTournee, à l'indice sIndice et à la date sDate,
	 * puis enregistre ses missions, tâches, données, positions et UM.
	 * @param sLoginTmp
	 * @param sCodeTournee
	 * @param sIndice Indice de doublage du jeu de donnée demandé
	 * @param sDate
	 * @param bComplement vrai pour demander un complément et créer les notifications correspondantes
	 * @param idVoyageEnCours identifiant du voyage en cours
	 * @return le nombre de missions enregistrées, ou un code d'erreur négatif
	 */

	public int telechargerVoyagePourTourneeIndice(String sLoginTmp, String sCodeTournee, String sIndice,
			String sDate, boolean bComplement, Long idVoyageEnCours)
	{
		// A null body makes envoyerRequeteJSON issue a GET.
		String sJSON = null;
		// Query values are appended as given; a null idVoyageEnCours is written as the text null.
		String sURL = m_oPropriete.sWsUrl + "voyage.php?sLogin=" + sLoginTmp+"&"+
				"idVoyagePrecedent=" + idVoyageEnCours + "&" + "sDate=" + sDate + "&sCodeTournee=" + sCodeTournee +
				"&sIndice=" + sIndice + "&sNumeroIMEI=" + m_oPropriete.sNumeroTelephone;
		if (bComplement == true)
		{
			// The flag is added with no value, for example …&sNumeroIMEI=123&bComplement.
			sURL = sURL + "&bComplement";
		}
		String sLogin = m_oPropriete.sWsLogin;
		String sMotDePasse = m_oPropriete.sWsMdp;
		int iNbMission;

		// sURL always holds voyage.php and its parameters here, so -6 reflects only an empty login
		// or password in m_oPropriete.
		if (sLogin.equals("") == false && sMotDePasse.equals("") == false && sURL.equals("") == false)
		{
			CReponse oReponse = envoyerRequeteJSON(sURL, sJSON, sLogin, sMotDePasse);

			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/sJSON : " + sJSON);
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/Interrogation URL : " + sURL);
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/Identifiants : " + sLogin + " - ****");
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/Code réponse : " + Integer.toString(oReponse.iCodeReponse));
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/Taille de la réponse : " + oReponse.sReponse.length());
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyagePourTourneeIndice/Réponse : " + oReponse.sReponse);

			// Counts every mission saved, abandoned ones included; it is returned only after the
			// whole reply has been stored.
			iNbMission = 0;
			switch (oReponse.iCodeReponse)
			{
			case 0:
				// No status was obtained, so the empty or partial text is passed to writeLog
				// before -3 is returned.
				GDLog.writeLog(m_oContext, oReponse.sReponse);
				return(-3);
			case HttpURLConnection.HTTP_BAD_REQUEST:
				// Si la réponse contient le message de voyage fini
				// ET SI la préférence bReinitialiserTournee est à TRUE, on retourne -11
				CPropriete oPropriete = CPropriete.getShared(m_oContext);
				if(oPropriete.bReinitialiserTournee == true){
					GDLog.trace_COMMUNICATION_SERVEUR("bReinitialiserTournee = true");
				}
				// The 400 body is already plain text, so indexOf looks for the msg_voyage_fini
				// resource text in it. -11 needs both the text and the preference: if the text is
				// found but the preference is false, the body is shown as a toast and -7 is
				// returned.
				int iPosition = oReponse.sReponse.indexOf(m_oContext.getResources().getString(R.string.msg_voyage_fini).toString());
				if(iPosition != -1){
					GDLog.trace_COMMUNICATION_SERVEUR("iPosition != -1");
				}
				if( (iPosition != -1) &&
						(oPropriete.bReinitialiserTournee == true)){
					GDLog.trace_COMMUNICATION_SERVEUR("Return -11");
					return -11;
				}else{
					GDLog.grillToast(m_oContext, oReponse.sReponse);
					return(-7);
				}
			// 401 and 404 arrive with an empty body, so writeLog receives an empty string before
			// -2 or -5 is returned.
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				GDLog.writeLog(m_oContext, oReponse.sReponse);
				return(-2);
			case HttpURLConnection.HTTP_NOT_FOUND:
				GDLog.writeLog(m_oContext, oReponse.sReponse);
				return(-5);
			// 200, 204, 403 and every other status are parsed as a voyage; an empty body, as for
			// 403 or 409, makes the parse throw and the method return -1.
			case HttpURLConnection.HTTP_FORBIDDEN:
			default:
				try
				{
					JSONObject oJSONObject = new JSONObject(oReponse.sReponse);
					// A null voyage means its builder failed and has already shown a toast;
					// nothing has been saved yet at this point.
					CVoyage oVoyage = getOVoyageFromJSON(oJSONObject);
					if (oVoyage == null)
					{
						return(-4);
					}
					//Mise à jour des données de l'objet VoyageMissionTacheDonnee
					// Récupérer les données dans un array json
					// - puis les mettre à jour dans la base.
					JSONArray tabOVoyageMissionTacheDonneePourTache = oJSONObject.getJSONArray("tabOVoyageMissionTacheDonnee");
					if (tabOVoyageMissionTacheDonneePourTache.length() > 0)
					{
						GDLog.trace_COMMUNICATION_SERVEUR("Parcours de tabOVoyageMissionTacheDonneePourTache");
						GDLog.trace_COMMUNICATION_SERVEUR("=>" + tabOVoyageMissionTacheDonneePourTache.length());
						JSONObject oJSONVoyageMissionTacheDonnee;
						CVoyageMissionTacheDonnee oVoyageMissionTacheDonneePourTache;
						for (int i = 0, i_max = tabOVoyageMissionTacheDonneePourTache.length(); i < i_max; i++ )
						{
							oJSONVoyageMissionTacheDonnee = tabOVoyageMissionTacheDonneePourTache.getJSONObject(i);
							oVoyageMissionTacheDonneePourTache = getOVoyageMissionTacheDonneeFromJSON(oJSONVoyageMissionTacheDonnee);
							if (oVoyageMissionTacheDonneePourTache == null)
							{
								return(-4);
							}
							// Each datum is saved as soon as it is built, so a later -4 or -8
							// return leaves the earlier ones stored.
							oVoyageMissionTacheDonneePourTache.enregistrer(m_oContext);
						}
					}
					//Fin mise à jour des données de l'objet VoyageMissionTacheDonnee
					
					JSONArray tabOVoyageMission = oJSONObject.getJSONArray("tabOVoyageMission");
					// An empty mission list returns -8 before the voyage is saved, although the
					// top-level task data above are already stored.
					if (tabOVoyageMission.length() == 0)
					{
						return(-8);
					}
					// From here each object is saved in reply order; a -4 from any builder stops
					// the loops and leaves everything saved so far in storage.
					oVoyage.enregistrer(m_oContext);

					JSONObject oJSONVoyageMission;
					CVoyageMission oVoyageMission;
					for (int i = 0, i_max = tabOVoyageMission.length(); i < i_max; i++ )
					{
						oJSONVoyageMission = tabOVoyageMission.getJSONObject(i);
						oVoyageMission = getOVoyageMissionFromJSON(oJSONVoyageMission);
						if (oVoyageMission == null)
						{
							return(-4);
						}
						
						boolean bMissionAbandonneeTMS = false;
						// Cas d'une mission abandonnée côté TMS : il est nécessaire
						// de réécrire par-dessus la mission déjà présente.
						if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS)
						{
							// An abandoned mission is looked up locally by its TMS id; when none
							// is found it keeps the id from idVoyageMissionTelimobile, or 0.
							bMissionAbandonneeTMS = true;
							// On cherche si cette mission est déjà dans cette tournée dans le téléphone
							CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(m_oContext);
							// On doit utiliser l'id TMS pour cela.
							Long idVoyageMission = oVoyageMissionDBAdaptateur.getIdVoyageMissionPourIdVoyageMissionTMS(oVoyageMission.getIdVoyageMissionTMS());
							if (idVoyageMission != null)
							{
								// On met à jour le voyage mission tms avec l'id telimobile correspondant
								oVoyageMission.setIdVoyageMission(idVoyageMission);
							}
						}
						// Every downloaded mission is marked as transmitted before its save,
						// whatever transmission status the server sent.
						oVoyageMission.setIStatutTransmission(CVoyageMission.ISTATUT_TRANSMISSION__TRANSMIS);
						oVoyageMission.enregistrer(m_oContext);
						// Enregistrement d'une notification
						if (bComplement)
						{
							// With bComplement each saved mission adds a notification, of the
							// abandoned type when the server marked it so and of the new-mission
							// type otherwise, using ids read after the save.
							GDLog.trace_ENREGISTREMENT_AUTRE("AJOUT d'une notification ---> ");
							int iTypeNotification = CNotification.ITYPE_NOUVELLE_MISSION;
							if (bMissionAbandonneeTMS)
							{
								iTypeNotification = CNotification.ITYPE_MISSION_ABANDONNEE;
							}
							CNotification.ajouterNotification(m_oContext, oVoyageMission.getIdVoyage() ,oVoyageMission.getIdVoyageMission(), iTypeNotification, 0);
						}
						// Abandoned missions are counted too, but their tasks, positions and UMs
						// are skipped below.
						iNbMission++;
						
						if (bMissionAbandonneeTMS == false)
						{
							// For a mission that is not abandoned, tabOVoyageMissionTache and
							// tabOPosition are both required; a missing key throws and the method
							// returns -1.
							JSONArray tabOVoyageMissionTache = oJSONVoyageMission.getJSONArray("tabOVoyageMissionTache");
							GDLog.trace_CHARGEMENT_MISSION_TACHE("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
							GDLog.trace_CHARGEMENT_MISSION_TACHE("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
							GDLog.trace_CHARGEMENT_MISSION_TACHE("Nombre de tache pour la mission : " + tabOVoyageMissionTache.length());
							GDLog.trace_CHARGEMENT_MISSION_TACHE("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
							GDLog.trace_CHARGEMENT_MISSION_TACHE("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

							JSONObject oJSONVoyageMissionTache;
							CVoyageMissionTache oVoyageMissionTache;
							// Mission sans tâche : on change son statut métier

							if(tabOVoyageMissionTache.length() == 0){
								// A mission whose task array is empty is set to the finished
								// business status and saved a second time.
								oVoyageMission.setIStatutMetier(CVoyageMission.ISTATUT_METIER__TERMINE);
								oVoyageMission.enregistrer(m_oContext);
							} else 
							{
								for (int j = 0, j_max = tabOVoyageMissionTache.length(); j < j_max; j++)
								{
									oJSONVoyageMissionTache = tabOVoyageMissionTache.getJSONObject(j);
									oVoyageMissionTache = getOVoyageMissionTacheFromJSON(oJSONVoyageMissionTache);
									if (oVoyageMissionTache == null)
									{
										return(-4);
									}
									// Tasks take the mission id read after the mission's save,
									// which replaces the idVoyageMission given in the task JSON;
									// each task is saved before its data so its id can be copied
									// to them.
									oVoyageMissionTache.setIdVoyageMission(oVoyageMission.getIdVoyageMission());
									oVoyageMissionTache.enregistrer(m_oContext);
									GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT IDTACHE " + oVoyageMissionTache.getIdVoyageMissionTache() + " SUR ID MISSION : " + oVoyageMissionTache.getIdVoyageMission() + " [Statut]" + oVoyageMissionTache.getIStatut() + " [Ordre]" + oVoyageMissionTache.getIOrdre());
									JSONArray tabOVoyageMissionTacheDonnee = oJSONVoyageMissionTache.getJSONArray("tabOVoyageMissionTacheDonnee");
									JSONObject oJSONVoyageMissionTacheDonnee;
									CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;
									for (int k = 0, k_max = tabOVoyageMissionTacheDonnee.length(); k < k_max; k++)
									{
										oJSONVoyageMissionTacheDonnee = tabOVoyageMissionTacheDonnee.getJSONObject(k);
										oVoyageMissionTacheDonnee = getOVoyageMissionTacheDonneeFromJSON(oJSONVoyageMissionTacheDonnee);
										if (oVoyageMissionTacheDonnee == null)
										{
											return(-4);
										}
										// Each datum takes the task id read after the task's save,
										// replacing the idVoyageMissionTache given in the JSON.
										oVoyageMissionTacheDonnee.setIdVoyageMissionTache(oVoyageMissionTache.getIdVoyageMissionTache());
										oVoyageMissionTacheDonnee.enregistrer(m_oContext);
										GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT IDTACHEDONNEE SUR TACHE : " + oVoyageMissionTache.getIdVoyageMissionTache() + " IDTACHEDONNEE : " + oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee() + " : [" + oVoyageMissionTacheDonnee.getSCle() + "] -> " + oVoyageMissionTacheDonnee.getSValeur());
									}
								}
							}
							// Positions and their UMs are saved without any id being rewritten; a
							// UM keeps the idPosition sent in the JSON.
							JSONArray tabOPosition = oJSONVoyageMission.getJSONArray("tabOPosition");
							JSONObject oJSONPosition;
							CPosition oPosition;
							for (int j = 0, j_max = tabOPosition.length(); j < j_max; j++)
							{
								oJSONPosition = tabOPosition.getJSONObject(j);
								oPosition = getOPositionFromJSON(oJSONPosition);
								if (oPosition == null)
								{
									return(-4);
								}
								oPosition.enregistrer(m_oContext);
								GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT POSITION " + oPosition.getIdPosition() + " Recep[" +oPosition.getSNumRecepisse() + "]");
								JSONArray tabOUM = oJSONPosition.getJSONArray("tabOUM");
								JSONObject oJSON_UM;
								CUM oUM;
								for (int k = 0, k_max = tabOUM.length(); k < k_max; k++)
								{
									oJSON_UM = tabOUM.getJSONObject(k);
									oUM = getOUMFromJSON(oJSON_UM);
									if (oUM == null)
									{
										return(-4);
									}
									oUM.enregistrer(m_oContext);
									GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT UM " + oUM.getIdUM() + " CAB[" +oUM.getSCodeBarre() + "]");
								}
							}
						}
					}
					
					// Controle debug des objets enregistrés
					boolean bDebugBase = true;
					// bDebugBase is true, so this block runs after every complete download: it
					// reads the voyage's missions back from storage, logs each one, and fetches
					// the task lists for the values 0 to 4 of each mission without keeping them.
					if(bDebugBase){
						CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(m_oContext);
						CVoyageMissionTacheDBAdaptateur oVoyageMissionTacheDBAdaptateur = new CVoyageMissionTacheDBAdaptateur(m_oContext);
						new CVoyageMissionTacheDonneeDBAdaptateur(m_oContext);

						for(CVoyageMission oMission: oVoyageMissionDBAdaptateur.getTabVoyageMissionPour(oVoyage.getIdVoyage())){
							GDLog.i(oMission.toString());
							for(int i = 0;i < 5;i++){
								oVoyageMissionTacheDBAdaptateur.getTabVoyageMissionTachePour(oMission.getIdVoyageMission(),i);
							}
						}				
					}
					
					// break leads to the final return of iNbMission.
					break;
				}
				catch (JSONException e)
				{
					// A JSONException outside the builders, such as a missing array key or a parse
					// of an empty body, returns -1 after the stack trace is printed.
					e.printStackTrace();
					return (-1);
				}
			}
		}
		else
		{
			// An empty login or password sends no request.
			return(-6);
		}

		return iNbMission;
	}
	
	/**
	 * Télécharge le voyage idVoyage puis enregistre ses missions, tâches, données, positions et UM.
	 * @param idVoyage
	 * @param bComplement vrai pour demander un complément et créer les notifications correspondantes
	 * @return le nombre de missions enregistrées, ou un code d'erreur négatif
	 */
	public int telechargerVoyage(long idVoyage, boolean bComplement)
	{
		String sJSON = null;
		// Only the voyage id and the phone number identify the request.
		String sURL = m_oPropriete.sWsUrl + "voyage.php?idVoyage=" + Long.toString(idVoyage) + "&sNumeroIMEI=" + m_oPropriete.sNumeroTelephone;
		if (bComplement == true)
		{
			// The flag is appended with no value, as in the tour-based download.
			sURL = sURL + "&bComplement";
		}
		String sLogin = m_oPropriete.sWsLogin;
		String sMotDePasse = m_oPropriete.sWsMdp;
		int iNbMission;

		// As in the tour-based download, sURL is never empty here, so -6 comes only from empty
		// credentials.
		if (sLogin.equals("") == false && sMotDePasse.equals("") == false && sURL.equals("") == false)
		{
			CReponse oReponse = envoyerRequeteJSON(sURL, sJSON, sLogin, sMotDePasse);

			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Donnée envoyée JSON : " + sJSON);
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Interrogation URL : " + sURL);
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Identifiants : " + sLogin + " - ****");
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Code réponse : " + Integer.toString(oReponse.iCodeReponse));
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Taille de la réponse : " + oReponse.sReponse.length());
			GDLog.trace_COMMUNICATION_SERVEUR("telechargerVoyage/Réponse : " + oReponse.sReponse);

			iNbMission = 0;
			// Unlike telechargerVoyagePourTourneeIndice, a 400 returns -7 without looking for the
			// finished-voyage message, and a 0, 401 or 404 is not passed to writeLog.
			switch (oReponse.iCodeReponse)
			{
			case 0:
				return(-3);
			case HttpURLConnection.HTTP_BAD_REQUEST:
				return(-7);
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				return(-2);
			case HttpURLConnection.HTTP_NOT_FOUND:
				return(-5);
			case HttpURLConnection.HTTP_FORBIDDEN:
			default:
				try
				{
					// Only the voyage fields and tabOVoyageMission are required here; no top-level
					// task data array is read.
					JSONObject oJSONObject = new JSONObject(oReponse.sReponse);
					CVoyage oVoyage = getOVoyageFromJSON(oJSONObject);
					if (oVoyage == null)
					{
						return(-4);
					}
					JSONArray tabOVoyageMission = oJSONObject.getJSONArray("tabOVoyageMission");
					// An empty mission list returns -8 before anything has been saved.
					if (tabOVoyageMission.length() == 0)
					{
						return(-8);
					}
					oVoyage.enregistrer(m_oContext);

					JSONObject oJSONVoyageMission;
					CVoyageMission oVoyageMission;
					for (int i = 0, i_max = tabOVoyageMission.length(); i < i_max; i++ )
					{
						oJSONVoyageMission = tabOVoyageMission.getJSONObject(i);
						oVoyageMission = getOVoyageMissionFromJSON(oJSONVoyageMission);
						if (oVoyageMission == null)
						{
							return(-4);
						}
						boolean bMissionAbandonneeTMS = false;
						// Cas d'une mission abandonnée côté TMS : il est nécessaire
						// de réécrire par-dessus la mission déjà présente.
						if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS)
						{
							// Same lookup as in the tour-based download: an abandoned mission
							// reuses the local id found for its TMS id.
							bMissionAbandonneeTMS = true;
							// On cherche si cette mission est déjà dans cette tournée dans le téléphone
							CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(m_oContext);
							// On doit utiliser l'id TMS pour cela.
							Long idVoyageMission = oVoyageMissionDBAdaptateur.getIdVoyageMissionPourIdVoyageMissionTMS(oVoyageMission.getIdVoyageMissionTMS());
							if (idVoyageMission != null)
							{
								// On met à jour le voyage mission tms avec l'id telimobile correspondant
								oVoyageMission.setIdVoyageMission(idVoyageMission);
							}
						}
						// The transmission status sent by the server is saved unchanged, and a
						// mission with an empty task array keeps its business status.
						oVoyageMission.enregistrer(m_oContext);
						// Enregistrement d'une notification
						if (bComplement)
						{
							GDLog.trace_ENREGISTREMENT_AUTRE("AJOUT d'une notification ---> ");
							int iTypeNotification = CNotification.ITYPE_NOUVELLE_MISSION;
							if (bMissionAbandonneeTMS)
							{
								iTypeNotification = CNotification.ITYPE_MISSION_ABANDONNEE;
							}
							CNotification.ajouterNotification(m_oContext, oVoyageMission.getIdVoyage() ,oVoyageMission.getIdVoyageMission(), iTypeNotification, 0);
						}
						iNbMission++;
						// Abandoned missions stop here; the others require tabOVoyageMissionTache
						// and tabOPosition, and a missing key throws and yields -1.
						if (bMissionAbandonneeTMS == false)
						{
							JSONArray tabOVoyageMissionTache = oJSONVoyageMission.getJSONArray("tabOVoyageMissionTache");
							JSONObject oJSONVoyageMissionTache;
							CVoyageMissionTache oVoyageMissionTache;
							for (int j = 0, j_max = tabOVoyageMissionTache.length(); j < j_max; j++)
							{
								oJSONVoyageMissionTache = tabOVoyageMissionTache.getJSONObject(j);
								oVoyageMissionTache = getOVoyageMissionTacheFromJSON(oJSONVoyageMissionTache);
								if (oVoyageMissionTache == null)
								{
									return(-4);
								}
								// Each task takes the saved mission's id and each datum the saved
								// task's id, replacing the parent ids carried in the JSON.
								oVoyageMissionTache.setIdVoyageMission(oVoyageMission.getIdVoyageMission());
								oVoyageMissionTache.enregistrer(m_oContext);
								GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT IDTACHE " + oVoyageMissionTache.getIdVoyageMissionTache() + " SUR ID MISSION : " + oVoyageMissionTache.getIdVoyageMission() + " [Statut]" + oVoyageMissionTache.getIStatut() + " [Ordre]" + oVoyageMissionTache.getIOrdre());
								JSONArray tabOVoyageMissionTacheDonnee = oJSONVoyageMissionTache.getJSONArray("tabOVoyageMissionTacheDonnee");
								JSONObject oJSONVoyageMissionTacheDonnee;
								CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;
								for (int k = 0, k_max = tabOVoyageMissionTacheDonnee.length(); k < k_max; k++)
								{
									oJSONVoyageMissionTacheDonnee = tabOVoyageMissionTacheDonnee.getJSONObject(k);
									oVoyageMissionTacheDonnee = getOVoyageMissionTacheDonneeFromJSON(oJSONVoyageMissionTacheDonnee);
									if (oVoyageMissionTacheDonnee == null)
									{
										return(-4);
									}
									oVoyageMissionTacheDonnee.setIdVoyageMissionTache(oVoyageMissionTache.getIdVoyageMissionTache());
									oVoyageMissionTacheDonnee.enregistrer(m_oContext);
									GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT IDTACHEDONNEE SUR TACHE : " + oVoyageMissionTache.getIdVoyageMissionTache() + " IDTACHEDONNEE : " + oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee() + " : [" + oVoyageMissionTacheDonnee.getSCle() + "] -> " + oVoyageMissionTacheDonnee.getSValeur());
								}
							}
							// Positions and UMs are saved with the ids sent in the JSON.
							JSONArray tabOPosition = oJSONVoyageMission.getJSONArray("tabOPosition");
							JSONObject oJSONPosition;
							CPosition oPosition;
							for (int j = 0, j_max = tabOPosition.length(); j < j_max; j++)
							{
								oJSONPosition = tabOPosition.getJSONObject(j);
								oPosition = getOPositionFromJSON(oJSONPosition);
								if (oPosition == null)
								{
									return(-4);
								}
								oPosition.enregistrer(m_oContext);
								GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT POSITION " + oPosition.getIdPosition() + " Recep[" +oPosition.getSNumRecepisse() + "]");
								JSONArray tabOUM = oJSONPosition.getJSONArray("tabOUM");
								JSONObject oJSON_UM;
								CUM oUM;
								for (int k = 0, k_max = tabOUM.length(); k < k_max; k++)
								{
									oJSON_UM = tabOUM.getJSONObject(k);
									oUM = getOUMFromJSON(oJSON_UM);
									if (oUM == null)
									{
										return(-4);
									}
									oUM.enregistrer(m_oContext);
									GDLog.trace_ENREGISTREMENT_TOURNEE("ENREGISTREMENT UM " + oUM.getIdUM() + " CAB[" +oUM.getSCodeBarre() + "]");
								}
							}
						}
					}
					
					// Controle debug des objets enregistrés
					boolean bDebugBase = true;
					// Runs after every complete download: the voyage's missions are read back and
					// logged, and the task lists for 0 to 4 are fetched for each mission without
					// being kept.
					if(bDebugBase){
						CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(m_oContext);
						CVoyageMissionTacheDBAdaptateur oVoyageMissionTacheDBAdaptateur = new CVoyageMissionTacheDBAdaptateur(m_oContext);
						new CVoyageMissionTacheDonneeDBAdaptateur(m_oContext);

						for(CVoyageMission oMission: oVoyageMissionDBAdaptateur.getTabVoyageMissionPour(oVoyage.getIdVoyage())){
							GDLog.i(oMission.toString());
							for(int k = 0;k < 5;k++){
								oVoyageMissionTacheDBAdaptateur.getTabVoyageMissionTachePour(oMission.getIdVoyageMission(),k);
							}
						}				
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					return (-1);
				}
				// Reached only when the try block completes; the method then returns the mission
				// count.
				break;
			}
		}
		else
		{
			return(-6);
		}

		return iNbMission;
	}

	/**
	 * Construit un objet CVoyage à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return le voyage, ou null en cas d'erreur
	 */
	private CVoyage getOVoyageFromJSON(JSONObject oJSONObject)
	{
		// Every key read here is required; a missing key, or a value that cannot be converted to
		// the requested type, throws JSONException and the voyage becomes null.
		CVoyage oVoyage;
		try
		{
			oVoyage = new CVoyage(oJSONObject.getLong("idVoyage"), oJSONObject.getString("sCode"),
					   oJSONObject.getLong("iIndice"), oJSONObject.getString("sDateExploitation"),
					   oJSONObject.getLong("idTractionInfos"), oJSONObject.getLong("idTiersDepart"),
					   oJSONObject.getLong("idTiersArrivee"), oJSONObject.getLong("idDepartCamion"),
					   oJSONObject.getLong("idBordereauDepart"), oJSONObject.getLong("idCamion"),
					   oJSONObject.getLong("idRemorque"), oJSONObject.getLong("idChauffeur"),
					   oJSONObject.getString("sInterimaire"), oJSONObject.getString("sChauffeurCommentaires"),
					   oJSONObject.getString("sTelChauffeur"), oJSONObject.getLong("idTractionnaire"),
					   oJSONObject.getLong("iAppartenanceModule"), oJSONObject.getLong("idTypeVehicule"),
					   oJSONObject.getBoolean("bDoublage"), oJSONObject.getLong("iIndiceOrigineDoublage"),
					   oJSONObject.getString("sDateHeureDepartTheo"), oJSONObject.getString("sDateHeureArriveeTheo"),
					   oJSONObject.getString("sDateHeureBlocage"), oJSONObject.getDouble("fMontantAchat"),
					   oJSONObject.getBoolean("bADR"), oJSONObject.getDouble("fCapacite"),
					   oJSONObject.getString("sDescription"), oJSONObject.getString("sInstructions"),
					   oJSONObject.getBoolean("bActif"), oJSONObject.getLong("iStatut"),
					   oJSONObject.getString("sDateHeureDepartReelle"), oJSONObject.getString("sDateHeureArriveeReelle"),
					   oJSONObject.getLong("iOrdre"), oJSONObject.getString("sCodeProchaineEtape"),
					   oJSONObject.getLong("iStatutSuiviTournee"), oJSONObject.getBoolean("bListeChargementImprimee"),
					   oJSONObject.getBoolean("bOrdonnancementManuel"), oJSONObject.getLong("idTelephoneMobile")

			);
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// The message is the resource text followed by the exception message, shown as a toast
			// and logged; both download methods turn the null into -4.
			String sMessage = m_oContext.getString(R.string.error_creation_voyage) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oVoyage = null;
		}
		return(oVoyage);
	}

	/**
	 * Construit un objet CVoyageMission à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return la mission, ou null en cas d'erreur
	 */
	private CVoyageMission getOVoyageMissionFromJSON(JSONObject oJSONObject)
	{
		CVoyageMission oVoyageMission;
		try
		{
			// The local id is optional: a missing or null idVoyageMissionTelimobile keeps 0, while
			// a value of 42 gives 42. The key idVoyageMission holds the TMS id, not the local one.
			long idVoyageMission = 0;
			if (oJSONObject.isNull("idVoyageMissionTelimobile") == false)
			{
				idVoyageMission = oJSONObject.getLong("idVoyageMissionTelimobile");
			}
			long idVoyageMissionTMS = oJSONObject.getLong("idVoyageMission");
			
			// Boxed Doubles let a missing or null coordinate stay null instead of becoming 0.0.
			Double fLatitudeTheorique = null;
			Double fLongitudeTheorique = null;
			Double fLatitudeReel = null;
			Double fLongitudeReel = null;
			// Au cas où elles seraient nulles
			if (oJSONObject.isNull("fLatitudeTheorique") == false)
			{
				fLatitudeTheorique = oJSONObject.getDouble("fLatitudeTheorique");
			}
			if (oJSONObject.isNull("fLongitudeTheorique") == false)
			{
				fLongitudeTheorique = oJSONObject.getDouble("fLongitudeTheorique");
			}
			if (oJSONObject.isNull("fLatitudeReel") == false)
			{
				fLatitudeReel = oJSONObject.getDouble("fLatitudeReel");
			}
			if (oJSONObject.isNull("fLongitudeReel") == false)
			{
				fLongitudeReel = oJSONObject.getDouble("fLongitudeReel");
			}
			oVoyageMission = new CVoyageMission(idVoyageMission,idVoyageMissionTMS, oJSONObject.getLong("iType"),
					oJSONObject.getString("sDateExploitation"), oJSONObject.getLong("idVoyage"),
					oJSONObject.getLong("idPosition"), oJSONObject.getString("sLibelle"),
					oJSONObject.getString("sDescription"), oJSONObject.getLong("iStatutMetier"), 
					oJSONObject.getLong("iStatutTransmission"), oJSONObject.getLong("iOrdre"),
					oJSONObject.getString("sDateHeureDebutTheorique"),
					oJSONObject.getString("sDateHeureFinTheorique"), oJSONObject.getString("sDateHeureDebutReel"),
					oJSONObject.getString("sDateHeureFinReel"),fLatitudeTheorique,fLongitudeTheorique,fLatitudeReel,fLongitudeReel);
			// These three checks only trace the transmission status as received; nothing is
			// changed.
			if (oVoyageMission.getIStatutTransmission() == CVoyageMission.ISTATUT_TRANSMISSION__NON_TRANSMIS)
			{
				GDLog.trace_CHARGEMENT_MISSION_TACHE("ISTATUT_TRANSMISSION__NON_TRANSMIS");
			}
			if (oVoyageMission.getIStatutTransmission() == CVoyageMission.ISTATUT_TRANSMISSION__TRANSMIS)
			{
				GDLog.trace_CHARGEMENT_MISSION_TACHE("ISTATUT_TRANSMISSION__TRANSMIS");
			}
			if (oVoyageMission.getIStatutTransmission() == CVoyageMission.ISTATUT_TRANSMISSION__RECUPERE)
			{
				GDLog.trace_CHARGEMENT_MISSION_TACHE("ISTATUT_TRANSMISSION__RECUPERE");
			}
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// Any required key that is missing, meaning every key except the local id and the four
			// coordinates, ends here with a toast, a log line and null, which the callers map to
			// -4.
			String sMessage = m_oContext.getString(R.string.error_creation_mission_voyage) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oVoyageMission = null;
		}
		return(oVoyageMission);
	}

	/**
	 * Construit un objet CVoyageMissionTache à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return la tâche, ou null en cas d'erreur
	 */
	private CVoyageMissionTache getOVoyageMissionTacheFromJSON(JSONObject oJSONObject)
	{
		CVoyageMissionTache oVoyageMissionTache;
		try
		{
			// Same id scheme as for missions: idVoyageMissionTacheTelimobile is optional and
			// defaults to 0, and idVoyageMissionTache is the TMS id. The idVoyageMission read here
			// is replaced by both download methods before the save.
			long idVoyageMissionTache = 0;
			if (oJSONObject.isNull("idVoyageMissionTacheTelimobile") == false)
			{
				idVoyageMissionTache = oJSONObject.getLong("idVoyageMissionTacheTelimobile");
			}
			long idVoyageMissionTacheTMS = oJSONObject.getLong("idVoyageMissionTache");
			oVoyageMissionTache = new CVoyageMissionTache(idVoyageMissionTache,idVoyageMissionTacheTMS, oJSONObject.getLong("idVoyageMission"), 
					oJSONObject.getLong("iType"), oJSONObject.getLong("iStatut"), oJSONObject.getLong("iMoment"), oJSONObject.getLong("iOrdre"), 
					oJSONObject.getString("sMessage"));
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// On failure the toast and log line carry the resource text plus the exception
			// message, and the null becomes -4 in the callers.
			String sMessage = m_oContext.getString(R.string.error_creation_taches) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oVoyageMissionTache = null;
		}
		return(oVoyageMissionTache);
	}

	/**
	 * Construit un objet CVoyageMissionTacheDonnee à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return la donnée de tâche, ou null en cas d'erreur
	 */
	private CVoyageMissionTacheDonnee getOVoyageMissionTacheDonneeFromJSON(JSONObject oJSONObject)
	{
		CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;
		try
		{
			// The local id is optional and defaults to 0, and the TMS id is read from
			// idVoyageMissionTacheDonnee. The parent task id from the JSON is kept only for the
			// top-level list of telechargerVoyagePourTourneeIndice.
			long idVoyageMissionTacheDonnee = 0;
			if (oJSONObject.isNull("idVoyageMissionTacheDonneeTelimobile") == false)
			{
				idVoyageMissionTacheDonnee = oJSONObject.getLong("idVoyageMissionTacheDonneeTelimobile");
			}
			long idVoyageMissionTacheDonneeTMS = oJSONObject.getLong("idVoyageMissionTacheDonnee");

			oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee(idVoyageMissionTacheDonnee,
					idVoyageMissionTacheDonneeTMS,
					oJSONObject.getLong("idVoyageMissionTache"), oJSONObject.getLong("idVoyage"),
					oJSONObject.getLong("iType"), oJSONObject.getLong("iSens"), oJSONObject.getString("sCle"),
					oJSONObject.getString("sSousCle"), oJSONObject.getString("sValeur"),
					oJSONObject.getString("sDateHeureSaisie")

			);
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// A missing key or a type mismatch yields a toast, a log line and null, which stops
			// the current download with -4.
			String sMessage = m_oContext.getString(R.string.error_creation_data) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oVoyageMissionTacheDonnee = null;
		}
		return(oVoyageMissionTacheDonnee);
	}

	/**
	 * Construit un objet CPosition à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return la position, ou null en cas d'erreur
	 */
	private CPosition getOPositionFromJSON(JSONObject oJSONObject)
	{
		CPosition oPosition;
		try
		{
			// fMontantPortDu and fMontantAssigne are read with getDouble, so the decimal part is
			// kept, for example 12.75 stays 12.75.
			oPosition = new CPosition(oJSONObject.getLong("idPosition"), oJSONObject.getString("sNumRecepisse"),
                    oJSONObject.getString("sCabRecepisse"), oJSONObject.getDouble("fPoids"), oJSONObject.getLong("iNbUM"),
                    oJSONObject.getLong("iNbPalette"), oJSONObject.getDouble("fVal_DE"), oJSONObject.getString("sDev_DE"),
                    oJSONObject.getDouble("fVal_RE"), oJSONObject.getString("sDev_RE"),
                    oJSONObject.getString("sNomDestinataire"), oJSONObject.getString("sNom2Destinataire"),
                    oJSONObject.getString("sAdresse1Destinataire"), oJSONObject.getString("sAdresse2Destinataire"),
                    oJSONObject.getString("sAdresse3Destinataire"), oJSONObject.getString("sCodePostalDestinataire"),
                    oJSONObject.getString("sVilleDestinataire"), oJSONObject.getString("sCodePaysDestinataire"),
                    oJSONObject.getString("sTelDestinataire"), oJSONObject.getString("sTelDestinatairePortable"),
                    oJSONObject.getString("sNomExpediteur"), oJSONObject.getString("sAdresse1Expediteur"),
                    oJSONObject.getString("sAdresse2Expediteur"), oJSONObject.getString("sAdresse3Expediteur"),
                    oJSONObject.getString("sCodePostalExpediteur"), oJSONObject.getString("sVilleExpediteur"),
                    oJSONObject.getString("sCodePaysExpediteur"), oJSONObject.getString("sTelExpediteur"),
                    oJSONObject.getString("sDateLiv"), oJSONObject.getString("sHeureLiv"),
					oJSONObject.getString("sDateDebutLiv"), oJSONObject.getString("sHeureDebutLiv"),
                    oJSONObject.getString("sDateFinLiv"), oJSONObject.getString("sHeureFinLiv"),
                    oJSONObject.getString("sHeureDebutEnlevement"), oJSONObject.getString("sHeureFinEnlevement"),
                    oJSONObject.getString("sHeureDebutRamasse1"), oJSONObject.getString("sHeureFinRamasse1"),
                    oJSONObject.getString("sHeureDebutRamasse2"), oJSONObject.getString("sHeureFinRamasse2"),
                    oJSONObject.getString("sCodeEmb1"), oJSONObject.getLong("iNbEmbCons"),
                    oJSONObject.getLong("iNbEmbConsReel"), oJSONObject.getLong("iNbEmbRendu1"),
                    oJSONObject.getString("sCodeEmb2"), oJSONObject.getLong("iNbEmbCons2"),
                    oJSONObject.getLong("iNbEmbConsReel2"), oJSONObject.getLong("iNbEmbRendu12"),
                    oJSONObject.getDouble("fMontantPortDu"), oJSONObject.getString("sDevisePortDu"),
                    oJSONObject.getDouble("fMontantAssigne"), oJSONObject.getString("sDeviseAssigne"),
                    oJSONObject.getString("sInstructionLivraison"), oJSONObject.getString("sInstructionEnlevement"),
                    oJSONObject.getString("sRemarques"), oJSONObject.getInt("iModeLivraisonEnlevement"));
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// Failure produces a toast and a log line made of the resource text and the exception
			// message, then null, which the callers turn into -4.
			String sMessage = m_oContext.getString(R.string.error_creation_position) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oPosition = null;
		}		
		return(oPosition);
	}

	/**
	 * Construit un objet CUM à partir de l'objet JSON renvoyé par le Web Service
	 * @param oJSONObject
	 * @return l'UM, ou null en cas d'erreur
	 */
	private CUM getOUMFromJSON(JSONObject oJSONObject)
	{
		CUM oUM;
		try
		{
			// Every key is required; the idPosition read here links the UM to its position, and
			// the callers never rewrite it before the save.
			oUM = new CUM(oJSONObject.getLong("idUM"), oJSONObject.getLong("idPosition"),
                    oJSONObject.getLong("iNumero"), oJSONObject.getString("sCodeBarre"),
                    oJSONObject.getString("sTypeCodeBarre"), oJSONObject.getString("sCabMaster"),
                    oJSONObject.getString("sCodeBarreSSCC"), oJSONObject.getDouble("fPoids"),
                    oJSONObject.getBoolean("bEstActif"), oJSONObject.getLong("iAImprimer"),
                    oJSONObject.getDouble("fVolume"), oJSONObject.getDouble("fLongueur"),
                    oJSONObject.getDouble("fLargeur"), oJSONObject.getDouble("fHauteur"),
                    oJSONObject.getDouble("fMPL"), oJSONObject.getString("sRefColis"),
                    oJSONObject.getString("sRefColisExpediteur"), oJSONObject.getString("sInfoL1"),
                    oJSONObject.getString("sInfoL2"), oJSONObject.getString("sInfoL3"),
                    oJSONObject.getString("sInfoL4"), oJSONObject.getLong("idFlashageDernier"),
                    oJSONObject.getLong("iFlags"), oJSONObject.getLong("iNbEmbConsigne"),
                    oJSONObject.getString("sCodeEmb"), oJSONObject.getString("sIdSSCC"),
                    oJSONObject.getLong("idDossierDepartArrivage"), oJSONObject.getBoolean("bAvarie"),
                    oJSONObject.getLong("idTiersLocalise"), oJSONObject.getLong("idTiersLocaliseExterne"),
                    oJSONObject.getLong("idTractionInfos"), oJSONObject.getString("sCodeTravee"),
                    oJSONObject.getLong("iStatutAdministratif"), oJSONObject.getString("sInfosSupplementaire1"),
                    oJSONObject.getString("sCodeBarreSecondaire"), oJSONObject.getLong("idTypeConditionnement"));
		}
		catch (JSONException oJSONException)
		{
			oJSONException.printStackTrace();
			// Failure yields a toast, a log line and null, and the download loop then returns -4,
			// leaving the UMs saved before it in storage.
			String sMessage = m_oContext.getString(R.string.error_creation_UM) + oJSONException.getMessage();
			GDLog.grillToast(m_oContext, sMessage);
			GDLog.i(sMessage);
			oUM = null;
		}		
		return(oUM);
	}

}
