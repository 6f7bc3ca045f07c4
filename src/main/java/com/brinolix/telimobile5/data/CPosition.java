/*
 * Holds one position of a trip as plain fields: recipient and sender details, delivery and pickup
 * time windows, two packaging codes with their counts, and amounts with their currencies. The
 * database work goes through CPositionDBAdaptateur, and a new adapter is built on every call:
 * loading by id, saving with replace, and per-trip totals read by the static methods. The
 * avoirAvertissement* methods turn the date, instruction, packaging and amount fields into warning
 * flags. The *Formatee getters turn stored times into "HHhMM" text, and the *Formulaire methods
 * put those pieces together into the text shown in the layout.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.CPositionDBAdaptateur;

/**
 * The no-argument constructor sets only the initialised fields: the two amounts to 0.0 and the two
 * currencies to "". Every other String and every Long stays null until a setter runs. So the
 * warning and *Formulaire methods throw NullPointerException on such an object until the fields
 * they read are filled.
 */
public class CPosition
{
	/**
	 * The three values that iModeLivraisonEnlevement is meant to hold. Nothing in this class
	 * checks that the field holds one of them, and none of the methods here reads the field.
	 */
	public static final int IMODELIVRAISONENLEVEMENT_AUTRE = 2;
	public static final int IMODELIVRAISONENLEVEMENT_DIRECT = 1;
	public static final int IMODELIVRAISONENLEVEMENT_RETOUR_A_QUAI = 0;

	/*
	 * Informations dans ma table SQL
	 */
	
	private long		idPosition;
    private String		sNumRecepisse;
	private String		sCabRecepisse;
	private double			fPoids;
	private long		iNbUM;
	private long		iNbPalette;
	private double			fVal_DE;
	private String		sDev_DE;
	private double			fVal_RE;
	private String		sDev_RE;
	private String		sNomDestinataire;
	private String		sNom2Destinataire;
	private String		sAdresse1Destinataire;
	private String		sAdresse2Destinataire;
	private String		sAdresse3Destinataire;
	private String		sCodePostalDestinataire;
	private String		sVilleDestinataire;
	private String		sCodePaysDestinataire;
	private String		sTelDestinataire;
	private String		sTelDestinatairePortable;
    private String      sNomExpediteur;
    private String		sAdresse1Expediteur;
	private String		sAdresse2Expediteur;
	private String		sAdresse3Expediteur;
	private String		sCodePostalExpediteur;
	private String		sVilleExpediteur;
	private String		sCodePaysExpediteur;
	private String		sTelExpediteur;
	private String		sDateLiv;
	/**
	 * Time fields such as this one are read by the *Formatee getters as "HHMM": the first two
	 * characters are the hours and the next two the minutes. A non-empty value shorter than four
	 * characters makes those getters throw StringIndexOutOfBoundsException.
	 */
	private String		sHeureLiv;
	private String		sDateDebutLiv;
	private String		sHeureDebutLiv;
	private String		sDateFinLiv;
	private String		sHeureFinLiv;
	private String		sHeureDebutEnlevement;
	private String		sHeureFinEnlevement;
	private String		sHeureDebutRamasse1;
	private String		sHeureFinRamasse1;
	private String		sHeureDebutRamasse2;
	private String		sHeureFinRamasse2;
	private String		sCodeEmb1;
	/**
	 * These counts are boxed Longs and may be null. The packaging warnings unbox iNbEmbCons and
	 * iNbEmbCons2, so a null in either one throws NullPointerException there.
	 */
	private Long        iNbEmbCons;
    private Long        iNbEmbConsReel;
	private Long        iNbEmbRendu1;
	private String		sCodeEmb2;
    private Long        iNbEmbCons2;
    private Long        iNbEmbConsReel2;
	private Long        iNbEmbRendu2;
    /**
     * These four initial values only last for an object built with the no-argument constructor,
     * because the full constructor overwrites them with its arguments.
     */
    private double			fMontantPortDu = 0.0;
	private String		sDevisePortDu = "";
	private double			fMontantAssigne = 0.0;
	private String		sDeviseAssigne = "";
    private String		sInstuctionLivraison;
	private String		sInstuctionEnlevement;
	private String		sRemarques;
	private int			iModeLivraisonEnlevement;


