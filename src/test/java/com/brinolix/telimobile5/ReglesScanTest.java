/*
 * Checks two scan rules without any screen. CPropriete.etreCabValide is tested against the
 * semicolon-separated format list sListeCab, and statuses stored through StatutsDBAdaptateur are
 * tested for their ordering and their flag filtering. Each test writes its inputs directly into
 * the shared properties or the database, then reads the result back.
 */
package com.brinolix.telimobile5;

import android.app.Application;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Règles de la livraison et du scan des colis : format du code lu, statuts proposés. */
@RunWith(RobolectricTestRunner.class)
public class ReglesScanTest
{
	@Test
	public void seulUnFormatNommeDansSListeCabEstAccepte()
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		// Set on the shared instance, because etreCabValide receives only the application and
		// reads the list from there.
		CPropriete.getShared(oApplication).sListeCab = "CODE_128;QR_CODE;EAN_13";
		assertTrue(CPropriete.etreCabValide("CODE_128", oApplication));
		assertTrue(CPropriete.etreCabValide("EAN_13", oApplication));
		assertFalse(CPropriete.etreCabValide("CODE_39", oApplication));
		// CODE_12 is a prefix of CODE_128, and code_128 differs only by case. Both are rejected,
		// so a format must match a whole name exactly, case included. Empty and null inputs are
		// rejected too.
		assertFalse(CPropriete.etreCabValide("CODE_12", oApplication));
		assertFalse(CPropriete.etreCabValide("code_128", oApplication));
		assertFalse(CPropriete.etreCabValide("", oApplication));
		assertFalse(CPropriete.etreCabValide(null, oApplication));
	}

	@Test
	public void lesStatutsRecusSontTriesParOrdreEtFiltresSelonLEcran()
	{
		// Lignes STATUT du serveur : code|libellé|couleur|ordre|bPourPosition|bPourUM
		Application oApplication = RuntimeEnvironment.getApplication();
		// The statuses go into the app's database and are read back through the same adapter.
		StatutsDBAdaptateur oStatuts = new StatutsDBAdaptateur(oApplication);
		for (String sLigne : new String[] {"RENAVI|Retour : avisé, absent|#AD1457|10|1|0", "LIVCFM|Livré conforme|#2E7D32|2|1|1",
				"ECHCFM|Enlevé conforme|#388E3C|1|0|1", "RAMDIV|Ramasse : divers|#283593|3|0|0"})
			oStatuts.insertStatut(new Statut(sLigne.split("\\|")));

		List<String> tabSLivraison = new ArrayList<>(), tabSColis = new ArrayList<>();
		// The screens split statuses this way: bPourPosition for the delivery screen and bPourUM
		// for the parcel screen.
		for (Statut oStatut : oStatuts.getAllStatutsOrdered()) {
			if (oStatut.getBPourPosition()) tabSLivraison.add(oStatut.getCode());
			if (oStatut.getBPourUM()) tabSColis.add(oStatut.getCode());
		}
		// RENAVI (ordre 10) comes after LIVCFM (ordre 2), whereas a text sort would put "10"
		// before "2", so the ordering is numeric. RAMDIV has both flags at 0 and appears in
		// neither list.
		assertEquals(List.of("LIVCFM", "RENAVI"), tabSLivraison);
		assertEquals(List.of("ECHCFM", "LIVCFM"), tabSColis);
	}
}
