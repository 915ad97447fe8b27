/*
 * Robolectric tests that call data sources and use cases directly against the backend, for paths
 * no screen test covers. call() builds a data source with a delegate that records the first
 * outcome, runs one request, waits through Member.waitFor, and asserts success. Guest tests log
 * out first through guest(); member tests log in with Member.login. The last test blocks on
 * RestServiceClaim observables after running the application's post-login step.
 */
package it.melvaro.claim.mobile.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.usecases.DocumentiPrescrizioneOdontoiatricaUseCase;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaStrutturaUseCase;
import it.melvaro.fsiforall.Backend;

/** The backend paths that no screen test drives, called through the app's own data sources and use cases. */
@RunWith(RobolectricTestRunner.class)
public class BackendPathsTest {

    /** Builds a data source, makes its call and waits until the connector reports success. */
    private static <T extends AbstractDataSource> T call(Function<WebServiceConnector.EventDelegate, T> make, Consumer<T> request) {
        // A one-element array so the anonymous delegate can write it; null means no outcome yet.
        final String[] end = new String[1];
        T ds = make.apply(new WebServiceConnector.EventDelegate() {
            public void startRequest() {
            }

            public void endSuccess() {
                // Only the first success or error is kept, so a later callback cannot overwrite
                // it; cancel always overwrites.
                if (end[0] == null) end[0] = "ok";
            }

            public void endWithError(String error) {
                if (end[0] == null) end[0] = "error: " + error;
            }

            public void cancel() {
                end[0] = "cancel";
            }
        });
        request.accept(ds);
        Member.waitFor(() -> end[0] != null);
        // Comparing against "ok" makes a failure show the recorded error text.
        assertEquals("ok", end[0]);
        return ds;
    }

    /** A visitor: the backend is up and nobody is logged in (as after the menu's logout). */
    private static void guest() {
        Backend.start();
        // Logs out on the loader for the app's category; the empty callback ignores completion,
        // and the assertion that follows checks the result.
        CitrusDataLoader.getInstanceForCategory(RuntimeEnvironment.getApplication().getString(R.string.APP_CATEGORY), () -> { }).logout();
        assertFalse(CitrusUserInfo.getInstance().isLogged());
    }

    @Test
    public void guestSearchesContactsSpecialisationsAndDoctors() {
        guest();
        assertNotNull(call(DataSourceContatti::new, DataSourceContatti::callContattiClienteGuest).getResponse().getEmail());
        List<CitrusStrutturaSanitaria> strutture = call(DataSourceStrutture::new,
                ds -> ds.callListaStrutture(null, null, null, null, null, null, null, null, null, null)).getResponse();
        assertFalse(strutture.isEmpty());
        // The first structure returned feeds both the specialisations call and the doctors call.
        CitrusStrutturaSanitaria struttura = strutture.get(0);
        assertFalse(call(DataSourceSpecializzazioni::new, ds -> ds.call(struttura)).getResponse().isEmpty());
        assertFalse(call(DataSourceMedici::new, ds -> ds.call(struttura, null)).getResponse().isEmpty());
        assertFalse(call(DataSourceRicercaMedici::new,
                ds -> ds.callListaMedici(null, null, null, null, null, null, null, null)).getResponse().isEmpty());
    }

    @Test
    public void guestPasswordRecovery() {
        guest();
        assertNotNull(call(DataSourceNominativoSave::new, ds -> ds.recuperaPasswordGuest("RSBKMP04X35K955R")).getResponse().getMessaggio().get(0));
    }

    @Test
    public void memberFamilyConfigPackagesAndSaves() {
        Member.login("RSBKMP04X35K955R", "Melvaro2026");
        assertFalse(call(DataSourceNominativo::new, DataSourceNominativo::callNominativoConfig)
                .getResponseNucleoConfig().getListaFamiliariConfig().isEmpty());
        assertFalse(call(DataSourcePacchettoPrevenzione::new, DataSourcePacchettoPrevenzione::call).getResponse().isEmpty());

        // The member's own record supplies the first contact entry, on which coordinates are then
        // saved.
        CitrusNominativo nominativo = call(DataSourceNominativo::new, DataSourceNominativo::call).getResponse();
        CitrusRecapito recapito = nominativo.getListaRecapiti().get(0);
        assertNotNull(call(DataSourceNominativoSave::new, ds -> ds.saveGeoloc(recapito, 41.9, 12.5)).getResponse().getPayload());
        // The saved privacy type is echoed back in the response payload.
        assertEquals("P", call(DataSourceNominativoSave::new, ds -> ds.savePrivacy("P")).getResponse().getPayload().getTipoPrivacy());
        assertNotNull(call(DataSourceNominativoSave::new, ds -> ds.recuperaPassword("RSBKMP04X35K955R")).getResponse().getMessaggio().get(0));
    }

    @Test
    public void memberDentalStructuresAndAuthorisationPdf() {
        Member.login("RSBKMP04X35K955R", "Melvaro2026");
        assertFalse(call(DataSourceStrutture::new, DataSourceStrutture::getBaseSearchFacilities).getBaseSearchResults().isEmpty());
        assertFalse(call(DataSourceStrutture::new, DataSourceStrutture::getExtendedSearchFacilities).getExtendedSearchResults().isEmpty());
        Nominativo richiedente = new Nominativo();
        richiedente.setName("MARIO");
        richiedente.setSurname("ROSSI");
        // The PDF content arrives as raw bytes, checked by its first four characters.
        byte[] pdf = call(DataSourceStrutture::new, ds -> ds.getFacilitiesPdf(richiedente, "Studio Dentistico", "Via Roma 1")).getFacilitiesPdfResults();
        assertEquals("%PDF", new String(pdf, 0, 4));
    }

    @Test
    public void memberCampaignStructuresAndDentalDocuments() {
        Member.login("RSBKMP04X35K955R", "Melvaro2026");
        // Runs the application's post-login step before the REST client is fetched.
        CitrusApplication.getApplication().onLoggedIn();
        RestServiceClaim rest = CitrusApplication.getApplication().getClaimMobileRestService();
        RicercaStrutturaUseCase ricerca = new RicercaStrutturaUseCase(java.util.Collections.singletonList("MELVARO"));
        // Both values of the boolean flag must return structures for the same visit type.
        assertFalse(ricerca.getStruttura(rest, "VISITA", true).toBlocking().first().isEmpty());
        assertFalse(ricerca.getStruttura(rest, "VISITA", false).toBlocking().first().isEmpty());
        assertFalse(new DocumentiPrescrizioneOdontoiatricaUseCase().getDocumentiRichiestiOdontoiatriche(rest, "S1002")
                .toBlocking().first().isEmpty());
        // the information sheet of a package, as SceltaPacchettoFragment asks for it
        assertNotNull(rest.getDocuments("mtsbase18vis").toBlocking().first().get(0).getUrl());
    }
}
