/*
 * Bouchon (stand-in) du serveur back-office de Telimobile, qui ne peut pas être obtenu ici.
 * Données du bouchon : lues depuis un fichier texte (voir donnees.txt), complétées à l'exécution.
 */
package com.brinolix.telimobile5.bouchon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Téléphones et paramètres, utilisateurs, tournées, statuts, messages, et le contenu des voyages
 * (voyages, missions, tâches, données, positions, UM). Pas de verrou ici : le serveur sérialise
 * les accès.
 */
final class DonneesBouchon
{
	/** Mot remplacé par la date du jour (yyyyMMdd) dans les valeurs des voyages. */
	static final String SAUJOURDHUI = "AUJOURDHUI";
	/** Nombre JSON accepté dans les données. */
	static final String SNOMBRE = "-?[0-9]+(\\.[0-9]+)?";

	// Types des champs JSON : L long, I int, S chaîne, B booléen, D double, N double ou null
	static final String[][] SCHEMA_VOYAGE = {
		{"L", "idVoyage iIndice idTractionInfos idTiersDepart idTiersArrivee idDepartCamion idBordereauDepart idCamion idRemorque idChauffeur idTractionnaire iAppartenanceModule idTypeVehicule iIndiceOrigineDoublage iStatut iOrdre iStatutSuiviTournee idTelephoneMobile"},
		{"S", "sCode sDateExploitation sInterimaire sChauffeurCommentaires sTelChauffeur sDateHeureDepartTheo sDateHeureArriveeTheo sDateHeureBlocage sDescription sInstructions sDateHeureDepartReelle sDateHeureArriveeReelle sCodeProchaineEtape"},
		{"B", "bDoublage bADR bActif bListeChargementImprimee bOrdonnancementManuel"},
		{"D", "fMontantAchat fCapacite"}};
	static final String[][] SCHEMA_MISSION = {
		{"L", "idVoyageMission iType idVoyage idPosition iStatutMetier iStatutTransmission iOrdre"},
		{"S", "sDateExploitation sLibelle sDescription sDateHeureDebutTheorique sDateHeureFinTheorique sDateHeureDebutReel sDateHeureFinReel"},
		{"N", "fLatitudeTheorique fLongitudeTheorique fLatitudeReel fLongitudeReel"}};
	static final String[][] SCHEMA_TACHE = {
		{"L", "idVoyageMissionTache idVoyageMission iType iStatut iMoment iOrdre"},
		{"S", "sMessage"}};
	static final String[][] SCHEMA_DONNEE = {
		{"L", "idVoyageMissionTacheDonnee idVoyageMissionTache idVoyage iType iSens"},
		{"S", "sCle sSousCle sValeur sDateHeureSaisie"}};
	static final String[][] SCHEMA_POSITION = {
		{"L", "idPosition iNbUM iNbPalette iNbEmbCons iNbEmbConsReel iNbEmbRendu1 iNbEmbCons2 iNbEmbConsReel2 iNbEmbRendu12 fMontantPortDu fMontantAssigne"},
		{"I", "iModeLivraisonEnlevement"},
		{"D", "fPoids fVal_DE fVal_RE"},
		{"S", "sNumRecepisse sCabRecepisse sDev_DE sDev_RE sNomDestinataire sNom2Destinataire sAdresse1Destinataire sAdresse2Destinataire sAdresse3Destinataire sCodePostalDestinataire sVilleDestinataire sCodePaysDestinataire sTelDestinataire sTelDestinatairePortable sNomExpediteur sAdresse1Expediteur sAdresse2Expediteur sAdresse3Expediteur sCodePostalExpediteur sVilleExpediteur sCodePaysExpediteur sTelExpediteur sDateLiv sHeureLiv sDateDebutLiv sHeureDebutLiv sDateFinLiv sHeureFinLiv sHeureDebutEnlevement sHeureFinEnlevement sHeureDebutRamasse1 sHeureFinRamasse1 sHeureDebutRamasse2 sHeureFinRamasse2 sCodeEmb1 sCodeEmb2 sDevisePortDu sDeviseAssigne sInstructionLivraison sInstructionEnlevement sRemarques"}};
	static final String[][] SCHEMA_UM = {
		{"L", "idUM idPosition iNumero iAImprimer idFlashageDernier iFlags iNbEmbConsigne idDossierDepartArrivage idTiersLocalise idTiersLocaliseExterne idTractionInfos iStatutAdministratif idTypeConditionnement"},
		{"S", "sCodeBarre sTypeCodeBarre sCabMaster sCodeBarreSSCC sRefColis sRefColisExpediteur sInfoL1 sInfoL2 sInfoL3 sInfoL4 sCodeEmb sIdSSCC sCodeTravee sInfosSupplementaire1 sCodeBarreSecondaire"},
		{"D", "fPoids fVolume fLongueur fLargeur fHauteur fMPL"},
		{"B", "bEstActif bAvarie"}};

