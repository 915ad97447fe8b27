/*
 * Runs the booking step where the user searches services (prestazioni) at the structure already
 * chosen and collects one or more of them. Searches go through RicercaPrestazioneUseCase on an IO
 * thread. Results already in the booking are filtered out before they reach the recycler. Tapping
 * a result moves it into the selected list that onViewIsReady receives, and setViewModel later
 * writes that list back into the Prenotazione. Two buttons end the step by going to the next step:
 * one sets any doctor, the other clears the doctor choice. PrestazioneValidator checks the list,
 * and handleErrors shows its messages on the search field.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PrenotazioneCancellabileRVAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PrestazioneRVAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaPrestazioneUseCase;
import it.melvaro.claim.mobile.prenotazione.util.MaterialDialogUtils;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.ViewUtils;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PrenotazionePrestazioneFragment extends BaseStepFragment<List<Prestazione>> {

    /**
     * Bundle keys read by onViewIsReady; newInstance writes the same "medicoType" string as a
     * literal, so the two must stay equal or the argument is silently ignored.
     */
    public static class Argument {
        public static final String MEDICO_TYPE = "medicoType";
    }

    /**
     * Tag per log e metodi
     */
    public static final String TAG = PrenotazionePrestazioneFragment.class.getSimpleName();

    private MaterialEditText prenotPrestazioneEdt;
    private SuperRecyclerView prenotPrestazioneRisultatoRicercaRv;
    private Button prenotPrestazioneNoMedicoBtn;
    private Button prenotPrestazioneScegliMedicoBtn;
    private TextView prenotPrestazioneLuogoTv;
    private TextView prenotPrestazioneNoRisultatoTv;
    private Button prenotPrestazioneVisualizzaBtn;
    private TextView prenotPrestazionePrestSelezionataTv;
    private TextView prenotPrestazioneNumPrestazioneTv;
    private PrestazioneRVAdapter prestazioneRecycleViewAdapter;
    private Prenotazione prenotazione;

    /**
     * The MedicoType is stored as a Serializable and only decides whether the "no doctor" button
     * is hidden.
     */
    public static PrenotazionePrestazioneFragment newInstance(MedicoType medicoType) {
        PrenotazionePrestazioneFragment fragment = new PrenotazionePrestazioneFragment();
        Bundle args = new Bundle();
        args.putSerializable("medicoType", medicoType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The app bar's next button depends only on the booking's doctor state, not on how many
     * services are selected.
     */
    @Override
    public boolean isNextBtnVisibleOnAppBar(Prenotazione prenotazione) {
        return prenotazione.isMedicoValid();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_prestazione_frag;
    }

    @Override
    protected void bindViews(View view) {
        prenotPrestazioneLuogoTv = (TextView) view.findViewById(R.id.prenot_cambia_struttura_header_struttura_tv);
        prenotPrestazionePrestSelezionataTv = (TextView) view.findViewById(R.id.prenot_prestazione_prest_selezionata_tv);
        prenotPrestazioneNumPrestazioneTv = (TextView) view.findViewById(R.id.prenot_prestazione_num_prestazione_tv);

        prenotPrestazioneNoRisultatoTv = (TextView) view.findViewById(R.id.prenot_prestazione_no_risultato_tv);
        prenotPrestazioneEdt = (MaterialEditText) view.findViewById(R.id.prenot_prestazione_edt);
        prenotPrestazioneEdt.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.getTintedVectorDrawable(getActivity(), R.drawable.ic_search_grey500_24dp, R.color.material_grey500), null);
        prenotPrestazioneRisultatoRicercaRv = (SuperRecyclerView) view.findViewById(R.id.prenot_prestazione_risultato_ricerca_rv);
        prenotPrestazioneNoMedicoBtn = (Button) view.findViewById(R.id.prenot_prestazione_no_medico_btn);
        prenotPrestazioneScegliMedicoBtn = (Button) view.findViewById(R.id.prenot_prestazione_scegli_medico_btn);
        prenotPrestazioneVisualizzaBtn = (Button) view.findViewById(R.id.prenot_prestazione_visualizza_btn);
    }

    /**
     * Reads the selected services straight from the booking, so the list edited here is the one
     * the booking already holds.
     */
    @Override
    protected List<Prestazione> getViewModel(Prenotazione prenotazione) {
        return prenotazione.getPrestazioneList();
    }

    /**
     * Empty starting list, so size checks in setLayoutNumPrestazioniSelezionate and the validator
     * work on a fresh booking.
     */
    @Override
    protected List<Prestazione> instantiateViewModel() {
        return new ArrayList<>();
    }

    /**
     * The fields are filled in onViewIsReady instead, because the adapter and listeners must exist
     * first.
     */
    @Override
    protected void onFillViewFields(View view, List<Prestazione> viewModel) {
        // la riempo dopo
    }

    /**
     * Wires every listener, sets button visibility from the MedicoType argument and the booking's
     * current MedicoVm, restores the previous search and draws the selected-count header.
     */
    @Override
    protected void onViewIsReady(final View view, final List<Prestazione> prestazioneList) {

        // Cached in a field because performResearch and the button handlers read it later.
        prenotazione = listener.getPrenotazione();

        // Stays null when no argument was passed; in that case the "no doctor" button stays
        // visible.
        MedicoType medicoType = null;

        if(getArguments() != null
                && getArguments().containsKey(Argument.MEDICO_TYPE)) {

            medicoType = (MedicoType) getArguments().getSerializable(Argument.MEDICO_TYPE);
        }

        prestazioneRecycleViewAdapter = new PrestazioneRVAdapter(getActivity());

        // Moves the tapped result from the recycler into the selected list, so the same service
        // cannot be picked twice from the same result set. The counter is then recomputed from the
        // list.
        prestazioneRecycleViewAdapter.setOnItemClickListener((view1, position) -> {

            // tolgo l'elemento dal rv e lo aggiungo alla list
            prestazioneList.add(prestazioneRecycleViewAdapter.getItemModel(position));

            prestazioneRecycleViewAdapter.removeAt(position);
            prestazioneRecycleViewAdapter.notifyDataSetChanged();

            setLayoutNumPrestazioniSelezionate(prestazioneList);

            // animo le info delle prestazioni selezionate
            YoYo.with(Techniques.Landing).duration(500).playOn(prenotPrestazioneNumPrestazioneTv);
        });

        // The adapter is empty here; performResearch fills it and sets it again when results
        // arrive.
        prenotPrestazioneRisultatoRicercaRv.setAdapter(prestazioneRecycleViewAdapter);
        prenotPrestazioneRisultatoRicercaRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // con i dati del riepilogo scrivo la struttura e il luogo
        prenotPrestazioneLuogoTv.setText(WordUtils.capitalizeFully(prenotazione.getRicercaStruttura().getStruttura().getNomeStruttura()));


        prenotPrestazioneNoMedicoBtn.setOnClickListener(v -> {
            // nessun medico specifico: va bene qualsiasi medico
            prenotazione.setMedicoVm(MedicoVm.MEDICO_QUALSIASI);
            // Leaves the step with MEDICO_QUALSIASI already stored in the booking.
            goToNextStep();
        });

        // Both buttons are reset to visible before the checks below, so each condition can only
        // hide one of them.
        prenotPrestazioneNoMedicoBtn.setVisibility(View.VISIBLE);
        prenotPrestazioneScegliMedicoBtn.setVisibility(View.VISIBLE);

        // A mandatory doctor removes the "any doctor" choice and leaves only the button that picks
        // a doctor.
        if(medicoType != null
                && medicoType == MedicoType.MEDICO_OBBLIGATORIO) {

            prenotPrestazioneNoMedicoBtn.setVisibility(View.GONE);
        }

        // The choose-doctor button is hidden when the booking already holds a MedicoVm that is
        // neither of the two constants; null or either constant keeps it visible.
        if(prenotazione.getMedicoVm() != null &&
                (prenotazione.getMedicoVm() != MedicoVm.MEDICO_SPECIFICO && prenotazione.getMedicoVm() != MedicoVm.MEDICO_QUALSIASI)) {
            prenotPrestazioneScegliMedicoBtn.setVisibility(View.GONE);
        }

        prenotPrestazioneScegliMedicoBtn.setOnClickListener(v -> {
            //cancella eventuali dati nel prenotazione viewmodel
            prenotazione.setMedicoVm(null);
            // Leaves the step with the doctor cleared to null, so the following step starts
            // without a preselected doctor.
            goToNextStep();
        });

        // Opens the dialog on the same list object, so whatever the dialog does to it is what the
        // counter shows afterwards.
        prenotPrestazioneVisualizzaBtn.setOnClickListener(v -> {
            showPrestazioniDialog(prestazioneList);
        });



		/*
         * Controllo per far cliccare l'icona di ricerca e iniziare la ricerca
		 */
        prenotPrestazioneEdt.setOnTouchListener((v, event) -> {
            // A tap counts as hitting the search icon when the release point is within the icon
            // width of the field's right edge. For example, with right 1000 and a 48 px icon, x ≥
            // 952 triggers the search. Index 2 of getCompoundDrawables is the right drawable set
            // in bindViews.
            boolean isHandled = false;
            if (event.getAction() == MotionEvent.ACTION_UP
                    && event.getRawX() >= (prenotPrestazioneEdt.getRight() - prenotPrestazioneEdt
                    .getCompoundDrawables()[2].getBounds().width())) {

                ViewUtils.hideSoftKeyboard(getActivity(), v); // nasconte la softkeyboard
                performResearch();
                prenotPrestazioneEdt.setError (null); // rimuove l'eventuale errore
                isHandled = true;
            }
            return isHandled; // false: lascia fare all'edittext il comportamento standard sullo touch
        });

        // Restores the term from the earlier structure search, so coming back to this step shows
        // what was typed before.
        RicercaStrutturaVm ricercaStruttura = prenotazione.getRicercaStruttura();

        prenotPrestazioneEdt.setText (ricercaStruttura.getSearchTerm());

        // mostro dei risultati della ricerca se ho cercato una prestazione
        if (StrutturaSearchType.SEARCH_BY_PRESTAZIONE == ricercaStruttura.getStrutturaSearchType()) {

            // The search runs automatically only when the previous search was by service and the
            // term is non-empty; otherwise the recycler waits for a tap on the icon.
            if (ricercaStruttura.getSearchTerm() != null && ! ricercaStruttura.getSearchTerm().isEmpty())
            {
				/*
				 * Riempo l'edittext con il dato della ricerca precedente.
				 */
                prenotPrestazioneEdt.setText (ricercaStruttura.getSearchTerm());

                performResearch();
            }
        }

        // Draws the header from the list as it arrives, e.g. 2 services already in the booking
        // show "2".
        setLayoutNumPrestazioniSelezionate(prestazioneList);

    }

    /*
     * Vedi commento onFillViewFields
     */
    @Override
    public void setViewModel(Prenotazione prenotazione, List<Prestazione> prestazioneList) {

        // Copies the list edited on screen back into the booking, which is what getViewModel reads
        // on the next visit.
        prenotazione.setPrestazioneList(prestazioneList);
    }

    /**
     * The dialog's adapter wraps the selected list itself. The dismiss listener recomputes the
     * header from that list once the dialog closes.
     */
    private void showPrestazioniDialog(List<Prestazione> prestazioneListModel) {

        DialogInterface.OnDismissListener dismissListener = dialog -> {
            setLayoutNumPrestazioniSelezionate(prestazioneListModel);
        };

        // mostro all'utente la dialog con le prestazioni selezionate, cancellabili
        MaterialDialogUtils.createDialogWithAdapter(
                        getActivity(),
                        R.string.prestazione_dialog_titolo_dettaglio,
                        new PrenotazioneCancellabileRVAdapter(prestazioneListModel),
                        R.string.close,
                        -1,
                        true,
                        dismissListener)
                .show();
    }

    /**
     * Shows or hides the count and the "visualizza" button. The landing animation plays only on
     * the hidden-to-visible change, so repeated calls with true do not animate again.
     */
    private void toggleNumPrestazioniVisibility(boolean visibility) {

        if (visibility) {

            // anche se io inizializzo la vm per forza all'inizio poi non so se veramente e' stato dato
            boolean isSetted = prenotPrestazioneNumPrestazioneTv.getVisibility() == View.VISIBLE;

            prenotPrestazioneVisualizzaBtn.setVisibility(View.VISIBLE);
            prenotPrestazioneNumPrestazioneTv.setVisibility(View.VISIBLE);

            // se non era visibile, anima la comparsa
            if (! isSetted) {

                YoYo.with(Techniques.Landing).duration(500).playOn(prenotPrestazioneNumPrestazioneTv);
            }
        }
        else {

            // The button becomes INVISIBLE rather than GONE; its width is zeroed separately by the
            // caller.
            prenotPrestazioneVisualizzaBtn.setVisibility(View.INVISIBLE);
            prenotPrestazioneNumPrestazioneTv.setVisibility(View.GONE);
        }
    }

    /**
     * Zero items hides the counter, collapses the button to width 0 and shows the "none" text. One
     * or more shows the count followed by the label and ":".
     */
    private void setLayoutNumPrestazioniSelezionate(List<Prestazione> prestazioneListModel) {

        if (prestazioneListModel.size() < 1) {

            toggleNumPrestazioniVisibility(false);
            // Width changes through getLayoutParams take effect on the next layout pass and are
            // not requested here.
            prenotPrestazioneVisualizzaBtn.getLayoutParams().width = 0;
            prenotPrestazionePrestSelezionataTv.setText(getString(R.string.prestazione_nessuna_prestazione));

        } else {

            toggleNumPrestazioniVisibility(true);

            // Built by string concatenation, e.g. size 3 gives "3".
            String numPrestazioni = "" + prestazioneListModel.size();

            prenotPrestazioneVisualizzaBtn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            prenotPrestazioneNumPrestazioneTv.setText(numPrestazioni);
            prenotPrestazionePrestSelezionataTv.setText(getString(R.string.prestazione_prestazione_selezionata) + ":");
        }
    }

    /**
     * Helper method che mostra la lista delle prestazioni  in base alla query impostata
     */
    private void performResearch() {

        // creo use case
        RicercaPrestazioneUseCase prestazioneSearchUseCase = new RicercaPrestazioneUseCase(getNetworkList());

        // The progress indicator stays until the adapter is set again in onNextInternal.
        prenotPrestazioneRisultatoRicercaRv.showProgress();

        // Empty codes are sent when the booking has no structure, which widens the search to every
        // structure.
        String codiceStruttura = ""; // facoltativa per la ricerca
        String codiceSede = ""; // facoltativa per la ricerca

        RicercaStrutturaVm ricercaStrutturaVm = prenotazione.getRicercaStruttura();

        if (ricercaStrutturaVm != null && ricercaStrutturaVm.getStruttura() != null) {

            // Both codes come from the same Struttura, so the query is scoped to one site of one
            // structure.
            codiceStruttura = ricercaStrutturaVm.getStruttura().getCodiceStruttura();
            codiceSede = ricercaStrutturaVm.getStruttura().getCodiceSede();

            Timber.d("codiceStruttura: %s , codiceSede: %s ", codiceStruttura, codiceSede);
        }

        // ottengo restServiceClaim dall'Application
        RestServiceClaim restService =
                (((CitrusApplication) getActivity().getApplication()).getClaimMobileRestService());

        // eseguo la query al BE e ottengo un observable con la lista dei risultati
        Observable<List<Prestazione>> prestazioneVmObservable =
                prestazioneSearchUseCase.getPrestazioneByStruttura(
                        restService,
                        prenotPrestazioneEdt.getText().toString(),
                        codiceStruttura,
                        codiceSede);


        // The request runs on an IO thread and results come back on the main thread, where the
        // views can be touched. The subscription is registered with the hosting
        // BasePrenotazioneActivity, which is cast unchecked.
        Subscription subscription =
                prestazioneVmObservable
                        // in quale thread gira il metodo di invio
                        .subscribeOn(Schedulers.io())

                        // in quale thread sta il Subscriber che sta in locale
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribe(
                                new AbstractActivityObserver<List<Prestazione>>(getActivity())
                                {
                                    // Receives the results list, drops services already in the
                                    // booking, toggles the empty message and replaces the
                                    // adapter's contents.
                                    @Override
                                    protected void onNextInternal(List<Prestazione> prestazioneVms) {

                                        // tolgo i duplicati filtrando per prestazione-codiceprestazione
                                        List<Prestazione> list = removeDuplicates(prestazioneVms);

                                        // The empty message depends on the filtered list, so it
                                        // also appears when every result is already selected.
                                        prenotPrestazioneNoRisultatoTv.setVisibility(list.size() == 0? View.VISIBLE : View.GONE);

                                        // invio la lista di prestazioni al recycleView per renderlo disponibile all'UI
                                        prestazioneRecycleViewAdapter.setList(list);
                                        // The whole list is replaced and redrawn; results picked
                                        // earlier but not yet filtered are discarded.
                                        prestazioneRecycleViewAdapter.notifyDataSetChanged();

                                        // aggiungo l'adapter all'elemento visuale
                                        prenotPrestazioneRisultatoRicercaRv.setAdapter(prestazioneRecycleViewAdapter);
                                    }
                                });

        ((BasePrenotazioneActivity) getActivity()).addSubscription(subscription);

    }

    /**
     * toglie dalla lista le prestazioni gia' presenti nella prenotazione
     * @param prestazioneVmsToFilter prestazioni trovate dalla ricerca
     * @return le prestazioni non ancora aggiunte
     */
    private List<Prestazione> removeDuplicates(List<Prestazione> prestazioneVmsToFilter) {

        System.out.println("nr prestazioni already added: " + listener.getPrenotazione().getPrestazioneList().size());
        // A List with contains checks: each lookup is linear, so filtering is proportional to
        // results times selected items.
        ArrayList<String> alreadyAddedPrestazioniIds = new ArrayList<String>();

        if(listener.getPrenotazione().getPrestazioneList() != null ) {

            for(Prestazione p : listener.getPrenotazione().getPrestazioneList()) {

                // The key joins code and name with no separator, e.g. code "A1" and name "Visita"
                // give "A1Visita".
                String id = p.getCodicePrestazione() + p.getPrestazione();
                if(!alreadyAddedPrestazioniIds.contains(id)) {

                    alreadyAddedPrestazioniIds.add(id);
                }
            }
        }

        // Result order is kept, and only items whose key matches the booking are dropped; repeats
        // inside the search results themselves pass through.
        List<Prestazione> prestazioneVms = new ArrayList<>();
        for(Prestazione p : prestazioneVmsToFilter) {

            String id = p.getCodicePrestazione() + p.getPrestazione();
            if(!alreadyAddedPrestazioniIds.contains(id)) {

                prestazioneVms.add(p);
            }
        }

        return prestazioneVms;
    }

    /*
     * Visualizza gli errori del modulo prestazione
     */
    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

        // Only the PRESTAZIONE key is handled; its value is a string resource id shown as the
        // field's error.
        for (Map.Entry<String, Integer> entry : errors.entrySet())
        {
            if (entry.getKey().equals(PrestazioneValidator.Key.PRESTAZIONE))
            {
                prenotPrestazioneEdt.setError(getString(entry.getValue()));
            }
        }
    }

    /**
     * A new validator each call; it keeps no state.
     */
    @Override
    public BaseValidator<List<Prestazione>> getValidator() {
        return new PrestazioneValidator();
    }


}