	/******************
	 * Constructeur
	 *****************/
	public CPosition ()
	{
		
	}
	
	/**
	 * Copies each argument into the field of the same name, without any check or conversion. Null
	 * Strings and null Longs are stored as they are, and the mode value is not checked against the
	 * three constants.
	 */
	public CPosition(
			long _idPosition, 
			String _sNumRecepisse, 
			String _sCabRecepisse,
			double _fPoids, 
			long _iNbUM, 
			long _iNbPalette, 
			double _fVal_DE, 
			String _sDev_DE, 
			double _fVal_RE, 
			String _sDev_RE, 
			String _sNomDestinataire, 
			String _sNom2Destinataire, 
			String _sAdresse1Destinataire, 
			String _sAdresse2Destinataire, 
			String _sAdresse3Destinataire, 
			String _sCodePostalDestinataire, 
			String _sVilleDestinataire, 
			String _sCodePaysDestinataire, 
			String _sTelDestinataire, 
			String _sTelDestinatairePortable,
			String _sNomExpediteur,
            String _sAdresse1Expediteur, 
			String _sAdresse2Expediteur, 
			String _sAdresse3Expediteur, 
			String _sCodePostalExpediteur, 
			String _sVilleExpediteur, 
			String _sCodePaysExpediteur, 
			String _sTelExpediteur, 
			String _sDateLiv, 
			String _sHeureLiv, 
			String _sDateDebutLiv, 
			String _sHeureDebutLiv, 
			String _sDateFinLiv, 
			String _sHeureFinLiv,
			String _sHeureDebutEnlevement,
			String _sHeureFinEnlevement,
			String _sHeureDebutRamasse1, 
			String _sHeureFinRamasse1, 
			String _sHeureDebutRamasse2,
			String _sHeureFinRamasse2,
            String _sCodeEmb1,
			Long _iNbEmbCons,
            Long _iNbEmbConsReel,
			Long _iNbEmbRendu1,
            String _sCodeEmb2,
			Long _iNbEmbCons2,
            Long _iNbEmbConsReel2,
			Long _iNbEmbRendu2,
			double  _fMontantPortDu,
			String _sDevisePortDu,
			double  _fMontantAssigne,
            String _sDeviseAssigne,
            String _sInstuctionLivraison,
            String _sInstuctionEnlevement,
            String _sRemarques,
			int    _iModeLivraisonEnlevement
	) {
		this.idPosition = _idPosition;
		this.sNumRecepisse = _sNumRecepisse;
		this.sCabRecepisse = _sCabRecepisse;
		this.fPoids = _fPoids;
		this.iNbUM = _iNbUM;
		this.iNbPalette = _iNbPalette;
		this.fVal_DE = _fVal_DE;
		this.sDev_DE = _sDev_DE;
		this.fVal_RE = _fVal_RE;
		this.sDev_RE = _sDev_RE;
		this.sNomDestinataire = _sNomDestinataire;
		this.sNom2Destinataire = _sNom2Destinataire;
		this.sAdresse1Destinataire = _sAdresse1Destinataire;
		this.sAdresse2Destinataire = _sAdresse2Destinataire;
		this.sAdresse3Destinataire = _sAdresse3Destinataire;
		this.sCodePostalDestinataire = _sCodePostalDestinataire;
		this.sVilleDestinataire = _sVilleDestinataire;
		this.sCodePaysDestinataire = _sCodePaysDestinataire;
		this.sTelDestinataire = _sTelDestinataire;
		this.sTelDestinatairePortable = _sTelDestinatairePortable;
        this.sNomExpediteur = _sNomExpediteur;
        this.sAdresse1Expediteur = _sAdresse1Expediteur;
		this.sAdresse2Expediteur = _sAdresse2Expediteur;
		this.sAdresse3Expediteur = _sAdresse3Expediteur;
		this.sCodePostalExpediteur = _sCodePostalExpediteur;
		this.sVilleExpediteur = _sVilleExpediteur;
		this.sCodePaysExpediteur = _sCodePaysExpediteur;
		this.sTelExpediteur = _sTelExpediteur;
		this.sDateLiv = _sDateLiv;
		this.sHeureLiv = _sHeureLiv;
		this.sDateDebutLiv = _sDateDebutLiv;
		this.sHeureDebutLiv = _sHeureDebutLiv;
		this.sDateFinLiv = _sDateFinLiv;
		this.sHeureFinLiv = _sHeureFinLiv;
		this.sHeureDebutEnlevement = _sHeureDebutEnlevement;
		this.sHeureFinEnlevement = _sHeureFinEnlevement;
		this.sHeureDebutRamasse1 = _sHeureDebutRamasse1;
		this.sHeureFinRamasse1 = _sHeureFinRamasse1;
		this.sHeureDebutRamasse2 = _sHeureDebutRamasse2;
		this.sHeureFinRamasse2 = _sHeureFinRamasse2;
        this.sCodeEmb1 =_sCodeEmb1;
		this.iNbEmbCons = _iNbEmbCons;
        this.iNbEmbConsReel = _iNbEmbConsReel;
		this.iNbEmbRendu1 = _iNbEmbRendu1;
        this.sCodeEmb2 =_sCodeEmb2;
		this.iNbEmbCons2 = _iNbEmbCons2;
        this.iNbEmbConsReel2 = _iNbEmbConsReel2;
		this.iNbEmbRendu2 = _iNbEmbRendu2;
		this.fMontantPortDu = _fMontantPortDu;
		this.sDevisePortDu = _sDevisePortDu;
		this.fMontantAssigne = _fMontantAssigne;
		this.sDeviseAssigne = _sDeviseAssigne;
        this.sInstuctionLivraison = _sInstuctionLivraison;
        this.sInstuctionEnlevement = _sInstuctionEnlevement;
		this.sRemarques = _sRemarques;
		this.iModeLivraisonEnlevement = _iModeLivraisonEnlevement;
	}


