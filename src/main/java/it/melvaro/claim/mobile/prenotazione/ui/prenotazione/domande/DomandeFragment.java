/*
 * Shows this booking step's questions in a vertical recycler list. The view model is read from,
 * and written back to, the shared Prenotazione object. When onNoModelProvided runs, it loads the
 * questions through DomandaUseCase, stores them on the Prenotazione returned by the listener, and
 * then binds them. onFillViewFields uses the recycler view that bindViews looks up, so bindViews
 * must run first. Validation goes to a DomandeValidator that is created in onCreate.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.DomandaUseCase;

import java.util.HashMap;

public class DomandeFragment extends BaseStepFragment<DomandeVm> {

    /**
     * Set in onCreate, so getValidator returns null if it is called before onCreate.
     */
    private DomandeValidator domandeValidator;

    private SuperRecyclerView superRecyclerView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_domande_frag;
    }

    @Override
    protected void bindViews(View view) {
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);

    }

    @Override
    protected DomandeVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getDomande();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        domandeValidator = new DomandeValidator();
    }

    @Override
    protected void onViewIsReady(View view, DomandeVm viewModel) {

    }

    @Override
    protected void onNoModelProvided() {
        DomandeVm domandeVm = new DomandaUseCase().getDomande(getActivity());

        // The loaded model is stored on the shared booking before binding, so later getViewModel
        // calls return this same object.
        setViewModel(listener.getPrenotazione(), domandeVm);
        onFillViewFields(view, domandeVm);
    }

    @Override
    public void setViewModel(Prenotazione prenotazioneVm, DomandeVm viewModel) {
        prenotazioneVm.setDomande(viewModel);
    }

    @Override
    public BaseValidator<DomandeVm> getValidator() {
        return domandeValidator;
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

    }

    @Override
    protected DomandeVm instantiateViewModel() {
        return new DomandeVm();
    }

    @Override
    protected void onFillViewFields(View view, DomandeVm viewModel) {
        // Each call sets a new layout manager and adapter, which replace any list shown earlier.
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the model's own list rather than a copy, so switch toggles change the
        // Domanda objects that the view model holds.
        superRecyclerView.setAdapter(new DomandeRVAdapter(viewModel.getDomande()));
    }
}
