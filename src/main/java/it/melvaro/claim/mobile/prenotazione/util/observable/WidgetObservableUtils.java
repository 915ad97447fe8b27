package it.melvaro.claim.mobile.prenotazione.util.observable;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Static helpers that turn widget events into RxJava Observables; each call subscribes a new
 * listener to the given view.
 */
public class WidgetObservableUtils {

    public static final int DEFAULT_DEBOUNCE_MS = 500;

    //Some views (for example Buttons) needs a double-submit check
    //warning: do NOT use this to debounce the view, it's useful only for controlling double submitting in case of a lot of clicks
    private static final int DOUBLESUBMIT_THRESHOLD = 1000; // in Millis



    /**
     * Emits the view itself for the first click and drops every click in the following 1000 ms, so
     * rapid tapping yields one event; delivery is on the main thread.
     */
    public static Observable<View> getSingleClickObservable(View view) {
        return RxView.clicks(view)
                .throttleFirst(DOUBLESUBMIT_THRESHOLD, TimeUnit.MILLISECONDS)
                .map(aVoid -> view)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getTextViewObservableWithDebounce(TextView textView) {
        return WidgetObservableUtils.getTextViewObservableWithDebounce(DEFAULT_DEBOUNCE_MS, textView);
    }

    /**
     * Emits the current text after the user stops typing for debounceTimeoutMs; debounce emits on
     * a computation thread, not the main thread.
     */
    public static Observable<String> getTextViewObservableWithDebounce(int debounceTimeoutMs, TextView textView) {
        return RxTextView.textChangeEvents(textView)
                .skip(1)                                        // First event is the initial state of the text control, skip it
                .debounce(debounceTimeoutMs, TimeUnit.MILLISECONDS)     // Don't send events too fast
                .map(textViewTextChangeEvent -> textViewTextChangeEvent.text().toString());   // Return the value of the text control
    }

    /**
     * Same as the debounced text stream, but moved back to the main thread so subscribers can
     * touch views.
     */
    public static Observable<String> getTextViewObservableWithDebounceOnMainThread(int debounceTimeoutMs, TextView textView) {
        return WidgetObservableUtils.getTextViewObservableWithDebounce(debounceTimeoutMs, textView)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Skips the first event, which reflects the text already present at subscription rather than
     * an edit.
     */
    public static Observable<TextViewAfterTextChangeEvent> getAfterTextChangeObservable(EditText editText) {
        return RxTextView.afterTextChangeEvents(editText)
                .skip(1);
    }
}
