package com.brinolix.telimobile5.configuration;

import android.content.Context;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.ServerErrorDeconnexionException;
import com.brinolix.telimobile5.exception.ServerErrorException;
import biz.source_code.base64Coder.Base64Coder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Envoie de message au serveur Permet la communication entre le poste nomade et le serveur.
 */
public class ServerMessage
{

	public static final String NEWLINE = "\r\n";

	/**
	 * Prefixes the phone number, then keeps only the lines between the first and last "<br>"
	 * pieces; with three or fewer pieces... with two or fewer the list is empty.
	 */
	public static ArrayList<String> getMessage(Context mContext, String msg) throws ServerErrorException
	{
		String[] arr = send(mContext, CPropriete.getShared(mContext).sNumeroTelephone + "|" + msg).split("<br>");

		ArrayList<String> ret = new ArrayList<String>();

		if (arr.length > 2)
		{
			ret.addAll(Arrays.asList(arr).subList(1, arr.length - 1));
		}
		return ret;
	}

	public static String postPage(String p_sUrl, String p_sDonnees, Context pContext) throws ServerErrorException
	{

		StringBuffer stringBuffer = new StringBuffer();
		String sResultat;
		BufferedReader oBufferedReader = null;

		try
		{
			HttpParams oHttpParams = new BasicHttpParams();
			// Both connect and read timeouts are 15000 ms, so a silent server fails after about 15
			// s per phase.
			HttpConnectionParams.setConnectionTimeout(oHttpParams, 15000);
			HttpConnectionParams.setSoTimeout(oHttpParams, 15000);

			HttpClient httpClient = new DefaultHttpClient(oHttpParams);

			HttpPost httpPost = new HttpPost(p_sUrl);

			GDLog.trace_CHARGEMENT_MISSION_TACHE("XX =>" + p_sUrl);
			// Postage des parametres

			List<NameValuePair> parametres = new ArrayList<NameValuePair>();

			// Encodage en base64
			String sData = Base64Coder.encodeString(p_sDonnees);
			// CRC32
			CRC32 oCRC32 = new CRC32();
			// The CRC32 is computed over the Base64 text, not the raw data, using the platform
			// default charset; the server must check the same bytes.
			oCRC32.update(sData.getBytes());
			String sCRC32 = String.valueOf(oCRC32.getValue());

			parametres.add(new BasicNameValuePair("sdata", sData));
			parametres.add(new BasicNameValuePair("iCRC32", sCRC32));

			UrlEncodedFormEntity oUrlEncodedFormEntity = new UrlEncodedFormEntity(parametres);

			httpPost.setEntity(oUrlEncodedFormEntity);

			HttpResponse response = null;
			try
			{
				response = httpClient.execute(httpPost);
			}
			catch (SocketException e)
			{
				throw new ServerErrorException(e);
			}
			HttpEntity entity = response.getEntity();

			InputStream inputStream = entity.getContent();

			// Lines are re-joined with "\n", so the original line endings are normalised and a
			// trailing newline is always added.
			oBufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
			String ligneLue = oBufferedReader.readLine();
			while (ligneLue != null)
			{
				stringBuffer.append(ligneLue);
				stringBuffer.append("\n");
				ligneLue = oBufferedReader.readLine();

			}

		}
		catch (IOException e)
		{
			// I/O errors are logged and reported as a server error, so a partial read is never
			// returned.
			GDLog.e(e);
			e.printStackTrace();
			throw new ServerErrorException(e);

		}
		finally
		{
			if (oBufferedReader != null)
			{
				try
				{
					oBufferedReader.close();
				}
				catch (IOException e)
				{
					GDLog.e(e);
				}
			}
		}

		sResultat = stringBuffer.toString();

		if (sResultat.equals(""))
		{
			throw new ServerErrorException(pContext.getString(R.string.reponse_serveur_vide));
		}

		// Reponse trop courte pour contenir un statut
		if (sResultat.length() < 2)
		{
			throw new ServerErrorException(pContext.getString(R.string.reponse_serveur_incomplete) + "(\"" + sResultat + "\")"
					+ ".");
		}

		// Si OK, on sort
		if (sResultat.charAt(0) == 'O' && sResultat.charAt(1) == 'K')
		{
			return sResultat;
		}

		// Erreur applicative
		if (sResultat.indexOf("_DECONNECTER_") == 2)
		{
			throw new ServerErrorDeconnexionException(sResultat);
		}
		// Any other non-OK reply is a plain ServerErrorException.
		throw new ServerErrorException(sResultat);
	}

	/**
	 * Envoie d'un message au serveur Ajout d?un caractere de fin si absent
	 * 
	 * @param p_sDonnees
	 *            le message a envoyer
	 * @return the server's reply to the message
	 * @throws ServerErrorException
	 */
	public static String send(Context context, String p_sDonnees) throws ServerErrorException
	{
		try
		{
			// Ajout d'un caractere fin de ligne si inexistant
			if ((p_sDonnees.charAt(p_sDonnees.length() - 1)) != '\n')
			{
				p_sDonnees += NEWLINE;
			}

			// Ajout d'un caractere f a la fin du string
			p_sDonnees += "F";

			return postPage(CPropriete.getSUrl(context), p_sDonnees, context);
		}
		catch (ServerErrorDeconnexionException e)
		{
			GDLog.e(e);
			throw new ServerErrorDeconnexionException(e);
		}
		catch (ServerErrorException e)
		{
			GDLog.e(e);
			throw new ServerErrorException(e);
		}
	}

	public static Boolean sendMessage(String string, Context mContext) throws ServerErrorException
	{
		// True only when the first "|"-separated field, trimmed, is exactly "OK".
		String[] infos = send(mContext, string).split("\\|");
		return (infos[0].trim().equals("OK"));
	}
}
