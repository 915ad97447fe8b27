/*
 * Describes one selectable service with its codes, icon, package info and chosen teeth, and
 * supplies a display name and description to the package-selection view model.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;

import java.util.ArrayList;
import java.util.List;

@org.parceler.Parcel
@lombok.Data
@lombok.experimental.Accessors(chain = true)
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
public class Prestazione implements PacchettoSelezionabileVm
{
	String codicePrestazione;

	String codiceCapitolo;

	String codiceContratto;

	String prestazione;
	
	String prestazioneStrutturaSanitaria;
	
	int iconResId;

	InfoPacchetto infoPacchetto;
	
	String descPacchetto;
	
	List<CuraDentaria> dentiSelezionati = new ArrayList<>();

	
	@Override
	public String getNomePacchettoSelezionabile()
	{
		// With prestazioneStrutturaSanitaria null the generic prestazione name is shown; otherwise
		// the facility's own name wins.
		return (prestazioneStrutturaSanitaria == null ? prestazione : prestazioneStrutturaSanitaria);
	}
	
	@Override
	public String getDescrizionePacchettoSelezionabile()
	{
		return descPacchetto;
	}
	
	
	/**
	 * Appends to the existing list instead of replacing it, so two calls accumulate both inputs; a
	 * null argument throws from addAll.
	 */
	public void setDentiSelezionati(List<CuraDentaria> itemList)
	{
		dentiSelezionati.addAll(itemList);
	}
}
