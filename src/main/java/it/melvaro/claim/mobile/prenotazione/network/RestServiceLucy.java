/*
 * Retrofit declaration of a single POST call that sends a LucyRequest as the request body. It
 * receives a list of LucyCheckResponse items wrapped in LucyResponse inside a Result, so HTTP
 * failures arrive as values.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import it.melvaro.claim.mobile.prenotazione.model.LucyRequest;
import it.melvaro.claim.mobile.prenotazione.model.response.lucy.LucyCheckResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.lucy.LucyResponse;

import java.util.List;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface RestServiceLucy {

	@POST("user/get-prestazioni-lucy")
	Observable<Result<LucyResponse<List<LucyCheckResponse>>>> getPrestazioneByPrescrizione(@Body LucyRequest body);
	
	
}
