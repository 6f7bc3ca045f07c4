/*
 * Declares four no-argument, void operations that implementing classes must supply.
 */
package com.brinolix.telimobile5.ui;

public interface CFragmentInterface {
	
	public void initialiserFormulaire();
	public void actualiserFormulaire();
	public void terminerMissionTache();
	public void chargerMembres();
}
