/*
 * Holds one process-wide string map shared through static calls, created lazily on first use by
 * any of the three methods. Values persist until removed, and get on an unknown key returns null.
 */
package com.brinolix.telimobile5.services;

import java.util.HashMap;
import java.util.Map;

public class FormulaireService
{
    /**
     * Public and static, so code can also read or replace it directly, bypassing the lazy
     * creation.
     */
    public static Map<String, String> formulaire;

    public static void putString(String key, String valeur)
    {
        if (formulaire == null)
        {
            formulaire = new HashMap<String, String>();
        }
        formulaire.put(key, valeur);

    }

    public static String get(String key)
    {
        if (formulaire == null)
        {
            formulaire = new HashMap<String, String>();
        }
        return formulaire.get(key);
    }

    public static void remove(String key)
    {
        if (formulaire == null)
        {
            formulaire = new HashMap<String, String>();
        }
        formulaire.remove(key);
    }

}
