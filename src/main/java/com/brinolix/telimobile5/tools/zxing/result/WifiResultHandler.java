/*
 * Handles a decoded result carrying a Wi-Fi configuration: it supplies only the Wi-Fi title
 * resource and leaves the rest to ResultHandler.
 */
package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.brinolix.telimobile5.R;
import com.google.zxing.client.result.ParsedResult;

/**
 * Résultat contenant une configuration Wi-Fi.
 */
public final class WifiResultHandler extends ResultHandler
{
	public WifiResultHandler(Activity p_oActivite, ParsedResult p_oResultat)
	{
		// Built from the parsed result alone; unlike TextResultHandler, no raw Result is passed.
		super(p_oActivite, p_oResultat);
	}

	@Override
	protected int getIdTitre()
	{
		return R.string.capture_type_wifi;
	}
}
