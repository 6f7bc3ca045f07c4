/*
 * Converts handheld unit (UM) records between CUM objects and rows of the "UM" table, on top of
 * the generic TeliMobileDBAdaptateur base and its inherited maBaseDonnees handle. Writes go
 * through getOContentValuesPour, which builds a name-keyed map, and then through replace. Reads
 * build a query whose projection is always tabSChamps and pass the cursor to the inherited
 * cursorToMultipleObjets or cursorToObjet, while getObjetFromCursor turns one row into a CUM.
 * Reading is by column position, so the name constants, the index constants and the order of
 * tabSChamps must stay in step.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CUM;

import java.util.ArrayList;

/**
 * Typed on CUM so that the inherited cursor helpers and the overridden getObjetFromCursor work
 * with CUM instances. The table name, column names and indexes are all private static, so this
 * class is the only place in this document that describes the UM table layout.
 */
public class CUMDBAdaptateur extends TeliMobileDBAdaptateur<CUM>
{
    /** Nom de la table en base de données */
    private final static String TABLE = "UM";

    /** Noms des colonnes en base de données */
    private final static String NOM_COLONNE_ID_UM                           = "idUM";
    /**
     * Each name must match a real column of the UM table exactly. They are used as keys in
     * getOContentValuesPour and as SQL text in the selections built by getTabUMPour and
     * chargerUMPourCodeBarre, so a misspelled name fails only when the statement runs.
     */
    private final static String NOM_COLONNE_ID_POSITION                     = "idPosition";
    private final static String NOM_COLONNE_I_NUMERO                        = "iNumero";
    private final static String NOM_COLONNE_S_CODE_BARRE                    = "sCodeBarre";
    private final static String NOM_COLONNE_S_TYPE_CODE_BARRE               = "sTypeCodeBarre";
    private final static String NOM_COLONNE_S_CAB_MASTER                    = "sCabMaster";
    private final static String NOM_COLONNE_S_CODE_BARRE_SSCC               = "sCodeBarreSSCC";
    private final static String NOM_COLONNE_F_POIDS                         = "fPoids";
    private final static String NOM_COLONNE_B_EST_ACTIF                     = "bEstActif";
    private final static String NOM_COLONNE_I_A_IMPRIMER                    = "iAImprimer";
    private final static String NOM_COLONNE_F_VOLUME                        = "fVolume";
    private final static String NOM_COLONNE_F_LONGUEUR                      = "fLongueur";
    private final static String NOM_COLONNE_F_LARGEUR                       = "fLargeur";
    private final static String NOM_COLONNE_F_HAUTEUR                       = "fHauteur";
    private final static String NOM_COLONNE_F_MPL                           = "fMPL";
    private final static String NOM_COLONNE_S_REF_COLIS                     = "sRefColis";
    private final static String NOM_COLONNE_S_REF_COLIS_EXPEDITEUR          = "sRefColisExpediteur";
    private final static String NOM_COLONNE_S_INFO_L1                       = "sInfoL1";
    private final static String NOM_COLONNE_S_INFO_L2                       = "sInfoL2";
    private final static String NOM_COLONNE_S_INFO_L3                       = "sInfoL3";
    private final static String NOM_COLONNE_S_INFO_L4                       = "sInfoL4";
    private final static String NOM_COLONNE_ID_FLASHAGE_DERNIER             = "idFlashageDernier";
    private final static String NOM_COLONNE_I_FLAGS                         = "iFlags";
    private final static String NOM_COLONNE_I_NB_EMB_CONSIGNE               = "iNbEmbConsigne";
    private final static String NOM_COLONNE_S_CODE_EMB                      = "sCodeEmb";
    private final static String NOM_COLONNE_S_ID_SSCC                       = "sIdSSCC";
    private final static String NOM_COLONNE_ID_DOSSIER_DEPART_ARRIVAGE      = "idDossierDepartArrivage";
    private final static String NOM_COLONNE_B_AVARIE                        = "bAvarie";
    private final static String NOM_COLONNE_ID_TIERS_LOCALISE               = "idTiersLocalise";
    private final static String NOM_COLONNE_ID_TIERS_LOCALISE_EXTERNE       = "idTiersLocaliseExterne";
    private final static String NOM_COLONNE_ID_TRACTION_INFOS               = "idTractionInfos";
    private final static String NOM_COLONNE_S_CODE_TRAVEE                   = "sCodeTravee";
    private final static String NOM_COLONNE_I_STATUT_ADMINISTRATIF          = "iStatutAdministratif";
    private final static String NOM_COLONNE_S_INFOS_SUPPLEMENTAIRE1         = "sInfosSupplementaire1";
    private final static String NOM_COLONNE_S_CODE_BARRE_SECONDAIRE         = "sCodeBarreSecondaire";
    private final static String NOM_COLONNE_ID_TYPE_CONDITIONNEMENT         = "idTypeConditionnement";

