/*
 * Feeds the cells of one month to a grid from a list of dates. The constructor counts the blank
 * cells needed to put the first date under its weekday column. getItem maps a position back to a
 * date by subtracting the seven header cells and those blanks. isEnabled and getView both build on
 * that mapping, and getView takes the background of a choosable day from sfondoAttivo so
 * subclasses can change it.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of seven columns (Monday first): a row of weekday names, blank cells up to the
 * weekday of the 1st, then one cell per day. Headers and blanks are not clickable and their item is
 * null; a day is clickable unless it is a holiday, or before today with noPrev, or after today with
 * noNext.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Column order. Each entry is a Calendar weekday constant used to index nomiGiorni, so that
	 * array must be indexable by those constants (SUNDAY 1 to SATURDAY 7).
	 */
	private static final int[] GIORNI_SETTIMANA = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
			Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

	protected Context context;
	/**
	 * Only the first date's weekday sets the offset; every following date takes the next cell.
	 */
	private List<Date> giorni;
	private boolean noPrev;
	private boolean noNext;
	private int vuoti;
	private String[] nomiGiorni;
	private CalendarUtils calendar;
	private Date oggi;

	public CalendarAdapter(Context context, List<Date> giorni, boolean noPrev, boolean noNext) {
		this.context = context;
		this.giorni = giorni;
		this.noPrev = noPrev;
		this.noNext = noNext;
		this.calendar = CalendarUtils.getInstance(context.getResources().getConfiguration().locale);
		this.nomiGiorni = calendar.getGiorniDellaSettimana();
		// With Calendar numbering (Sunday 1 to Saturday 7), a month starting on Monday gives
		// (2+5)%7 = 0 blanks and one starting on Sunday gives (1+5)%7 = 6.
		this.vuoti = giorni.isEmpty() ? 0 : (calendar.dayOfWeeek(giorni.get(0)) + 5) % 7;
		// Midnight of today, fixed when the adapter is built; an adapter kept past midnight still
		// compares against the earlier day.
		this.oggi = inizioGiorno(new Date());
	}

	@Override
	public int getCount() {
		return 7 + vuoti + giorni.size();
	}

	@Override
	public Object getItem(int position) {
		// With 3 blanks, position 10 gives 10-7-3 = 0, the first date; positions 0 to 9 give a
		// negative index and return null.
		int giorno = position - 7 - vuoti;
		return giorno >= 0 ? giorni.get(giorno) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Date giorno = (Date) getItem(position);
		if (giorno == null || calendar.isHoliday(giorno)) {
			return false;
		}
		Date inizio = inizioGiorno(giorno);
		// Both dates are at midnight, so today itself is never excluded by either flag.
		return !(noPrev && inizio.before(oggi)) && !(noNext && inizio.after(oggi));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old style, so the background and typeface are reset first.
		// Otherwise a header's bold type or a day's background would carry over to another cell.
		TextView cella = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 40 dp in pixels: on a screen of density 2 the cell is 80 px high.
		int altezza = (int) (40 * context.getResources().getDisplayMetrics().density);
		cella.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, altezza));
		cella.setGravity(Gravity.CENTER);
		cella.setBackgroundResource(0);
		cella.setTypeface(Typeface.DEFAULT);

		if (position < 7) {
			String nome = nomiGiorni[GIORNI_SETTIMANA[position]];
			cella.setText(nome.toUpperCase(Locale.getDefault()));
			cella.setTypeface(Typeface.DEFAULT_BOLD);
			cella.setTextColor(Color.DKGRAY);
			return cella;
		}
		Date giorno = (Date) getItem(position);
		if (giorno == null) {
			cella.setText("");
			return cella;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(giorno);
		cella.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		if (isEnabled(position)) {
			cella.setTextColor(Color.BLACK);
			cella.setBackgroundResource(sfondoAttivo());
		} else {
			cella.setTextColor(Color.LTGRAY);
		}
		return cella;
	}

	/**
	 * Background of a day that can be chosen.
	 */
	protected int sfondoAttivo() {
		return R.drawable.calendar_giorno_attivo;
	}

	/**
	 * Calendar.getInstance uses the default time zone, the same one for today and for every day
	 * compared with it.
	 */
	private static Date inizioGiorno(Date data) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
