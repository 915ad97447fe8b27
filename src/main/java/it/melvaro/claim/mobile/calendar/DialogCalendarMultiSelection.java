/*
 * Shows a month grid of days and lets the user pick several of them, moving month by month from
 * the current one. actualStep counts months away from today and indexes listArrayOldSelection,
 * whose entry for each visited month holds the grid positions selected there. listDateSelezionate
 * keeps the matching dates, normalized to midnight. Both lists start from the fragment arguments,
 * else from the bean, else empty, and each click on a day updates the two together. The forward
 * button sorts the dates, saves the lists on the bean and hands them in a bundle to
 * SelezionaDateAppuntamento.
 */
package it.melvaro.claim.mobile.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.adapter.CalendarPicAdapter;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Fragment calendario dei giorni prenotabili modificato per permettere la selezione di piu
 * giorni
 */
public class DialogCalendarMultiSelection extends Fragment {

	/**
	 * Passed to the hosting activity in onCreateView so it knows which function this fragment
	 * displays.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_CALENDAR";

	/**
	 * Argument keys for the flags read in onCreateView; the prev and next flags are passed to
	 * every CalendarPicAdapter built here.
	 */
	public static String NO_PREV = "noPrev";
	public static String NO_NEXT = "noNext";
	public static String SHOW_TIME = "time";

	/**
	 * One list of selected grid positions per visited month, indexed by actualStep; index 0 is the
	 * current month.
	 */
	private ArrayList<ArrayList<Integer>> listArrayOldSelection;

	/**
	 * Positions list of the most recently created month: it becomes entry 0 when the outer list
	 * starts empty, and cambiaMese replaces it with each new month's empty list.
	 */
	private ArrayList<Integer> listOldSelection;

	/**
	 * Selected days as midnight Dates, kept in step with the positions so that a deselection can
	 * find its Date by equality.
	 */
	private ArrayList<Date> listDateSelezionate;


	/**
	 * Ultimo giorno selezionato o deselezionato
	 */
	private Date dataSelezionata;

	/**
	 * GridView del calendario
	 */
	private GridView gridview;

	/**
	 * Vista del Fragment
	 */
	private View rootView;

	/**
	 * Calendario della Classe DialogCalendario
	 */
	private CalendarUtils calendar;

	/**
	 * Oggetto Citrus
	 */
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;

	/**
	 * Inflater se necessario nel costruire i dialog
	 */
	private LayoutInflater inflater;

	/**
	 * Mese attuale
	 */
	private Date currentMonth;

	/**
	 * Indice a cui ci trova l'arraylist delle selezioni precedenti
	 */
	private int oldSelection = -1;

	private boolean noNext = false;
	private boolean noPrev = false;
	private boolean noTime = false;

	/**
	 * Months away from the current one: 0 is today's month, 1 the next, -1 the previous.
	 */
	private int actualStep = 0;
	
	public DialogCalendarMultiSelection() {
	}

