/*
 * Exposes the flashlight permission name as a constant under Manifest.permission.
 */
package com.brinolix.telimobile5;

public final class Manifest
{
	public static final class permission
	{
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
