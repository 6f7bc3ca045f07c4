/*
 * Labels a parsed calendar-event result. ResultHandler builds the display text, and this class
 * supplies only the event label's string id.
 */
package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.brinolix.telimobile5.R;
import com.google.zxing.client.result.ParsedResult;

/**
 * Résultat contenant un événement d'agenda.
 */
public final class CalendarResultHandler extends ResultHandler
{
	public CalendarResultHandler(Activity p_oActivite, ParsedResult p_oResultat)
	{
		super(p_oActivite, p_oResultat);
	}

	@Override
	protected int getIdTitre()
	{
		return R.string.capture_type_evenement;
	}
}
