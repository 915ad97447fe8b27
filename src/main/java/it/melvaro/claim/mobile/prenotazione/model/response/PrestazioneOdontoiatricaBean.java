package it.melvaro.claim.mobile.prenotazione.model.response;

import it.melvaro.claim.mobile.prenotazione.model.response.emissioni.PrestazioneOdontoiatrica;

/**
 * One dental emission of user/emissione/list, as SceltaPrestazioneOdontoiatricaUseCase reads it;
 * the fields are those of PrestazioneOdontoiatrica, which the mappers take.
 */
public class PrestazioneOdontoiatricaBean extends PrestazioneOdontoiatrica {
}
