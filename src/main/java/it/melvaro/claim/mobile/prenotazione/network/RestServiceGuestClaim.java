/*
 * Retrofit declaration of the guest/init call, which fetches the parameter beans for one category
 * wrapped in ParametroResponse inside a Result.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroResponse;

import java.util.List;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RestServiceGuestClaim {

    /**
     * A null category drops the query parameter from the request URL.
     */
    @GET("guest/init")
    Observable< Result<ParametroResponse<List<ParametroBean>>> > getParametriByCategory(
        @Query("category") String category);

}
