/*
 * Plain enum of nine constants with no fields or behaviour beyond their names.
 */
package it.melvaro.claim.mobile.prenotazione.enums;

public enum TipoEmissione {
	
	
	AMBULATORIALE, RICOVERO, DENTARIA, DENTARIA_PRIMA_VISITA, DENTARIA_PIANO_DI_CURA, CONSULENZA, PACCHETTO_PREVENZIONE,
	
	AMBULATORIALE_ESAMI_LABORATORIO, AMBULATORIALE_TERAPIE

}
