/*
 * Adds multi-day selection to the month grid. getView lets CalendarAdapter style the cell, then
 * repaints it if its position is in the selected list and the day is still enabled. sfondoAttivo
 * supplies a different background for choosable days.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Month grid of CalendarAdapter for choosing several days: the grid positions already chosen in
 * this month are drawn selected (white on the selected background).
 */
public class CalendarPicAdapter extends CalendarAdapter {

	/**
	 * Grid positions, not dates, so they include the seven headers and the blanks. The caller's
	 * list is kept by reference, so changes to it show on the next redraw.
	 */
	private List<Integer> selezionati;

	public CalendarPicAdapter(Context context, List<Date> giorni, boolean noPrev, boolean noNext) {
		this(context, giorni, noPrev, noNext, new ArrayList<Integer>());
	}

	public CalendarPicAdapter(Context context, List<Date> giorni, boolean noPrev, boolean noNext, List<Integer> selezionati) {
		super(context, giorni, noPrev, noNext);
		this.selezionati = selezionati;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cella = (TextView) super.getView(position, convertView, parent);
		// A selected position whose day is now disabled keeps the disabled look.
		if (selezionati.contains(position) && isEnabled(position)) {
			cella.setTextColor(Color.WHITE);
			cella.setBackgroundResource(R.drawable.calendar_giorno_selected);
		}
		return cella;
	}

	@Override
	protected int sfondoAttivo() {
		return R.drawable.pic_calendar_giorno_attivo;
	}
}
