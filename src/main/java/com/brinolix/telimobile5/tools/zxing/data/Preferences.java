/*
 * Compile-time boolean constants for the barcode reader, named KEY_ but holding fixed values, with
 * front light and all three decode formats true.
 */
package com.brinolix.telimobile5.tools.zxing.data;

public class Preferences {
	  
	public static final boolean KEY_FRONT_LIGHT = true; // Enable front light by default 
	public static final boolean KEY_REVERSE_IMAGE = false;
	public static final boolean KEY_DECODE_DATA_MATRIX = true;
	public static final boolean KEY_DECODE_QR = true;
	public static final boolean KEY_DECODE_1D = true;
  
	  /**
	   * The private constructor keeps the class from being instantiated, so the constants are only
	   * read statically.
	   */
	  private Preferences() {	  }  
}