	/**
	 * Does not read or change this object. It builds an adapter on pContext and returns whatever
	 * chargerPositionTeliway gives back for pIdPosition, so the caller must use the returned
	 * object.
	 */
	public CPosition charger(Context pContext, Long pIdPosition)
	{
		CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(pContext);
		return oPositionDBAdaptateur.chargerPositionTeliway(pIdPosition);
	}

	/**
	 * avoirAvertissementDate : indique si une date de livraison est renseignée
	 *
	 * @return true ou false selon qu'il existe un avertissement ou pas
	 */
	public boolean avoirAvertissementDate()
	{
		Boolean bRet = false;
		// Only sDateLiv and sDateDebutLiv are tested, so a position with just sDateFinLiv set
		// gives false. Both fields must be non-null, since equals is called on them directly.
		if (!this.getsDateLiv().equals("") || !this.getsDateDebutLiv().equals("")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * avoirAvertissementInstruction : indique si une instruction de livraison est renseignée
	 *
	 * @return true ou false selon qu'il existe un avertissement ou pas
	 */
	public boolean avoirAvertissementInstruction()
	{
		Boolean bRet = false;
		// Only the delivery instruction counts here; sInstuctionEnlevement is never tested for a
		// warning.
		if (!this.getsInstuctionLivraison().equals("")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * avoirAvertissementEmballage : indique si des emballages sont consignés
	 *
	 * @return true ou false selon qu'il existe un avertissement ou pas
	 */
	public boolean avoirAvertissementEmballage()
	{
		Boolean bRet = false;

		// The two Longs are unboxed and added before the comparison, so a sum of 0 or less gives
		// false. For example, 0 and 2 give 2, which is true, while 3 and -3 give 0, which is
		// false.
		if (this.getiNbEmbCons() + this.getiNbEmbCons2() > 0)
		{
			bRet = true;
		}
		return bRet;
	}

	/**
	 * avoirAvertissementCr : indique si un montant est à encaisser (RE, assigné ou port dû)
	 *
	 * @return true ou false selon qu'il existe un avertissement ou pas
	 */
	public boolean avoirAvertissementCr()
	{
		Boolean bRet = false;
		// The weights 3, 1 and 2 never change the result, because only iScore > 0 is tested. The
		// method is true as soon as any one amount is strictly positive. For example, RE 0,
		// assigné 0 and port dû 15.5 give a score of 2, which is true. Zero or negative amounts
		// add nothing.
		int iScore = 0;
		if (this.getFVal_RE() > 0)
		{
			iScore+=3;
		}
		if (this.getfMontantAssigne() > 0)
		{
			iScore++;
		}
		if (this.getfMontantPortDu() > 0)
		{
			iScore+=2;
		}
		if (iScore > 0)
		{
			bRet = true;
		}
		return bRet;

	}

	/**
	 * avoirAvertissement : regroupe tous les avertissements de la position
	 *
	 * @return true ou false selon qu'il existe un avertissement ou pas
	 */
	public Boolean avoirAvertissement()
	{
		// Repeats inline the checks of avoirAvertissementCr, avoirAvertissementEmballage,
		// avoirAvertissementDate and avoirAvertissementInstruction instead of calling them. A
		// change to any of those methods must be made here as well to keep the results matching.
		// Every check runs even after bRet is true, so a null date, a null instruction or a null
		// packaging count still throws.
		Boolean bRet = false;
		int iScore = 0;
		if (this.getFVal_RE() > 0)
		{
			iScore+=3;
		}
		if (this.getfMontantAssigne() > 0)
		{
			iScore++;
		}
		if (this.getfMontantPortDu() > 0)
		{
			iScore+=2;
		}
		if (iScore > 0)
		{
			bRet = true;
		}
        // As in avoirAvertissementEmballage, a null count throws when unboxed, and a sum of 0 or
        // less adds no warning.
        if (this.getiNbEmbCons() + this.getiNbEmbCons2() > 0)
        {
            bRet = true;
        }
		if (!this.getsDateLiv().equals("") || !this.getsDateDebutLiv().equals("")) {
			bRet = true;
		}
		if (!this.getsInstuctionLivraison().equals("")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Lecture du nombre de positions du voyage
	 * 
	 * @param context
	 * @param idVoyage
	 * @param p_iType
	 * @return Nombre de positions d'un voyage
	 */
	public static int getINbPosition(Context context, long idVoyage, long p_iType)
	{
		// Static and stateless: the count comes straight from the adapter for the given trip id.
		// p_iType is passed through unchanged, and its meaning is set by the adapter.
		CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(context);	
		return oPositionDBAdaptateur.getINbPosition(idVoyage, p_iType);
	}

	/**
	 * Lecture du nombre d'Unité de manutention du voyage
	 * 
	 * @param context
	 * @param idVoyage
	 * @param p_iType
	 * @return Nombre d'UM pour un voyage
	 */
	public static int getINbUmCumulPositions(Context context, long idVoyage, long p_iType)
	{		
		// Same pattern as getINbPosition: a new adapter is built, and the trip id and type go
		// through unchanged.
		CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(context);	
		return oPositionDBAdaptateur.getINbUmCumulPositions(idVoyage, p_iType);		
	}
	
	/**
	 * Lecture du poids cumulé des positions du voyage
	 * 
	 * @param context
	 * @param idVoyage
	 * @param p_iType
	 * @return Poids cumulé du voyage
	 */
	public static Double getFPoidsCumulPositions (Context context, long idVoyage, long p_iType)
	{
		Double dPoidsTotal = new Double(0);
	    // The value returned is the adapter's own result for the trip and type.
	    CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(context);
	    return oPositionDBAdaptateur.getFPoidsCumulPositions(idVoyage, p_iType);
	}

	
	/*
	 * DB fonctions
	 * **************************************/
	
	/**
	 * Enregistrement d'une position teliway
	 */
	public void enregistrer(Context pContext)
	{
		// Hands this object itself to the adapter's replace, so the values set on it before the
		// call are what the adapter works with.
		CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(pContext);
		oPositionDBAdaptateur.replace(this);
	}
	

	/***************************************************
	 * GETTER SETTER
	 ***************/

    public long getIdPosition() {
        return idPosition;
    }

    public void setIdPosition(long idPosition) {
        this.idPosition = idPosition;
    }

    public String getSNumRecepisse() {
        return sNumRecepisse;
    }

    public void setSNumRecepisse(String sNumRecepisse) {
        this.sNumRecepisse = sNumRecepisse;
    }

    public String getSCabRecepisse() {
        return sCabRecepisse;
    }

    public void setSCabRecepisse(String sCabRecepisse) {
        this.sCabRecepisse = sCabRecepisse;
    }

    public double getFPoids() {
        return fPoids;
    }

    public void setFPoids(double fPoids) {
        this.fPoids = fPoids;
    }

    public long getINbUM() {
        return iNbUM;
    }

    public void setINbUM(long iNbUM) {
        this.iNbUM = iNbUM;
    }

    public long getINbPalette() {
        return iNbPalette;
    }

    public void setINbPalette(long iNbPalette) {
        this.iNbPalette = iNbPalette;
    }

    public double getFVal_DE() {
        return fVal_DE;
    }

    public void setFVal_DE(double fVal_DE) {
        this.fVal_DE = fVal_DE;
    }

    public String getSDev_DE() {
        return sDev_DE;
    }

    public void setSDev_DE(String sDev_DE) {
        this.sDev_DE = sDev_DE;
    }

    public double getFVal_RE() {
        return fVal_RE;
    }

    public void setFVal_RE(double fVal_RE) {
        this.fVal_RE = fVal_RE;
    }

    public String getSDev_RE() {
        return sDev_RE;
    }

    public void setSDev_RE(String sDev_RE) {
        this.sDev_RE = sDev_RE;
    }

    public String getSNomDestinataire() {
        return sNomDestinataire;
    }

    public void setSNomDestinataire(String sNomDestinataire) {
        this.sNomDestinataire = sNomDestinataire;
    }

    public String getSNom2Destinataire() {
        return sNom2Destinataire;
    }

    public void setSNom2Destinataire(String sNom2Destinataire) {
        this.sNom2Destinataire = sNom2Destinataire;
    }

    public String getSAdresse1Destinataire() {
        return sAdresse1Destinataire;
    }

    public void setSAdresse1Destinataire(String sAdresse1Destinataire) {
        this.sAdresse1Destinataire = sAdresse1Destinataire;
    }

    public String getSAdresse2Destinataire() {
        return sAdresse2Destinataire;
    }

    public void setSAdresse2Destinataire(String sAdresse2Destinataire) {
        this.sAdresse2Destinataire = sAdresse2Destinataire;
    }

    public String getSAdresse3Destinataire() {
        return sAdresse3Destinataire;
    }

    public void setSAdresse3Destinataire(String sAdresse3Destinataire) {
        this.sAdresse3Destinataire = sAdresse3Destinataire;
    }

    public String getSCodePostalDestinataire() {
        return sCodePostalDestinataire;
    }

    public void setSCodePostalDestinataire(String sCodePostalDestinataire) {
        this.sCodePostalDestinataire = sCodePostalDestinataire;
    }

    public String getSVilleDestinataire() {
        return sVilleDestinataire;
    }

    public void setSVilleDestinataire(String sVilleDestinataire) {
        this.sVilleDestinataire = sVilleDestinataire;
    }

    public String getSCodePaysDestinataire() {
        return sCodePaysDestinataire;
    }

    public void setSCodePaysDestinataire(String sCodePaysDestinataire) {
        this.sCodePaysDestinataire = sCodePaysDestinataire;
    }

    public String getSTelDestinataire() {
        return sTelDestinataire;
    }

    public void setSTelDestinataire(String sTelDestinataire) {
        this.sTelDestinataire = sTelDestinataire;
    }

    public String getSTelDestinatairePortable() {
        return sTelDestinatairePortable;
    }

    public void setSTelDestinatairePortable(String sTelDestinatairePortable) {
        this.sTelDestinatairePortable = sTelDestinatairePortable;
    }

    public String getSNomExpediteur() {
        return sNomExpediteur;
    }

    public void setSNomExpediteur(String sNomExpediteur) {
        this.sNomExpediteur = sNomExpediteur;
    }

    public String getSAdresse1Expediteur() {
        return sAdresse1Expediteur;
    }

    public void setSAdresse1Expediteur(String sAdresse1Expediteur) {
        this.sAdresse1Expediteur = sAdresse1Expediteur;
    }

    public String getSAdresse2Expediteur() {
        return sAdresse2Expediteur;
    }

    public void setSAdresse2Expediteur(String sAdresse2Expediteur) {
        this.sAdresse2Expediteur = sAdresse2Expediteur;
    }

    public String getSAdresse3Expediteur() {
        return sAdresse3Expediteur;
    }

    public void setSAdresse3Expediteur(String sAdresse3Expediteur) {
        this.sAdresse3Expediteur = sAdresse3Expediteur;
    }

    public String getSCodePostalExpediteur() {
        return sCodePostalExpediteur;
    }

    public void setSCodePostalExpediteur(String sCodePostalExpediteur) {
        this.sCodePostalExpediteur = sCodePostalExpediteur;
    }

    public String getSVilleExpediteur() {
        return sVilleExpediteur;
    }

    public void setSVilleExpediteur(String sVilleExpediteur) {
        this.sVilleExpediteur = sVilleExpediteur;
    }

    public String getSCodePaysExpediteur() {
        return sCodePaysExpediteur;
    }

    public void setSCodePaysExpediteur(String sCodePaysExpediteur) {
        this.sCodePaysExpediteur = sCodePaysExpediteur;
    }

    public String getSTelExpediteur() {
        return sTelExpediteur;
    }

    public void setSTelExpediteur(String sTelExpediteur) {
        this.sTelExpediteur = sTelExpediteur;
    }

    public String getsDateLiv() {
        return sDateLiv;
    }

    public void setsDateLiv(String sDateLiv) {
        this.sDateLiv = sDateLiv;
    }

    public String getsHeureLiv() {
        return sHeureLiv;
    }

    public void setsHeureLiv(String sHeureLiv) {
        this.sHeureLiv = sHeureLiv;
    }
    
    

    public String getsDateDebutLiv() {
		return sDateDebutLiv;
	}

	public void setsDateDebutLiv(String sDateDebutLiv) {
		this.sDateDebutLiv = sDateDebutLiv;
	}

	public String getsHeureDebutLiv() {
		return sHeureDebutLiv;
	}

	public void setsHeureDebutLiv(String sHeureDebutLiv) {
		this.sHeureDebutLiv = sHeureDebutLiv;
	}

	public String getsDateFinLiv() {
		return sDateFinLiv;
	}

	public void setsDateFinLiv(String sDateFinLiv) {
		this.sDateFinLiv = sDateFinLiv;
	}

	public String getsHeureFinLiv() {
		return sHeureFinLiv;
	}

	public void setsHeureFinLiv(String sHeureFinLiv) {
		this.sHeureFinLiv = sHeureFinLiv;
	}

	public String getsHeureDebutLivFormatee()
	{
		// Takes characters 0–1 as hours and 2–3 as minutes and drops anything after them. For
		// example, "0930" gives "09h30" and "093015" also gives "09h30". A null value throws
		// NullPointerException, and a value shorter than four characters throws
		// StringIndexOutOfBoundsException. The other *Formatee getters follow the same rule on
		// their own field.
		return sHeureDebutLiv.substring(0, 2)  + "h" +sHeureDebutLiv.substring(2, 4);
	}

	public String getsHeureFinLivFormatee()
	{
		return sHeureFinLiv.substring(0, 2)  + "h" +sHeureFinLiv.substring(2, 4);
	}
	
	public String getsHeureLivFormatee()
	{
		return sHeureLiv.substring(0, 2)  + "h" +sHeureLiv.substring(2, 4);
	}
	public String getsHeureDebutEnlevementFormatee()
	{
		return sHeureDebutEnlevement.substring(0, 2)  + "h" +sHeureDebutEnlevement.substring(2, 4);
	}

	public String getsHeureFinEnlevementFormatee()
	{
		return sHeureFinEnlevement.substring(0, 2)  + "h" +sHeureFinEnlevement.substring(2, 4);
	}
	
	public String getsHeureDebutRamasse1Formatee()
	{
		return sHeureDebutRamasse1.substring(0, 2)  + "h" +sHeureDebutRamasse1.substring(2, 4);
	}

	public String getsHeureFinRamasse1Formatee()
	{
		return sHeureFinRamasse1.substring(0, 2)  + "h" +sHeureFinRamasse1.substring(2, 4);
	}
	public String getsHeureDebutRamasse2Formatee()
	{
		return sHeureDebutRamasse2.substring(0, 2)  + "h" +sHeureDebutRamasse2.substring(2, 4);
	}
	
	public String getsHeureFinRamasse2Formatee()
	{
		return sHeureFinRamasse2.substring(0, 2)  + "h" +sHeureFinRamasse2.substring(2, 4);
	}

	public String getsHeureDebutEnlevement() {
		return sHeureDebutEnlevement;
	}

	public void setsHeureDebutEnlevement(String sHeureDebutEnlevement) {
		this.sHeureDebutEnlevement = sHeureDebutEnlevement;
	}

	public String getsHeureFinEnlevement() {
		return sHeureFinEnlevement;
	}

	public void setsHeureFinEnlevement(String sHeureFinEnlevement) {
		this.sHeureFinEnlevement = sHeureFinEnlevement;
	}

	public String getsHeureDebutRamasse1() {
		return sHeureDebutRamasse1;
	}

	public void setsHeureDebutRamasse1(String sHeureDebutRamasse1) {
		this.sHeureDebutRamasse1 = sHeureDebutRamasse1;
	}

	public String getsHeureFinRamasse1() {
		return sHeureFinRamasse1;
	}

	public void setsHeureFinRamasse1(String sHeureFinRamasse1) {
		this.sHeureFinRamasse1 = sHeureFinRamasse1;
	}

	public String getsHeureDebutRamasse2() {
		return sHeureDebutRamasse2;
	}

	public void setsHeureDebutRamasse2(String sHeureDebutRamasse2) {
		this.sHeureDebutRamasse2 = sHeureDebutRamasse2;
	}

	public String getsHeureFinRamasse2() {
		return sHeureFinRamasse2;
	}

	public void setsHeureFinRamasse2(String sHeureFinRamasse2) {
		this.sHeureFinRamasse2 = sHeureFinRamasse2;
	}

    public String getsCodeEmb1() {
		return sCodeEmb1;
	}

	public void setSCodeEmb1(String sCodeEmb1) {
		this.sCodeEmb1 = sCodeEmb1;
	}

	public String getsCodeEmb2() {
		return sCodeEmb2;
	}

	public void setSCodeEmb2(String sCodeEmb2) {
		this.sCodeEmb2 = sCodeEmb2;
	}

	public Long getiNbEmbCons() {
        return iNbEmbCons;
    }

    public void setiNbEmbCons(Long iNbEmbCons) {
        this.iNbEmbCons = iNbEmbCons;
    }

    public Long getiNbEmbConsReel() {
        return iNbEmbConsReel;
    }

    public void setiNbEmbConsReel(Long iNbEmbConsReel) {
        this.iNbEmbConsReel = iNbEmbConsReel;
    }

    public Long getiNbEmbRendu1() {
        return iNbEmbRendu1;
    }

    public void setiNbEmbRendu1(Long iNbEmbRendu1) {
        this.iNbEmbRendu1 = iNbEmbRendu1;
    }

    public Long getiNbEmbCons2() {
        return iNbEmbCons2;
    }

    public void setiNbEmbCons2(Long iNbEmbCons2) {
        this.iNbEmbCons2 = iNbEmbCons2;
    }

    public Long getiNbEmbConsReel2() {
        return iNbEmbConsReel2;
    }

    public void setiNbEmbConsReel2(Long iNbEmbConsReel2) {
        this.iNbEmbConsReel2 = iNbEmbConsReel2;
    }

    public Long getiNbEmbRendu2() {
        return iNbEmbRendu2;
    }

    public void setiNbEmbRendu2(Long iNbEmbRendu2) {
        this.iNbEmbRendu2 = iNbEmbRendu2;
    }

    public double getfMontantPortDu() {
                return fMontantPortDu;
        }

        /**
         * Takes a float, which is widened to the double field, so the stored value carries the
         * float's rounding. For example, 0.1f is stored as about 0.10000000149, not as 0.1. The
         * full constructor takes a double instead.
         */
        public void setfMontantPortDu(float fMontantPortDu) {
                this.fMontantPortDu = fMontantPortDu;
        }

        public String getsDevisePortDu() {
                return sDevisePortDu;
        }

        public void setsDevisePortDu(String sDevisePortDu) {
                this.sDevisePortDu = sDevisePortDu;
        }

        public double getfMontantAssigne() {
                return fMontantAssigne;
        }

        /**
         * Same float-to-double widening as setfMontantPortDu, which affects the value that
         * avoirAvertissementCr compares with zero.
         */
        public void setfMontantAssigne(float fMontantAssigne) {
                this.fMontantAssigne = fMontantAssigne;
        }

        public String getsDeviseAssigne() {
                return sDeviseAssigne;
        }

        public void setsDeviseAssigne(String sDeviseAssigne) {
                this.sDeviseAssigne = sDeviseAssigne;
        }

        public String getsInstuctionEnlevement() { return sInstuctionEnlevement; }

        public void setsInstuctionEnlevement(String sInstuctionEnlevement) { this.sInstuctionEnlevement = sInstuctionEnlevement; }

	public String getsRemarques() {
		return sRemarques;
	}

	public void setsRemarques(String sRemarques) {
		this.sRemarques = sRemarques;
	}

	public String getsInstuctionLivraison() {
		return sInstuctionLivraison;
	}

	public void setsInstuctionLivraison(String sInstuctionLivraison) {
		this.sInstuctionLivraison = sInstuctionLivraison;
	}

	public int getIModeLivraisonEnlevement() {	return iModeLivraisonEnlevement; }

	public void setIModeLivraisonEnlevement(int iModeLivraisonEnlevement) {	this.iModeLivraisonEnlevement = iModeLivraisonEnlevement; }

	/**
	 *
	 * @return String : contient le formatage à utiliser dans le layout
	 */
	public String getSDateRamasseFormulaire()
	{
		// Builds up to two lines, one for each pickup window, and each present bound adds its own
		// piece. For example, "0800", "1000", "1400" and "" give "De 08h00 à 10h00\nDe 14h00". If
		// only the end of the first window is set, the text starts with " à ".
		String sRet = "";
		if (! this.getsHeureDebutRamasse1().equals(""))
		{
			sRet+= "De " + getsHeureDebutRamasse1Formatee();
		}
		if (! this.getsHeureFinRamasse1().equals(""))
		{
			sRet+= " à " + getsHeureFinRamasse1Formatee();
		}
		if (! this.getsHeureDebutRamasse2().equals(""))
		{
			// sRet still refers to the "" literal while nothing has been appended, and each append
			// creates a new String. So this reference test puts a line break only when
			// first-window text already exists.
			if (sRet != "") sRet+="\n";
			sRet+="De " + getsHeureDebutRamasse2Formatee();
		}
		// The second end time is appended even when the second start is empty, so it can follow
		// the first window on the same line.
		if (! this.getsHeureFinRamasse2().equals(""))
		{
			sRet+=" à " + getsHeureFinRamasse2Formatee();
		}

		return sRet;
	}

	/**
	 *
	 * @return String : contient le formatage à utiliser dans le layout
	 */
	public String getSDateEnlevementFormulaire()
	{
		// Same single-line pattern as the pickup text: "0700" and "0900" give "De 07h00 à 09h00".
		// Both fields empty give "".
		String sRet = "";
		if (! this.getsHeureDebutEnlevement().equals(""))
		{
			sRet+= "De " + getsHeureDebutEnlevementFormatee();
		}
		if (! this.getsHeureFinEnlevement().equals(""))
		{
			sRet+= " à " + getsHeureFinEnlevementFormatee();
		}

		return sRet;
	}

	/**
	 *
	 * @return String : contient le formatage à utiliser dans le layout
	 */
	public String getSDateLivraisonFormulaire()
	{
		String sRet = "";
		// Only the window times are shown here, not the date itself. If sDateDebutLiv is empty,
		// the method returns "" even when the hours are filled. sDateLiv and sHeureLiv are never
		// used in this text.
		if (! this.getsDateDebutLiv().equals(""))
		{
			if (! this.getsHeureDebutLiv().equals(""))
			{
				sRet+= "De " + getsHeureDebutLivFormatee();
			}
			// Like the pickup text, an end time without a start time gives text that begins with "
			// à ".
			if (! this.getsHeureFinLiv().equals(""))
			{
				sRet+= " à " + getsHeureFinLivFormatee();
			}
			sRet = "" + sRet;
		}

		return sRet;
	}
}
