package com.brinolix.telimobile5.tools.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Factory de gestionnaires des résultats du lecteur de code barres.
 */
public final class ResultHandlerFactory {

	/**
	 * Private constructor: this class only offers static factory methods.
	 */
	private ResultHandlerFactory() { }

	/**
	 * Méthode static de fabrique retournant un nouveau gestionnaire des résultats 
	 * du lecteur de code barres.
	 * 
	 * @param activity activitée appelante
	 * @param rawResult résultat du lecteur de code barres
	 * @return un gestionnaire des résultats du lecteur de code barres
	 */
	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		// The raw decode is first classified by ZXing's ResultParser, and its type picks the
		// handler.
		ParsedResult result = parseResult(rawResult);
		ResultHandler resultHandler;
		switch (result.getType()) {
			case ADDRESSBOOK:
				resultHandler = new AddressBookResultHandler(activity, result);
				break;
			case EMAIL_ADDRESS:
				resultHandler = new EmailAddressResultHandler(activity, result);
				break;
			// PRODUCT, TEXT and ISBN handlers also receive the raw result, because they need more
			// than the parsed fields.
			case PRODUCT:
				resultHandler = new ProductResultHandler(activity, result, rawResult);
				break;
			case URI:
				resultHandler = new URIResultHandler(activity, result);
				break;
			case WIFI:
				resultHandler = new WifiResultHandler(activity, result);
				break;
			case TEXT:
				resultHandler = new TextResultHandler(activity, result, rawResult);
				break;
			case GEO:
				resultHandler = new GeoResultHandler(activity, result);
				break;
			case TEL:
				resultHandler = new TelResultHandler(activity, result);
				break;
			case SMS:
				resultHandler = new SMSResultHandler(activity, result);
				break;
			case CALENDAR:
				resultHandler = new CalendarResultHandler(activity, result);
				break;
			case ISBN:
				resultHandler = new ISBNResultHandler(activity, result, rawResult);
				break;
			// Any type without its own handler is shown as plain text, so this method never
			// returns null.
			default:
				resultHandler = new TextResultHandler(activity, result, rawResult);
		}
		return resultHandler;
	}

	/**
	 * Méthode static permettant de parser le resultat du lecteur de code barres.
	 * 
	 * @param rawResult resultat du lecteur de code barres
	 * @return le résultat parsé
	 */
	private static ParsedResult parseResult(Result rawResult) {
		// Delegates to ZXing, which falls back to a text result when no specific format matches.
		return ResultParser.parseResult(rawResult);
	}

}
