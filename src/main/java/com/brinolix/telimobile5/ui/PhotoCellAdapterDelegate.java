/*
 * Callback contract with one method, openEchanges, which takes no arguments.
 */
package com.brinolix.telimobile5.ui;

public interface PhotoCellAdapterDelegate {

	public abstract void openEchanges();
	
}
