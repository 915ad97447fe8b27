/*
 * Walks the doctor search from end to end. A CercaSpecializzazioneActivity is opened for a given
 * structure, and a specialisation is chosen among the loaded rows and confirmed. The
 * search-for-result it starts is then replayed as a real CercaMedicoActivity. That activity's only
 * doctor row is tapped and its result is checked, then the same result intent is handed back to
 * the first activity, which must finish with it. The intent captured from the first activity is
 * the only link between the two, so its extras are all the doctor list is launched with.
 */
package it.melvaro.claim.mobile.activity.cercaMedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.cercaMedico.CercaSpecilaizzazioneFragment;
import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;

@RunWith(RobolectricTestRunner.class)
public class CercaMedicoActivityTest {

    @Test
    public void aSpecialisationLeadsToTheChosenDoctor() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        CitrusStrutturaSanitaria struttura = new CitrusStrutturaSanitaria();
        struttura.setCodNominativo("S1001");
        struttura.setCodiceSede("01");
        Intent wizard = new Intent(RuntimeEnvironment.getApplication(), CercaSpecializzazioneActivity.class)
                .putExtra(PicAppuntamentoStruttura.STR_SAN, struttura);
        CercaSpecializzazioneActivity host = Robolectric.buildActivity(CercaSpecializzazioneActivity.class, wizard).setup().get();
        Fragment specializzazioni = host.getSupportFragmentManager().findFragmentById(R.id.cerca_specializzazione_container);

        LinearLayout rows = (LinearLayout) specializzazioni.getView().findViewById(R.id.pic_specializzazioni_container);
        // row() fails when the container is still empty, so the clicks start only after waitFor
        // has seen the first row.
        Member.waitFor(() -> rows.getChildCount() > 0);
        // back to an earlier row: it is chosen again, not cleared
        row(rows, "CARDIOLOGIA").performClick();
        row(rows, "DERMATOLOGIA").performClick();
        row(rows, "CARDIOLOGIA").performClick();
        specializzazioni.getView().findViewById(R.id.ricerca_medico_seleziona_specializzazione).performClick();

        // The confirm button must start a search for a result with RICERCA_MEDICO, and its intent
        // carries the last specialisation picked.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CitrusConstants.RICERCA_MEDICO, started.requestCode);
        Intent search = started.intent;
        assertEquals("CARDIOLOGIA", search.getStringExtra(CercaSpecilaizzazioneFragment.CERCA_MEDICO_SPECIALIZZAZIONE_KEY));
        CercaMedicoActivity medici = Robolectric.buildActivity(CercaMedicoActivity.class, search).setup().get();
        Member.waitFor(() -> medici.findViewById(R.id.pic_lista_medico) != null
                && ((LinearLayout) medici.findViewById(R.id.pic_lista_medico)).getChildCount() > 0);
        LinearLayout doctors = (LinearLayout) medici.findViewById(R.id.pic_lista_medico);
        // Exactly one row must be listed for this search.
        assertEquals(1, doctors.getChildCount());
        doctors.getChildAt(0).performClick();

        // Tapping the row ends the list screen at once, with RESULT_OK and the chosen doctor as a
        // serializable extra.
        assertTrue(medici.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(medici).getResultCode());
        CitrusMedico chosen = (CitrusMedico) shadowOf(medici).getResultIntent().getSerializableExtra(CitrusConstants.CITRUS_RICERCA_MEDICO);
        assertEquals("BIANCHI", chosen.getDenCognome());
        assertEquals("CARDIOLOGIA", chosen.getSpecializzazione());

        // the doctor goes back to the wizard unchanged
        Intent result = shadowOf(medici).getResultIntent();
        // receiveResult delivers the doctor to the first activity's onActivityResult as if the
        // search had returned.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, result);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // Intent does not override equals, so this checks that the first activity passes on the
        // very intent it received.
        assertEquals(result, shadowOf(host).getResultIntent());
    }

    /**
     * Finds the row whose text equals name exactly. Each child is treated as a TextView, and a
     * missing name fails the test with that name as the message.
     */
    private static TextView row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                return (TextView) rows.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }
}
