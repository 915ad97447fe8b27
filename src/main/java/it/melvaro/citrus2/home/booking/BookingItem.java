/*
 * Declares a booking item type with no fields or methods.
 */
package it.melvaro.citrus2.home.booking;

public class BookingItem {
}
