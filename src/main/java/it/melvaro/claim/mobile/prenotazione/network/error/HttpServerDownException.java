/*
 * Marker exception with no fields, handled by onServerDown.
 */
package it.melvaro.claim.mobile.prenotazione.network.error;

public class HttpServerDownException extends HttpException {
}