	/**
	 * Creazione della Vista del Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		this.rootView = inflater.inflate(R.layout.fragment_date_pic, container, false);
		((PicPrestazioniActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);

		Bundle arg = this.getArguments();
		// The bean is read before the null check below, so the arguments must be set and hold a
		// citrus_pic entry for the later bean lookups to work.
		this.citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) arg.getSerializable("citrus_pic");
		actualStep = 0;

		if(arg != null){
			this.noNext = arg.getBoolean(DialogCalendarMultiSelection.NO_NEXT, false);
			this.noPrev = arg.getBoolean(DialogCalendarMultiSelection.NO_PREV, false);
			this.noTime = arg.getBoolean(DialogCalendarMultiSelection.SHOW_TIME, false);

			// Selections restored from the arguments under the same keys the forward button
			// writes; an absent key leaves the field null for the fallbacks below.
			listDateSelezionate = (ArrayList<Date>) arg.getSerializable("DATA_SELEZIONATA");
			listArrayOldSelection = (ArrayList<ArrayList<Integer>>) arg.getSerializable("OLD_ARRAY_SELECTED");
			listOldSelection = (ArrayList<Integer>) arg.getSerializable("OLD_POSITION_SELECTED");

		}



		//Se giorni non selezionati precedenti inizio la selezione
		if(listDateSelezionate == null && this.citrusPicOnlinePrestazione.getDateDisponibilita() != null){
			listDateSelezionate = this.citrusPicOnlinePrestazione.getDateDisponibilita();
		}else if(listDateSelezionate == null){
			listDateSelezionate = new ArrayList<Date>();
		}

		if(listArrayOldSelection == null && this.citrusPicOnlinePrestazione.getListArrayOldSelection() != null){
			listArrayOldSelection = this.citrusPicOnlinePrestazione.getListArrayOldSelection();
		}else if(listArrayOldSelection == null){
			listArrayOldSelection = new ArrayList<ArrayList<Integer>>();
		}

		if(listOldSelection == null && this.citrusPicOnlinePrestazione.getListOldSelection() != null){
			listOldSelection = this.citrusPicOnlinePrestazione.getListOldSelection();
		}else if(listOldSelection == null){
			listOldSelection = new ArrayList<Integer>();
		}	

		// With no month lists yet, the current month's positions list becomes entry 0, so the
		// adapter below and the click handler find an entry for actualStep 0.
		if(listArrayOldSelection.size() == 0){
			listArrayOldSelection.add(this.actualStep, listOldSelection);
		}
		this.oldSelection = -1;

		// Istanzio il calendario
		this.calendar = CalendarUtils.getInstance(getResources().getConfiguration().locale);
		gridview = (GridView) this.rootView.findViewById(R.id.calendar_grid_view);

		// Mi impsoto la visualizazione per default al mese in corso
		final Date oggi = new Date();
		// Month navigation is relative to this value, which cambiaMese moves by one month per
		// press.
		currentMonth = oggi;

		// Mi prendo la data odierna e ne formatto la stringa
		final TextView meseLabel = (TextView) this.rootView.findViewById(R.id.calendar_mese_anno);

		Calendar meseAnno = Calendar.getInstance(getResources().getConfiguration().locale);
		meseAnno.setTime(oggi);
		// Month names come from the default-locale DateFormatSymbols, indexed by the zero-based
		// Calendar.MONTH, then upper-cased with the configuration locale and followed by the year.
		meseLabel.setText((new DateFormatSymbols().getMonths()[meseAnno.get(Calendar.MONTH)]).toUpperCase(getResources().getConfiguration().locale) + " " + meseAnno.get(Calendar.YEAR));

		int numeroGiorni = calendar.giorniDelMese(oggi);
		// The click handler reads a day back with getItemAtPosition, so a stored position
		// identifies a day only within its own month's list.
		List<Date> listaGiorniDelMese = calendar.creaDateDelMese(oggi, numeroGiorni);


		CalendarPicAdapter adapterCal = null;

		//Se per il mese iniziale non esistono selezioni creo l'adapter senza giorni selezionati
		if(this.actualStep >= 0 && listArrayOldSelection.size() < this.actualStep + 1){
			adapterCal = new CalendarPicAdapter(getActivity().getBaseContext(), listaGiorniDelMese, this.noPrev, this.noNext);	
		}else{
			adapterCal = new CalendarPicAdapter(getActivity().getBaseContext(), listaGiorniDelMese, this.noPrev, this.noNext, listArrayOldSelection.get(this.actualStep));
		}

		gridview.setAdapter(adapterCal);


		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				// Earlier months have no selection list to record into
				if(actualStep < 0){
					return;
				}
				// Oltre il limite di giorni selezionati e' consentita solo la deselezione
				if(listDateSelezionate.size() <= 5){
					// A position already in this month's list is deselected, otherwise it is
					// selected; with 5 dates stored a new click still adds a sixth, after which
					// only the deselect branch below accepts clicks.
					if(listArrayOldSelection.size() >= actualStep + 1 && listArrayOldSelection.get(actualStep).contains(position)){
						((TextView)v).setTextColor(Color.BLACK);
						((TextView)v).setBackgroundResource(R.drawable.pic_calendar_giorno_attivo);
						// The Integer cast selects List.remove(Object), removing the position
						// value; a plain int would remove by index.
						listArrayOldSelection.get(actualStep).remove((Integer)position);
						// Zeroing the time makes this Date equal to the one stored at selection,
						// so indexOf finds it.
						dataSelezionata = getZeroTimeDate((Date) parent.getItemAtPosition(position));
						listDateSelezionate.remove(listDateSelezionate.indexOf(dataSelezionata));
					}else{
						((TextView)v).setTextColor(Color.WHITE);
						((TextView)v).setBackgroundResource(R.drawable.calendar_giorno_selected);
						listArrayOldSelection.get(actualStep).add(position);
						dataSelezionata = getZeroTimeDate((Date) parent.getItemAtPosition(position));
						listDateSelezionate.add(dataSelezionata);
					}
				}else if(listArrayOldSelection.size() >= actualStep + 1 && listArrayOldSelection.get(actualStep).contains(position)){
					((TextView)v).setTextColor(Color.BLACK);
					((TextView)v).setBackgroundResource(R.drawable.calendar_giorno_attivo);
					listArrayOldSelection.get(actualStep).remove((Integer)position);
					dataSelezionata = getZeroTimeDate((Date) parent.getItemAtPosition(position));
					listDateSelezionate.remove(listDateSelezionate.indexOf(dataSelezionata));
				}
			}});


		rootView.findViewById(R.id.calendar_mese_meno).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cambiaMese(rootView, -1);
			}
		});
		rootView.findViewById(R.id.calendar_mese_piu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cambiaMese(rootView, 1);
			}
		});
		
		rootView.findViewById(R.id.btn_avanti).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dates go out in ascending order, whatever order they were clicked in.
				Collections.sort(listDateSelezionate);
				// Selections are stored on the bean and in the next fragment's arguments under the
				// keys onCreateView reads.
				citrusPicOnlinePrestazione.setDateDisponibilita(listDateSelezionate);
				citrusPicOnlinePrestazione.setListArrayOldSelection(listArrayOldSelection);
				citrusPicOnlinePrestazione.setListOldSelection(listOldSelection);
				
				SelezionaDateAppuntamento smf = new SelezionaDateAppuntamento();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DATA_SELEZIONATA", listDateSelezionate);
				bundle.putSerializable("OLD_ARRAY_SELECTED", listArrayOldSelection);
				bundle.putSerializable("OLD_POSITION_SELECTED", listOldSelection);
				bundle.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				
				smf.setArguments(bundle);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_activity_pic, smf, "select_date");
				// Adding the replace to the back stack lets Back return to this calendar.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		return this.rootView;
	}


	/**
	 * Moves the view by step months, updating actualStep, the label and the adapter, and records
	 * currentMonth for the next call. Going forward one month at a time from 0, a missing entry is
	 * always the next index, so add(actualStep) appends; for example, with entries 0 and 1, a
	 * press into month 2 adds entry 2.
	 */
	private void cambiaMese(View v, int step){
		actualStep += step;
		final TextView meseLabel = (TextView) v.findViewById(R.id.calendar_mese_anno);

		Calendar meseAnno = Calendar.getInstance(getResources().getConfiguration().locale);
		meseAnno.setTime(currentMonth);
		meseAnno.add(Calendar.MONTH, step);
		meseLabel.setText((new DateFormatSymbols().getMonths()[meseAnno.get(Calendar.MONTH)]).toUpperCase(getResources().getConfiguration().locale) + " " + meseAnno.get(Calendar.YEAR));

		int numeroGiorni = calendar.giorniDelMese(meseAnno.getTime());
		List<Date> listaGiorniDelMese = calendar.creaDateDelMese(meseAnno.getTime(), numeroGiorni);

		CalendarPicAdapter adapterCal = null;
		if(actualStep >= 0 && listArrayOldSelection.size() < actualStep + 1){
			adapterCal = new CalendarPicAdapter(getActivity().getBaseContext(), listaGiorniDelMese, noPrev, noNext);	
			listOldSelection = new ArrayList<Integer>();
			listArrayOldSelection.add(actualStep, listOldSelection);
		}else if(actualStep >= 0){
			adapterCal = new CalendarPicAdapter(getActivity().getBaseContext(), listaGiorniDelMese, noPrev, noNext, listArrayOldSelection.get(actualStep));
		}else{
			adapterCal = new CalendarPicAdapter(getActivity().getBaseContext(), listaGiorniDelMese, noPrev, noNext);	
		}
		
		gridview.setAdapter(adapterCal);
		currentMonth = meseAnno.getTime();
	}
	

	/**
	 * Returns a new Date for the same day at 00:00:00.000 in the default time zone, for example
	 * 14:35:20.123 becomes 00:00:00.000 of that day; the argument itself is not changed.
	 */
	public static Date getZeroTimeDate(Date fecha) {
		Date res = fecha;
		Calendar calendar = Calendar.getInstance();

		calendar.setTime( fecha );
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 0);

		res = calendar.getTime();

		return res;
	}

}