	/** Téléphone connu : IMEI, coupure, paramètres propres (prioritaires sur les communs). */
	static final class Telephone
	{
		String sImei;
		boolean bDeconnecte;
		final Map<String, String> tabParametres = new LinkedHashMap<>();
	}

	/** Message au chauffeur (DMDE|MISSION), envoyé une seule fois. */
	static final class Message
	{
		int idMission;
		int idTournee;
		String sTitre;
		String sDesignation;
		String sMessageRetour = "";
		boolean bNotification;
		String sDateCreation;
		int iStatut = 1;
		String sImeiLivre; // null tant que non envoyé
	}

	boolean bAccepterInconnus;
	String sFichierApk;
	Path oRepertoire;
	final Map<String, String> tabParametresCommuns = new LinkedHashMap<>();
	final Map<String, Telephone> tabTelephones = new LinkedHashMap<>();
	final List<String[]> tabUtilisateurs = new ArrayList<>();
	final List<String[]> tabTournees = new ArrayList<>();
	final List<String[]> tabStatuts = new ArrayList<>();
	final List<Message> tabMessages = new ArrayList<>();

	// Enregistrements du TMS, par type (VOYAGE, DONNEE_VOYAGE, MISSION, TACHE, DONNEE, POSITION, UM)
	final Map<String, List<Map<String, String>>> tabEnregistrements = new LinkedHashMap<>();

	DonneesBouchon()
	{
		for (String sType : Arrays.asList("VOYAGE", "DONNEE_VOYAGE", "MISSION", "TACHE", "DONNEE", "POSITION", "UM"))
		{
			tabEnregistrements.put(sType, new ArrayList<>());
		}
	}

	static DonneesBouchon charger(Path p_oFichier) throws IOException
	{
		DonneesBouchon oDonnees = new DonneesBouchon();
		oDonnees.oRepertoire = p_oFichier.toAbsolutePath().getParent();
		oDonnees.ajouterLignes(new String(Files.readAllBytes(p_oFichier), StandardCharsets.UTF_8));
		return oDonnees;
	}

	/** Ajoute des lignes au format du fichier ; lève IllegalArgumentException (avec le n° de ligne). */
	void ajouterLignes(String p_sTexte)
	{
		String[] tabLignes = p_sTexte.split("\r?\n");
		for (int i = 0; i < tabLignes.length; i++)
		{
			String sLigne = tabLignes[i].trim();
			if (sLigne.isEmpty() || sLigne.startsWith("#"))
			{
				continue;
			}
			try
			{
				ajouterLigne(sLigne);
			}
			catch (RuntimeException e)
			{
				throw new IllegalArgumentException("ligne " + (i + 1) + " : " + e.getMessage() + " : " + sLigne, e);
			}
		}
	}

	private void ajouterLigne(String p_sLigne)
	{
		String[] tab = p_sLigne.split("\\|", -1);
		switch (tab[0])
		{
			case "REGLAGE":
				exiger(tab, 3);
				if (tab[1].equals("bAccepterInconnus")) bAccepterInconnus = tab[2].equals("1");
				else if (tab[1].equals("sFichierApk")) sFichierApk = tab[2];
				else throw new IllegalArgumentException("réglage inconnu " + tab[1]);
				break;
			case "PARAM":
				exiger(tab, 3);
				tabParametresCommuns.put(tab[1], tab[2]);
				break;
			case "TELEPHONE":
				exiger(tab, 3);
				Telephone oTelephone = tabTelephones.computeIfAbsent(tab[1], s -> new Telephone());
				oTelephone.sImei = tab[1];
				oTelephone.bDeconnecte = tab[2].equals("1");
				break;
			case "PARAM_TELEPHONE":
				exiger(tab, 4);
				Telephone oTel = tabTelephones.get(tab[1]);
				if (oTel == null) throw new IllegalArgumentException("téléphone non déclaré " + tab[1]);
				oTel.tabParametres.put(tab[2], tab[3]);
				break;
			case "UTILISATEUR":
				exiger(tab, 7);
				Integer.parseInt(tab[1]);
				Integer.parseInt(tab[4]);
				for (String[] tabU : tabUtilisateurs)
				{
					if (tabU[2].equals(tab[3])) throw new IllegalArgumentException("mot de passe déjà pris");
				}
				tabUtilisateurs.add(Arrays.copyOfRange(tab, 1, 7));
				break;
			case "TOURNEE":
				exiger(tab, 4);
				Integer.parseInt(tab[1]);
				tabTournees.add(Arrays.copyOfRange(tab, 1, 4));
				break;
			case "STATUT":
				exiger(tab, 7);
				if (!tab[3].matches("#[0-9A-Fa-f]{6}")) throw new IllegalArgumentException("couleur #RRGGBB attendue");
				tabStatuts.add(Arrays.copyOfRange(tab, 1, 7));
				break;
			case "MESSAGE":
				exiger(tab, 6);
				Message oMessage = new Message();
				oMessage.idMission = Integer.parseInt(tab[1]);
				oMessage.idTournee = Integer.parseInt(tab[2]);
				oMessage.sTitre = tab[3];
				oMessage.sDesignation = tab[4];
				oMessage.bNotification = tab[5].equals("1");
				oMessage.sDateCreation = tab.length > 6 && !tab[6].isEmpty() ? tab[6] : aujourdhui();
				ajouterMessage(oMessage);
				break;
			default:
				ajouterEnregistrement(tab);
		}
	}

