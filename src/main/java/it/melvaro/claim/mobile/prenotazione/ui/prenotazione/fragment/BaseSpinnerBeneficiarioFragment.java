/*
 * Base for steps where the user picks a beneficiary: the head of the family followed by family
 * members. onCitrusNominativoReceived caches a received nominativo under "PP" and rebuilds the
 * list. setBeneficiarioAdapter refills beneficiari, builds the adapter and the label list from it
 * in the same order, and then reselects the saved beneficiary by fiscal code. beneficiarioSp is
 * never assigned here, so a subclass must bind it before any nominativo arrives.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.BeneficiarioSpinnerAdapter;
import it.melvaro.claim.mobile.prenotazione.usecases.PrescrizioneUseCase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class BaseSpinnerBeneficiarioFragment<T> extends BaseStepFragment<T> {

    //region Variables

    protected MaterialSpinner beneficiarioSp;
    /**
     * Its positions match the spinner's items because both are built from beneficiari in the same
     * order; preselectBeneficiario relies on this.
     */
    private BeneficiarioSpinnerAdapter adapter;
    /**
     * The same list instance is cleared and refilled on each update.
     */
    protected final List<Nominativo> beneficiari = new ArrayList<>();

    //endregion

    //region Observables

    protected Observable<CitrusNominativo> getCapoNucleoNominativoObservable() {
        // Assumes the application object is a CitrusApplication.
        final RestServiceClaim restServiceClaim = ((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService();
        return new PrescrizioneUseCase().getCapoNucleoNominativo(restServiceClaim, getActivity());
    }

    //endregion

    //region Callbacks

    protected abstract Nominativo getSavedBeneficiario();

    protected void onCitrusNominativoReceived(final CitrusNominativo citrusNominativo) {
        CacheMap.getInstance(getActivity()).addElement("PP", citrusNominativo);
        setBeneficiarioAdapter(citrusNominativo);
    }

    //endregion

    //region Protected methods

    protected void setBeneficiarioAdapter(final CitrusNominativo nominativo) {
        // Clearing first stops repeated deliveries from appending duplicate entries.
        beneficiari.clear();
        beneficiari.addAll(citrusNominativoToListNominativo(nominativo));

        adapter = new BeneficiarioSpinnerAdapter(getActivity(), R.layout.prenot_prescrizione_beneficiari_row, beneficiari);
        adapter.setDropDownViewResource(R.layout.prenot_prescrizione_beneficiari_row);
        final List<String> itemList = new ArrayList<>();
        for (Nominativo nominativoTemp : beneficiari) {
            // Labels are surname then name, e.g. surname "A" and name "B" give "A B".
            itemList.add(nominativoTemp.getSurname() + " " + nominativoTemp.getName());
        }

        // The spinner receives only the label strings; the adapter is used here just to find
        // positions.
        beneficiarioSp.setItems(itemList);

        preselectBeneficiario();
    }

    //endregion

    //region Private Methods

    private void preselectBeneficiario() {
        final Nominativo savedBeneficiario = getSavedBeneficiario();
        if(savedBeneficiario!=null) {
            // The loop does not break, so if several entries share the fiscal code, the last one
            // stays selected.
            for(int position=0; position<adapter.getCount(); position++) {
                final String cf = adapter.getItem(position).getFiscalCode();
                // Fiscal codes are compared case-insensitively.
                if(cf.equalsIgnoreCase(savedBeneficiario.getFiscalCode())) {
                    beneficiarioSp.setSelectedIndex(position);
                }
            }
        }
    }

    private List<Nominativo> citrusNominativoToListNominativo(CitrusNominativo citrusNominativo) {
        final List<Nominativo> list = new ArrayList<Nominativo>();
        // The head of the family is always at position 0, followed by each family member in list
        // order, with its kin taken from tipoLegame.
        list.add(citrusNominativo.toNominativo());

        for(CitrusFamiliare citrusFamiliare: citrusNominativo.getListaFamiliari()) {
            final Nominativo nominativo = citrusFamiliare.toNominativo();
            nominativo.setKin(citrusFamiliare.getTipoLegame());
            list.add(nominativo);
        }
        return list;
    }

    //endregion
}
