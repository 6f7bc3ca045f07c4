/*
 * Bouchon (stand-in) du service de lecture de l'appli scanner séparée (com.brinolix.teliaescanner<type>)
 * et de son laser, qu'on ne peut pas avoir ici. Écrit d'après ce que materiel/CControleLaser lui envoie
 * par Messenger : il enregistre les clients (replyTo), suit les demandes d'écoute et de plugin, et leur
 * renvoie (IREPONSE_ON_SCAN, clés "sCodeBarre" / "sSymbologie") les codes que la run lui fait lire.
 */
package com.brinolix.telimobile5.bouchon;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class ServiceLaserBouchon
{
	// Codes des demandes, ceux de CControleLaser
	static final int IDEMANDE_DEMARRER_SCAN = 0;
	static final int IDEMANDE_ARRETER_SCAN = 1;
	static final int IDEMANDE_ALTERNER_SCAN = 2;
	static final int IDEMANDE_ACTIVER_PLUGIN_SCAN = 3;
	static final int IDEMANDE_DESACTIVER_PLUGIN_SCAN = 4;
	static final int IDEMANDE_ECOUTER_SCAN = 5;
	static final int IDEMANDE_DESECOUTER_SCAN = 6;
	static final int IDEMANDE_REPRENDRE_APRES_SCAN = 7;
	static final int IDEMANDE_ENREGISTRER_CLIENT = 8;
	static final int IDEMANDE_DESENREGISTRER_CLIENT = 9;
	static final int IREPONSE_ON_SCAN = 10;
	static final int IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE = 11;

	private final List<Messenger> tabClients = new ArrayList<>();
	private boolean bEcoute = false;
	private boolean bPluginActif = false;
	private boolean bLectureUnique = false;
	private boolean bScanEnCours = false;

	private final Messenger oMessenger = new Messenger(new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message oMessage)
		{
			switch (oMessage.what) {
				case IDEMANDE_ENREGISTRER_CLIENT: tabClients.add(oMessage.replyTo); break;
				case IDEMANDE_DESENREGISTRER_CLIENT: tabClients.remove(oMessage.replyTo); break;
				case IDEMANDE_ECOUTER_SCAN: bEcoute = true; break;
				case IDEMANDE_DESECOUTER_SCAN: bEcoute = false; break;
				case IDEMANDE_ACTIVER_PLUGIN_SCAN: bPluginActif = true; bLectureUnique = false; break;
				case IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE: bPluginActif = true; bLectureUnique = true; break;
				case IDEMANDE_DESACTIVER_PLUGIN_SCAN: bPluginActif = false; break;
				case IDEMANDE_DEMARRER_SCAN: case IDEMANDE_REPRENDRE_APRES_SCAN: bScanEnCours = true; break;
				case IDEMANDE_ARRETER_SCAN: bScanEnCours = false; break;
				case IDEMANDE_ALTERNER_SCAN: bScanEnCours = !bScanEnCours; break;
				default: break;
			}
		}
	});

	/** Le binder que bindService remet au client. */
	public IBinder getBinder()
	{
		return oMessenger.getBinder();
	}

	/**
	 * Installe le bouchon pour l'intent que CControleLaser lie pour ce type (sLecteurCode), comme
	 * l'appli scanner installée sur le terminal.
	 */
	public static ServiceLaserBouchon installer(Application oApplication, String sType)
	{
		String sPackage = "com.brinolix.teliaescanner" + sType;
		ServiceLaserBouchon oService = new ServiceLaserBouchon();
		shadowOf(oApplication).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(sPackage + ".service").setPackage(sPackage),
				new ComponentName(sPackage, sPackage + ".service"), oService.getBinder());
		return oService;
	}

	/**
	 * Le laser lit un code (gâchette ou scan demandé) : il part vers chaque client enregistré si le
	 * plugin est actif et l'écoute demandée ; la lecture termine le scan en cours, et le plugin
	 * s'il était activé pour une lecture unique. Rend vrai si le code est parti.
	 */
	public boolean lire(String sCodeBarre, String sSymbologie)
	{
		bScanEnCours = false;
		if (!bPluginActif || !bEcoute || tabClients.isEmpty()) return false;
		if (bLectureUnique) bPluginActif = false;
		for (Messenger oClient : new ArrayList<>(tabClients)) {
			Message oReponse = Message.obtain(null, IREPONSE_ON_SCAN);
			Bundle oBundle = new Bundle();
			oBundle.putString("sCodeBarre", sCodeBarre);
			oBundle.putString("sSymbologie", sSymbologie);
			oReponse.setData(oBundle);
			try {
				oClient.send(oReponse);
			}
			catch (RemoteException e) {
				tabClients.remove(oClient); // client mort
			}
		}
		return true;
	}

	public int getNbClients() { return tabClients.size(); }

	public boolean etreScanEnCours() { return bScanEnCours; }
}
