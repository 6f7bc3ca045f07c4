/*
 * Labels a parsed ISBN result and prefixes its display text with the symbology from the raw zxing
 * result, for example EAN_13, a space, then the ISBN.
 */
package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.brinolix.telimobile5.R;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Résultat contenant un ISBN.
 */
public final class ISBNResultHandler extends ResultHandler
{
	public ISBNResultHandler(Activity p_oActivite, ParsedResult p_oResultat, Result p_oResultatBrut)
	{
		// The raw result must not be null, because getDisplayContents reads its barcode format.
		super(p_oActivite, p_oResultat, p_oResultatBrut);
	}

	@Override
	protected int getIdTitre()
	{
		return R.string.capture_type_isbn;
	}

	/**
	 * Le code précédé de sa symbologie (EAN_13, UPC_A...).
	 */
	@Override
	public CharSequence getDisplayContents()
	{
		return oResultatBrut.getBarcodeFormat().name() + " " + super.getDisplayContents();
	}
}
