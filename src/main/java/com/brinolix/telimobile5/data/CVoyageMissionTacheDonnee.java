/*
 * Holds one keyed datum attached to a voyage mission task: ids for the row, its task and voyage, a
 * type code, a direction (request or response), a key, an optional sub-key, a string value and an
 * entry timestamp. Persistence and lookups are handed off to a
 * CVoyageMissionTacheDonneeDBAdaptateur, built fresh from the caller's Context on each call.
 * Several methods load every row for a given key and copy selected columns into static arrays
 * shared by all instances: multi-choice items, packaging and payment modes. The UI then reads
 * those arrays after the load. The record can be serialized in two JSON shapes, one through
 * JSONObject and one built by hand with different key names.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;

import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance maps to one stored row; sCle names what the datum is, and sSousCle and sValeur
 * carry the pair of values whose meaning depends on that key.
 */
public class CVoyageMissionTacheDonnee extends CClasse
{
	// MODE SAISIE
	public static final int IMODE_SAISIE_UM_AVEUGLE = 0;
	public static final int IMODE_SAISIE_UM_DETAIL = 1;
	public static final int IMODE_SAISIE_UM_SCAN = 2;

	/**
	 * Values of iSens. enregistrer only looks for an existing row by the second id when the
	 * direction is ISENS_DEMANDE.
	 */
	public static final int ISENS_DEMANDE = 0;
	public static final int ISENS_REPONSE = 1;

	public static Context	mCtext;
	/**
	 * Static lookup tables shared across every instance, filled by getTabSChoix, getTabReglement
	 * and getTabEmballage. Within each pair, the string and int (or string and code) arrays are
	 * index-aligned, so entry i of one describes entry i of the other.
	 */
	public static String[]		tabSMultiChoix = null;
	public static int[]			tabIMultiChoix = null;
	public static int[]			tabIReglement = null;
	public static String[]		tabSReglement = null;

	public static String[]		tabSEmballage = null;
	public static String[]		tabSEmballageCode = null;

	/**
	 * Key names passed to the adapter's lookup methods to select which rows to load; several
	 * groups (packaging 1 and 2, delivered and returned, payment kinds) follow a prefix or suffix
	 * pattern.
	 */
	public static String	SCLEF_DONNEE_TAB_EMBALLAGE = "tabEmballage";
	public static String	SCLEF_DONNEE_TAB_REGLEMENT = "tabModeReglement";
	public static String	SCLEF_DONNEE_TAB_MULTICHOIX = "tabSMultichoix";
	public static String	SCLEF_DONNEE_SRET_MULTICHOIX = "sRetMultichoix";
	public static String	SCLEF_DONNEE_SCODE_EVENEMENT = "sCodeEvenement";

	
	public static String	SCLEF_DONNEE_STATUT_UM = "umStatut";

	public static String	SCLEF_DONNE_INB_CAB = "iNbCab";

	public static String	SCLEF_DONNEE_FMONTANT = "fMontant";
	
	public static String	SCLEF_DONNEE_BFACULTATIF = "bFacultatif";
	public static String	SCLEF_DONNEE_BPREALIMENTEE = "bPreAlimentee";
	
	public static String	SCLEF_DONNEE_PHOTO_ENTETE = "photoEntete";
	public static String	SCLEF_DONNEE_PHOTO_CONTENU = "photoContenu";

	public static String	SCLEF_DONNEE_MODE_SAISIE_UM_AVARIE = "iModeSaisieUmAvarie";
	
	public static String	SCLEF_DONNEE_MODE_SAISIE_UM_MANQUANT = "iModeSaisieUmManquant";


	public static String	SCLEF_DONNEE_EMBALLAGE1_LIVRE_STYPE = "sTypeEmbLiv1";
	public static String	SCLEF_DONNEE_EMBALLAGE1_LIVRE_IVALEUR = "iValeurEmbLiv1";
	public static String	SCLEF_DONNEE_EMBALLAGE1_RENDU_STYPE = "sTypeEmbRendu1";
	public static String	SCLEF_DONNEE_EMBALLAGE1_RENDU_IVALEUR = "iValeurEmbRendu1";
	
	public static String	SCLEF_DONNEE_EMBALLAGE2_LIVRE_STYPE = "sTypeEmbLiv2";
	public static String	SCLEF_DONNEE_EMBALLAGE2_LIVRE_IVALEUR = "iValeurEmbLiv2";
	public static String	SCLEF_DONNEE_EMBALLAGE2_RENDU_STYPE = "sTypeEmbRendu2";
	public static String	SCLEF_DONNEE_EMBALLAGE2_RENDU_IVALEUR = "iValeurEmbRendu2";

