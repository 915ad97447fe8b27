/*
 * Hosts the appointment step. A toggle asks whether the appointment is already taken, and the
 * answer swaps in either AppointmentDateTimeFragment or AppointmentDisponibilitaOldFragment as the
 * child fragment. The answer is a nullable Boolean in the Appuntamento model. While it is null, no
 * child is shown and neither setViewModel nor handleErrors delegates. Saving and error display go
 * to the child that matches the flag, and the validator depends on the package code.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AppuntamentoDateDonnaInSaluteValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AppuntamentoValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.ToggleGroup;
import it.melvaro.claim.mobile.prenotazione.util.ViewAnimationUtils;

import java.util.HashMap;

public class AppuntamentoFragment extends BaseStepFragment<Appuntamento> implements ToggleGroup.Listener {


    private LinearLayout toggleGroupContainer;
    private ToggleGroup toggleGroup;

    /**
     * Each child is created on first show and then reused, so there is at most one of each per
     * parent instance.
     */
    private AppointmentDateTimeFragment appointmentDateTimeFragment;
    private AppointmentDisponibilitaOldFragment appointmentAvailabilityFragment;

    private TextView metasaluteTakeNoteMsg;

    @Override
    public int getContentLayoutId() {
        return R.layout.prenotazione_appointment_fragment;
    }

    @Override
    protected void bindViews(View view) {

        toggleGroupContainer = (LinearLayout)view.findViewById(R.id.toggle_group_container);
        toggleGroup = (ToggleGroup)view.findViewById(R.id.toggle_group);
        metasaluteTakeNoteMsg = (TextView)view.findViewById(R.id.tv_metasalute_take_note);

    }

    @Override
    protected Appuntamento getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento();
    }

    @Override
    protected void onViewIsReady(View view, Appuntamento appuntamento) {
        // The category check is a case-insensitive match on the APP_CATEGORY string resource; for
        // any other category the visibility stays as the layout sets it.
        toggleGroup.setListener(this);

        //messaggio visibile per METASALUTE solo se la prenotazione è odontoiatrica, sempre per CITRUS
        if(("METASALUTE".equalsIgnoreCase(CitrusApplication.getApplication().getResources().getString(R.string.APP_CATEGORY))
                && listener.getPrenotazione().isOdontoiatrica())
                || "CITRUS".equalsIgnoreCase(CitrusApplication.getApplication().getResources().getString(R.string.APP_CATEGORY)))
            metasaluteTakeNoteMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, Appuntamento appuntamento) {

        // The whole model is stored first, and then only the child matching the flag writes its
        // part. For example, "already taken" stores the date through the date child, which also
        // clears the availability.
        prenotazione.setAppuntamento(appuntamento);

        // The null check comes first because unboxing a null Boolean in the next test would throw.
        if(appuntamento.getIsAppointmentAlreadyTaken() != null ) {
            if(appuntamento.getIsAppointmentAlreadyTaken())
                appointmentDateTimeFragment.setViewModel(prenotazione, appuntamento.getDate());
            else
                appointmentAvailabilityFragment.setViewModel(prenotazione, appuntamento.getAvailabilityOld());
        }

    }

    @Override
    public BaseValidator<Appuntamento> getValidator() {

        // A package code of DONNAINSALUTE, in any case, selects
        // AppuntamentoDateDonnaInSaluteValidator; every other code gets AppuntamentoValidator.
        if(listener.getPrenotazione().getPacchetto().getCodice().equalsIgnoreCase("DONNAINSALUTE"))
            return new AppuntamentoDateDonnaInSaluteValidator();

        return new AppuntamentoValidator();
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {

        //mostro gli errori generici come toast
        showBaseErrorsAsToast(errors);

        // Generic errors have already gone to a toast; field errors go to the child matching the
        // flag, and none are shown while the flag is null.
        if(getViewModel().getIsAppointmentAlreadyTaken() != null ) {
            if(getViewModel().getIsAppointmentAlreadyTaken())
                appointmentDateTimeFragment.handleErrors(errors);
            else
                appointmentAvailabilityFragment.handleErrors(errors);
        }
    }

    @Override
    protected Appuntamento instantiateViewModel() {
        return new Appuntamento();
    }

    @Override
    protected void onFillViewFields(View view, Appuntamento appuntamento) {

        // Restores the toggle without firing onValueChanged, so the flag is not rewritten and the
        // container is not collapsed. A null flag leaves the toggle unset and shows no child.
        if(appuntamento.getIsAppointmentAlreadyTaken() == Boolean.TRUE) {
            toggleGroup.setValueWithoutOnChangeCallback(true);
            showDateTimeFragment();
        }
        else if(appuntamento.getIsAppointmentAlreadyTaken() == Boolean.FALSE){
            toggleGroup.setValueWithoutOnChangeCallback(false);
            showAvailabilityFragment();
        }
    }


    /**
     * Called on a user change: it stores the flag, swaps the child and then collapses the toggle
     * container.
     */
    @Override
    public void onValueChanged(boolean isAppointmentAlreadyTaken) {

        getViewModel().setIsAppointmentAlreadyTaken(isAppointmentAlreadyTaken);

        if(isAppointmentAlreadyTaken) showDateTimeFragment();
        else showAvailabilityFragment();
        ViewAnimationUtils.collapse(toggleGroupContainer);
    }

    private void showAvailabilityFragment() {
        if(appointmentAvailabilityFragment == null) {
            appointmentAvailabilityFragment = new AppointmentDisponibilitaOldFragment();
        }
        showFragment(appointmentAvailabilityFragment);
    }

    private void showDateTimeFragment() {
        if(appointmentDateTimeFragment == null) {
            appointmentDateTimeFragment = new AppointmentDateTimeFragment();
        }
        showFragment(appointmentDateTimeFragment);
    }

    /**
     * replace in R.id.frame removes whatever child is there, with fade animations. commit is
     * asynchronous, so the new child's views exist only once the transaction has run.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }
}
