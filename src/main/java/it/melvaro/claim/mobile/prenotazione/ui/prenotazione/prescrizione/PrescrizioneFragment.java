/*
 * Collects the prescription part of a booking: text fields, a date picked from a dialog, a
 * beneficiary from a spinner, and up to five photographed documents. onViewIsReady wires the date
 * field and the horizontal image strip. onFillViewFields loads a stored PrescrizioneVm into the
 * fields, and setViewModel builds a new one from the current inputs. Photos return from the camera
 * activity through onActivityResult and are appended to the booking's image path list shown by the
 * adapter. onResume fetches a CitrusNominativo off the main thread and clears the loading
 * indicator started in onViewIsReady.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.calroren.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.prenotazione.BasePrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.DatiPrescrizioneImageAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fotoprescrizione.CustomCameraActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseSpinnerBeneficiarioFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.MaterialDialogUtils;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sezione "Dati Prescrizione" della prenotazione.
 */
public class PrescrizioneFragment extends BaseSpinnerBeneficiarioFragment<PrescrizioneVm> implements DatePickerDialog.OnDateSetListener {

    /**
     * Only for showing the date: the weekday abbreviation, day, month name and year in the device
     * locale. The text is never parsed back; setViewModel takes the date from data.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
    /**
     * Compared against the adapter's item count before the camera is launched.
     */
    private final int MAX_NUM_OF_DOCS = 5;

    private static class RequestCode {
        /**
         * Matched in onActivityResult to recognise the camera result.
         */
        private static final int CAMERA = 99;
    }

    private MaterialEditText prescrizioneEt, numeroEt, dataEt, medicoEt, diagnosiEt;
    private ImageView addImage;
    private DatiPrescrizioneImageAdapter documentiImageAdapter;
    private RecyclerView documentiRv;
    /**
     * The chosen date. It stays null until a stored date is filled in or the user picks one, and
     * then setViewModel saves a null date.
     */
    private WDate data;

    @Override
    protected int getContentLayoutId() {
        return R.layout.prenot_prescrizione_frag;
    }

    @Override
    protected void bindViews(View view) {
        prescrizioneEt = (MaterialEditText) view.findViewById(R.id.prenot_prescrizione_prescrizione_field_met);
        numeroEt = (MaterialEditText) view.findViewById(R.id.prenot_prescrizione_numero_met);
        dataEt = (MaterialEditText) view.findViewById(R.id.prenot_prescrizione_data_met);
        medicoEt = (MaterialEditText) view.findViewById(R.id.prenot_prescrizione_medico_met);
        beneficiarioSp = (MaterialSpinner) view.findViewById(R.id.prenot_prescrizione_beneficiario_sp);
        diagnosiEt = (MaterialEditText) view.findViewById(R.id.prenot_prescrizione_diagnosi_met);
        addImage = (ImageView) view.findViewById(R.id.prenot_prest_frag_ricetta_medica_add_item_iv);
        documentiRv = (RecyclerView) view.findViewById(R.id.prenot_prescrizione_documenti_rv);
    }