	public static String	SCLEF_DONNEE_EMBALLAGE_LIVRE = "tabEmballageLivreRetour";
	public static String	SCLEF_DONNEE_EMBALLAGE_RENDU = "tabEmballageRenduRetour";

	public static String	SCLEF_NBKM_DEPART = "iNbKmDepart";
	public static String	SCLEF_NBKM_ARRIVEE = "iNbKmArrivee";

	public static String SCLEF_DONNEE_FIN_MISSION_IDMISSIONSUIVANTE = "finmission_idMissionSuivante";
	public static String SCLEF_DONNEE_FIN_MISSION_SMS = "finmission_bSms";
	public static String SCLEF_DONNEE_FIN_MISSION_FLATITUDE = "finmission_fLatitude";
	public static String SCLEF_DONNEE_FIN_MISSION_FLONGITUDE = "finmission_fLongitude";

	public static String SCLEF_DONNEE_ENCAISSEMENT_CR_FMONTANT = "cr_fMontant";
	public static String SCLEF_DONNEE_ENCAISSEMENT_CR_SDEVISE = "cr_sDevise";
	public static String SCLEF_DONNEE_ENCAISSEMENT_CR_TYPE_REGLEMENT = "cr_iTypeReglement";
	public static String SCLEF_DONNEE_ENCAISSEMENT_CR_SNUM_CHEQUE = "cr_sNumCheque";

	public static String SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT = "portdu_fMontant";
	public static String SCLEF_DONNEE_ENCAISSEMENT_PORTDU_SDEVISE = "portdu_sDevise";
	public static String SCLEF_DONNEE_ENCAISSEMENT_PORTDU_TYPE_REGLEMENT = "portdu_iTypeReglement";
	public static String SCLEF_DONNEE_ENCAISSEMENT_PORTDU_SNUM_CHEQUE = "portdu_sNumCheque";

	public static String SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_FMONTANT = "assigne_fMontant";
	public static String SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_SDEVISE = "assigne_sDevise";
	public static String SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_TYPE_REGLEMENT = "assigne_iTypeReglement";
	public static String SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_SNUM_CHEQUE = "assigne_sNumCheque";

	public static String SCLEF_DONNEE_ENLEVEMENT_NB_UM = "iNbUM";
	public static String SCLEF_DONNEE_ENLEVEMENT_POIDS = "fPoids";
	public static String SCLEF_DONNEE_B_PHOTO_EMARGE_OBLIGATOIRE = "bPrisePhotoEmargeObligatoire";
	public static String SCLEF_DONNEE_B_SCAN_OBLIGATOIRE = "bScanObligatoire";

	public static String SCLEF_DONNEE_SCOULEUR_PRINCIPALE = "sCouleurPrincipale";
	public static String SCLEF_DONNEE_SCOULEUR_SECONDAIRE = "sCouleurSecondaire";
	public static String SCLEF_DONNEE_SCOULEUR_TERTIAIRE = "sCouleurTertiaire";

	public static String	SCLEF_DONNEE_SCODE_EVT_EXLUS = "sCodeEvtExclus";
	public static String	SCLEF_DONNEE_COMMENTAIRE = "sCommentaire";
	
	public static String	SCLEF_DONNEE_SAISIE_SIGNATAIRE = "sDonneeSignataire";

	/**
	 * Codes stored in iType.
	 */
	public static int ITYPE__CHAINE = 0;
	public static int ITYPE__ENTIER = 1;
	public static int ITYPE__FLOAT = 2;
	public static int ITYPE__TABLEAU_ASSOCIATIF = 3;
	public static int ITYPE__PHOTO = 4;

	/**
	 * Photo sub-type codes paired with their labels; the codes run from 0 to 6 in the same order
	 * getTabTypePhoto returns the labels, so a label's array index equals its code.
	 */
	public static int			ISOUSTYPE_INCONNU = 0;
	public static String		SSOUSTYPE_INCONNU = "Inconnu";
	public static int			ISOUSTYPE_RECEPISSE_NUMERISE = 1;
	public static String		SSOUSTYPE_RECEPISSE_NUMERISE = "recepisse";
	public static int			ISOUSTYPE_PHOTO_COLIS = 2;
	public static String		SSOUSTYPE_PHOTO_COLIS = "Colis";
	public static int			ISOUSTYPE_AVIS_PASSAGE = 3;
	public static String		SSOUSTYPE_AVIS_PASSAGE = "Avis de passage";
	public static int			ISOUSTYPE_EMBALLAGE = 4;
	public static String		SSOUSTYPE_EMBALLAGE = "Emballage";
	public static int			ISOUSTYPE_ENCAISSEMENT = 5;
	public static String		SSOUSTYPE_ENCAISSEMENT = "Encaissement";
	public static int			ISOUSTYPE_PHOTO_DOCUMENT = 6;
	public static String		SSOUSTYPE_PHOTO_DOCUMENT = "Autre";

