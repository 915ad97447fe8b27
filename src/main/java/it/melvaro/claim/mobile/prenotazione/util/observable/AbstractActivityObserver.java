/*
 * Base RxJava observer for screens that splits failures into HTTP errors, which go to an error
 * handler, and all other errors, which go to an overridable hook. Subclasses must implement
 * onNextInternal and may override onErrorInternal, onHttpError and onCompletedInternal. The public
 * callbacks log each event and then call these hooks. The handler is either built from the
 * activity or supplied by the caller.
 */
package it.melvaro.claim.mobile.prenotazione.util.observable;

import android.app.Activity;

import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpClientException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpGeneralErrorException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpNoInternetConnectionException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpServerDownException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpServerErrorException;

import rx.Observer;

import timber.log.Timber;

public abstract class AbstractActivityObserver<T> implements Observer<T> {

    private HttpErrorHandler httpErrorHandler;

    public AbstractActivityObserver(Activity activity) {
        httpErrorHandler = new CommonHttpErrorHandler(activity);
    }

    /**
     * With a null handler, every error, HTTP ones included, goes to onErrorInternal.
     */
    public AbstractActivityObserver(HttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    @Override
    public void onCompleted() {
        Timber.i("onCompleted");
        onCompletedInternal();
    }

    @Override
    public void onError(Throwable throwable) {
        Timber.w(throwable, "onError, Class: %s message: %s", throwable.getClass().getSimpleName(), throwable.getMessage());
        if (throwable instanceof HttpException && httpErrorHandler != null) {

            // The checks run in this order and the first matching type wins. An HttpException of
            // none of these types reaches no handler method but still triggers onHttpError.
            if (throwable instanceof HttpClientException) {
                httpErrorHandler.onClientError((HttpClientException) throwable);

            } else if (throwable instanceof HttpNoInternetConnectionException) {
                httpErrorHandler.onNoInternetConnection((HttpNoInternetConnectionException) throwable);

            } else if (throwable instanceof HttpServerDownException) {
                httpErrorHandler.onServerDown((HttpServerDownException) throwable);

            } else if (throwable instanceof HttpServerErrorException) {
                HttpServerErrorException serverErrorException = (HttpServerErrorException) throwable;
                // For server errors the handler receives the status code and message rather than
                // the exception object.
                httpErrorHandler.onServerError(serverErrorException.getCode(), serverErrorException.getMessage());

            } else if (throwable instanceof HttpGeneralErrorException) {
                Timber.e(throwable, "HttpGeneralErrorException");
                httpErrorHandler.onGeneralError((HttpGeneralErrorException) throwable);
            }

            // onHttpError runs after the handler call for each HTTP error, and onErrorInternal is
            // not called in that case.
            onHttpError();
        } else {
            onErrorInternal(throwable);
        }
    }

    @Override
    public void onNext(T t) {
        Timber.i("onNext");
        onNextInternal(t);
    }

    protected abstract void onNextInternal(T response);
    /**
     * The default implementation only logs, so non-HTTP errors have no further effect unless a
     * subclass overrides this.
     */
    protected void onErrorInternal(Throwable throwable) {
        Timber.i("onErrorInternal, default implementation");
    };
    protected void onHttpError() {};
    protected void onCompletedInternal() {
        Timber.i("onCompletedInternal, default implementation");
    }


}
