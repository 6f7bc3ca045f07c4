/*
 * Pins the server protocol with a loopback HttpServer that returns whatever sReponse holds and
 * records each request body. champ pulls one URL-encoded field out of that body. Sending must
 * carry the Base64 of the text followed by "F", with a CRC32 of that Base64 text. Requests must be
 * prefixed with the phone number. Replies are split on <br> after a leading "OK", and any other
 * reply raises ServerErrorException, or its disconnection subclass for the KO_DECONNECTER_ prefix.
 * The last test walks the negative codes returned by the stub web service.
 */
package com.brinolix.telimobile5;

import android.app.Application;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.ServerMessage;
import com.brinolix.telimobile5.exception.ServerErrorDeconnexionException;
import com.brinolix.telimobile5.exception.ServerErrorException;
import com.brinolix.telimobile5.webservices.CTMSContenuTournee;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Les règles des échanges avec le serveur : trame Base64 + CRC, réponse découpée sur <br>, codes d'erreur des services web. */
@RunWith(RobolectricTestRunner.class)
public class ProtocoleServeurTest
{
	private final Application oApplication = RuntimeEnvironment.getApplication();
	/**
	 * Set by each test before the call it exercises; the handler reads it at request time.
	 */
	private String sReponse;
	/**
	 * Holds only the latest request body, so champ must be called before the next request.
	 */
	private String sCorpsRecu;