	/**
	 * idVoyageMissionTacheDonnee is the local row id, and 0 means the row has not been stored yet;
	 * idVoyageMissionTacheDonneeTMS is a second id that enregistrer uses to find a matching stored
	 * request row.
	 */
	protected long				idVoyageMissionTacheDonnee;
	protected long				idVoyageMissionTacheDonneeTMS;
	protected long				idVoyageMissionTache;
	protected long				idVoyage;
	protected long				iType;
	protected long				iSens;
	protected String			sCle;
	protected String			sSousCle;
	protected String			sValeur;
	protected String			sDateHeureSaisie;


	/**
	 * All ids start at 0 and strings at empty. A new instance therefore counts as unsaved in
	 * enregistrer, and the string getters never return null unless a setter stores one.
	 */
	public CVoyageMissionTacheDonnee()
	{
		this.idVoyageMissionTacheDonnee = 0;
		this.idVoyageMissionTacheDonneeTMS = 0;
		this.idVoyageMissionTache = 0;
		this.idVoyage = 0;
		this.iType = 0;
		this. iSens = 0;
		this.sCle = "";
		this.sSousCle = "";
		this.sValeur = "";
		this.sDateHeureSaisie = "";
	}

	public CVoyageMissionTacheDonnee(
				long								p_idVoyageMissionTacheDonnee,
				long								p_idVoyageMissionTacheDonneeTMS,
				long								p_idVoyageMissionTache,
				long								p_idVoyage,
				long								p_iType,
				long								p_iSens,
				String								p_sCle,
				String								p_sSousCle,
				String								p_sValeur,
				String								p_sDateHeureSaisie)
	{
		this.idVoyageMissionTacheDonnee			= p_idVoyageMissionTacheDonnee;
		this.idVoyageMissionTacheDonneeTMS		= p_idVoyageMissionTacheDonneeTMS;
		this.idVoyageMissionTache				= p_idVoyageMissionTache;
		this.idVoyage							= p_idVoyage;
		this.iType								= p_iType;
		this. iSens								= p_iSens;
		this.sCle								= p_sCle;
		this.sSousCle							= p_sSousCle;
		this.sValeur							= p_sValeur;
		this.sDateHeureSaisie					= p_sDateHeureSaisie;

	}	

	/**
	 * Writes every field under its own field name, with the longs as JSON numbers. If a
	 * JSONException is thrown, the message goes to standard output and the empty initial string is
	 * returned, so callers must handle "".
	 */
	public String toJSon()
	{
		JSONObject	oJSon = new JSONObject();
		String	sJSon = "";

		try
		{
			oJSon.put("idVoyageMissionTacheDonnee",idVoyageMissionTacheDonnee);
			oJSon.put("idVoyageMissionTacheDonneeTMS",idVoyageMissionTacheDonneeTMS);
			oJSon.put("idVoyageMissionTache",idVoyageMissionTache);
			oJSon.put("idVoyage",idVoyage);
			oJSon.put("iType",iType);
			oJSon.put("iSens",iSens);
			oJSon.put("sCle",sCle);
			oJSon.put("sSousCle",sSousCle);
			oJSon.put("sValeur",sValeur);
			oJSon.put("sDateHeureSaisie",sDateHeureSaisie);

			sJSon = oJSon.toString();
		}
		catch (JSONException e)
		{
			System.out.println("Erreur : " + e.getMessage());
		}

		return (sJSon);
	}

	// Méthode renvoyant le mode de saisie par UM à partir d'un code
	public int getIModeFromCode(Context p_oContext, Long p_idVoyageMissionTache,String p_sLibelle)
	{
		// The adapter resolves the input mode for the task and label; the result is meant to be
		// compared with the IMODE_SAISIE_UM_* constants.
		CVoyageMissionTacheDonneeDBAdaptateur oDB = new CVoyageMissionTacheDonneeDBAdaptateur(p_oContext);
		int iMode = oDB.getIModeSaisieUm(p_idVoyageMissionTache, p_sLibelle);
		return(iMode);
	}