    /** index de chaque colonne en base de données */
    private final static int ID_COLONNE_ID_UM                           = 0;
    /**
     * These indexes are positions in the tabSChamps projection, not in the table's own definition.
     * For example, ID_COLONNE_F_POIDS = 7 reads the right value only because fPoids is the eighth
     * entry of tabSChamps. Adding a column means adding its name, its index and its tabSChamps
     * entry at the matching position.
     */
    private final static int ID_COLONNE_ID_POSITION                     = 1;
    private final static int ID_COLONNE_I_NUMERO                        = 2;
    private final static int ID_COLONNE_S_CODE_BARRE                    = 3;
    private final static int ID_COLONNE_S_TYPE_CODE_BARRE               = 4;
    private final static int ID_COLONNE_S_CAB_MASTER                    = 5;
    private final static int ID_COLONNE_S_CODE_BARRE_SSCC               = 6;
    private final static int ID_COLONNE_F_POIDS                         = 7;
    private final static int ID_COLONNE_B_EST_ACTIF                     = 8;
    private final static int ID_COLONNE_I_A_IMPRIMER                    = 9;
    private final static int ID_COLONNE_F_VOLUME                        = 10;
    private final static int ID_COLONNE_F_LONGUEUR                      = 11;
    private final static int ID_COLONNE_F_LARGEUR                       = 12;
    private final static int ID_COLONNE_F_HAUTEUR                       = 13;
    private final static int ID_COLONNE_F_MPL                           = 14;
    private final static int ID_COLONNE_S_REF_COLIS                     = 15;
    private final static int ID_COLONNE_S_REF_COLIS_EXPEDITEUR          = 16;
    private final static int ID_COLONNE_S_INFO_L1                       = 17;
    private final static int ID_COLONNE_S_INFO_L2                       = 18;
    private final static int ID_COLONNE_S_INFO_L3                       = 19;
    private final static int ID_COLONNE_S_INFO_L4                       = 20;
    private final static int ID_COLONNE_ID_FLASHAGE_DERNIER             = 21;
    private final static int ID_COLONNE_I_FLAGS                         = 22;
    private final static int ID_COLONNE_I_NB_EMB_CONSIGNE               = 23;
    private final static int ID_COLONNE_S_CODE_EMB                      = 24;
    private final static int ID_COLONNE_S_ID_SSCC                       = 25;
    private final static int ID_COLONNE_ID_DOSSIER_DEPART_ARRIVAGE      = 26;
    private final static int ID_COLONNE_B_AVARIE                        = 27;
    private final static int ID_COLONNE_ID_TIERS_LOCALISE               = 28;
    private final static int ID_COLONNE_ID_TIERS_LOCALISE_EXTERNE       = 29;
    private final static int ID_COLONNE_ID_TRACTION_INFOS               = 30;
    private final static int ID_COLONNE_S_CODE_TRAVEE                   = 31;
    private final static int ID_COLONNE_I_STATUT_ADMINISTRATIF          = 32;
    private final static int ID_COLONNE_S_INFOS_SUPPLEMENTAIRE1         = 33;
    private final static int ID_COLONNE_S_CODE_BARRE_SECONDAIRE         = 34;
    private final static int ID_COLONNE_ID_TYPE_CONDITIONNEMENT         = 35;