	private static void exiger(String[] p_tab, int p_iNombre)
	{
		if (p_tab.length < p_iNombre) throw new IllegalArgumentException(p_iNombre + " champs attendus");
	}

	void ajouterMessage(Message p_oMessage)
	{
		for (Message oMessage : tabMessages)
		{
			if (oMessage.idMission == p_oMessage.idMission) throw new IllegalArgumentException("message " + p_oMessage.idMission + " en double");
		}
		tabMessages.add(p_oMessage);
	}

	/** Enregistrement TMS : TYPE|cle=valeur|... ; clés vérifiées contre le schéma. */
	private void ajouterEnregistrement(String[] p_tab)
	{
		List<Map<String, String>> tabListe = tabEnregistrements.get(p_tab[0]);
		if (tabListe == null) throw new IllegalArgumentException("type de ligne inconnu " + p_tab[0]);
		Set<String> tabClesPermises = new HashSet<>(champs(schema(p_tab[0])));
		if (p_tab[0].equals("VOYAGE")) tabClesPermises.add("sImeiLie");
		Map<String, String> tabEnreg = new LinkedHashMap<>();
		for (int i = 1; i < p_tab.length; i++)
		{
			int iEgal = p_tab[i].indexOf('=');
			if (iEgal <= 0) throw new IllegalArgumentException("cle=valeur attendu : " + p_tab[i]);
			String sCle = p_tab[i].substring(0, iEgal);
			if (!tabClesPermises.contains(sCle)) throw new IllegalArgumentException("clé inconnue " + sCle);
			String sValeur = p_tab[i].substring(iEgal + 1);
			String sTypeChamp = typeChamp(schema(p_tab[0]), sCle);
			if ("LIDN".contains(sTypeChamp) && !sValeur.isEmpty() && !sValeur.matches(SNOMBRE))
			{
				throw new IllegalArgumentException("nombre attendu pour " + sCle);
			}
			if (sTypeChamp.equals("B") && !sValeur.matches("0|1|true|false"))
			{
				throw new IllegalArgumentException("0/1 attendu pour " + sCle);
			}
			tabEnreg.put(sCle, sValeur);
		}
		String sCleId = champs(schema(p_tab[0])).get(0);
		long idEnreg = Long.parseLong(exigerCle(tabEnreg, sCleId));
		// Identifiants uniques (les données de voyage et de tâche partagent leurs identifiants)
		for (String sType : p_tab[0].startsWith("DONNEE") ? new String[] {"DONNEE", "DONNEE_VOYAGE"} : new String[] {p_tab[0]})
		{
			if (trouver(sType, sCleId, idEnreg) != null) throw new IllegalArgumentException(sCleId + " " + idEnreg + " en double");
		}
		// Le parent doit exister (l'ordre du fichier compte)
		switch (p_tab[0])
		{
			case "MISSION":
				exigerParent("VOYAGE", "idVoyage", tabEnreg);
				if (nombre(tabEnreg.get("idPosition")) != 0) exigerParent("POSITION", "idPosition", tabEnreg);
				break;
			case "DONNEE_VOYAGE": exigerParent("VOYAGE", "idVoyage", tabEnreg); break;
			case "TACHE": exigerParent("MISSION", "idVoyageMission", tabEnreg); break;
			case "DONNEE": exigerParent("TACHE", "idVoyageMissionTache", tabEnreg); break;
			case "UM": exigerParent("POSITION", "idPosition", tabEnreg); break;
			default: break;
		}
		tabListe.add(tabEnreg);
	}

	private static String exigerCle(Map<String, String> p_tabEnreg, String p_sCle)
	{
		String sValeur = p_tabEnreg.get(p_sCle);
		if (sValeur == null || sValeur.isEmpty()) throw new IllegalArgumentException(p_sCle + " manquant");
		return sValeur;
	}

