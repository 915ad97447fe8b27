/*
 * Lets the user pick who a booking is for from a spinner that lists a placeholder, the user and
 * the user's family members. The next button stays hidden until a real person is chosen. On each
 * resume the list is rebuilt from CitrusUserInfo and any choice already stored in the booking is
 * selected again. A selection listener is then installed that writes every new choice into the
 * booking's BeneficiarioPrestazioneVm.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.BeneficiarioSpinnerAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceltaBeneficiarioFragment extends BaseStepFragment {

    private static final String TAG = SceltaPrestazioneFragment.class.getSimpleName();
    /**
     * Spinner entries in display order: index 0 is the placeholder, 1 is the user, and the family
     * members follow. Spinner positions index this list directly.
     */
    private final List<Nominativo> mNominativoList = new ArrayList<>();
    private MaterialSpinner mSpinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden until a beneficiary is selected or restored.
        listener.showNextButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setBeneficiarioAdapter(CitrusUserInfo.getInstance().getNominativo());
        mSpinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            // Position 0, the placeholder, maps to no beneficiary.
            Nominativo beneficiario = position == 0 ? null : mNominativoList.get(position);
            if (listener.getPrenotazione().getBeneficiarioPrestazione() != null) {
                listener.getPrenotazione().getBeneficiarioPrestazione().setBeneficiario(beneficiario);
                // Changing the beneficiary clears the services list, so any services chosen
                // earlier are discarded.
                listener.getPrenotazione().getBeneficiarioPrestazione().setPrestazioneList(null);
            } else
                listener.getPrenotazione().setBeneficiarioPrestazione(new BeneficiarioPrestazioneVm(beneficiario,null));
            // Only a real person makes the step able to advance.
            if (beneficiario == null)
                listener.showNextButton(false);
            else
                listener.showNextButton(true);

        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_scelta_beneficiario;
    }

    @Override
    protected void bindViews(View view) {
        mSpinner = (MaterialSpinner) view.findViewById(R.id.prenot_scelta_prestazione_beneficiario_sp);

    }


    /**
     * No view model: the spinner listener stores the selection directly in the booking.
     */
    @Override
    protected Object getViewModel(Prenotazione prenotazione) {
        return null;
    }

    @Override
    protected void onViewIsReady(View view, Object viewModel) {
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, Object viewModel) {
    }

    @Override
    protected Object instantiateViewModel() {
        return null;

    }

    @Override
    protected void onFillViewFields(View view, Object viewModel) {
    }

    @Override
    public void handleErrors(HashMap errors) {
    }

    private void setPreviouslySelectedBeneficiarioEnabled() {
        BeneficiarioPrestazioneVm bpVm = listener.getPrenotazione().getBeneficiarioPrestazione();
        if (bpVm != null )
            if (bpVm.getBeneficiario() != null) {
                Nominativo nominativo = bpVm.getBeneficiario();
                // indexOf depends on Nominativo equality, because the list is rebuilt with new
                // objects on every resume.
                mSpinner.setSelectedIndex(mNominativoList.indexOf(nominativo));
                listener.showNextButton(true);
            }

    }

    private void setBeneficiarioAdapter(CitrusNominativo nominativo) {
        mNominativoList.clear();
        mNominativoList.addAll(citrusNominativoToListNominativo(nominativo));

        BeneficiarioSpinnerAdapter mAdapter = new BeneficiarioSpinnerAdapter(getActivity(), R.layout.prenot_prescrizione_beneficiari_row, mNominativoList);

        mAdapter.setDropDownViewResource(R.layout.prenot_prescrizione_beneficiari_row);
        List<String> itemList = new ArrayList<>();
        for (Nominativo nominativoTemp : mNominativoList){
            // Labels are surname then name, built in the same order as mNominativoList so that
            // positions line up.
            itemList.add(nominativoTemp.getSurname() + " " + nominativoTemp.getName());
        }
        mSpinner.setItems(itemList);
        setPreviouslySelectedBeneficiarioEnabled();
    }

    private List<Nominativo> citrusNominativoToListNominativo(CitrusNominativo citrusNominativo) {
        List<Nominativo> list = new ArrayList<>();
        list.add(new Nominativo().setName("- nessuna").setSurname("selezione -"));
        list.add(citrusNominativo.toNominativo());
        for (CitrusFamiliare citrusFamiliare : citrusNominativo.getListaFamiliari()) {
            Nominativo nominativo = citrusFamiliare.toNominativo();
            // Family entries also carry their relationship type; the user's own entry does not.
            nominativo.setKin(citrusFamiliare.getTipoLegame());
            list.add(nominativo);
        }
        return list;
    }
}