    /**
     * This projection is passed to every query in this class, and its order is what the
     * ID_COLONNE_* values refer to. Moving one entry shifts every field after it in
     * getObjetFromCursor without any error at compile time.
     */
    private final static String[] tabSChamps = new String[]
    {
            NOM_COLONNE_ID_UM,
            NOM_COLONNE_ID_POSITION,
            NOM_COLONNE_I_NUMERO,
            NOM_COLONNE_S_CODE_BARRE,
            NOM_COLONNE_S_TYPE_CODE_BARRE,
            NOM_COLONNE_S_CAB_MASTER,
            NOM_COLONNE_S_CODE_BARRE_SSCC,
            NOM_COLONNE_F_POIDS,
            NOM_COLONNE_B_EST_ACTIF,
            NOM_COLONNE_I_A_IMPRIMER,
            NOM_COLONNE_F_VOLUME,
            NOM_COLONNE_F_LONGUEUR,
            NOM_COLONNE_F_LARGEUR,
            NOM_COLONNE_F_HAUTEUR,
            NOM_COLONNE_F_MPL,
            NOM_COLONNE_S_REF_COLIS,
            NOM_COLONNE_S_REF_COLIS_EXPEDITEUR,
            NOM_COLONNE_S_INFO_L1,
            NOM_COLONNE_S_INFO_L2,
            NOM_COLONNE_S_INFO_L3,
            NOM_COLONNE_S_INFO_L4,
            NOM_COLONNE_ID_FLASHAGE_DERNIER,
            NOM_COLONNE_I_FLAGS,
            NOM_COLONNE_I_NB_EMB_CONSIGNE,
            NOM_COLONNE_S_CODE_EMB,
            NOM_COLONNE_S_ID_SSCC,
            NOM_COLONNE_ID_DOSSIER_DEPART_ARRIVAGE,
            NOM_COLONNE_B_AVARIE,
            NOM_COLONNE_ID_TIERS_LOCALISE,
            NOM_COLONNE_ID_TIERS_LOCALISE_EXTERNE,
            NOM_COLONNE_ID_TRACTION_INFOS,
            NOM_COLONNE_S_CODE_TRAVEE,
            NOM_COLONNE_I_STATUT_ADMINISTRATIF,
            NOM_COLONNE_S_INFOS_SUPPLEMENTAIRE1,
            NOM_COLONNE_S_CODE_BARRE_SECONDAIRE,
            NOM_COLONNE_ID_TYPE_CONDITIONNEMENT

    };

    /**
     * Constructeur
     */
    public CUMDBAdaptateur(Context oContext)
    {
        // The context is only handed to the base adapter, and this class keeps no state of its
        // own.
        super(oContext);
    }

