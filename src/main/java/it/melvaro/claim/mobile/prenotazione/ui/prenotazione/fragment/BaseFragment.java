package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the booking fragments: inflates getContentLayout() into view and hands it to
 * onViewReady once created.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView; null before it.
     */
    protected View view;

    public abstract int getContentLayout();

    public void onViewReady(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        view = inflater.inflate(getContentLayout(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point getView() already returns the inflated view.
        onViewReady(view);
    }

    /**
     * Work on the io scheduler, results on the main thread.
     */
    protected <T> Observable.Transformer<T, T> applySchedulers() {
        // Apply with compose(); subscribers may touch views, since observeOn delivers results on
        // the main thread.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hides the soft keyboard opened by the container's focused field, and takes the focus away.
     */
    protected void hideKeyboard(ViewGroup container) {
        // No-op when detached from the activity or when no container is given.
        if (container == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
        container.clearFocus();
    }
}
