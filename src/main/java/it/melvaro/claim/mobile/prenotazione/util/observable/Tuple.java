package it.melvaro.claim.mobile.prenotazione.util.observable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Pair of values zipped together (RetryWithDelayIf: the error and its attempt number).
 */
@Data
@AllArgsConstructor
public class Tuple<A, B> {
    private final A first;
    private final B second;
}
