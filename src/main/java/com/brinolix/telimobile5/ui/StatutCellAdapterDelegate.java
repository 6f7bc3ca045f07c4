/*
 * Callback contract with one method, openEchanges, which receives a Statut.
 */
package com.brinolix.telimobile5.ui;

import com.brinolix.telimobile5.data.Statut;

public interface StatutCellAdapterDelegate {

	public abstract void openEchanges(Statut oStatut);
	
}
