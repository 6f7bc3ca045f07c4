/*
 * Callback contract with an argument-less openEchanges; ListeUmCellAdapter keeps one as its
 * delegate.
 */
package com.brinolix.telimobile5.ui;

public interface UMCellAdapterDelegate {

	public abstract void openEchanges();
	
}
