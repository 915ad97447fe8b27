/*
 * Shows the last step of a booking flow as a read-only summary of a Prenotazione model that
 * earlier steps built, then sends that booking from a button. The base step fragment drives the
 * calls: bindViews caches the views, onViewIsReady wires the send button, and onFillViewFields
 * fills each card and hides any that has nothing to show. Sending runs the use case on an IO
 * thread and handles the result on the main thread behind a blocking progress dialog. A saved
 * result clears the cached list and the booking, and closing its dialog opens the list of
 * practices. Both Rx subscriptions are handed to the hosting BasePrenotazioneActivity through
 * addSubscription.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.riepilogo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpGeneralErrorException;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.DatiPrescrizioneImageAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PrestazioneRVAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.RiepilogoObservableUseCase;
import it.melvaro.claim.mobile.prenotazione.util.MaterialDialogUtils;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.WidgetObservableUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrenotazioneRiepilogoFragment extends BaseStepFragment<Prenotazione>{

    public static final String TAG = PrenotazioneRiepilogoFragment.class.getSimpleName();

    /**
     * isPraticaSaved compares the response status against this value with equals, so the match is
     * exact and case-sensitive.
     */
    private final String STATUS_OK = "OK";

    private CardView noteCard;
    private CardView prestazioniCard;
    private RecyclerView recyclerView;
    private CardView prescrizioneCard;
    private TextView beneficiarioTv;
    private TextView strutturaTv;
    private TextView strutturaMedicoTv;
    private LinearLayout strutturaMedicoContainer;
    private PrestazioneRVAdapter prestazioneRVAdapter;
    private TextView messaggioConfermaTv;
    private TextView prescrizioneLabel;
    private LinearLayout prescrizioneDataMedicoContainer;
    private TextView numPrescrizioneTv;
    private TextView dataTv;
    private TextView medicoTv;
    private TextView diagnosiTv;
    private TextView appuntamentoTv;
    private TextView noteTv;
    private RecyclerView documentsRecyclerView;
    private Button inviaButton;
    private LinearLayout alertContainerLayout;

    /**
     * showSendingDialog sets this field and hideSendingDialog dismisses it. sendPrenotazione shows
     * the dialog before it subscribes, so every result handler finds it set.
     */
    private ProgressDialog sendingPrenotazioneDialog;

    public static PrenotazioneRiepilogoFragment newInstance(){
        return new PrenotazioneRiepilogoFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenotazione_riepilogo_frag;
    }

    /**
     * inviaButton is not looked up here but in onViewIsReady, so it stays null until that method
     * runs.
     */
    @Override
    protected void bindViews(View v) {
        noteTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_note_tv);
        beneficiarioTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_beneficiario_tv);
        strutturaTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_struttura_tv);
        strutturaMedicoTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_struttura_medico_tv);
        strutturaMedicoContainer = (LinearLayout) v.findViewById(R.id.prenot_riepilogo_frag_struttura_medico_container);
        prescrizioneLabel = (TextView) v.findViewById(R.id.tv_prescrizione_label);
        numPrescrizioneTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_num_prescr_tv);
        prescrizioneDataMedicoContainer = (LinearLayout) v.findViewById(R.id.ll_prescrizione_data_medico_container);
        dataTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_data_tv);
        medicoTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_medico_tv);
        diagnosiTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_diagnosi_tv);
        appuntamentoTv = (TextView) v.findViewById(R.id.prenot_riepilogo_appuntamento_tv);
        messaggioConfermaTv = (TextView) v.findViewById(R.id.prenot_riepilogo_frag_tipo_messaggio_conferma_tv);
        prestazioniCard = (CardView) v.findViewById(R.id.prenot_riepilogo_frag_prestazioni);
        prescrizioneCard = (CardView) v.findViewById(R.id.prenot_riepilogo_frag_prescrizione_card);
        noteCard = (CardView) v.findViewById(R.id.prenot_riepilogo_frag_note_card);
        documentsRecyclerView = (RecyclerView) v.findViewById(R.id.prenot_riepilogo_documenti_rv);
        recyclerView = (RecyclerView) v.findViewById(R.id.prenot_riepilogo_frag_prestazioni_rv);
        alertContainerLayout = (LinearLayout) v.findViewById(R.id.prescrizione_alert_container);

    }

    /**
     * Returns the model unchanged, because this step edits nothing.
     */
    @Override
    protected Prenotazione getViewModel(Prenotazione viewModel) {
        return viewModel;
    }

    @Override
    public void setViewModel(Prenotazione viewModel, Prenotazione source) {
        // no changes should be made in this fragment
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

    }

    /**
     * The summary only shows a model that earlier steps built, so reaching this point without one
     * fails at once.
     */
    @Override
    protected Prenotazione instantiateViewModel() {
        throw new RuntimeException("Prenotazione must be already instantiated");
    }

    @Override
    protected void onViewIsReady(View v, Prenotazione viewModel) {
        // The services list gets its layout manager here, but it gets its adapter only in
        // onFillViewFields, and only when there are services.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Plays a 500 ms shake on the alert container each time the view is ready.
        YoYo.with(Techniques.Shake).duration(500).playOn(alertContainerLayout);

        inviaButton = (Button) v.findViewById(R.id.prenot_riepilogo_frag_invia_btn);
        // Each click that this observable emits calls sendPrenotazione. The subscription goes to
        // the activity rather than being kept in this fragment.
        Subscription subscription = WidgetObservableUtils
                .getSingleClickObservable(inviaButton)
                .subscribe(CLICK_CONSUMER -> sendPrenotazione());

        ((BasePrenotazioneActivity)getActivity()).addSubscription(subscription);
    }

    @Override
    protected void onFillViewFields(View v, Prenotazione viewModel) {

        // No null check here, so getBeneficiario must be non-null. For example, surname "ROSSI"
        // and name "MARIO" become "Rossi Mario" after capitalizeFully.
        Nominativo beneficiario = viewModel.getBeneficiario();
        String beneficiarioStr = beneficiario.getSurname() + " " + beneficiario.getName();
        beneficiarioTv.setText(getString(R.string.riepilogo_beneficiario_nominativo, WordUtils.capitalizeFully(beneficiarioStr)));

        // The structure text is set only when a structure exists and has a location; otherwise the
        // view keeps its layout default.
        if(viewModel.hasStruttura()){
            StrutturaVm struttura = viewModel.getRicercaStruttura().getStruttura();
            if(struttura.getLocation() != null) {
                strutturaTv.setText(WordUtils.capitalizeFully(struttura.getNomeStruttura() + "\n" + struttura.getIndirizzo()));
            }
        }

        // There are three cases: with no doctor model the whole row is hidden; with an empty one
        // the "any doctor" text is shown; otherwise the doctor's name is shown.
        if(viewModel.getMedicoVm() != null){
            if(viewModel.getMedicoVm().isEmpty()){
                strutturaMedicoTv.setText(getString(R.string.string_qualsiasi_medico));
            }else{
                strutturaMedicoTv.setText(viewModel.getMedicoVm().getNameSurname());
            }
        }else{
            strutturaMedicoContainer.setVisibility(View.GONE);
        }

        // A dental booking with a prescription relabels the card, hides the date and doctor row,
        // and shows the prescription text and diagnosis. A booking that is neither dental nor a
        // campaign keeps the card and fills it only if a prescription exists. Every other case,
        // including dental without a prescription, hides the card.
        if(viewModel.isOdontoiatrica() && viewModel.getPrescrizione() != null){
            prescrizioneLabel.setText(R.string.prenotazione_step_dati_prescrizione_prescrizione_title);
            prescrizioneDataMedicoContainer.setVisibility(View.GONE);
            PrescrizioneVm prescrizione = viewModel.getPrescrizione();
            numPrescrizioneTv.setText(prescrizione.getPrescrizione());
            diagnosiTv.setText(prescrizione.getDiagnosi());
        }else if(!viewModel.isOdontoiatrica() && !viewModel.isCampagna()) {
            if(viewModel.hasPrescrizione()){
                PrescrizioneVm prescrizione = viewModel.getPrescrizione();
                // The prescription number is shown as text through String.valueOf.
                numPrescrizioneTv.setText(String.valueOf(prescrizione.getNumeroPrescrizione()));
                medicoTv.setText(prescrizione.getMedico());
                diagnosiTv.setText(prescrizione.getDiagnosi());
                if(prescrizione.getData() != null) {
                    // The pattern gives the short day name, the day number, the full month name
                    // and the year, in the device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMMM yyyy", Locale.getDefault());
                    dataTv.setText(sdf.format(prescrizione.getData()));
                }
            }
        }else{
            // no prescrizione to show: hide the prescrizione card
            prescrizioneCard.setVisibility(View.GONE);
        }

        Appuntamento appuntamento = viewModel.getAppuntamento();

        // An appointment that is already taken shows its exact day and time. Otherwise a date
        // range is shown, taken from the new availability model first and from the old one second.
        if(appuntamento.getIsAppointmentAlreadyTaken()){
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMMM - HH:mm", Locale.getDefault());
            appuntamentoTv.setText(sdf.format(viewModel.getAppuntamento().getDate()));
        }
        else {
            // This stays empty when neither availability model is present, so the view shows no
            // text.
            String availabilityString = "";

            if (appuntamento.getAvailability() != null) {
                DisponibilitaVm availability = appuntamento.getAvailability();
                availabilityString = getAvailabilityString(availability.getMinDate(), availability.getMaxDate());
            } else if (appuntamento.getAvailabilityOld() != null) {
                DisponibilitaOldVm availabilityOld = appuntamento.getAvailabilityOld();
                availabilityString = getAvailabilityString(availabilityOld.getStartDate(), availabilityOld.getEndDate());
            }

            // The range string carries <b> tags from getAvailabilityString and goes through
            // Util.buildSpanned before it is shown.
            appuntamentoTv.setText(Util.buildSpanned(availabilityString));
        }

        // Attached photos appear in a horizontal list with the cancel icon turned off, since this
        // step edits nothing; with no photos the list is hidden.
        if(viewModel.hasPhotos()){
            DatiPrescrizioneImageAdapter adapter = new DatiPrescrizioneImageAdapter(getActivity(), viewModel.getImagePaths());
            adapter.setShowCancelImage(false);
            documentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            documentsRecyclerView.setAdapter(adapter);
        }else{
            documentsRecyclerView.setVisibility(View.GONE);
        }

        // The services adapter uses prestazione_item for each row. With no services the whole card
        // is hidden, so the adapter field stays null.
        if(viewModel.hasPrestazioni()){
            prestazioneRVAdapter = new PrestazioneRVAdapter(getContext(), viewModel.getPrestazioni(), R.layout.prestazione_item);
            recyclerView.setAdapter(prestazioneRVAdapter);
        }else{
            prestazioniCard.setVisibility(View.GONE);
        }

        // Visibility is set both ways here, so the card shows or hides to match the model.
        if(!viewModel.hasNote()){
            noteCard.setVisibility(View.GONE);
        }else {
            noteTv.setText(viewModel.getNote());
            noteCard.setVisibility(View.VISIBLE);
        }

        // Only the exact MAIL enum name selects the email text; any other value selects the
        // mobile-phone text. getTipoMessaggioConferma must be non-null, or equals throws.
        if(viewModel.getTipoMessaggioConferma().equals(Nominativo.TipoMessaggioConferma.MAIL.name())){
            messaggioConfermaTv.setText(getString(R.string.tipo_messaggio_conferma_email));
        }else{
           messaggioConfermaTv.setText(getString(R.string.tipo_messaggio_conferma_cellulare));
        }
    }

    /**
     * Hides the app bar's next action on this step; sending goes through the in-page button
     * instead.
     */
    @Override
    public boolean isNextBtnVisibleOnAppBar(Prenotazione viewModel) {
        return false;
    }

    /**
     * Builds "<from> <b>min</b> <to> <b>max</b> <suffix>", with the last two resource strings
     * lowercased. Both dates use the "d MMMM" pattern, so neither date may be null.
     */
    private String getAvailabilityString(Date minDate, Date maxDate){
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM", Locale.getDefault());
        return getString(R.string.from) + " " +
                "<b>" +
                    sdf.format(minDate) +
                "</b> " +
                getString(R.string.to).toLowerCase() + " " +
                "<b>" +
                    sdf.format(maxDate) +
                "</b> " +
                getString(R.string.availability_under_availability_set).toLowerCase();
    }

    /**
     * Takes the REST service from the application, builds the use case, and subscribes to its send
     * observable. Each outcome dismisses the progress dialog; all of them except the general-error
     * branch also bring back the button.
     */
    private void sendPrenotazione(){

        RestServiceClaim restService = ((CitrusApplication)getActivity().getApplication()).getClaimMobileRestService();

        RiepilogoObservableUseCase riepilogoObservableUseCase = new RiepilogoObservableUseCase(restService);
        Observable<IscrittoServiceResponse<Object>> responseBos = riepilogoObservableUseCase.sendCitrusPrenotazione(getViewModel());

        // INVISIBLE keeps the button's space in the layout while it cannot be tapped again during
        // the send.
        inviaButton.setVisibility(View.INVISIBLE);
        showSendingDialog();

        // The work runs on the IO scheduler and the callbacks run on the main thread, which lets
        // them touch views and show dialogs.
        Subscription specSubscription = responseBos
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(getActivity()) {
                    // A general HTTP error closes the progress dialog and shows the generic
                    // not-saved dialog, but it does not bring back the send button.
                    @Override
                    public void onGeneralError(HttpGeneralErrorException exception) {
                        hideSendingDialog();
                        showPraticaNotSavedDialog(null);

                    }
                }) {
                    // Any other error first runs the base handling, then restores the button and
                    // shows the generic not-saved dialog.
                    @Override
                    protected void onErrorInternal(Throwable e) {
                        super.onErrorInternal(e);
                        inviaButton.setVisibility(View.VISIBLE);
                        hideSendingDialog();
                        showPraticaNotSavedDialog(null);
                    }

                    @Override
                    protected void onHttpError() {
                        // The send button comes back and the progress dialog closes; any message
                        // for this case comes from the shared HTTP error handling.
                        inviaButton.setVisibility(View.VISIBLE);
                        hideSendingDialog();
                    }

                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> object) {

                        // The button and the dialog are reset before the result is checked, so
                        // they return to normal whether or not the booking was saved.
                        inviaButton.setVisibility(View.VISIBLE);
                        hideSendingDialog();
                        if(isPraticaSaved(object)){
                            showPraticaSavedDialog();

                            // invalidate cacheMap
                            CacheMap.getInstance(getContext()).addElement("MAPPA_PRATICHE", null);
                            // This clears the booking through the listener once the saved dialog
                            // is already open; closing that dialog then leaves this screen.
                            listener.clearPrenotazione();
                        }else{
                            // A response that fails isPraticaSaved goes to the not-saved dialog,
                            // which shows the server's first message when there is one.
                            showPraticaNotSavedDialog(object);
                        }
                    }
                });

        ((BasePrenotazioneActivity)getActivity()).addSubscription(specSubscription);
    }

    /**
     * Indeterminate is true and cancelable is false, so the user cannot dismiss the dialog while
     * the request is running.
     */
    private void showSendingDialog(){
        sendingPrenotazioneDialog = ProgressDialog.show(getContext(),
                getString(R.string.dialog_invio_prenotazione_title),
                getString(R.string.dialog_invio_prenotazione_descr),
                true,
                false);
    }

    private void hideSendingDialog(){
        sendingPrenotazioneDialog.dismiss();
    }

    /**
     * The dismiss listener runs on any dismissal, not just the OK button. It opens the practices
     * list and finishes the current activity.
     */
    private void showPraticaSavedDialog(){
        MaterialDialog materialDialog = MaterialDialogUtils.createDialogWithMessage(getContext(),
                R.string.dialog_prenotazione_salvata_title,
                R.string.dialog_prenotazione_salvata_descr,
                R.string.ok, 0, false).build();

        materialDialog.setOnDismissListener(dialog -> {
            Intent leMiePraticheIntent = new Intent(getContext(), ListaPraticheActivity.class);
            startActivity(leMiePraticheIntent);
            getActivity().finish();
        });
        materialDialog.show();
    }

    /**
     * When the response has messages, only the first one is shown, and OK finishes the activity. A
     * null response or no messages gives the generic dialog, which has no action attached, so the
     * user stays on the summary.
     */
    private void showPraticaNotSavedDialog(IscrittoServiceResponse<Object> object){
        if( object != null && object.getMessages() != null && !object.getMessages().isEmpty() ){
            new MaterialDialog.Builder(getContext())
                    .title(R.string.dialog_prenotazione_non_salvata_title)
                    .content(object.getMessages().get(0).getMessage())
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> getActivity().finish())
                    .build()
                    .show();
        }else{
            MaterialDialog materialDialog = MaterialDialogUtils.createDialogWithMessage(getContext(),
                    R.string.dialog_prenotazione_non_salvata_title,
                    R.string.dialog_prenotazione_non_salvata_descr,
                    R.string.ok, 0, false).build();
            materialDialog.show();
        }
    }

    /**
     * Asks for a yes or no, and only yes goes on to sendPrenotazione.
     */
    private void showConfirmPrenotazione(){
        MaterialDialog materialDialog = MaterialDialogUtils.createDialogWithMessage(getContext(),
                R.string.dialog_invia_prenotazione_title,
                R.string.dialog_invia_prenotazione_descr,
                R.string.si, R.string.no, false)
                .onPositive((dialog, which) -> sendPrenotazione())
                .build();
        materialDialog.show();
    }

    /**
     * A booking counts as saved only when the status is exactly "OK", the messages list is
     * non-null and empty, and the payload is non-null. For example, an "OK" status with one
     * message counts as not saved, and that message is shown. getStatus must be non-null, or
     * equals throws.
     */
    private boolean isPraticaSaved(IscrittoServiceResponse<Object> object){
        return object.getStatus().equals(STATUS_OK)
                && object.getMessages() != null && object.getMessages().size() < 1
                && object.getPayload() != null;
    }
}
