package com.brinolix.telimobile5.data;

/**
 * Base for data objects, supplying the server value to boolean conversions.
 */
public class CClasse {


	public CClasse()
	{
		
	}

	
	
	
	/**
	 * Parse a Server value to return a boolean from an int ( ie 1 return "true")
	 */
	public static boolean parseBoolean(int p_iValeur)
	{
		boolean B = false; 
		if (p_iValeur == 1) 
		{
			B = true;
		} 
		return B;
	}
	
	
	/**
	 * Parse a Server value to return a boolean from a String ( ie "1" or "true" return "true")
	 */
	public static boolean parseBoolean(String p_sValeur)
	{
		boolean B = false; 
		// Only "1" or any case of "true" gives true; everything else, including "yes", gives
		// false. A null argument throws.
		if (p_sValeur.equals("1") || p_sValeur.equalsIgnoreCase("true")) 
		{
			B = true;
		} 
		return B;
	}
}
