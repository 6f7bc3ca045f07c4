package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Gestionnaire d'un résultat du lecteur de codes-barres, selon le type de contenu reconnu par zxing :
 * donne le libellé du type et le contenu à afficher.
 */
public abstract class ResultHandler
{
	private final Activity oActivite;
	private final ParsedResult oResultat;
	/**
	 * Null for handlers built with the two-argument constructor; only subclasses that pass it may
	 * read it.
	 */
	protected final Result oResultatBrut;

	/**
	 * Package-private: handlers are created only inside this package.
	 */
	ResultHandler(Activity p_oActivite, ParsedResult p_oResultat)
	{
		this(p_oActivite, p_oResultat, null);
	}

	ResultHandler(Activity p_oActivite, ParsedResult p_oResultat, Result p_oResultatBrut)
	{
		oActivite = p_oActivite;
		oResultat = p_oResultat;
		oResultatBrut = p_oResultatBrut;
	}

	/**
	 * @return l'identifiant de la chaîne du libellé du type de contenu
	 */
	protected abstract int getIdTitre();

	/**
	 * @return le libellé du type de contenu (Texte, Lien, Produit...)
	 */
	public String getTitre()
	{
		return oActivite.getString(getIdTitre());
	}

	/**
	 * @return le contenu lisible du code
	 */
	public CharSequence getDisplayContents()
	{
		// Drops carriage returns, so CRLF line ends show as a single line break.
		return oResultat.getDisplayResult().replace("\r", "");
	}
}
