package it.melvaro.claim.mobile.activity.cercaMedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.cercaMedico.CercaSpecilaizzazioneFragment;

@RunWith(RobolectricTestRunner.class)
public class CercaMedicoActivityTest {

    @Test
    public void aSpecialisationLeadsToTheChosenDoctor() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        CitrusStrutturaSanitaria struttura = new CitrusStrutturaSanitaria();
        struttura.setCodNominativo("S1001");
        struttura.setCodiceSede("01");
        CercaSpecilaizzazioneFragment specializzazioni = new CercaSpecilaizzazioneFragment();
        Bundle args = new Bundle();
        args.putSerializable(CitrusConstants.CITRUS_RICERCA_STRUTTURA, struttura);
        specializzazioni.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, specializzazioni).commitNow();

        LinearLayout rows = (LinearLayout) specializzazioni.getView().findViewById(R.id.pic_specializzazioni_container);
        Member.waitFor(() -> rows.getChildCount() > 0);
        TextView cardiologia = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("CARDIOLOGIA".equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                cardiologia = (TextView) rows.getChildAt(i);
            }
        }
        cardiologia.performClick();
        specializzazioni.getView().findViewById(R.id.ricerca_medico_seleziona_specializzazione).performClick();

        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("CARDIOLOGIA", search.getStringExtra(CercaSpecilaizzazioneFragment.CERCA_MEDICO_SPECIALIZZAZIONE_KEY));
        CercaMedicoActivity medici = Robolectric.buildActivity(CercaMedicoActivity.class, search).setup().get();
        Member.waitFor(() -> medici.findViewById(R.id.pic_lista_medico) != null
                && ((LinearLayout) medici.findViewById(R.id.pic_lista_medico)).getChildCount() > 0);
        LinearLayout doctors = (LinearLayout) medici.findViewById(R.id.pic_lista_medico);
        assertEquals(1, doctors.getChildCount());
        doctors.getChildAt(0).performClick();

        assertTrue(medici.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(medici).getResultCode());
        CitrusMedico chosen = (CitrusMedico) shadowOf(medici).getResultIntent().getSerializableExtra(CitrusConstants.CITRUS_RICERCA_MEDICO);
        assertEquals("BIANCHI", chosen.getDenCognome());
        assertEquals("CARDIOLOGIA", chosen.getSpecializzazione());
    }
}
