/*
 * Keeps one shared session for the whole process, holding the logged-in user id, route id and trip
 * id. The session is loaded from "session.ini" the first time it is asked for, and enregistrer
 * writes it back. login fills the ids from a Utilisateur and saves them. isLogged checks the
 * storage permission flag, drops a trip that no longer loads from the database, then decides the
 * status from the ids. The file holds key:value pairs separated by pipes, the format that
 * enregistrer writes and charger parses.
 */
package com.brinolix.telimobile5.configuration;

import android.content.Context;

import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.Tournee;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.tools.ReadWriteFile;

public class CSession
{

	/**
	 * Created on first use by getShared, and every static method goes through it, so all callers
	 * see and change the same ids.
	 */
	private static CSession shared = null;

	public long idVoyage;

	public Utilisateur utilisateur;

	public int idUtilisateur;
	
	public int idTournee;
	
	public Tournee tournee;
	
	
	/**
	 * Each id starts at 0, which the class treats as unset, before charger may overwrite it from
	 * the file.
	 */
	private CSession(Context context)
	{
		idUtilisateur = 0;
		idTournee = 0;
		this.idVoyage = 0;
		
		charger(context);
	}

	/**
	 * The context matters only on the first call, when it is used to read the file; later calls
	 * return the existing instance and ignore it.
	 */
	public static CSession getShared(Context context)
	{
		if (shared == null)
		{
			shared = new CSession(context);
		}
		return shared;
	}
	
	public static void login(Context context,Utilisateur _utilisateur)
	{
		CSession cs = CSession.getShared(context);
		// Both values must be numeric strings, or parseInt throws before anything is saved;
		// idVoyage is left unchanged and saved as it is.
		cs.idUtilisateur = Integer.parseInt(_utilisateur.getMatricule());
		cs.idTournee = Integer.parseInt(_utilisateur.getTournee());
		cs.utilisateur = _utilisateur;		
		
		enregistrer(context);
	}
	
	public static boolean isLogged(Context context, boolean bSansVoyage)
	{
		if (! CPermission.bStockage)
		{
			GDLog.trace_PERMISSION("bStockage = false du coup pas connecter");
			return false;
		}

		CSession cs = CSession.getShared(context);
		
		if (cs.idTournee != 0)
		{
			GDLog.trace_SESSION("cs.idTournee == " + cs.idTournee);
		}
		if (cs.idUtilisateur != 0)
		{
			GDLog.trace_SESSION("cs.idUtilisateur == " + cs.idUtilisateur);
		}
		if (cs.idVoyage != 0)
		{
			GDLog.trace_SESSION("cs.idVoyage == " + cs.idVoyage);
		}
		if (bSansVoyage)
		{
			GDLog.trace_SESSION("bSansVoyage");
		}
		
		// A saved trip id that no longer loads from the database wipes the session file, clears
		// the in-memory trip id and reports not logged in, although the user and route ids stay set.
		if (cs.idVoyage != 0)
		{
			CVoyage oVoyage = new CVoyage();
			oVoyage = oVoyage.charger(context, cs.idVoyage);
			if (oVoyage == null || oVoyage.getIdVoyage() == 0)
			{
				cs.idVoyage = 0;
				supprimer(context);
				return false;
			}
		}
		
		// Example: user 12, route 3 and trip 0 give true either way; with trip 7 the result is
		// true only when bSansVoyage is false.
		return ((cs.idTournee != 0 && cs.idUtilisateur != 0) &&
				(! bSansVoyage || cs.idVoyage == 0));
	}

	public static void enregistrer(Context context)
	{
		CSession cs = CSession.getShared(context);

		String sNomFichier = "session.ini";
		// Example with user 12, route 3 and trip 0: idUtilisateur:12|idTournee:3|idVoyage:0.
		String sContenuFichier =
			"idUtilisateur:" + cs.idUtilisateur + "|" +
			"idTournee:" + cs.idTournee + "|" +
			"idVoyage:" + cs.idVoyage;

			GDLog.trace_LIFECYCLE("ENREGISTREMENT CSESSION : " + sContenuFichier);

			ReadWriteFile.writeFile(context,sNomFichier,sContenuFichier);
	}

	/**
	 * Only the file is removed; the ids held in memory keep their values.
	 */
	public static void supprimer(Context context)
	{
		String sNomFichier = "session.ini";
		ReadWriteFile.deleteFile(context, sNomFichier);
	}

	public void charger(Context context)
	{
		GDLog.trace_COMMUNICATION_SERVEUR("CHARGEMENT DE LA SESSION");

		String sNomFichier = "session.ini";
		String sContenuFile = ReadWriteFile.readFileIni(sNomFichier);

		// The literal "KO" is taken as the sign that nothing was read, and then all ids keep their
		// initial 0.
		if (! sContenuFile.equals("KO"))
		{
			// Note : le caractere barre | doit etre echappe car en regex, il represente la disjonction
			String[] tabSLigne = sContenuFile.split("\\|");
			for (int i = 0; i < tabSLigne.length; i++)
			{
				String sLigne = tabSLigne[i].trim();
				if (! sLigne.equals(""))
				{
					// A segment without a colon leaves a single element, and the index 1 read in
					// the next line then throws; unknown keys are ignored.
					String[] tabSContenu = sLigne.split(":");
					GDLog.trace_COMMUNICATION_SERVEUR("Lecture du fichier de session (" + sLigne + ")(" + tabSContenu[0] + ")(" + tabSContenu[1] + ") = = = = = =");
					System.out.println("(" + sLigne + ")(" + tabSContenu[0] + ")(" + tabSContenu[1] + ") = = = = = =");
					
					if (tabSContenu[0].equals("idUtilisateur"))
					{
						this.idUtilisateur = Integer.parseInt(tabSContenu[1]);	
					}
					else if (tabSContenu[0].equals("idTournee"))
					{
						this.idTournee = Integer.parseInt(tabSContenu[1]);
					}
					else if (tabSContenu[0].equals("idVoyage"))
					{
						// The value is parsed as a long, matching the type written by enregistrer.
						this.idVoyage = Long.parseLong(tabSContenu[1]);
					}

				}
			}
			
			// The route is looked up only after a successful read, using idTournee as parsed, or 0
			// if that key was missing.
			TourneesDBAdaptateur oTourneesDBAdaptateur = new TourneesDBAdaptateur(context);
			tournee = oTourneesDBAdaptateur.getTournee(idTournee);
			
		}
	}

}
