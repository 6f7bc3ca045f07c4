/*
 * Single-method callback through which a cell adapter hands over a selected CVoyageMission.
 */
package com.brinolix.telimobile5.ui;

import com.brinolix.telimobile5.data.CVoyageMission;

public interface CVoyageMissionCellAdapterDelegate {
	void openEchanges(CVoyageMission missionSelectionne);
}