    /**
     * Construit les valeurs à enregistrer en base pour une UM
     */
    public ContentValues getOContentValuesPour(CUM oUM)
    {
        // The map is keyed by column name, so unlike the read side its order does not matter. All
        // 36 columns are written, idUM included, so the row carries the CUM's own id. If idUM is a
        // unique key in the table, this is what lets replace find and overwrite an existing row.
        final ContentValues oContentValues = new ContentValues();
        // A missing column here would be stored as the column's default rather than the CUM's
        // value, so every entry of tabSChamps needs a matching put.
        oContentValues.put(NOM_COLONNE_ID_UM, oUM.getIdUM());
        oContentValues.put(NOM_COLONNE_ID_POSITION, oUM.getIdPosition());
        oContentValues.put(NOM_COLONNE_I_NUMERO, oUM.getINumero());
        oContentValues.put(NOM_COLONNE_S_CODE_BARRE, oUM.getSCodeBarre());
        oContentValues.put(NOM_COLONNE_S_TYPE_CODE_BARRE, oUM.getSTypeCodeBarre());
        oContentValues.put(NOM_COLONNE_S_CAB_MASTER, oUM.getSCabMaster());
        oContentValues.put(NOM_COLONNE_S_CODE_BARRE_SSCC, oUM.getSCodeBarreSSCC());
        oContentValues.put(NOM_COLONNE_F_POIDS, oUM.getFPoids());
        oContentValues.put(NOM_COLONNE_B_EST_ACTIF, oUM.getBEstActif());
        oContentValues.put(NOM_COLONNE_I_A_IMPRIMER, oUM.getIAImprimer());
        oContentValues.put(NOM_COLONNE_F_VOLUME, oUM.getFVolume());
        oContentValues.put(NOM_COLONNE_F_LONGUEUR, oUM.getFLongueur());
        oContentValues.put(NOM_COLONNE_F_LARGEUR, oUM.getFLargeur());
        oContentValues.put(NOM_COLONNE_F_HAUTEUR, oUM.getFHauteur());
        oContentValues.put(NOM_COLONNE_F_MPL, oUM.getFMPL());
        oContentValues.put(NOM_COLONNE_S_REF_COLIS, oUM.getSRefColis());
        oContentValues.put(NOM_COLONNE_S_REF_COLIS_EXPEDITEUR, oUM.getSRefColisExpediteur());
        oContentValues.put(NOM_COLONNE_S_INFO_L1, oUM.getSInfoL1());
        oContentValues.put(NOM_COLONNE_S_INFO_L2, oUM.getSInfoL2());
        oContentValues.put(NOM_COLONNE_S_INFO_L3, oUM.getSInfoL3());
        oContentValues.put(NOM_COLONNE_S_INFO_L4, oUM.getSInfoL4());
        oContentValues.put(NOM_COLONNE_ID_FLASHAGE_DERNIER, oUM.getIdFlashageDernier());
        oContentValues.put(NOM_COLONNE_I_FLAGS, oUM.getIFlags());
        oContentValues.put(NOM_COLONNE_I_NB_EMB_CONSIGNE, oUM.getINbEmbConsigne());
        oContentValues.put(NOM_COLONNE_S_CODE_EMB, oUM.getSCodeEmb());
        oContentValues.put(NOM_COLONNE_S_ID_SSCC, oUM.getSIdSSCC());
        oContentValues.put(NOM_COLONNE_ID_DOSSIER_DEPART_ARRIVAGE, oUM.getIdDossierDepartArrivage());
        oContentValues.put(NOM_COLONNE_B_AVARIE, oUM.getBAvarie());
        oContentValues.put(NOM_COLONNE_ID_TIERS_LOCALISE, oUM.getIdTiersLocalise());
        oContentValues.put(NOM_COLONNE_ID_TIERS_LOCALISE_EXTERNE, oUM.getIdTiersLocaliseExterne());
        oContentValues.put(NOM_COLONNE_ID_TRACTION_INFOS, oUM.getIdTractionInfos());
        oContentValues.put(NOM_COLONNE_S_CODE_TRAVEE, oUM.getSCodeTravee());
        oContentValues.put(NOM_COLONNE_I_STATUT_ADMINISTRATIF, oUM.getIStatutAdministratif());
        oContentValues.put(NOM_COLONNE_S_INFOS_SUPPLEMENTAIRE1, oUM.getSInfosSupplementaire1());
        oContentValues.put(NOM_COLONNE_S_CODE_BARRE_SECONDAIRE, oUM.getSCodeBarreSecondaire());
        oContentValues.put(NOM_COLONNE_ID_TYPE_CONDITIONNEMENT, oUM.getIdTypeConditionnement());

        return oContentValues;
    }