	/**
	 * Performs an insert-or-update. With a local id of 0 and direction ISENS_DEMANDE, it searches
	 * by the second id. For example, with id 0 and second id 42, a stored row with local id 7
	 * makes this object take id 7 and be updated; with no match, it is inserted. Response rows
	 * with id 0 are always inserted, and any nonzero id goes straight to update.
	 */
	public void enregistrer(Context pContext)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);

		if (getIdVoyageMissionTacheDonnee() == 0)
		{
			// Starts as null so that response-direction rows skip the search and fall through to
			// insert.
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = null;
			if (getISens() == ISENS_DEMANDE)
			{
				oVoyageMissionTacheDonnee = oVoyageMissionTacheDonneeDBAdaptateur.chargerPourIdVoyageMissionTacheDonneeTMS(getIdVoyageMissionTacheDonneeTMS());
			}

			if (oVoyageMissionTacheDonnee == null)
			{
				oVoyageMissionTacheDonneeDBAdaptateur.insert(this);
			}
			else
			{
				// The stored row's id is copied in before the update, so the update carries that
				// row's local id rather than 0.
				setIdVoyageMissionTacheDonnee(oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee());
				oVoyageMissionTacheDonneeDBAdaptateur.update(this);
			}
		}
		else
		{
			oVoyageMissionTacheDonneeDBAdaptateur.update(this);
		}
	}

	/**
	 * This and the next three loaders ignore the current instance's fields and only delegate to
	 * the adapter with the given arguments, returning whatever it loads.
	 */
	public CVoyageMissionTacheDonnee chargerDemandePourTache(Context oCtx, Long p_idVoyageMissionTache,String p_sClef)
	{
		CVoyageMissionTacheDonneeDBAdaptateur	oDb										= new CVoyageMissionTacheDonneeDBAdaptateur(oCtx);

		return(oDb.chargerDemandePourTache(p_idVoyageMissionTache,p_sClef));
	}

	public CVoyageMissionTacheDonnee chargerPourTache(Context oCtx, Long p_idVoyageMissionTache,String p_sClef)
	{
		CVoyageMissionTacheDonneeDBAdaptateur	oDb										= new CVoyageMissionTacheDonneeDBAdaptateur(oCtx);

		return(oDb.chargerPourTache(p_idVoyageMissionTache,p_sClef));
	}

	public CVoyageMissionTacheDonnee chargerFrom(Context oCtx, Long p_idVoyageMission,String p_sClef)
	{
		CVoyageMissionTacheDonneeDBAdaptateur	oDb										= new CVoyageMissionTacheDonneeDBAdaptateur(oCtx);

		return(oDb.chargerFrom(p_idVoyageMission,p_sClef));
	}

	/**
	 * FragmentActivity is a Context, so it can build the adapter directly.
	 */
	public CVoyageMissionTacheDonnee charger(FragmentActivity pActivity,	Long p_idVoyageMissionTacheDonnee)
	{
		CVoyageMissionTacheDonneeDBAdaptateur	oDb										= new CVoyageMissionTacheDonneeDBAdaptateur(pActivity);

		return(oDb.charger(p_idVoyageMissionTacheDonnee));
	}

	public long getIdVoyageMissionTacheDonnee()
	{
		return idVoyageMissionTacheDonnee;
	}

	public void setIdVoyageMissionTacheDonnee(long p_idVoyageMissionTacheDonnee)
	{
		this.idVoyageMissionTacheDonnee = p_idVoyageMissionTacheDonnee;
	}

	public long getIdVoyageMissionTacheDonneeTMS()
	{
		return idVoyageMissionTacheDonneeTMS;
	}

	public void setIdVoyageMissionTacheDonneeTMS(long p_idVoyageMissionTacheDonneeTMS)
	{
		this.idVoyageMissionTacheDonneeTMS = p_idVoyageMissionTacheDonneeTMS;
	}

	public long getIdVoyageMissionTache()
	{
		return idVoyageMissionTache;
	}

	public void setIdVoyageMissionTache(long p_idVoyageMissionTache)
	{
		this.idVoyageMissionTache = p_idVoyageMissionTache;
	}

	public long getIdVoyage()
	{
		return idVoyage;
	}

	public void setIdVoyage(long p_idVoyage)
	{
		this.idVoyage = p_idVoyage;
	}

	public long getIType()
	{
		return iType;
	}

	public void setIType(long p_iType)
	{
		this.iType = p_iType;
	}

	public long getISens()
	{
		return iSens;
	}

	public void setISens(long p_iSens)
	{
		this.iSens = p_iSens;
	}

	public String getSCle()
	{
		return sCle;
	}

	public void setSCle(String p_sCle)
	{
		this.sCle = p_sCle;
	}

	public String getSSousCle()
	{
		return sSousCle;
	}

	public void setSSousCle(String p_sSousCle)
	{
		this.sSousCle = p_sSousCle;
	}

	public String getSValeur()
	{
		return sValeur;
	}

	public void setSValeur(String p_sValeur)
	{
		this.sValeur = p_sValeur;
	}
	
	public String getSDateHeureSaisie()
	{
		return sDateHeureSaisie;
	}

	public void setSDateHeureSaisie(String p_sDateHeureSaisie)
	{
		this.sDateHeureSaisie = p_sDateHeureSaisie;
	}
	
	// Méthode renvoyant le tableau de évenements exclus
	public static String[] getTabSEvenementExclus(Context pContext, Long p_idVoyage)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);
		ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePourVoyage(p_idVoyage,SCLEF_DONNEE_SCODE_EVT_EXLUS);
		// The array is sized to the row count, so no matching rows gives a zero-length array
		// rather than null. Entries keep the adapter's row order, and each holds that row's value.
		String[] tabRet = new String[tab.size()];
		if (tab.size() > 0)
		{
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
			for(int i = 0; i < tab.size();i++)
			{
				oVoyageMissionTacheDonnee = tab.get(i);
				tabRet[i] = oVoyageMissionTacheDonnee.getSValeur();
			}
		}
		return(tabRet);
	}

	// Méthode renvoyant le tableau de photo pour une mission
	public static String[] getTabSPhoto(Context pContext, Long p_idvoyageMission)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);
		// Takes the photo-header rows for one mission and returns their sub-keys, not their
		// values.
		ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePourVoyageMission(p_idvoyageMission,SCLEF_DONNEE_PHOTO_ENTETE);
		String[] tabRet = new String[tab.size()];
		if (tab.size() > 0)
		{
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
			for(int i = 0; i < tab.size();i++)
			{
				oVoyageMissionTacheDonnee = tab.get(i);
				tabRet[i] = oVoyageMissionTacheDonnee.getSSousCle();
			}
		}
		return(tabRet);
	}

	// Méthode renvoyant le tableau des types de photo
	public static String[] getTabTypePhoto()
	{
		// The labels are listed in code order so that index i is the label for sub-type code i.
		return(new String[] {	SSOUSTYPE_INCONNU,SSOUSTYPE_RECEPISSE_NUMERISE,SSOUSTYPE_PHOTO_COLIS,SSOUSTYPE_AVIS_PASSAGE,SSOUSTYPE_EMBALLAGE,SSOUSTYPE_ENCAISSEMENT,SSOUSTYPE_PHOTO_DOCUMENT});
	}

	// Méthode renvoyant le type de règlement à partir du libellé
	public static int getIReglementFromSLibelle(String p_sLibelle)
	{
		int iType= 0;
		if (tabSReglement != null && tabSReglement.length > 0)
		{
			
		}
		return(iType);
	}

	// Méthode chargeant le tableau d'items multichoix
	public String[] getTabSChoix(Context pContext,int idVoyageMissionTache)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);
		ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePour(idVoyageMissionTache, SCLEF_DONNEE_TAB_MULTICHOIX);
		// When no rows match, the static arrays are left untouched, so the return is whatever an
		// earlier call stored, or null if none did.
		if (tab.size() > 0)
		{
			tabSMultiChoix = new String[tab.size()];
			tabIMultiChoix = new int[tab.size()];
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
			for(int i = 0; i < tab.size();i++)
			{
				oVoyageMissionTacheDonnee = tab.get(i);
				// The value is passed through Html.fromHtml twice. The first pass turns encoded
				// entities such as "&lt;b&gt;" into "<b>", and the second strips those tags,
				// leaving plain text.
				Spanned oHtml = Html.fromHtml(oVoyageMissionTacheDonnee.getSValeur());
				tabSMultiChoix[i] = Html.fromHtml(oHtml.toString()).toString();
				// Each sub-key must parse as an int, or Integer.parseInt throws
				// NumberFormatException out of this method. For example, sSousCle "3" with sValeur
				// "&lt;b&gt;Oui&lt;/b&gt;" gives code 3 and label "Oui" at the same index.
				tabIMultiChoix[i] = Integer.parseInt(oVoyageMissionTacheDonnee.getSSousCle());
			}
		}
		return(tabSMultiChoix);
	}

	// Méthode chargeant le tableau d'emballage
	public String[] getTabEmballage(Context pContext)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);
		// Uses this instance's task id, so setIdVoyageMissionTache must be called before loading.
		ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePour(getIdVoyageMissionTache(), SCLEF_DONNEE_TAB_EMBALLAGE);
		if (tab.size() > 0)
		{
			tabSEmballage = new String[tab.size()];
			tabSEmballageCode = new String[tab.size()];
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeEmballage = new CVoyageMissionTacheDonnee();
			for(int i = 0; i < tab.size();i++)
			{
				oVoyageMissionTacheDonneeEmballage = tab.get(i);
				// For packaging, the sub-key holds the display label and the value holds the code,
				// the reverse of the multi-choice and payment layout.
				tabSEmballage[i] = oVoyageMissionTacheDonneeEmballage.getSSousCle();
				tabSEmballageCode[i] = oVoyageMissionTacheDonneeEmballage.getSValeur();
				// Each label and code pair is traced as it is loaded.
				GDLog.trace_CHARGEMENT_MISSION_TACHE("DEBUG_" + tabSEmballage[i] + "=>" + tabSEmballageCode[i]);
			}
		}
		return(tabSEmballage);
	}

	// Méthode chargeant le tableau de règlements
	public String[] getTabReglement(Context pContext)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur = new CVoyageMissionTacheDonneeDBAdaptateur(pContext);
		// As with packaging, this reads the instance's task id, and on an empty result the static
		// payment arrays keep their previous contents.
		ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePour(getIdVoyageMissionTache(), SCLEF_DONNEE_TAB_REGLEMENT);
		if (tab.size() > 0)
		{
			tabSReglement = new String[tab.size()];
			tabIReglement = new int[tab.size()];
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeReglement = new CVoyageMissionTacheDonnee();
			for(int i = 0; i < tab.size();i++)
			{
				oVoyageMissionTacheDonneeReglement = tab.get(i);
				// The value gets the same two-pass HTML decoding as the multi-choice labels, so
				// encoded markup ends up as plain text.
				Spanned oHtml = Html.fromHtml(oVoyageMissionTacheDonneeReglement.getSValeur());
				tabSReglement[i] = Html.fromHtml(oHtml.toString()).toString();
				// The sub-key is the payment-type code and must be numeric, or parsing throws.
				tabIReglement[i] = Integer.parseInt(oVoyageMissionTacheDonneeReglement.getSSousCle());
			}
		}
		return(tabSReglement);
	}

	/**
	 * Builds the outgoing JSON by hand with different key names from toJSon. The local id goes
	 * under "idVoyageMissionTacheDonneeTelimobile" and the second id under
	 * "idVoyageMissionTacheDonnee". The task id is taken from the parameter rather than from the
	 * instance field.
	 */
	public String toJSON(Context pActivity, Long p_idVoyageMissionTacheTms)
	{
		String	sStr ="";
		sStr = sStr + "{";
		sStr = sStr + "\"idVoyageMissionTacheDonneeTelimobile\":" + this.idVoyageMissionTacheDonnee ;				
		sStr = sStr + ",\"idVoyageMissionTacheDonnee\":" + this.idVoyageMissionTacheDonneeTMS;
		sStr = sStr + ",\"idVoyageMissionTache\":" + p_idVoyageMissionTacheTms ;				
		sStr = sStr + ",\"idVoyage\":" + this.idVoyage;
		sStr = sStr + ",\"iType\":" + this.iType;
		sStr = sStr + ",\"iSens\":" + this.iSens;
		// JSONObject.quote escapes and wraps the key, sub-key and value, so quotes or control
		// characters inside them keep the output valid.
		sStr = sStr + ",\"sCle\":" + JSONObject.quote(this.sCle);
		sStr = sStr + ",\"sSousCle\":" + JSONObject.quote(this.sSousCle);
		sStr = sStr + ",\"sValeur\":" + JSONObject.quote(this.sValeur);
		// The timestamp is wrapped in quotes without escaping, so it must not contain a double
		// quote or backslash if the output is to stay valid JSON.
		sStr = sStr + ",\"sDateHeureSaisie\":\"" + this.sDateHeureSaisie + "\"";
		sStr = sStr + "}";
		return(sStr);
	}
}
