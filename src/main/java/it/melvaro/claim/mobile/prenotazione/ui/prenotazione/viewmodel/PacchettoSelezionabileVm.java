/*
 * Display contract for a selectable package card: an icon drawable id plus name and description
 * text.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import android.support.annotation.DrawableRes;

public interface PacchettoSelezionabileVm {
    @DrawableRes
    int getIconResId();
    String getNomePacchettoSelezionabile();
    String getDescrizionePacchettoSelezionabile();
}
