/*
 * Turns a stream of Retrofit Result wrappers into a stream of response bodies, converting every
 * failure into one of the app's HTTP exception types. Transport errors, unsuccessful HTTP codes
 * and other throwables each map to their own exception. The whole chain is retried when the
 * failure is a connectivity or timeout error. It is applied with compose to a Retrofit call
 * observable, as the suggest use case does.
 */
package it.melvaro.claim.mobile.prenotazione.util.observable;

import it.melvaro.claim.mobile.prenotazione.network.NetworkUtils;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpClientException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpGeneralErrorException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpNoInternetConnectionException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpServerDownException;
import it.melvaro.claim.mobile.prenotazione.network.error.HttpServerErrorException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;

import rx.Observable;

import timber.log.Timber;

public class ObservableTransformations {

    public static <T> Observable.Transformer<Result<T>, T> resultToResponseWithHttpErrorHandling() {

        return observable -> observable
                .flatMap(result -> {
                    // This is the default for the success path; each failing branch below replaces
                    // it with an error observable.
                    Observable<Response<T>> returnObservable = Observable.just(result.response());

                    if (result.isError()) {
                        Throwable throwable = result.error();

                        // ConnectException, UnknownHostException and any other IOException become
                        // HttpNoInternetConnectionException, while SocketTimeoutException becomes
                        // HttpServerDownException.
                        if (throwable instanceof IOException) {

                            Timber.e(throwable, "Retrofit connection error.");
                            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                                returnObservable = Observable.error(new HttpNoInternetConnectionException());

                            } else if (throwable instanceof SocketTimeoutException) {
                                returnObservable = Observable.error(new HttpServerDownException());

                            } else {
                                returnObservable = Observable.error(new HttpNoInternetConnectionException());

                            }
                        } else {
                            // Non-I/O throwables are wrapped as HttpGeneralErrorException, which
                            // the retry predicate does not match, so they fail at once.
                            Timber.e(throwable, "Retrofit general error - fatal.");
                            returnObservable = Observable.error(new HttpGeneralErrorException(result.error()));
                        }
                    } else {
                        Response<T> retrofitResponse = result.response();

                        if (!retrofitResponse.isSuccessful()) {

                            int code = retrofitResponse.code();
                            String message = "";

                            try {
                                /*
                                se non si riesce a leggere l'errorbody il messaggio resta vuoto
                                 */
                                message = retrofitResponse.errorBody().string();
                            } catch (IOException ioException) {
                                Timber.e(ioException, "Error reading errorBody from response");
                            }

                            Timber.i("Server responded with error. Code: %s message: %s", code, message);
                            Throwable t = null;

                            // Client and server errors are not retried, because the retry
                            // predicate matches only the connection and timeout exceptions.
                            if (NetworkUtils.isClientError(code)) {
                                t = new HttpClientException(retrofitResponse.code(), message);
                            } else if (NetworkUtils.isServerError(code)) {
                                t = new HttpServerErrorException(retrofitResponse.code(), message);
                            }

                            returnObservable = Observable.error(t);
                        }
                    }

                    // Only the response body is passed on; the Response wrapper and its headers
                    // are dropped.
                    return returnObservable.map(response -> response.body());
                })
                .retryWhen(new RetryWithDelayIf(3, 1000, retryOn -> retryOn instanceof HttpNoInternetConnectionException || retryOn instanceof HttpServerDownException));
    }


}
