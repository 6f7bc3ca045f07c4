package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.brinolix.telimobile5.R;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Résultat en texte brut : c'est le cas des codes colis.
 */
public final class TextResultHandler extends ResultHandler
{
	/**
	 * Unlike the two-argument constructor, this passes the raw Result that getDisplayContents
	 * reads.
	 */
	public TextResultHandler(Activity p_oActivite, ParsedResult p_oResultat, Result p_oResultatBrut)
	{
		super(p_oActivite, p_oResultat, p_oResultatBrut);
	}

	@Override
	protected int getIdTitre()
	{
		return R.string.capture_type_texte;
	}

	/**
	 * Le texte tel qu'il a été lu, sans retouche.
	 */
	@Override
	public CharSequence getDisplayContents()
	{
		// Reads the raw Result, not the ParsedResult, so the code shows exactly as it was decoded.
		return oResultatBrut.getText();
	}
}