    /* (non-Javadoc)
     * @see com.brinolix.telimobile5.dbadapter.TeliMobileDBAdaptateur#getObjetFromCursor(android.database.Cursor)
     */
    @Override
    public CUM getObjetFromCursor(Cursor oCursor)
    {
        // The values are read by position, so the cursor must come from a query that uses
        // tabSChamps as its projection. The constructor arguments are also positional and must
        // follow the CUM constructor's parameter order. The flags bEstActif and bAvarie are read
        // as short and become true only when the value is above 0: a stored 1 gives true, and 0 or
        // any negative value gives false.
        return new CUM(oCursor.getLong(ID_COLONNE_ID_UM),
                oCursor.getLong(ID_COLONNE_ID_POSITION),
                oCursor.getLong(ID_COLONNE_I_NUMERO),
                oCursor.getString(ID_COLONNE_S_CODE_BARRE),
                oCursor.getString(ID_COLONNE_S_TYPE_CODE_BARRE),
                oCursor.getString(ID_COLONNE_S_CAB_MASTER),
                oCursor.getString(ID_COLONNE_S_CODE_BARRE_SSCC),
                oCursor.getDouble(ID_COLONNE_F_POIDS),
                oCursor.getShort(ID_COLONNE_B_EST_ACTIF)   > 0,
                oCursor.getLong(ID_COLONNE_I_A_IMPRIMER),
                oCursor.getDouble(ID_COLONNE_F_VOLUME),
                oCursor.getDouble(ID_COLONNE_F_LONGUEUR),
                oCursor.getDouble(ID_COLONNE_F_LARGEUR),
                oCursor.getDouble(ID_COLONNE_F_HAUTEUR),
                oCursor.getDouble(ID_COLONNE_F_MPL),
                oCursor.getString(ID_COLONNE_S_REF_COLIS),
                oCursor.getString(ID_COLONNE_S_REF_COLIS_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_INFO_L1),
                oCursor.getString(ID_COLONNE_S_INFO_L2),
                oCursor.getString(ID_COLONNE_S_INFO_L3),
                oCursor.getString(ID_COLONNE_S_INFO_L4),
                oCursor.getLong(ID_COLONNE_ID_FLASHAGE_DERNIER),
                oCursor.getLong(ID_COLONNE_I_FLAGS),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONSIGNE),
                oCursor.getString(ID_COLONNE_S_CODE_EMB),
                oCursor.getString(ID_COLONNE_S_ID_SSCC),
                oCursor.getLong(ID_COLONNE_ID_DOSSIER_DEPART_ARRIVAGE),
                oCursor.getShort(ID_COLONNE_B_AVARIE)      > 0,
                oCursor.getLong(ID_COLONNE_ID_TIERS_LOCALISE),
                oCursor.getLong(ID_COLONNE_ID_TIERS_LOCALISE_EXTERNE),
                oCursor.getLong(ID_COLONNE_ID_TRACTION_INFOS),
                oCursor.getString(ID_COLONNE_S_CODE_TRAVEE),
                oCursor.getLong(ID_COLONNE_I_STATUT_ADMINISTRATIF),
                oCursor.getString(ID_COLONNE_S_INFOS_SUPPLEMENTAIRE1),
                oCursor.getString(ID_COLONNE_S_CODE_BARRE_SECONDAIRE),
                oCursor.getLong(ID_COLONNE_ID_TYPE_CONDITIONNEMENT)
        );
    }

    /**
     * Insère ou remplace une UM en base
     */
    public long replace(CUM oUM)
    {
        // The whole object is rebuilt into values on every call, so replace always rewrites every
        // column rather than only the ones that changed.
        final ContentValues oContentValues = getOContentValuesPour(oUM);
        // The result of maBaseDonnees.replace is returned unchanged, so callers see whatever that
        // call reports; for an Android SQLiteDatabase this is the new row id, or -1 on failure. A
        // passed null column hack means an empty value map is not given a placeholder column.
        return maBaseDonnees.replace(TABLE , null, oContentValues);
    }

    /**
     * Récupère toutes les UM d'une position
     * @param idPosition Identifiant de la position
     * @return Liste contenant les UM de la position passée en param
     */
    public ArrayList<CUM> getTabUMPour(long idPosition)
    {
        // The position id is bound as a parameter rather than concatenated into the SQL, and
        // selection arguments are strings, so 42 is passed as "42".
        String sCondition = NOM_COLONNE_ID_POSITION + " = ?";
        String[] tabSParametres = new String[1];
        tabSParametres[0] = Long.toString(idPosition);

        // Orders the units of a position by ascending iNumero. Units that share the same number
        // have no guaranteed relative order.
        String sOrderBy = NOM_COLONNE_I_NUMERO;

        // Grouping and having are null, so each matching row becomes one element.
        final Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, tabSParametres, null, null, sOrderBy);

        // Turning the cursor into a list, including what an empty result yields, is left to the
        // inherited cursorToMultipleObjets.
        return cursorToMultipleObjets(oCursor);
    }

    /**
     * Finds a unit by a scanned code that may be its main, secondary, master or SSCC barcode. All
     * four columns are compared for exact equality with the same input.
     */
    public CUM chargerUMPourCodeBarre(String sCodeBarre)
    {
        // The input string is bound four times, once for each ? placeholder, in the order the
        // columns appear in the selection.
        final Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps,
                NOM_COLONNE_S_CODE_BARRE + " = ? OR " + NOM_COLONNE_S_CODE_BARRE_SECONDAIRE + " = ? OR " + NOM_COLONNE_S_CAB_MASTER + " = ? OR " + NOM_COLONNE_S_CODE_BARRE_SSCC +" = ?" , new String[]{sCodeBarre, sCodeBarre, sCodeBarre, sCodeBarre}, null, null, null);
        // Several rows can match, for example when a code is one unit's sCabMaster and another
        // unit's sCodeBarre. No orderBy is given, so which match becomes the result depends on
        // cursorToObjet and on the row order the database returns.
        return cursorToObjet(oCursor);
    }
}