	private void exigerParent(String p_sType, String p_sCle, Map<String, String> p_tabEnreg)
	{
		if (trouver(p_sType, p_sCle, Long.parseLong(exigerCle(p_tabEnreg, p_sCle))) == null)
		{
			throw new IllegalArgumentException(p_sType + " " + p_tabEnreg.get(p_sCle) + " inconnu");
		}
	}

	static String[][] schema(String p_sType)
	{
		switch (p_sType)
		{
			case "VOYAGE": return SCHEMA_VOYAGE;
			case "MISSION": return SCHEMA_MISSION;
			case "TACHE": return SCHEMA_TACHE;
			case "DONNEE":
			case "DONNEE_VOYAGE": return SCHEMA_DONNEE;
			case "POSITION": return SCHEMA_POSITION;
			default: return SCHEMA_UM;
		}
	}

	/** Type du champ dans le schéma (L, I, S, B, D, N), "S" si absent du schéma. */
	static String typeChamp(String[][] p_tabSchema, String p_sChamp)
	{
		for (String[] tabGroupe : p_tabSchema)
		{
			if (Arrays.asList(tabGroupe[1].split(" ")).contains(p_sChamp)) return tabGroupe[0];
		}
		return "S";
	}

	static List<String> champs(String[][] p_tabSchema)
	{
		List<String> tabChamps = new ArrayList<>();
		for (String[] tabGroupe : p_tabSchema)
		{
			tabChamps.addAll(Arrays.asList(tabGroupe[1].split(" ")));
		}
		return tabChamps;
	}

	/** Premier enregistrement du type dont la clé vaut l'id donné, ou null. */
	Map<String, String> trouver(String p_sType, String p_sCle, long p_id)
	{
		for (Map<String, String> tabEnreg : tabEnregistrements.get(p_sType))
		{
			if (String.valueOf(p_id).equals(tabEnreg.get(p_sCle))) return tabEnreg;
		}
		return null;
	}

	/** Enfants d'un enregistrement : ceux dont la clé vaut l'id donné. */
	List<Map<String, String>> enfants(String p_sType, String p_sCle, String p_sId)
	{
		List<Map<String, String>> tabRet = new ArrayList<>();
		for (Map<String, String> tabEnreg : tabEnregistrements.get(p_sType))
		{
			if (p_sId.equals(tabEnreg.get(p_sCle))) tabRet.add(tabEnreg);
		}
		return tabRet;
	}

	/** Missions d'un voyage triées par iOrdre. */
	List<Map<String, String>> missionsDuVoyage(long p_idVoyage)
	{
		List<Map<String, String>> tabMissions = enfants("MISSION", "idVoyage", String.valueOf(p_idVoyage));
		tabMissions.sort((a, b) -> Long.compare(nombre(a.get("iOrdre")), nombre(b.get("iOrdre"))));
		return tabMissions;
	}

	static long nombre(String p_sValeur)
	{
		try
		{
			return p_sValeur == null ? 0 : (long) Double.parseDouble(p_sValeur);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static String aujourdhui()
	{
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Valeur avec AUJOURDHUI remplacé par la date du jour. */
	static String valeur(Map<String, String> p_tabEnreg, String p_sCle)
	{
		String sValeur = p_tabEnreg.get(p_sCle);
		return sValeur == null ? null : sValeur.replace(SAUJOURDHUI, aujourdhui());
	}

	/** Écrit les champs du schéma en JSON ; les absents valent 0, "", false (null pour N). */
	static void ecrireChamps(StringBuilder p_oSb, String[][] p_tabSchema, Map<String, String> p_tabEnreg)
	{
		for (String[] tabGroupe : p_tabSchema)
		{
			for (String sChamp : tabGroupe[1].split(" "))
			{
				String sValeur = valeur(p_tabEnreg, sChamp);
				if (p_oSb.charAt(p_oSb.length() - 1) != '{') p_oSb.append(',');
				p_oSb.append('"').append(sChamp).append("\":");
				switch (tabGroupe[0])
				{
					case "S":
						p_oSb.append(JsonBouchon.chaine(sValeur == null ? "" : sValeur));
						break;
					case "B":
						p_oSb.append("1".equals(sValeur) || "true".equals(sValeur));
						break;
					case "N":
						p_oSb.append(sValeur == null || sValeur.isEmpty() ? "null" : nombreJson(sValeur));
						break;
					default:
						p_oSb.append(sValeur == null || sValeur.isEmpty() ? "0" : nombreJson(sValeur));
				}
			}
		}
	}

	private static String nombreJson(String p_sValeur)
	{
		return p_sValeur.matches(SNOMBRE) ? p_sValeur : "0";
	}
}
