/*
 * Base for use cases that keep the network list passed to their constructor.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import java.util.List;

import lombok.Getter;
import org.apache.commons.lang3.StringUtils;

abstract class BaseUseCase {

    @Getter
    private List<String> networkList;

    public BaseUseCase(List<String> networkList) {
        this.networkList = networkList;
    }

    /**
     * Blank input (null, empty or whitespace) yields null; otherwise upper-cases with the default
     * locale, so " ab" becomes " AB".
     */
    String returnNullIfEmptyOrUppercase(String value) {
        if (StringUtils.isBlank(value)) return null;
        return value.toUpperCase();
    }
}
