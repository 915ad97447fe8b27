/*
 * Booking step where the user picks a doctor: a spinner lists specializations fetched for the
 * chosen facility, and an autocomplete field lists doctors fetched for the selected
 * specialization. onViewIsReady reads the facility codes and wires the field's listeners, then
 * onResume loads the specializations once. That success loads doctors and hooks the spinner so
 * each new selection clears the field and reloads doctors. Picking a suggestion or typing free
 * text both overwrite medicoTemporaneo, the shared pending choice, which setViewModel copies into
 * the booking only when it is not null. Errors keyed by MedicoValidator are shown on the
 * autocomplete field.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.StringRequestBodyManager;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaMedicoObservableUseCase;
import it.melvaro.claim.mobile.prenotazione.util.ViewUtils;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.RequestBody;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PrenotazioneSceltaMedicoFragment extends BaseStepFragment<MedicoVm> {

    public static final String TAG = PrenotazioneSceltaMedicoFragment.class.getSimpleName();

    MaterialSpinner prenotCercaMedicoSpecializzSpinner;
    MaterialAutoCompleteTextView prenotCercaMedicoRicercaActv;
    private Prenotazione prenotazione;
    private SceltaMedicoObservableUseCase sceltaMedicoObservableUseCase;
    /**
     * Pending choice: a picked suggestion, a free-text doctor, or null right after a
     * specialization change.
     */
    MedicoVm medicoTemporaneo;
    /**
     * Set only inside the specialization response handler, so until one response has been handled
     * every onResume starts the request again.
     */
    AtomicBoolean isFirstSpecializzazioneSearchComplete = new AtomicBoolean(false);

    /**
     * Facility codes filled in onViewIsReady and sent in both the specialization and the doctor
     * request bodies; empty strings until then.
     */
    private String codiceSede = "";
    private String codiceNominativo = "";

    public static PrenotazioneSceltaMedicoFragment newInstance() {
        return new PrenotazioneSceltaMedicoFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_cerca_medico_frag;
    }

    @Override
    protected void bindViews(View rootView) {
        this.prenotCercaMedicoSpecializzSpinner = (MaterialSpinner) rootView.findViewById(R.id.prenot_cerca_medico_specializz_spinner);
        this.prenotCercaMedicoRicercaActv = (MaterialAutoCompleteTextView) rootView.findViewById(R.id.prenot_cerca_medico_ricerca_actv);
    }

    @Override
    protected MedicoVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getMedicoVm();
    }

    @Override
    protected void onViewIsReady(View rootView, MedicoVm viewModel) {
        this.prenotazione = listener.getPrenotazione();
        this.codiceSede = prenotazione.getRicercaStruttura().getStruttura().getCodiceSede();
        // codiceNominativo is filled from getCodiceStruttura, not from a separate field.
        this.codiceNominativo = prenotazione.getRicercaStruttura().getStruttura().getCodiceStruttura();

        Timber.d("codiceStruttura: %s , codiceNominativo: %s", codiceSede, codiceNominativo);

        RestServiceClaim restService = (((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService());
        // Both REST-binding methods below call this use case, so it must exist before they run.
        sceltaMedicoObservableUseCase = new SceltaMedicoObservableUseCase(restService);

        prenotCercaMedicoRicercaActv.setOnItemClickListener((parent, v, position, id) -> {

            // The adapter holds MedicoVm objects, so the picked item is the very instance shown in
            // the list. Android replaces the field text before calling this listener, so
            // afterTextChanged has already built a custom doctor that this pick overwrites.
            medicoTemporaneo = (MedicoVm) prenotCercaMedicoRicercaActv.getAdapter().getItem(position);
            medicoTemporaneo.setCustom(false);

            // Copies the selected specialization label onto the doctor unless the spinner shows
            // only the no-specializations message.
            String specializzazione = prenotCercaMedicoSpecializzSpinner.getItems().get(prenotCercaMedicoSpecializzSpinner.getSelectedIndex()).toString();
            if (!specializzazione.equals(getString(R.string.scelta_medico_no_specializzazioni)))
                medicoTemporaneo.setSpecializzazione(specializzazione);

            ViewUtils.hideSoftKeyboard(getActivity(),v);

        });

        prenotCercaMedicoRicercaActv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing or programmatic setText, turns the whole text into
                // a custom doctor with empty surname; typing "Rossi" gives name "Rossi", surname
                // "". An empty field yields a blank doctor that MedicoValidator rejects.
                medicoTemporaneo = new MedicoVm(0L, s.toString(), "");
                medicoTemporaneo.setCustom(true);
                Timber.d("Medico - Nome: %s Cognome: %s", medicoTemporaneo.getName(), medicoTemporaneo.getNameSurname());
                // Reopens suggestions once the field is cleared so the full list is visible again.
                if (prenotCercaMedicoRicercaActv.getText().toString().length() == 0)
                    prenotCercaMedicoRicercaActv.showDropDown();
            }
        });
        //setOnFocusChangeListener => the listener will be triggered every time the AutoCompleteTextView gets or losses its focus
        prenotCercaMedicoRicercaActv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    prenotCercaMedicoRicercaActv.showDropDown();
                else {
                    prenotCercaMedicoRicercaActv.dismissDropDown();
                }
            }
        });
        prenotCercaMedicoRicercaActv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                prenotCercaMedicoRicercaActv.showDropDown();
                // Returning false leaves the touch to the view's own handling, so focus and cursor
                // placement still happen after the dropdown is shown.
                return false;
            }
        });
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, MedicoVm viewModel) {
        // A null pending choice leaves the doctor already stored in the booking untouched.
        if (this.medicoTemporaneo != null)
            prenotazione.setMedicoVm(this.medicoTemporaneo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against reloading specializations, and resetting the spinner, on every return to
        // this step once a load has succeeded.
        if (!isFirstSpecializzazioneSearchComplete.get()) {
            bindSpecSpinnerToRestAPI();
        }
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            if (entry.getKey().equals(MedicoValidator.Key.MEDICO)) {
                // Only the MEDICO key is shown; any other key in the map is ignored.
                prenotCercaMedicoRicercaActv.setError(getString(entry.getValue()));
            }
        }
    }

    @Override
    protected MedicoVm instantiateViewModel() {
        // Non-null blank names: isEmpty returns false for it, but MedicoValidator still reports no
        // doctor chosen.
        return new MedicoVm(0L, "", "");
    }

    @Override
    protected void onFillViewFields(View view, MedicoVm medicoVm) {
        // Sentinels and doctors with null names leave the field untouched.
        if (medicoVm != null && !medicoVm.isEmpty()) {
            // setText fires afterTextChanged, so the restored text becomes a custom doctor in
            // medicoTemporaneo whose name holds the whole displayed name-surname text.
            prenotCercaMedicoRicercaActv.setText(medicoVm.toString());
        }
    }

    private void bindSpecSpinnerToRestAPI() {
        showLoading();

        // Single placeholder item shown while the request runs: the search label followed by
        // "...".
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_dropdown_item,
                new String[]{getString(R.string.scelta_medico_ricerca_specializzazione) + "..."});
        prenotCercaMedicoSpecializzSpinner.setAdapter(spinnerArrayAdapter);

        RequestBody specBody = StringRequestBodyManager.createSpecializzazioneBody(codiceSede,codiceNominativo);

        Observable<List<String>> specList = sceltaMedicoObservableUseCase.getCitrusSpecializzazioni(specBody);
        Subscription specSubscription = specList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<String>>(getActivity()) {
                    @Override
                    protected void onNextInternal(List<String> specs) {

                        // An empty list shows only the no-specializations item and never loads
                        // doctors or attaches the selection listener.
                        if (specs.size() > 0) {
                            List<String> capitalizedSpec = new ArrayList<>();
                            for (String spec : specs) {
                                Timber.d("Specializzazione: %s",spec);
                                // capitalizeFully lowercases and then capitalizes each word, so
                                // "MEDICINA GENERALE" becomes "Medicina Generale".
                                capitalizedSpec.add(WordUtils.capitalizeFully(spec));
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                    PrenotazioneSceltaMedicoFragment.this.getContext(), android.R.layout.simple_spinner_dropdown_item, capitalizedSpec);
                            prenotCercaMedicoSpecializzSpinner.setAdapter(spinnerArrayAdapter);
                            // First doctor load uses the spinner's current selection right after
                            // the new adapter is set.
                            bindAutoCompleteToRestAPI();

                            prenotCercaMedicoSpecializzSpinner.setOnItemSelectedListener((view, position, id, item) -> {
                                // setText triggers afterTextChanged, which builds an empty custom
                                // doctor; the next line must run after it so the pending choice
                                // ends as null.
                                prenotCercaMedicoRicercaActv.setText("");
                                medicoTemporaneo = null;
                                bindAutoCompleteToRestAPI();
                            });

                        } else {
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                    PrenotazioneSceltaMedicoFragment.this.getContext(), android.R.layout.simple_spinner_dropdown_item,
                                    new String[]{getString(R.string.scelta_medico_no_specializzazioni)});
                            prenotCercaMedicoSpecializzSpinner.setAdapter(spinnerArrayAdapter);
                        }

                        // Reached on both branches, so an empty result also counts as a completed
                        // first search.
                        isFirstSpecializzazioneSearchComplete.set(true);
                        hideLoading();
                    }
                });
        ((BasePrenotazioneActivity) getActivity()).addSubscription(specSubscription);
    }

    final void bindAutoCompleteToRestAPI() {

        // The displayed label is upper-cased again for the request, so "Medicina Generale" is sent
        // as "MEDICINA GENERALE".
        Timber.d("Specializzazione selezionata: %s",prenotCercaMedicoSpecializzSpinner.getItems().get(prenotCercaMedicoSpecializzSpinner.getSelectedIndex()).toString().toUpperCase());

        // Body carries facility codes plus the selected specialization; the same selection
        // expression is read twice, once for the log and once here.
        RequestBody body = StringRequestBodyManager.createSceltaMedicoBody(
                codiceSede,
                codiceNominativo,
                prenotCercaMedicoSpecializzSpinner.getItems().get(prenotCercaMedicoSpecializzSpinner.getSelectedIndex()).toString().toUpperCase()
        );

        Observable<List<MedicoVm>> mediciList = sceltaMedicoObservableUseCase.getCitrusMedici(body);
        Subscription subscription = mediciList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<MedicoVm>>(getActivity()) {
                    @Override
                    protected void onNextInternal(List<MedicoVm> medicoVmList) {
                        for (MedicoVm medicoVm:medicoVmList){
                            // Capitalizes names for display; toString goes through getNameSurname,
                            // so these values are what the dropdown and a restored field show.
                            medicoVm.setName(WordUtils.capitalizeFully(medicoVm.getName()));
                            medicoVm.setSurname(WordUtils.capitalizeFully(medicoVm.getSurname()));
                            Timber.d("Medico: %s",medicoVm.getNameSurname());
                        }
                        ArrayAdapter<MedicoVm> autocompleteArrayAdapter = new ArrayAdapter<MedicoVm>
                                (PrenotazioneSceltaMedicoFragment.this.getContext(), android.R.layout.simple_dropdown_item_1line, medicoVmList);
                        // Each response swaps the whole suggestion list; the item click listener
                        // casts these entries back to MedicoVm.
                        prenotCercaMedicoRicercaActv.setAdapter(autocompleteArrayAdapter);
                    }
                });
        ((BasePrenotazioneActivity) getActivity()).addSubscription(subscription);
    }

    @Override
    public BaseValidator<MedicoVm> getValidator() {
        // A new validator is built on each call; MedicoValidator keeps no fields.
        return new MedicoValidator();
    }

}
