/*
 * Bouchon (stand-in) du serveur back-office de Telimobile, qui ne peut pas être obtenu ici.
 * Petit lecteur/écrivain JSON, JDK seul (org.json n'existe que sous Android).
 */
package com.brinolix.telimobile5.bouchon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Lit du JSON en Map, List, String, Double, Boolean ou null ; échappe les chaînes à écrire. */
final class JsonBouchon
{
	private final String sTexte;
	private int iPosition;

	private JsonBouchon(String p_sTexte)
	{
		sTexte = p_sTexte;
	}

	/** Lit un texte JSON entier ; lève IllegalArgumentException s'il est mal formé. */
	static Object lire(String p_sTexte)
	{
		JsonBouchon oLecteur = new JsonBouchon(p_sTexte);
		Object oValeur = oLecteur.lireValeur();
		if (oLecteur.suivant(false) != 0) throw oLecteur.erreur("texte en trop");
		return oValeur;
	}

	/** Chaîne JSON entre guillemets ; hors ASCII en \\uXXXX (l'appli lit avec le jeu par défaut). */
	static String chaine(String p_sValeur)
	{
		StringBuilder oSb = new StringBuilder("\"");
		for (char c : p_sValeur.toCharArray())
		{
			if (c == '"' || c == '\\') oSb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) oSb.append(String.format("\\u%04x", (int) c));
			else oSb.append(c);
		}
		return oSb.append('"').toString();
	}

	private IllegalArgumentException erreur(String p_sMessage)
	{
		return new IllegalArgumentException("JSON invalide (" + p_sMessage + ") à la position " + iPosition);
	}

	/** Prochain caractère non blanc (0 en fin de texte, erreur si p_bExige). */
	private char suivant(boolean p_bExige)
	{
		while (iPosition < sTexte.length() && Character.isWhitespace(sTexte.charAt(iPosition))) iPosition++;
		if (iPosition < sTexte.length()) return sTexte.charAt(iPosition);
		if (p_bExige) throw erreur("fin inattendue");
		return 0;
	}

	private void attendre(char p_cAttendu)
	{
		if (suivant(true) != p_cAttendu) throw erreur("'" + p_cAttendu + "' attendu");
		iPosition++;
	}

	private Object lireValeur()
	{
		char c = suivant(true);
		if (c == '{' || c == '[')
		{
			boolean bObjet = c == '{';
			Map<String, Object> tabObjet = new LinkedHashMap<>();
			List<Object> tabListe = new ArrayList<>();
			iPosition++;
			if (suivant(true) == (bObjet ? '}' : ']'))
			{
				iPosition++;
			}
			else
			{
				while (true)
				{
					if (bObjet)
					{
						if (suivant(true) != '"') throw erreur("clé attendue");
						String sCle = lireChaine();
						attendre(':');
						tabObjet.put(sCle, lireValeur());
					}
					else
					{
						tabListe.add(lireValeur());
					}
					if (suivant(true) != ',') break;
					iPosition++;
				}
				attendre(bObjet ? '}' : ']');
			}
			return bObjet ? tabObjet : tabListe;
		}
		if (c == '"') return lireChaine();
		for (Object oMot : new Object[] {true, false, null})
		{
			String sMot = String.valueOf(oMot);
			if (sTexte.startsWith(sMot, iPosition))
			{
				iPosition += sMot.length();
				return oMot;
			}
		}
		int iDebut = iPosition;
		while (iPosition < sTexte.length() && "+-0123456789.eE".indexOf(sTexte.charAt(iPosition)) >= 0) iPosition++;
		try
		{
			// Double.valueOf also takes "+1", ".5" and "1.", which standard JSON rejects, so this
			// stub accepts them.
			return Double.valueOf(sTexte.substring(iDebut, iPosition));
		}
		catch (NumberFormatException e)
		{
			iPosition = iDebut;
			throw erreur("valeur inconnue");
		}
	}

	private String lireChaine()
	{
		attendre('"');
		StringBuilder oSb = new StringBuilder();
		while (true)
		{
			if (iPosition >= sTexte.length()) throw erreur("chaîne non fermée");
			char c = sTexte.charAt(iPosition++);
			if (c == '"') return oSb.toString();
			if (c != '\\')
			{
				oSb.append(c);
				continue;
			}
			if (iPosition >= sTexte.length()) throw erreur("échappement tronqué");
			char e = sTexte.charAt(iPosition++);
			int iIndice = "nrtbf".indexOf(e);
			if (iIndice >= 0)
			{
				oSb.append("\n\r\t\b\f".charAt(iIndice));
			}
			else if (e == 'u' && iPosition + 4 <= sTexte.length())
			{
				oSb.append((char) Integer.parseInt(sTexte.substring(iPosition, iPosition + 4), 16));
				iPosition += 4;
			}
			else
			{
				// Any other escaped character is kept as it is; standard JSON allows only these
				// three and rejects the rest.
				oSb.append(e); // '"', '\\' et '/'
			}
		}
	}
}
