/*
 * Holds the RestServiceClaim for subclasses. Lombok generates the all-args constructor, the
 * getter, setters that return this for chaining, equals, hashCode and toString.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@Setter
@Accessors(chain = true)
@ToString
@AllArgsConstructor
public class BaseClaimObservableUseCase {

    @Getter
    private RestServiceClaim restServiceClaim;

}