	/** Un serveur qui répond sReponse à tout POST et garde le corps reçu. */
	private HttpServer serveurRepondant() throws Exception
	{
		// Binding port 0 on loopback picks a free port, which is then written into the app's URL.
		HttpServer oServeur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		oServeur.createContext("/", e -> {
			// Reading as ISO-8859-1 maps each byte to one char, so the body splits on '&' without
			// any decoding errors.
			sCorpsRecu = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] tab = sReponse.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer the response has no body, which is required for an
			// empty reply.
			e.sendResponseHeaders(200, tab.length == 0 ? -1 : tab.length);
			e.getResponseBody().write(tab);
			e.close();
		});
		oServeur.start();
		TestTelimobileApplication.ecrireUrl("http://127.0.0.1:" + oServeur.getAddress().getPort() + "/indata.php");
		// The phone number is set here because requests are prefixed with it, as the second
		// assertion of the first test shows.
		CPropriete.getShared(oApplication).sNumeroTelephone = "356938035643809";
		return oServeur;
	}

	private String champ(String sNom) throws Exception
	{
		// Returns the URL-decoded value of the first pair whose name matches exactly, or null when
		// the field is absent.
		for (String sPaire : sCorpsRecu.split("&"))
			if (sPaire.startsWith(sNom + "=")) return URLDecoder.decode(sPaire.substring(sNom.length() + 1), "ISO-8859-1");
		return null;
	}

	@Test
	public void leMessageEstEnvoyeEnBase64AvecLeCrc32DuTexteEncode() throws Exception
	{
		HttpServer oServeur = serveurRepondant();
		sReponse = "OK";
		assertTrue(ServerMessage.sendMessage("T|101|356938035643809\r\nL|1718000000|Livré à l'accueil\r\n", oApplication));
		String sData = champ("sdata");
		// The sent text gains a final "F" after its CRLF, and the payload is UTF-8 so the accented
		// characters survive.
		assertEquals("T|101|356938035643809\r\nL|1718000000|Livré à l'accueil\r\nF", new String(Base64.getDecoder().decode(sData), StandardCharsets.UTF_8));
		CRC32 oCrc = new CRC32();
		// The checksum covers the Base64 text as sent, not the decoded message, and travels as an
		// unsigned decimal string.
		oCrc.update(sData.getBytes(StandardCharsets.US_ASCII));
		assertEquals(String.valueOf(oCrc.getValue()), champ("iCRC32"));

		// Une demande est préfixée de l'IMEI et terminée par CRLF puis F
		sReponse = "OK<br>";
		ServerMessage.getMessage(oApplication, "DMDE|STATUT");
		assertEquals("356938035643809|DMDE|STATUT\r\nF", new String(Base64.getDecoder().decode(champ("sdata")), StandardCharsets.UTF_8));
		// Une trame n'est acceptée que sur un OK seul en premier champ
		sReponse = "OK<br>1|x<br>";
		// Here "OK" comes back as the first field but further lines follow, and sendMessage
		// returns false.
		assertFalse(ServerMessage.sendMessage("T|101\r\n", oApplication));
		oServeur.stop(0);
	}

	@Test
	public void laReponseEstDecoupeeSurBrEtLesRefusSontDesErreurs() throws Exception
	{
		HttpServer oServeur = serveurRepondant();
		// Each case pairs a raw reply with the lines getMessage must return once the leading "OK"
		// is dropped.
		Object[][] tabCas = {
				{"OK<br>LIVCFM|Livré|#2E7D32<br>RENAVA|Avarie|#C62828<br>", Arrays.asList("LIVCFM|Livré|#2E7D32", "RENAVA|Avarie|#C62828")},
				{"OK<br>a<br>b", Collections.singletonList("a")}, // sans <br> final, la dernière ligne est perdue
				{"OK<br>", Collections.emptyList()},
				{"OK", Collections.emptyList()}};
		for (Object[] tabCas1 : tabCas) {
			sReponse = (String) tabCas1[0];
			assertEquals(sReponse, tabCas1[1], ServerMessage.getMessage(oApplication, "DMDE|STATUT"));
		}
		// A "KO" reply, an empty reply and a lone "O" all raise the base exception and never the
		// disconnection one.
		for (String sRefus : new String[] {"KO|Telephone inconnu", "", "O"}) {
			sReponse = sRefus;
			ServerErrorException e = assertThrows(ServerErrorException.class, () -> ServerMessage.getMessage(oApplication, "DMDE|TELEPHONE"));
			assertFalse(sRefus, e instanceof ServerErrorDeconnexionException);
		}
		// Only the KO_DECONNECTER_ prefix is mapped to the disconnection subclass.
		sReponse = "KO_DECONNECTER_|Telephone deconnecte";
		assertThrows(ServerErrorDeconnexionException.class, () -> ServerMessage.getMessage(oApplication, "DMDE|TELEPHONE"));
		oServeur.stop(0);
	}

	@Test
	public void leServiceWebRendUnCodeNegatifParCasDErreur() throws Exception
	{
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		CPropriete oPropriete = CPropriete.getShared(oApplication);
		oPropriete.sNumeroTelephone = "356938035643809";
		oPropriete.sWsUrl = oServeur.getUrl() + "ws/";
		oPropriete.sWsLogin = "telimobile";
		oPropriete.sWsMdp = "Tms2018";
		CTMSContenuTournee oTms = new CTMSContenuTournee(oApplication, oPropriete);
		// The date is built from today's clock in the yyyyMMdd form the service expects.
		String sAujourdhui = new SimpleDateFormat("yyyyMMdd").format(new Date());

		assertEquals(-5, oTms.telechargerVoyage(9999, false));                       // voyage inconnu
		assertEquals(-7, oTms.telechargerVoyage(1003, false));                       // voyage lié à un autre téléphone
		assertEquals(-2, oTms.telechargerVoyagePourTourneeIndice("0000", "101", "1", sAujourdhui, false, 0L)); // utilisateur inconnu
		assertEquals(-5, oTms.telechargerVoyagePourTourneeIndice("1234", "101", "9", sAujourdhui, false, 0L)); // pas de voyage à cet indice
		// A valid trip download returns 6; asking again for a complement afterwards returns -8.
		assertEquals(6, oTms.telechargerVoyage(1001, false));
		assertEquals(-8, oTms.telechargerVoyage(1001, true));                        // complément : rien de nouveau
		oPropriete.sWsMdp = "faux";
		assertEquals(-2, oTms.telechargerVoyage(1001, false));                       // identifiants refusés
		oPropriete.sWsMdp = "";
		assertEquals(-6, oTms.telechargerVoyage(1001, false));                       // service web non paramétré
		oPropriete.sWsMdp = "Tms2018";
		oServeur.stop();
		// With the stub stopped, the same valid call returns -3.
		assertEquals(-3, oTms.telechargerVoyage(1001, false));                       // pas de réponse
	}
}
