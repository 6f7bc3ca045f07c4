/*
 * Keeps the phone's local data in step with a server. Background tasks ask ServerMessage for the
 * reference lists (users, tournées, statuses) and for the phone's settings. The lists are written
 * into local tables and the settings into the shared CPropriete. Each outcome goes to
 * GDNotificationService under a named event. Every public download entry point wraps a private
 * worker in an AsyncTask, and a server disconnect also raises TELIMOBILE_DECONNEXION_SERVEUR
 * before the worker returns false. A separate routine, run synchronously on the caller's thread,
 * purges old rows using the retention period held in CPropriete.
 */
package com.brinolix.telimobile5.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.configuration.ServerMessage;
import com.brinolix.telimobile5.data.CClasse;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.data.Tournee;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.UtilisateursDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.ServerErrorDeconnexionException;
import com.brinolix.telimobile5.exception.ServerErrorException;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.core.ClientConfig;

import java.util.ArrayList;

public class DatabaseService
{
	/**
	 * Télécharge les infos (utilisateurs, tournées, statuts)
	 */
	public static void downloadInfos(final Context context)
	{
		// The worker runs in doInBackground on a background thread. onPostExecute gets its boolean
		// on the UI thread and sends it as TELIMOBILE_DOWNLOAD_INFOS, so listeners see true only
		// when all three lists were replaced.
		AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Object... voids)
			{
				return _downloadInfos(context);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean)
			{
				super.onPostExecute(aBoolean);
				GDNotificationService.notify(context, "TELIMOBILE_DOWNLOAD_INFOS", aBoolean);
			}
		};
		// Returns at once; the caller learns the outcome only through the notification.
		task.execute();
	}

	/**
	 * Effectue le téléchargement des infos
	 */
	private static boolean _downloadInfos(Context context)
	{
		//
		// Télécharge les utilisateurs
		//

		// Récupère les utilisateurs du serveur
		ArrayList<String> msg;
		// Each list is fetched before its table is truncated, so a server failure leaves that
		// table as it was. Tables already replaced earlier in this method stay replaced. For
		// example, a failure on tournées keeps the new users along with the old tournées and
		// statuses.
		try
		{
			msg = ServerMessage.getMessage(context, "DMDE|UTILISATEUR");
		}
		catch (ServerErrorDeconnexionException e)
		{
			GDLog.e(e);
			// A disconnect gets its own notification on top of the false result, while other
			// server errors are only logged.
			GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", null);
			return false;
		}
		catch (ServerErrorException e)
		{
			GDLog.e(e);
			return false;
		}

		// Remplace les utilisateurs en BDD
		UtilisateursDBAdaptateur uda = new UtilisateursDBAdaptateur(context);
		// Truncation follows a successful fetch, so an empty reply leaves the table empty.
		uda.TruncateTable();
		for (String str : msg)
		{
			// Each reply line is one pipe-separated record, and the entity constructor decides
			// which field is which. split without a limit drops trailing empty fields, so "a|b||"
			// gives two items.
			String[] strUtilisateur = str.split("\\|");
			Utilisateur user = new Utilisateur(strUtilisateur);
			uda.insertUtilisateur(user);
		}

		//
		// Télécharge les tournées
		//

		// Récupère les tournées du serveur
		try
		{
			msg = ServerMessage.getMessage(context, "DMDE|TOURNEE");
		}
		catch (ServerErrorDeconnexionException e)
		{
			GDLog.e(e);
			GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", null);
			return false;
		}
		catch (ServerErrorException e)
		{
			GDLog.e(e);
			return false;
		}

		// Remplace les tournées en BDD
		TourneesDBAdaptateur tda = new TourneesDBAdaptateur(context);
		tda.TruncateTable();
		for (String str : msg)
		{
			String[] strTournee = str.split("\\|");
			Tournee tournee = new Tournee(strTournee);
			tda.insertTournee(tournee);
		}

		//
		// Télécharge les statuts
		//

		// Récupère les statuts du serveur
		try
		{
			msg = ServerMessage.getMessage(context, "DMDE|STATUT");
		}
		catch (ServerErrorDeconnexionException e)
		{
			GDLog.e(e);
			GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", null);
			return false;
		}
		catch (ServerErrorException e)
		{
			GDLog.e(e);
			return false;
		}

		// Remplace les statuts en BDD
		StatutsDBAdaptateur sda = new StatutsDBAdaptateur(context);
		sda.TruncateTable();
		for (String str : msg)
		{
			String[] strStatut = str.split("\\|");
			Statut statut = new Statut(strStatut);
			sda.insertStatut(statut);
		}

		// Reached only when all three fetches succeeded.
		return true;
	}

	/**
	 * Télécharge le fichier Propriété
	 */
	public static void validerTelephone(final Activity context)
	{
		AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Object... voids)
			{
				ClientConfig.update(context);
				// ClientConfig.update runs first on the background thread. The Activity is passed
				// on as the Context, and its runtime class is what the restart alarm relaunches.
				return _validerTelephone(context);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean)
			{
				super.onPostExecute(aBoolean);
				// Sends bRet as TELIMOBILE_TELEPHONE_VALIDATION. False means either a server error
				// or a reply with no OK line.
				GDNotificationService.notify(context, "TELIMOBILE_TELEPHONE_VALIDATION", aBoolean);
			}
		};
		task.execute();
	}

	/**
	 * Envoyer la demande de validation au serveur
	 */
	private static boolean _validerTelephone(Context context)
	{
		// Reply lines are read in order. PARAM lines update the shared CPropriete in memory, other
		// non-OK lines are ignored, and the first exact "OK" line ends the loop with success, so
		// lines after it are not applied.
		try
		{
			Boolean bRet = false;
			CPropriete oPropriete = CPropriete.getShared(context);

			// Set when any received value differs from the stored one, and it triggers the restart
			// below. The fields are written either way.
			Boolean bModificationPropriete = false;

			// Récupère le message depuis le serveur
			ArrayList<String> msg = ServerMessage.getMessage(context, "DMDE|TELEPHONE");

			for (Object obj : msg)
			{
				String str = obj.toString();
				if (str.equals("OK"))
				{
					bRet = true;
					break;
				}
				else
				{
					// For example, "PARAM|sListeCab|" splits into three items with tab[2] empty,
					// instead of two.
					String[] tab = str.split("\\|", -1); // -1 pour conserver les valeurs vides en fin de chaîne
					// Reset for every line, so a boolean that fails to parse cannot inherit an
					// earlier line's value.
					boolean bValeur = false;
					// Le mot de passe du webservice n'est pas affiché
					System.out.println("JMSTRWS " + (tab.length > 1 && tab[1].equals("sWsMdp") ? tab[0] + "|" + tab[1] + "|***" : str));
					// Expected layout is PARAM|name|value: tab[1] picks the field and tab[2] holds
					// the value.
					if (tab[0].equals("PARAM"))
					{
						int iValeur;
						switch (tab[1])
						{
							case "iModeIdentification":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 0;
								}
								// Every branch compares first and then assigns unconditionally, so
								// the flag records the change while the field always takes the new
								// value.
								if (oPropriete.iModeIdentification != iValeur)
								{
									System.out.println("=>Propriete Difference iModeIdentification  (" + oPropriete.iModeIdentification + ")(" + iValeur + ")");
									bModificationPropriete = true;
								}
								oPropriete.iModeIdentification = iValeur;
								break;
							case "sWsURL":
								// String settings are compared exactly and case-sensitively, so
								// even a trailing space counts as a change.
								if (!oPropriete.sWsUrl.equals(tab[2]))
								{
									System.out.println("=>Propriete Difference sWsURL  (" + oPropriete.sWsUrl + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.sWsUrl = (tab[2]);
								break;
							case "sWsLogin":
								if (!oPropriete.sWsLogin.equals(tab[2]))
								{
									System.out.println("=>Propriete Difference sWsLogin  (" + oPropriete.sWsLogin + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.sWsLogin = (tab[2]);
								break;
							case "sWsMdp":
								if (!oPropriete.sWsMdp.equals(tab[2]))
								{
									System.out.println("=>Propriete Difference sWsMdp  (***)(***)");
									bModificationPropriete = true;
								}
								oPropriete.sWsMdp = (tab[2]);
								break;

							// An unparsable integer falls back to a per-key default before the
							// comparison. For example, PARAM|iPrecisionGPS|abc gives 46, so a
							// stored 46 is not counted as a change.
							case "iPrecisionGPS":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 46;
								}
								if (oPropriete.iPrecisionGPS != iValeur)
								{
									System.out.println("=>Propriete Difference iPrecisionGPS  (" + oPropriete.iPrecisionGPS + ")(" + iValeur + ")");
									bModificationPropriete = true;
								}
								oPropriete.iPrecisionGPS = (iValeur);
								break;

							case "iNbMetreMinMajPosition":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 20;
								}
								if (oPropriete.iNbMetreMinMajPosition != iValeur)
								{
									System.out.println("=>Propriete Difference iNbMetreMinMajPosition  (" + oPropriete.iNbMetreMinMajPosition + ")(" + iValeur + ")");
									bModificationPropriete = true;
								}
								oPropriete.iNbMetreMinMajPosition = (iValeur);
								break;

							// Both key names write the seconds field, which GPSService multiplies
							// by 1000 for the update interval; a value of 10 gives 10000 ms.
							case "iNbSecondeMinMajPosition":
							case "iNbMinuteMinMajPosition":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 10;
								}
								if (oPropriete.iNbSecondeMinMajPosition != iValeur)
								{
									bModificationPropriete = true;
									System.out.println("=>Propriete Difference iNbSecondeMinMajPosition  (" + oPropriete.iNbSecondeMinMajPosition + ")(" + iValeur + ")");
								}
								oPropriete.iNbSecondeMinMajPosition = (iValeur);
								break;

							case "iNbMinuteEntreEnvoi":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 1;
								}
								if (oPropriete.iNbMinuteEntreEnvoi != iValeur)
								{
									System.out.println("=>Propriete Difference iNbMinuteEntreEnvoi  (?)(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.iNbMinuteEntreEnvoi = (iValeur);
								break;

							case "iNbJourConservationDonnees":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 7;
								}
								if (oPropriete.iNbJourConservationDonnees != iValeur)
								{
									System.out.println("=>Propriete Difference iNbJourConservationDonnees  (?)(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.iNbJourConservationDonnees = (iValeur);
								break;

							case "sLecteurCode":
								if (!oPropriete.sLecteurCode.equals(tab[2]))
								{
									System.out.println("=>Propriete Difference sLecteurCode  (" + oPropriete.sLecteurCode + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.sLecteurCode = (tab[2]);
								break;

							// An empty value is stored as the default "CODE_128;QR_CODE", and the
							// comparison uses that same default for an empty value.
							case "sListeCab":
								if (!oPropriete.sListeCab.equals(tab[2].equals("") ? "CODE_128;QR_CODE" : tab[2]))
								{
									System.out.println("=>Propriete Difference sListeCab  (?)(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.sListeCab = (tab[2]);

								if (oPropriete.sListeCab.equals("")) {
									oPropriete.sListeCab = "CODE_128;QR_CODE"; // Valeur par défaut
								}
								break;

							case "iTaillePhotos":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 2000;
								}
								if (oPropriete.iTaillePhotos != iValeur)
								{
									System.out.println("=>Propriete Difference iTaillePhotos  (" + oPropriete.iTaillePhotos + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.iTaillePhotos = (iValeur);
								break;

							case "iTailleImage":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 450;
								}
								if (oPropriete.iTailleImage != iValeur)
								{
									System.out.println("=>Propriete Difference iTailleImage  (" + oPropriete.iTailleImage + ")(" + iValeur + ")");
									bModificationPropriete = true;
								}
								oPropriete.iTailleImage = (iValeur);
								break;

							case "iCompressionImage":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 50;
								}
								if (oPropriete.iCompressionImage != iValeur)
								{
									System.out.println("=>Propriete Difference iCompressionImage  (" + oPropriete.iCompressionImage + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.iCompressionImage = (iValeur);
								break;

							case "dVersionAppDispo":
								// The version is kept and compared as text, so "5.10" and "5.1"
								// count as different.
								if (!oPropriete.sVersionAppDispo.equals(tab[2]))
								{
									System.out.println("=>Propriete Difference dVersionAppDispo  (" + oPropriete.sVersionAppDispo + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.sVersionAppDispo = (tab[2]);
								break;

							case "bDebug":
								// Which spellings count as true is decided by
								// CClasse.parseBoolean.
								bValeur = CClasse.parseBoolean(tab[2]);
								if (oPropriete.bDebug != bValeur)
								{
									System.out.println("=>Propriete Difference bDebug  (" + oPropriete.bDebug + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.bDebug = (bValeur);
								break;

							case "bReinitialiserTournee":
								// parseBoolean is reached only if the value also parses as an
								// integer. If parseInt throws, bValeur keeps its per-line false,
								// so PARAM|bReinitialiserTournee|true yields false.
								try
								{
									iValeur = Integer.parseInt(tab[2]);
									bValeur = CClasse.parseBoolean(tab[2]);
								}
								catch (NumberFormatException e)
								{
								}
								if (oPropriete.bReinitialiserTournee != bValeur)
								{
									System.out.println("=>Propriete Difference bReinitialiserTournee  (" + oPropriete.bReinitialiserTournee + ")(" + bValeur + ")");
									bModificationPropriete = true;
								}
								oPropriete.bReinitialiserTournee = (bValeur);
								break;

							case "bPhotoWifi":
								bValeur = CClasse.parseBoolean(tab[2]);
								if (oPropriete.bPhotoWifi != bValeur)
								{
									System.out.println("=>Propriete Difference bPhotoWifi  (?)(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.bPhotoWifi = (bValeur);
								break;

							case "iJouerSonOnClick":
								try
								{
									iValeur = Integer.parseInt(tab[2]);
								}
								catch (NumberFormatException e)
								{
									iValeur = 0;
								}
								if (oPropriete.iJouerSonOnClick != iValeur)
								{
									System.out.println("=>Propriete Difference iJouerSonOnClick  (" + oPropriete.iJouerSonOnClick + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.iJouerSonOnClick = (iValeur);
								break;

							case "bScanAuColis":
								bValeur = CClasse.parseBoolean(tab[2]);
								if (oPropriete.bScanAuColis != bValeur)
								{
									System.out.println("=>Propriete Difference bScanAuColis  (" + oPropriete.bScanAuColis + ")(" + tab[2] + ")");
									bModificationPropriete = true;
								}
								oPropriete.bScanAuColis = (bValeur);
								break;

							// sRepertoirePhoto and any unknown key are ignored, so they neither
							// change settings nor trigger a restart.
							case "sRepertoirePhoto":
							default:
								break;
						}
					}
				}
			}
			// Saved after every received reply, whether or not it held OK or any change.
			CPropriete.enregistrerEnBdd(context);

			GDLog.trace_COMMUNICATION_SERVEUR("VERIFICATION MODIFICATION PROPRIETET");

			// A changed setting forces a restart. The session is deleted, an alarm set for the
			// current time + 1000 ms relaunches the caller's own class, and then TELIMOBILE_KILL
			// is sent.
			if (bModificationPropriete)
			{
				GDLog.v(context.getString(R.string.redemarrage_appli));

				CSession.supprimer(context);

				CLog.logger(context.getString(R.string.redemarrage_appli), context);

				GDLog.trace_COMMUNICATION_SERVEUR("NOTIFICATION_KILL_PROCESSNotification : NOTIFICATION_KILL_PROCESS");
				GDLog.trace_COMMUNICATION_SERVEUR("NOTIFICATION_KILL_PROCESSNotification : NOTIFICATION_KILL_PROCESS");

				AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// An RTC alarm does not wake a sleeping device, so the relaunch may wait until the
				// device is awake.
				alm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
						PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()), 0));

				GDNotificationService.notify(context, "TELIMOBILE_KILL", null);
			}

			// True only if an OK line arrived; a restart may have been scheduled even when this is
			// false.
			return bRet;
		}
		catch (ServerErrorDeconnexionException e)
		{
			GDLog.e(e);
			GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", null);
			return false;
		}
		catch (ServerErrorException e)
		{
			GDLog.e(e);
			return false;
		}
	}

	/**
	 * Nettoie la base de données
	 */
	public static void epurationBDD(Context context)
	{
		// The same retention value from CPropriete is applied to deliveries, positions, photos and
		// missions, while the log table uses a fixed 90. Each adapter's deleteOld decides how the
		// age is measured.
		int maxFileAge = CPropriete.getShared(context).iNbJourConservationDonnees;

		InfoLivraisonsDBAdaptateur oInfoLivraisonsDBAdaptateur = new InfoLivraisonsDBAdaptateur(context);
		oInfoLivraisonsDBAdaptateur.deleteOld(maxFileAge);

		PositionsDBAdaptateur oPositionsDBAdaptateur = new PositionsDBAdaptateur(context);
		oPositionsDBAdaptateur.deleteOld(maxFileAge);

		PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(context);
		oPhotosLivraisonDBAdaptateur.deleteOld(maxFileAge);

		MissionsDBAdaptateur oMissionsDBAdaptateur = new MissionsDBAdaptateur(context);
		oMissionsDBAdaptateur.deleteOld(maxFileAge);

		LogDBAdaptateur oLogDBAdaptateur = new LogDBAdaptateur(context);
		oLogDBAdaptateur.deleteOld(90L); //Trois mois en arrière
	}
}
