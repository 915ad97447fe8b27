/*
 * Handler for retryWhen that pairs each upstream error with its attempt number. It then either
 * waits, letting the source be resubscribed, or passes the error on. A predicate decides which
 * errors are retried, and the number of retries is either limited to maxRetries or unbounded.
 */
package it.melvaro.claim.mobile.prenotazione.util.observable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelayIf implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final int RETRY_FOREVER = -1;
    private static final long MAX_DELAY = 15 * 60 * 1000;
    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;
    private Func1<Throwable, Boolean> retryIf;

    public RetryWithDelayIf(final int retryDelayMillis, final Func1<Throwable, Boolean> retryIf) {
        this.maxRetries = RETRY_FOREVER;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
        this.retryIf = retryIf;
    }

    public RetryWithDelayIf(final int maxRetries, final int retryDelayMillis, final Func1<Throwable, Boolean> retryIf) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
        this.retryIf = retryIf;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        Observable<Integer> counterObservable;

        if (maxRetries == RETRY_FOREVER) {
            // RETRY_FOREVER counts up to Integer.MAX_VALUE. Otherwise the counter has maxRetries +
            // 1 values, so the last error can still be paired and failed: for example, maxRetries
            // 3 gives attempt numbers 1 to 4.
            counterObservable = Observable.range(1, Integer.MAX_VALUE);
        } else {
            counterObservable = Observable.range(1, maxRetries + 1);
        }

        return attempts
                .zipWith(counterObservable, (n, i) -> new Tuple<Throwable, Integer>(n, i))
                .flatMap(ni -> {
                    Observable<Long> observable;
                    if (retryIf.call(ni.getFirst()) && (maxRetries == RETRY_FOREVER || ni.getSecond() <= maxRetries)) {
                        // attesa esponenziale in secondi, limitata a MAX_DELAY
                        Long exponentialBackoffDelay = (long) Math.pow(2, ni.getSecond());
                        Long delay = Math.min(exponentialBackoffDelay, MAX_DELAY);

                        observable = Observable.timer(delay, TimeUnit.SECONDS);
                    } else {
                        // An error the predicate rejects, or one past maxRetries, ends the retry
                        // stream with that same error.
                        observable = Observable.error(ni.getFirst());
                    }

                    return observable;
                });
    }
}
