/*
 * Bouchon (stand-in) du serveur back-office de Telimobile (indata.php, services web voyage.php et
 * mission.php, téléchargement de l'APK, réception des rapports de plantage), qui ne peut pas être
 * obtenu ici. Serveur HTTP du JDK, sur 127.0.0.1 seulement, qui parle le protocole tel que l'appli le lit.
 */
package com.brinolix.telimobile5.bouchon;

import com.brinolix.telimobile5.bouchon.DonneesBouchon.Message;
import com.brinolix.telimobile5.bouchon.DonneesBouchon.Telephone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serveur bouchon. Démarre à la construction ; {@link #stop()} l'arrête. Les accesseurs get*
 * rendent des copies de ce qui a été reçu ; les méthodes ajouter / annuler / set changent les
 * données pendant l'exécution.
 */
public class ServeurBouchon
{
	public static final String SCHEMIN_DONNEES_DEFAUT = "stubs/serveur/donnees.txt";
	public static final int IPORT_DEFAUT = 8089;

	/** Photo reçue par les trames IE/ID, reconstituée quand tous ses segments sont là. */
	public static final class Photo
	{
		public final String sNumRecepisse, sDateHeureRecepisse, sDatePhoto, sType;
		public final int iNbSegments;
		final Map<Integer, String> tabSegments = new LinkedHashMap<>();
		byte[] tabOctets;

		Photo(String p_sNum, String p_sDateRecep, String p_sDatePhoto, String p_sType, int p_iNb)
		{
			sNumRecepisse = p_sNum;
			sDateHeureRecepisse = p_sDateRecep;
			sDatePhoto = p_sDatePhoto;
			sType = p_sType;
			iNbSegments = p_iNb;
		}

		/** Le JPEG, ou null tant qu'il manque des segments. */
		public byte[] getOctets()
		{
			return tabOctets;
		}
	}

	private final HttpServer oServeur;
	private final ExecutorService oExecuteur;
	private final DonneesBouchon oDonnees;
	boolean bTrace;

	// Ce qui a été reçu
	private final List<String> tabJournal = new ArrayList<>();
	private final List<String> tabTrames = new ArrayList<>();
	private final List<String[]> tabRecepisses = new ArrayList<>();
	private final Map<String, String> tabStatutsRecepisses = new LinkedHashMap<>();
	private final List<String[]> tabPointsGps = new ArrayList<>();
	private final List<String[]> tabReponsesMessages = new ArrayList<>();
	private final List<String[]> tabLogs = new ArrayList<>();
	private final Map<String, Photo> tabPhotos = new LinkedHashMap<>();
	private final List<Map<String, Object>> tabMissionsPostees = new ArrayList<>();
	private final Map<String, byte[]> tabPhotosMissions = new LinkedHashMap<>();
	private final List<Map<String, String>> tabRapportsCrash = new ArrayList<>();
	private int iNbTelechargementsApk;
	// "imei|idMission" livrés ; "imei|idMission" dont l'annulation est livrée
	private final Set<String> tabMissionsLivrees = new HashSet<>();
	private final Set<String> tabAnnulationsLivrees = new HashSet<>();

	/** Démarre le bouchon sur 127.0.0.1:p_iPort (0 = port libre) avec le fichier de données. */
	public ServeurBouchon(int p_iPort, Path p_oFichierDonnees) throws IOException
	{
		oDonnees = DonneesBouchon.charger(p_oFichierDonnees);
		oServeur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p_iPort), 0);
		oExecuteur = Executors.newFixedThreadPool(4, r -> {
			Thread oThread = new Thread(r, "bouchon-serveur");
			oThread.setDaemon(true);
			return oThread;
		});
		oServeur.setExecutor(oExecuteur);
		oServeur.createContext("/", this::traiter);
		oServeur.start();
	}

	public int getPort()
	{
		return oServeur.getAddress().getPort();
	}

	/** http://127.0.0.1:port/ */
	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Première ligne à écrire dans teliMobile/ini/url.ini. */
	public String getUrlIni()
	{
		return getUrl() + "indata.php";
	}

	public void stop()
	{
		oServeur.stop(0);
		oExecuteur.shutdownNow();
	}

	// ---------------------------------------------------------------- HTTP

	/** Réponse HTTP calculée sous le verrou, envoyée après. */
	private static final class Reponse
	{
		final int iCode;
		final String sType;
		final byte[] tabCorps;

		Reponse(int p_iCode, String p_sType, byte[] p_tabCorps)
		{
			iCode = p_iCode;
			sType = p_sType;
			tabCorps = p_tabCorps;
		}

		static Reponse texte(int p_iCode, String p_sTexte)
		{
			return new Reponse(p_iCode, "text/plain; charset=UTF-8", p_sTexte.getBytes(StandardCharsets.UTF_8));
		}

		static Reponse json(String p_sJson)
		{
			return new Reponse(200, "application/json; charset=UTF-8", p_sJson.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void traiter(HttpExchange p_oEchange) throws IOException
	{
		String sChemin = p_oEchange.getRequestURI().getPath();
		String sMethode = p_oEchange.getRequestMethod();
		Reponse oReponse;
		try
		{
			byte[] tabCorps = lireTout(p_oEchange.getRequestBody());
			if (sChemin.endsWith("/voyage.php"))
				oReponse = sMethode.equals("GET") ? repondreVoyage(p_oEchange) : Reponse.texte(405, "GET attendu");
			else if (sChemin.endsWith("/mission.php"))
				oReponse = sMethode.equals("POST") ? repondreMission(p_oEchange, tabCorps) : Reponse.texte(405, "POST attendu");
			else if (sChemin.endsWith(".apk") && sMethode.equals("GET"))
				oReponse = repondreApk();
			else if (sChemin.endsWith("/upload.php") && sMethode.equals("POST"))
				oReponse = repondreRapportCrash(p_oEchange, tabCorps);
			else if (sMethode.equals("POST"))
				oReponse = new Reponse(200, "text/html; charset=UTF-8",
						repondreLigne(new String(tabCorps, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.UTF_8));
			else
				oReponse = Reponse.texte(404, "Page inconnue : " + sChemin);
		}
		catch (RuntimeException e)
		{
			oReponse = Reponse.texte(500, "Erreur du serveur : " + e);
		}
		String sExtrait = "";
		if (oReponse.sType.startsWith("text/"))
		{
			String sCorps = new String(oReponse.tabCorps, StandardCharsets.UTF_8).replace('\n', ' ');
			sExtrait = " " + (sCorps.length() > 100 ? sCorps.substring(0, 100) + "..." : sCorps);
		}
		journaliser(sMethode + " " + p_oEchange.getRequestURI() + " -> " + oReponse.iCode + sExtrait);
		p_oEchange.getResponseHeaders().set("Content-Type", oReponse.sType);
		p_oEchange.sendResponseHeaders(oReponse.iCode, oReponse.tabCorps.length == 0 ? -1 : oReponse.tabCorps.length);
		try (OutputStream oSortie = p_oEchange.getResponseBody())
		{
			oSortie.write(oReponse.tabCorps);
		}
		p_oEchange.close();
	}

	private static byte[] lireTout(InputStream p_oEntree) throws IOException
	{
		ByteArrayOutputStream oTampon = new ByteArrayOutputStream();
		byte[] tab = new byte[8192];
		int iLu;
		while ((iLu = p_oEntree.read(tab)) > 0)
		{
			oTampon.write(tab, 0, iLu);
		}
		return oTampon.toByteArray();
	}

	/** Découpe a=1&b=2 ; une clé sans '=' (bComplement) vaut "". */
	private static Map<String, String> lireFormulaire(String p_sTexte, Charset p_oCharset)
	{
		Map<String, String> tab = new LinkedHashMap<>();
		if (p_sTexte == null || p_sTexte.isEmpty()) return tab;
		for (String sPaire : p_sTexte.split("&"))
		{
			int iEgal = sPaire.indexOf('=');
			String sCle = iEgal < 0 ? sPaire : sPaire.substring(0, iEgal);
			String sValeur = iEgal < 0 ? "" : sPaire.substring(iEgal + 1);
			tab.put(decoder(sCle, p_oCharset), decoder(sValeur, p_oCharset));
		}
		return tab;
	}

	private static String decoder(String p_s, Charset p_oCharset)
	{
		try
		{
			return URLDecoder.decode(p_s, p_oCharset.name());
		}
		catch (IllegalArgumentException | IOException e)
		{
			return p_s; // valeur non encodée par l'appli
		}
	}

	private synchronized void journaliser(String p_sLigne)
	{
		tabJournal.add(p_sLigne);
		if (bTrace) System.out.println("[bouchon] " + p_sLigne);
	}

	// ---------------------------------------------------------------- Protocole ligne (indata.php)

	/** Vérifie le formulaire sdata/iCRC32, décode, puis traite une demande DMDE ou une trame T. */
	synchronized String repondreLigne(String p_sCorps)
	{
		Map<String, String> tabForm = lireFormulaire(p_sCorps, StandardCharsets.ISO_8859_1);
		String sData = tabForm.get("sdata");
		String sCrc = tabForm.get("iCRC32");
		if (sData == null || sCrc == null) return "KO|Champs sdata et iCRC32 attendus";
		CRC32 oCrc = new CRC32();
		oCrc.update(sData.getBytes(StandardCharsets.ISO_8859_1));
		if (!String.valueOf(oCrc.getValue()).equals(sCrc.trim())) return "KO|CRC";
		String sTexte;
		try
		{
			sTexte = new String(Base64.getMimeDecoder().decode(sData), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return "KO|Base64 invalide";
		}
		if (!sTexte.endsWith("F")) return "KO|Fin de message F absente";
		sTexte = sTexte.substring(0, sTexte.length() - 1);
		while (sTexte.endsWith("\n") || sTexte.endsWith("\r"))
		{
			sTexte = sTexte.substring(0, sTexte.length() - 1);
		}
		journaliser("ligne : " + (sTexte.length() > 200 ? sTexte.substring(0, 200) + "..." : sTexte));
		return sTexte.startsWith("T|") ? traiterTrame(sTexte) : traiterDemande(sTexte);
	}

	/** Le téléphone de cet IMEI, créé si les inconnus sont acceptés, sinon null. */
	private Telephone telephone(String p_sImei)
	{
		Telephone oTelephone = oDonnees.tabTelephones.get(p_sImei);
		if (oTelephone == null && oDonnees.bAccepterInconnus && p_sImei != null)
		{
			oTelephone = new Telephone();
			oTelephone.sImei = p_sImei;
			oDonnees.tabTelephones.put(p_sImei, oTelephone);
			journaliser("téléphone inconnu accepté : " + p_sImei);
		}
		return oTelephone;
	}

	/** Paramètres envoyés à ce téléphone : communs puis propres, {URL} remplacé. */
	private Map<String, String> parametres(Telephone p_oTelephone)
	{
		Map<String, String> tab = new LinkedHashMap<>(oDonnees.tabParametresCommuns);
		if (p_oTelephone != null) tab.putAll(p_oTelephone.tabParametres);
		tab.replaceAll((sNom, sValeur) -> sValeur.replace("{URL}", getUrl()));
		return tab;
	}

	private static String refusTelephone(Telephone p_oTelephone, String p_sImei)
	{
		if (p_oTelephone == null) return "KO|Telephone inconnu : " + p_sImei;
		if (p_oTelephone.bDeconnecte) return "KO_DECONNECTER_|Telephone deconnecte : " + p_sImei;
		return null;
	}

	private String traiterDemande(String p_sTexte)
	{
		String[] tab = p_sTexte.split("\\|", -1);
		if (tab.length < 3 || !tab[1].equals("DMDE")) return "KO|Demande inconnue";
		Telephone oTelephone = telephone(tab[0]);
		String sRefus = refusTelephone(oTelephone, tab[0]);
		if (sRefus != null) return sRefus;
		List<String> tabLignes = new ArrayList<>();
		switch (tab[2])
		{
			case "TELEPHONE":
				parametres(oTelephone).forEach((sNom, sValeur) -> tabLignes.add("PARAM|" + sNom + "|" + sValeur));
				tabLignes.add("OK");
				break;
			case "UTILISATEUR":
				oDonnees.tabUtilisateurs.forEach(t -> tabLignes.add(String.join("|", t)));
				break;
			case "TOURNEE":
				oDonnees.tabTournees.forEach(t -> tabLignes.add(String.join("|", t)));
				break;
			case "STATUT":
				oDonnees.tabStatuts.forEach(t -> tabLignes.add(String.join("|", t)));
				break;
			case "MISSION":
				if (tab.length < 4) return "KO|idTournee attendu";
				for (Message oMessage : oDonnees.tabMessages)
				{
					if (oMessage.sImeiLivre == null && String.valueOf(oMessage.idTournee).equals(tab[3]))
					{
						oMessage.sImeiLivre = oTelephone.sImei;
						tabLignes.add(oMessage.idMission + "|" + nettoyer(oMessage.sTitre) + "|" + nettoyer(oMessage.sDesignation) + "|"
								+ nettoyer(oMessage.sMessageRetour) + "|" + (oMessage.bNotification ? 1 : 0) + "|"
								+ oMessage.sDateCreation + "|" + oMessage.iStatut + "|1");
					}
				}
				break;
			default:
				return "KO|Demande inconnue : " + tab[2];
		}
		// OK<br>l1<br>...<br>ln<br> ; une liste vide donne OK<br>
		StringBuilder oSb = new StringBuilder("OK<br>");
		tabLignes.forEach(sLigne -> oSb.append(sLigne).append("<br>"));
		return oSb.toString();
	}

	/** Un texte sans séparateur de champ ni de ligne. */
	private static String nettoyer(String p_s)
	{
		return p_s.replace("|", "/").replace("<br>", " ").replace("\r", " ").replace("\n", " ");
	}

	/** Trame d'envoi : T puis R, P, MIS, L, IE, ID. Tout est vérifié avant d'être enregistré. */
	private String traiterTrame(String p_sTexte)
	{
		String[] tabLignes = p_sTexte.split("\r\n");
		String[] tabEntete = tabLignes[0].split("\\|", -1);
		if (tabEntete.length < 9) return "KO|Entete T incomplete";
		String sImei = tabEntete[2];
		String sRefus = refusTelephone(telephone(sImei), sImei);
		if (sRefus != null) return sRefus;

		List<String[]> tabEnregs = new ArrayList<>();
		for (int i = 1; i < tabLignes.length; i++)
		{
			String sLigne = tabLignes[i];
			String sType = sLigne.contains("|") ? sLigne.substring(0, sLigne.indexOf('|')) : sLigne;
			int iNbChamps;
			switch (sType)
			{
				case "R": iNbChamps = 7; break;
				case "P": iNbChamps = 8; break;
				case "MIS": iNbChamps = 3; break;
				case "L": iNbChamps = 2; break;
				case "IE": iNbChamps = 7; break;
				case "ID": iNbChamps = 4; break;
				default:
					// Un texte de log peut contenir un retour à la ligne : suite du L précédent
					if (!tabEnregs.isEmpty() && tabEnregs.get(tabEnregs.size() - 1)[0].equals("L"))
					{
						String[] tabL = tabEnregs.get(tabEnregs.size() - 1);
						tabL[2] = tabL[2] + "\r\n" + sLigne;
						continue;
					}
					return "KO|Enregistrement inconnu ligne " + (i + 1);
			}
			String[] tabChamps = sLigne.split("\\|", sType.equals("L") ? 3 : -1);
			try
			{
				if (tabChamps.length - 1 < iNbChamps) throw new IllegalArgumentException("incomplet");
				// Champs numériques et Base64, vérifiés avant tout enregistrement
				if (sType.equals("MIS")) Base64.getMimeDecoder().decode(tabChamps[3].trim());
				if (sType.equals("MIS") || sType.equals("ID")) Integer.parseInt(tabChamps[sType.equals("MIS") ? 1 : 3].trim());
				if (sType.equals("IE")) Integer.parseInt(tabChamps[tabChamps.length - 2].trim());
			}
			catch (IllegalArgumentException e)
			{
				return "KO|Enregistrement " + sType + " invalide ligne " + (i + 1);
			}
			tabEnregs.add(tabChamps);
		}

		tabTrames.add(p_sTexte);
		for (String[] tabChamps : tabEnregs)
		{
			String[] tabValeurs = Arrays.copyOfRange(tabChamps, 1, tabChamps.length);
			switch (tabChamps[0])
			{
				case "R":
					tabRecepisses.add(tabValeurs);
					tabStatutsRecepisses.put(tabValeurs[2], tabValeurs[3]);
					break;
				case "P":
					tabPointsGps.add(tabValeurs);
					break;
				case "MIS":
					enregistrerReponseMessage(tabValeurs);
					break;
				case "L":
					tabLogs.add(tabValeurs);
					break;
				case "IE":
					enregistrerEntetePhoto(tabValeurs);
					break;
				default:
					enregistrerSegmentPhoto(tabValeurs);
			}
		}
		return "OK";
	}

	private void enregistrerReponseMessage(String[] p_tabValeurs)
	{
		String sTexte = new String(Base64.getMimeDecoder().decode(p_tabValeurs[2].trim()), StandardCharsets.UTF_8);
		tabReponsesMessages.add(new String[] {p_tabValeurs[0], p_tabValeurs[1], sTexte});
		for (Message oMessage : oDonnees.tabMessages)
		{
			if (String.valueOf(oMessage.idMission).equals(p_tabValeurs[1]))
			{
				oMessage.iStatut = Integer.parseInt(p_tabValeurs[0].trim());
				oMessage.sMessageRetour = sTexte;
			}
		}
	}

	/** IE : numRecep|dateRecep|datePhoto|lat|lon|segTotal|type (numRecep peut contenir des '|'). */
	private void enregistrerEntetePhoto(String[] p_tabValeurs)
	{
		int n = p_tabValeurs.length;
		String sNum = String.join("_", Arrays.copyOfRange(p_tabValeurs, 0, n - 6));
		String sCle = sNum + "|" + p_tabValeurs[n - 5];
		Photo oAncienne = tabPhotos.get(sCle);
		Photo oPhoto = new Photo(sNum, p_tabValeurs[n - 6], p_tabValeurs[n - 5], p_tabValeurs[n - 1], Integer.parseInt(p_tabValeurs[n - 2].trim()));
		if (oAncienne != null) oPhoto.tabSegments.putAll(oAncienne.tabSegments);
		tabPhotos.put(sCle, oPhoto);
		assemblerPhoto(oPhoto);
	}

	/** ID : numRecep|datePhoto|segNo|morceau ; les segments arrivés avant l'entête sont gardés. */
	private void enregistrerSegmentPhoto(String[] p_tabValeurs)
	{
		String sCle = p_tabValeurs[0] + "|" + p_tabValeurs[1];
		Photo oPhoto = tabPhotos.computeIfAbsent(sCle, s -> new Photo(p_tabValeurs[0], "", p_tabValeurs[1], "", 0));
		oPhoto.tabSegments.put(Integer.parseInt(p_tabValeurs[2].trim()), p_tabValeurs[3].trim());
		assemblerPhoto(oPhoto);
	}

	private void assemblerPhoto(Photo p_oPhoto)
	{
		if (p_oPhoto.iNbSegments == 0 || p_oPhoto.tabOctets != null) return;
		StringBuilder oSb = new StringBuilder();
		for (int i = 1; i <= p_oPhoto.iNbSegments; i++)
		{
			String sSegment = p_oPhoto.tabSegments.get(i);
			if (sSegment == null) return;
			oSb.append(sSegment);
		}
		try
		{
			p_oPhoto.tabOctets = Base64.getMimeDecoder().decode(oSb.toString());
		}
		catch (IllegalArgumentException e)
		{
			journaliser("photo " + p_oPhoto.sNumRecepisse + " illisible : " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- Services web (voyage.php, mission.php)

	/** Refus (401 ou 400), ou null si les identifiants et le téléphone sont bons. */
	private Reponse refusServiceWeb(HttpExchange p_oEchange, String p_sImei)
	{
		Telephone oTelephone = telephone(p_sImei);
		Map<String, String> tabParam = parametres(oTelephone);
		String sLogin = p_oEchange.getRequestHeaders().getFirst("login");
		String sMdp = p_oEchange.getRequestHeaders().getFirst("password");
		String sLoginAttendu = tabParam.getOrDefault("sWsLogin", "");
		String sMdpAttendu = tabParam.getOrDefault("sWsMdp", "");
		if (sLoginAttendu.isEmpty() || !sLoginAttendu.equals(sLogin) || !sMdpAttendu.equals(sMdp))
		{
			return Reponse.texte(401, "Identifiants du service web incorrects");
		}
		if (oTelephone == null) return Reponse.texte(400, "Téléphone inconnu : " + p_sImei);
		if (oTelephone.bDeconnecte) return Reponse.texte(400, "Téléphone déconnecté : " + p_sImei);
		return null;
	}

	/** Lie le voyage (sImeiLie) au téléphone ; texte du refus s'il est déjà lié à un autre. */
	private String lierVoyage(Map<String, String> p_tabVoyage, String p_sImei)
	{
		String sImeiLie = p_tabVoyage.get("sImeiLie");
		if (sImeiLie == null || sImeiLie.isEmpty()) p_tabVoyage.put("sImeiLie", p_sImei);
		else if (!sImeiLie.equals(p_sImei)) return "Le voyage " + p_tabVoyage.get("idVoyage") + " est associé à un autre téléphone";
		return null;
	}

	private synchronized Reponse repondreVoyage(HttpExchange p_oEchange)
	{
		Map<String, String> tabQ = lireFormulaire(p_oEchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String sImei = tabQ.get("sNumeroIMEI");
		Reponse oRefus = refusServiceWeb(p_oEchange, sImei);
		if (oRefus != null) return oRefus;
		Map<String, String> tabVoyage;
		if (tabQ.containsKey("idVoyage"))
		{
			tabVoyage = oDonnees.trouver("VOYAGE", "idVoyage", DonneesBouchon.nombre(tabQ.get("idVoyage")));
		}
		else if (tabQ.containsKey("sCodeTournee"))
		{
			// sLogin porte le mot de passe saisi
			if (!motDePasseConnu(tabQ.get("sLogin"))) return Reponse.texte(401, "Utilisateur inconnu");
			tabVoyage = voyagePourTournee(tabQ.get("sCodeTournee"), tabQ.get("sIndice"), tabQ.get("sDate"));
		}
		else
		{
			return Reponse.texte(400, "idVoyage ou sCodeTournee attendu");
		}
		if (tabVoyage == null) return Reponse.texte(404, "Voyage inconnu");
		String sRefus = lierVoyage(tabVoyage, sImei);
		if (sRefus != null) return Reponse.texte(400, sRefus);
		return Reponse.json(voyageJson(tabVoyage, sImei, tabQ.containsKey("bComplement")));
	}

	private boolean motDePasseConnu(String p_sMotDePasse)
	{
		for (String[] tabU : oDonnees.tabUtilisateurs)
		{
			if (tabU[2].equals(p_sMotDePasse)) return true;
		}
		return false;
	}

	/** Voyage du jour donné, de l'indice donné, dont sCode est le code ou l'intitulé de la tournée. */
	private Map<String, String> voyagePourTournee(String p_sCode, String p_sIndice, String p_sDate)
	{
		Set<String> tabCodes = new HashSet<>();
		tabCodes.add(p_sCode);
		for (String[] tabT : oDonnees.tabTournees)
		{
			if (tabT[0].equals(p_sCode)) tabCodes.add(tabT[1]);
		}
		for (Map<String, String> tabVoyage : oDonnees.tabEnregistrements.get("VOYAGE"))
		{
			if (tabCodes.contains(tabVoyage.get("sCode"))
					&& p_sIndice != null && p_sIndice.matches("[0-9]+")
					&& DonneesBouchon.nombre(tabVoyage.get("iIndice")) == Long.parseLong(p_sIndice)
					&& String.valueOf(DonneesBouchon.valeur(tabVoyage, "sDateExploitation")).equals(p_sDate))
			{
				return tabVoyage;
			}
		}
		return null;
	}

	/**
	 * Le voyage en JSON. Complet : toutes les missions non annulées ; complément : celles que ce
	 * téléphone n'a pas encore. Les deux : une fois, l'annulation (iStatutMetier=5) de celles qu'il a.
	 */
	private String voyageJson(Map<String, String> p_tabVoyage, String p_sImei, boolean p_bComplement)
	{
		String sIdVoyage = p_tabVoyage.get("idVoyage");
		StringBuilder oSb = new StringBuilder("{");
		DonneesBouchon.ecrireChamps(oSb, DonneesBouchon.SCHEMA_VOYAGE, p_tabVoyage);
		oSb.append(",\"tabOVoyageMission\":[");
		boolean bPremiere = true;
		for (Map<String, String> tabMission : oDonnees.missionsDuVoyage(Long.parseLong(sIdVoyage)))
		{
			String sCle = p_sImei + "|" + tabMission.get("idVoyageMission");
			boolean bAnnulee = "5".equals(tabMission.get("iStatutMetier"));
			boolean bEnvoyer;
			if (bAnnulee)
			{
				bEnvoyer = tabMissionsLivrees.contains(sCle) && !tabAnnulationsLivrees.contains(sCle);
				tabAnnulationsLivrees.add(sCle);
			}
			else
			{
				bEnvoyer = !p_bComplement || !tabMissionsLivrees.contains(sCle);
			}
			tabMissionsLivrees.add(sCle);
			if (!bEnvoyer) continue;
			if (!bPremiere) oSb.append(',');
			bPremiere = false;
			ecrireMission(oSb, tabMission, p_tabVoyage);
		}
		oSb.append("],\"tabOVoyageMissionTacheDonnee\":[");
		bPremiere = true;
		for (Map<String, String> tabDonnee : oDonnees.enfants("DONNEE_VOYAGE", "idVoyage", sIdVoyage))
		{
			if (!bPremiere) oSb.append(',');
			bPremiere = false;
			oSb.append('{');
			DonneesBouchon.ecrireChamps(oSb, DonneesBouchon.SCHEMA_DONNEE, tabDonnee);
			oSb.append('}');
		}
		return oSb.append("]}").toString();
	}

	private void ecrireMission(StringBuilder p_oSb, Map<String, String> p_tabMission, Map<String, String> p_tabVoyage)
	{
		Map<String, String> tabM = new LinkedHashMap<>(p_tabMission);
		tabM.putIfAbsent("sDateExploitation", p_tabVoyage.get("sDateExploitation"));
		tabM.putIfAbsent("iStatutTransmission", "1");
		p_oSb.append("{\"idVoyageMissionTelimobile\":null");
		DonneesBouchon.ecrireChamps(p_oSb, DonneesBouchon.SCHEMA_MISSION, tabM);
		p_oSb.append(",\"tabOVoyageMissionTache\":[");
		boolean bPremiere = true;
		for (Map<String, String> tabTache : oDonnees.enfants("TACHE", "idVoyageMission", p_tabMission.get("idVoyageMission")))
		{
			if (!bPremiere) p_oSb.append(',');
			bPremiere = false;
			p_oSb.append('{');
			DonneesBouchon.ecrireChamps(p_oSb, DonneesBouchon.SCHEMA_TACHE, tabTache);
			p_oSb.append(",\"tabOVoyageMissionTacheDonnee\":[");
			boolean bPremiereDonnee = true;
			for (Map<String, String> tabDonnee : oDonnees.enfants("DONNEE", "idVoyageMissionTache", tabTache.get("idVoyageMissionTache")))
			{
				Map<String, String> tabD = new LinkedHashMap<>(tabDonnee);
				tabD.putIfAbsent("idVoyage", p_tabVoyage.get("idVoyage"));
				if (!bPremiereDonnee) p_oSb.append(',');
				bPremiereDonnee = false;
				p_oSb.append('{');
				DonneesBouchon.ecrireChamps(p_oSb, DonneesBouchon.SCHEMA_DONNEE, tabD);
				p_oSb.append('}');
			}
			p_oSb.append("]}");
		}
		p_oSb.append("],\"tabOPosition\":[");
		String sIdPosition = p_tabMission.getOrDefault("idPosition", "0");
		Map<String, String> tabPosition = oDonnees.trouver("POSITION", "idPosition", DonneesBouchon.nombre(sIdPosition));
		if (tabPosition != null)
		{
			List<Map<String, String>> tabUM = oDonnees.enfants("UM", "idPosition", tabPosition.get("idPosition"));
			Map<String, String> tabP = new LinkedHashMap<>(tabPosition);
			tabP.putIfAbsent("iNbUM", String.valueOf(tabUM.size()));
			p_oSb.append('{');
			DonneesBouchon.ecrireChamps(p_oSb, DonneesBouchon.SCHEMA_POSITION, tabP);
			p_oSb.append(",\"tabOUM\":[");
			for (int i = 0; i < tabUM.size(); i++)
			{
				p_oSb.append(i == 0 ? "{" : ",{");
				DonneesBouchon.ecrireChamps(p_oSb, DonneesBouchon.SCHEMA_UM, tabUM.get(i));
				p_oSb.append('}');
			}
			p_oSb.append("]}");
		}
		p_oSb.append("]}");
	}

	/** mission.php : mission finie ; statut, dates, coordonnées, statuts des tâches, photos. */
	@SuppressWarnings("unchecked")
	private synchronized Reponse repondreMission(HttpExchange p_oEchange, byte[] p_tabCorps)
	{
		Map<String, String> tabQ = lireFormulaire(p_oEchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String sImei = tabQ.get("sNumeroIMEI");
		Reponse oRefus = refusServiceWeb(p_oEchange, sImei);
		if (oRefus != null) return oRefus;
		Map<String, Object> tabJson;
		try
		{
			tabJson = (Map<String, Object>) JsonBouchon.lire(new String(p_tabCorps, StandardCharsets.UTF_8));
		}
		catch (RuntimeException e)
		{
			return Reponse.texte(400, "Mission JSON invalide : " + e.getMessage());
		}
		long idMission = entier(tabJson.get("idVoyageMission"));
		Map<String, String> tabMission = oDonnees.trouver("MISSION", "idVoyageMission", idMission);
		if (tabMission == null) return Reponse.texte(404, "Mission inconnue : " + idMission);
		String sRefus = lierVoyage(oDonnees.trouver("VOYAGE", "idVoyage", Long.parseLong(tabMission.get("idVoyage"))), sImei);
		if (sRefus != null) return Reponse.texte(400, sRefus);
		for (String sCle : new String[] {"iStatutMetier", "sDateHeureDebutReel", "sDateHeureFinReel", "fLatitudeReel", "fLongitudeReel"})
		{
			if (tabJson.get(sCle) != null) tabMission.put(sCle, texte(tabJson.get(sCle)));
		}
		Object oTaches = tabJson.get("tabOVoyageMissionTache");
		for (Object oTache : oTaches instanceof List ? (List<Object>) oTaches : new ArrayList<>())
		{
			Map<String, Object> tabTache = (Map<String, Object>) oTache;
			Map<String, String> tabTacheServeur = oDonnees.trouver("TACHE", "idVoyageMissionTache", entier(tabTache.get("idVoyageMissionTache")));
			if (tabTacheServeur != null && tabTache.get("iStatut") != null) tabTacheServeur.put("iStatut", texte(tabTache.get("iStatut")));
			Object oDonneesTache = tabTache.get("tabOVoyageMissionTacheDonnee");
			for (Object oDonnee : oDonneesTache instanceof List ? (List<Object>) oDonneesTache : new ArrayList<>())
			{
				Map<String, Object> tabDonnee = (Map<String, Object>) oDonnee;
				if ("photoContenu".equals(tabDonnee.get("sCle")))
				{
					// sSousCle = chemin du fichier sur le téléphone ; le Base64 contient des \n
					String sChemin = texte(tabDonnee.get("sSousCle"));
					tabPhotosMissions.put(sChemin.substring(sChemin.lastIndexOf('/') + 1), Base64.getMimeDecoder().decode(texte(tabDonnee.get("sValeur"))));
				}
			}
		}
		tabMissionsPostees.add(tabJson);
		return Reponse.json("{\"idVoyageMission\":" + idMission + "}");
	}

	private static long entier(Object p_oValeur)
	{
		return p_oValeur instanceof Double ? ((Double) p_oValeur).longValue() : DonneesBouchon.nombre(p_oValeur == null ? null : p_oValeur.toString());
	}

	/** Valeur JSON en texte de données : nombres sans exposant, entiers sans ".0". */
	private static String texte(Object p_oValeur)
	{
		if (p_oValeur == null) return "";
		if (p_oValeur instanceof Double)
		{
			BigDecimal oNombre = BigDecimal.valueOf((Double) p_oValeur).stripTrailingZeros();
			return oNombre.scale() <= 0 ? oNombre.toBigInteger().toString() : oNombre.toPlainString();
		}
		return p_oValeur.toString();
	}

	// ---------------------------------------------------------------- Hôtes codés en dur (via le proxy HTTP)

	/** APK annoncé par dVersionAppDispo : le fichier sFichierApk des données, sinon un petit zip. */
	private synchronized Reponse repondreApk() throws IOException
	{
		byte[] tabApk;
		if (oDonnees.sFichierApk != null && !oDonnees.sFichierApk.isEmpty())
		{
			tabApk = Files.readAllBytes(oDonnees.oRepertoire.resolve(oDonnees.sFichierApk));
		}
		else
		{
			ByteArrayOutputStream oTampon = new ByteArrayOutputStream();
			try (ZipOutputStream oZip = new ZipOutputStream(oTampon))
			{
				oZip.putNextEntry(new ZipEntry("version.txt"));
				oZip.write(("Telimobile " + oDonnees.tabParametresCommuns.getOrDefault("dVersionAppDispo", "")).getBytes(StandardCharsets.UTF_8));
			}
			tabApk = oTampon.toByteArray();
		}
		iNbTelechargementsApk++;
		return new Reponse(200, "application/vnd.android.package-archive", tabApk);
	}

	/** upload.php : rapport de plantage ; champs du formulaire, ou le corps brut sous "corps". */
	private synchronized Reponse repondreRapportCrash(HttpExchange p_oEchange, byte[] p_tabCorps)
	{
		String sCorps = new String(p_tabCorps, StandardCharsets.UTF_8);
		String sType = p_oEchange.getRequestHeaders().getFirst("Content-Type");
		tabRapportsCrash.add(sType != null && sType.startsWith("application/x-www-form-urlencoded")
				? lireFormulaire(sCorps, StandardCharsets.UTF_8) : new LinkedHashMap<>(Collections.singletonMap("corps", sCorps)));
		return Reponse.texte(200, "OK");
	}

	// ---------------------------------------------------------------- Accesseurs (copies)

	/** Une ligne par requête et par événement notable. */
	public synchronized List<String> getJournal() { return new ArrayList<>(tabJournal); }

	/** Trames d'envoi acceptées, décodées, sans le F final. */
	public synchronized List<String> getTrames() { return new ArrayList<>(tabTrames); }

	/** R : date, heure, numRecep, codeStatut, lat, lon, iTypeScan. */
	public synchronized List<String[]> getRecepisses() { return new ArrayList<>(tabRecepisses); }

	/** Dernier code statut reçu pour ce numéro de récépissé (ou code barre), ou null. */
	public synchronized String getStatutRecepisse(String p_sNumero) { return tabStatutsRecepisses.get(p_sNumero); }

	/** P : date, heure, lat, lon, précision, vitesse, satellites, cap. */
	public synchronized List<String[]> getPointsGps() { return new ArrayList<>(tabPointsGps); }

	/** MIS : iStatut, idMission, texte de la réponse décodé. */
	public synchronized List<String[]> getReponsesMessages() { return new ArrayList<>(tabReponsesMessages); }

	/** L : unixSecondes, texte. */
	public synchronized List<String[]> getLogs() { return new ArrayList<>(tabLogs); }

	/** Photos IE/ID par "numRecep|datePhoto" ; getOctets() null tant qu'incomplète. */
	public synchronized Map<String, Photo> getPhotos() { return new LinkedHashMap<>(tabPhotos); }

	/** Corps JSON lus de chaque POST mission.php accepté, dans l'ordre. */
	public synchronized List<Map<String, Object>> getMissionsPostees() { return new ArrayList<>(tabMissionsPostees); }

	/** JPEG des photoContenu de mission.php, par nom de fichier du téléphone. */
	public synchronized Map<String, byte[]> getPhotosMissions() { return new LinkedHashMap<>(tabPhotosMissions); }

	/** Champs d'une mission telle que le serveur la connaît (statut mis à jour), ou null. */
	public synchronized Map<String, String> getMission(long p_idVoyageMission)
	{
		Map<String, String> tab = oDonnees.trouver("MISSION", "idVoyageMission", p_idVoyageMission);
		return tab == null ? null : new LinkedHashMap<>(tab);
	}

	/** Statut et réponse d'un message, ou null : {iStatut, sMessageRetour, IMEI qui l'a reçu ou null}. */
	public synchronized String[] getMessage(int p_idMessage)
	{
		for (Message oMessage : oDonnees.tabMessages)
		{
			if (oMessage.idMission == p_idMessage) return new String[] {String.valueOf(oMessage.iStatut), oMessage.sMessageRetour, oMessage.sImeiLivre};
		}
		return null;
	}

	public synchronized List<Map<String, String>> getRapportsCrash() { return new ArrayList<>(tabRapportsCrash); }

	public synchronized int getNbTelechargementsApk() { return iNbTelechargementsApk; }

	// ---------------------------------------------------------------- Changements à l'exécution

	/** Ajoute des lignes au format du fichier de données (ex. une MISSION, ses TACHE et DONNEE). */
	public synchronized void ajouterDonnees(String p_sLignes)
	{
		oDonnees.ajouterLignes(p_sLignes);
	}

	/** Ajoute un message pour la tournée ; rend son identifiant. */
	public synchronized int ajouterMessage(int p_idTournee, String p_sTitre, String p_sDesignation, boolean p_bNotification)
	{
		Message oMessage = new Message();
		int idMax = 0;
		for (Message o : oDonnees.tabMessages) idMax = Math.max(idMax, o.idMission);
		oMessage.idMission = idMax + 1;
		oMessage.idTournee = p_idTournee;
		oMessage.sTitre = p_sTitre;
		oMessage.sDesignation = p_sDesignation;
		oMessage.bNotification = p_bNotification;
		oMessage.sDateCreation = DonneesBouchon.aujourdhui();
		oDonnees.ajouterMessage(oMessage);
		return oMessage.idMission;
	}

	/** Annule une mission côté TMS (iStatutMetier=5) : le prochain complément l'annonce. */
	public synchronized void annulerMission(long p_idVoyageMission)
	{
		Map<String, String> tab = oDonnees.trouver("MISSION", "idVoyageMission", p_idVoyageMission);
		if (tab == null) throw new IllegalArgumentException("mission inconnue " + p_idVoyageMission);
		tab.put("iStatutMetier", "5");
	}

	/** Coupe (ou rétablit) un téléphone, déclaré s'il ne l'était pas. */
	public synchronized void setTelephoneDeconnecte(String p_sImei, boolean p_bDeconnecte)
	{
		oDonnees.ajouterLignes("TELEPHONE|" + p_sImei + "|" + (p_bDeconnecte ? 1 : 0));
	}

	/** Change un paramètre envoyé par DMDE|TELEPHONE : commun si p_sImei est null. */
	public synchronized void setParametre(String p_sImei, String p_sNom, String p_sValeur)
	{
		if (p_sImei == null) oDonnees.tabParametresCommuns.put(p_sNom, p_sValeur);
		else oDonnees.ajouterLignes("PARAM_TELEPHONE|" + p_sImei + "|" + p_sNom + "|" + p_sValeur);
	}

	/** Lance le bouchon : port = -Dbouchon.port ou 1er argument (8089), données = -Dbouchon.donnees ou 2e argument. */
	public static void main(String[] p_tabArgs) throws Exception
	{
		int iPort = Integer.parseInt(System.getProperty("bouchon.port", p_tabArgs.length > 0 ? p_tabArgs[0] : String.valueOf(IPORT_DEFAUT)));
		Path oDonnees = Paths.get(System.getProperty("bouchon.donnees", p_tabArgs.length > 1 ? p_tabArgs[1] : SCHEMIN_DONNEES_DEFAUT));
		ServeurBouchon oServeur = new ServeurBouchon(iPort, oDonnees);
		oServeur.bTrace = true;
		System.out.println("Bouchon du serveur Telimobile sur " + oServeur.getUrl() + " (données " + oDonnees + ")");
		System.out.println("url.ini : " + oServeur.getUrlIni());
		new CountDownLatch(1).await();
	}
}
