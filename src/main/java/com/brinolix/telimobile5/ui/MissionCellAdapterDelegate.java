/*
 * Callback contract with one method, openEchanges, which receives a CMission.
 */
package com.brinolix.telimobile5.ui;

import com.brinolix.telimobile5.data.CMission;

public interface MissionCellAdapterDelegate {

	public abstract void openEchanges(CMission oMission);
	
}
