/*
 * Sets the session's user, tour and trip fields directly, then feeds three location fixes built by
 * SuiviGPSTest.point with chosen accuracies. After each fix it counts the stored positions marked
 * "N". A fix of exactly 46 is rejected and 45.9 is kept. Once iPrecisionGPS is set to 0, a fix of
 * 500 is still kept, which makes three fixes give two rows.
 */
package com.brinolix.telimobile5;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Règle du suivi GPS (TelimobileApplication.setLocation) : précision strictement sous iPrecisionGPS, 0 lève le filtre. */
@RunWith(RobolectricTestRunner.class)
public class PrecisionGPSTest
{
	@Test
	public void unPointAuSeuilEstIgnoreEtUnSeuilNulAccepteTout() throws Exception
	{
		TelimobileApplication oApplication = (TelimobileApplication) RuntimeEnvironment.getApplication();
		CSession oSession = CSession.getShared(oApplication);
		oSession.idUtilisateur = 12;
		oSession.idTournee = 101;
		oSession.idVoyage = 0;
		PositionsDBAdaptateur oPositions = new PositionsDBAdaptateur(oApplication);
		oApplication.setLocation(SuiviGPSTest.point(46)); // iPrecisionGPS = 46 : au seuil, ignoré
		assertEquals(0, oPositions.getNbEntryWithTransmis("N"));
		// 45.9 sits just below the threshold of 46, so this fix is the first one stored.
		oApplication.setLocation(SuiviGPSTest.point(45.9f));
		assertEquals(1, oPositions.getNbEntryWithTransmis("N"));
		Thread.sleep(1000);
		// The threshold is changed on the shared properties object that setLocation reads, so no
		// restart is needed.
		CPropriete.getShared(oApplication).iPrecisionGPS = 0;
		oApplication.setLocation(SuiviGPSTest.point(500));
		assertEquals(2, oPositions.getNbEntryWithTransmis("N"));
	}
}
