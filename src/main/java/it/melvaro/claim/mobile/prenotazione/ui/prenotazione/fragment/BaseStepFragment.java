/*
 * Base for every step of the booking wizard, binding a view model of type T that lives inside the
 * activity's Prenotazione. The host activity must implement Listener, which onAttach enforces.
 * Through it the step reads and writes the booking, reaches the FAB, and asks to move between
 * steps. onViewReady binds views and fetches the model. A missing model is created, stored and
 * reported; a valid one fills the fields; an invalid one is reported. onViewIsReady then always
 * runs last.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Toast;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.interfaces.BasePrenotazioneListener;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.EmptyValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseStepFragment<T> extends BaseLoadingFragment {

    //region Variables

    public Listener listener;

    private T viewModel;

    //endregion

    //region Lifecycle

    @Override
    public int getContentLayout() {
        return R.layout.base_step_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check uses getActivity rather than the context argument; any other host makes
        // attaching fail with a RuntimeException.
        if(!(getActivity() instanceof Listener)) {
              throw new RuntimeException("The activity of a BaseStepFragment must implement its interfaces");
        }
        listener = (Listener) getActivity();
    }

    @Override
    public void onViewReady(View view) {
        // Must run first, so the subclass content view is inflated before bindViews and
        // getContentView are used.
        super.onViewReady(view);

        bindViews(view);

        T viewModel = getViewModel();

        if(viewModel == null) {
            viewModel = instantiateViewModel();
            // Storing the new model in the booking makes later getViewModel calls return it.
            setViewModel(listener.getPrenotazione(), viewModel);
            onNoModelProvided();
        } else if (getValidator().isValid(viewModel)) {
            onFillViewFields(view, viewModel);
        } else {
            onInvalidModelProvided(viewModel);
        }

        // Runs in all three branches and receives the inner content view, unlike bindViews, which
        // gets the outer base view.
        onViewIsReady(getContentView(), viewModel);
    }

    //endregion

    //region Abstract methods

    protected abstract void bindViews(View view);

    protected abstract T instantiateViewModel();

    protected abstract void onFillViewFields(View view, T viewModel);

    protected abstract void onViewIsReady(View view, T viewModel);

    /**
     * Optional hooks; both do nothing unless overridden.
     */
    protected void onInvalidModelProvided(T viewModel) {}

    protected void onNoModelProvided() {}

    protected abstract T getViewModel(Prenotazione prenotazione);

    /**
     * Reads from the listener's booking on each call; nothing is cached in the fragment.
     */
    public T getViewModel() {
        return getViewModel(listener.getPrenotazione());
    }

    public abstract void setViewModel(Prenotazione prenotazione, T viewModel);

    /**
     * Null by default, so steps that need a FAB action override this.
     */
    public View.OnClickListener getOnFabClickListener() {
        return null;
    }

    public abstract void handleErrors(final HashMap<String, Integer> errors);

    //endregion

    //region Protected methods

    protected FloatingActionButton getFab() {
        return listener.getFab();
    }

    /**
     * The soft keyboard is hidden for the focused view before the activity moves; flags are passed
     * through unchanged.
     */
    protected void goToNextStep(final int... flags) {
        ViewUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        listener.onGoToNextStepRequested(flags);
    }

    public void goToPreviousStep(final int... flags) {
        ViewUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        listener.onGoToPreviousStepRequested(flags);
    }

    /**
     * Only the "base" entry is shown; its value is a string resource id passed to Toast.
     */
    protected void showBaseErrorsAsToast(final HashMap<String, Integer> errors) {
        for(Map.Entry<String, Integer> entry: errors.entrySet()) {
            if(entry.getKey().equals("base")) {
                Toast.makeText(getActivity(), entry.getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //endregion

    //region Public methods

    public BaseValidator<T> getValidator() {
        // A new validator is created on each call; subclasses override this to add real checks.
        return new EmptyValidator();
    }

    /**
     * Validates the model currently stored in the booking and returns the validator's map of keys
     * to message resource ids.
     */
    public HashMap<String, Integer> validate() {
        T model = getViewModel(listener.getPrenotazione());
        return getValidator().validate(getViewModel(listener.getPrenotazione()));
    }

    /**
     * Defaults to showing the next button for every booking; steps override this to hide it.
     */
    public boolean isNextBtnVisibleOnAppBar(Prenotazione prenotazione) {
        return true;
    }

    //endregion

    //region Protected methods
    protected List<String> getNetworkList() {
        return listener.getNetworkList();
    }
    //endregion

    //region Listener
    public interface Listener extends BasePrenotazioneListener {
        void showNextButton(boolean show);
        void onGoToNextStepRequested(final int... flags);
        void onGoToPreviousStepRequested(final int... flags);
        List<String> getNetworkList();
        void clearPrenotazione();
        FloatingActionButton getFab();
        @Override
        Prenotazione getPrenotazione();
    }
    //endregion
}