    @Override
    protected PrescrizioneVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getPrescrizione();
    }

    @Override
    protected void onViewIsReady(View view, PrescrizioneVm vm) {
        // Hidden only when the subscription made in onResume delivers its first value.
        showLoading();

        dataEt.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.getTintedVectorDrawable(getActivity(), R.drawable.ic_today, R.color.material_grey500), null);
        // With no input type, the keyboard cannot edit the field, so the date changes only through
        // the picker. Both focus and click open it: the first tap gives focus, and later taps on
        // an already focused field only fire click.
        dataEt.setInputType(InputType.TYPE_NULL);
        dataEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                MaterialDialogUtils.showDatePickerDialog(getActivity(), v, PrescrizioneFragment.this, null, Calendar.getInstance());
            }
        });
        dataEt.setOnClickListener(v -> MaterialDialogUtils.showDatePickerDialog(getActivity(), view, PrescrizioneFragment.this, null, Calendar.getInstance()));

        // Paths to missing files are pruned before the adapter is built from the same
        // getImagePaths() list. That list is what onActivityResult appends to before calling
        // notifyDataSetChanged.
        listener.getPrenotazione().removeNotExistingImages();
        documentiImageAdapter = new DatiPrescrizioneImageAdapter(getActivity(), listener.getPrenotazione().getImagePaths());

        documentiRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        documentiRv.setAdapter(documentiImageAdapter);
        // A fixed size in pixels with the proportions of an A4 page.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(210, 297);
        addImage.setLayoutParams(layoutParams);

        addImage.setOnClickListener((v) -> {
            // Example: with 5 documents shown, 5 < 5 is false, so a sixth tap shows the snackbar
            // with 5 formatted into the message instead of opening the camera.
            if (documentiRv.getAdapter().getItemCount() < MAX_NUM_OF_DOCS) {
                startActivityForResult(CustomCameraActivity.getCallingIntent(getActivity()), RequestCode.CAMERA);
            } else {
                String message = String.format(getString(R.string.prenotazione_step_dati_prescrizione_max_foto), MAX_NUM_OF_DOCS);
                Snackbar.make(documentiRv, message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, PrescrizioneVm vm) {
        // Every field is read fresh and trimmed, and the vm argument is unused. The beneficiary is
        // looked up by the spinner's selected index, so beneficiari must hold that index.
        String prescrizioneStr = prescrizioneEt.getText().toString().trim();
        String numero = numeroEt.getText().toString().trim();
        Date date = data != null ? data.getDate() : null;
        String medico = medicoEt.getText().toString().trim();
        String diagnosi = diagnosiEt.getText().toString().trim();
        Nominativo beneficiario = beneficiari.get(beneficiarioSp.getSelectedIndex());
        prenotazione.setPrescrizione(new PrescrizioneVm(beneficiario, prescrizioneStr, numero, date, medico, diagnosi));
    }

    @Override
    public BaseValidator<PrescrizioneVm> getValidator() {
        return new PrescrizioneValidator();
    }

    /**
     * Each key must equal, character for character, a key the validator puts in the map, including
     * "mumber" as it stands. Keys that match nothing are skipped silently. The payee error goes to
     * a snackbar because the spinner has no inline error.
     */
    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            if (entry.getKey().equals("prescription")) {
                prescrizioneEt.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("mumber")) {
                numeroEt.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("date")) {
                dataEt.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("doctor")) {
                medicoEt.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("payee")) {
                Snackbar.make(beneficiarioSp, getString(entry.getValue()), Snackbar.LENGTH_SHORT).show();
            } else if (entry.getKey().equals("diagnosis")) {
                diagnosiEt.setError(getString(entry.getValue()));
            }
        }
    }

    @Override
    protected void onInvalidModelProvided(PrescrizioneVm vm) {
        // Restores the fields from the rejected model so the user's entries stay on screen.
        onFillViewFields(view, vm);
    }

    @Override
    protected PrescrizioneVm instantiateViewModel() {
        return new PrescrizioneVm();
    }

    @Override
    protected void onFillViewFields(View view, PrescrizioneVm vm) {
        prescrizioneEt.setText(vm.getPrescrizione());
        numeroEt.setText(vm.getNumeroPrescrizione());
        // A null date leaves both data and the date text as they were.
        if (vm.getData() != null) {
            data = new WDate(vm.getData());
            dataEt.setText(SDF.format(vm.getData()));
        }
        medicoEt.setText(vm.getMedico());
        diagnosiEt.setText(vm.getDiagnosi());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Replaces any earlier date with one built from the picked parts, then shows it in the
        // display format.
        data = new WDate();
        data.setDay(dayOfMonth).setMonth(monthOfYear).setYear(year);
        dataEt.setText(SDF.format(data.getDate()));
    }

    @Override
    protected Nominativo getSavedBeneficiario() {
        // Read from the booking rather than from the spinner. It is null when no prescription has
        // been saved yet.
        PrescrizioneVm p = listener.getPrenotazione().getPrescrizione();
        return p != null ? p.getBeneficiario() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result carrying an "imageUrl" extra adds an image. If adding
        // fails, an alert is shown, but the adapter is still refreshed. The superclass call runs
        // in every case.
        if (requestCode == RequestCode.CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("imageUrl")) {
                String imageUri = data.getExtras().getString("imageUrl");
                try {
                    Utils.addImagePrestazione(imageUri, listener.getPrenotazione().getImagePaths());
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showImageAlert(getActivity());
                }
                documentiImageAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscription is made on every resume: the work runs on the IO scheduler and
        // results arrive on the main thread. The activity keeps the subscription through
        // addSubscription.
        Subscription nominativoSubscription = getCapoNucleoNominativoObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<CitrusNominativo>(getActivity()) {
                    @Override
                    protected void onNextInternal(CitrusNominativo citrusNominativo) {
                        PrescrizioneFragment.this.onCitrusNominativoReceived(citrusNominativo);
                        PrescrizioneFragment.this.hideLoading();
                    }
                });
        ((BasePrenotazioneActivity) getActivity()).addSubscription(nominativoSubscription);
    }
}
