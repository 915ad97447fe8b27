/*
 * DialogFragment that lets the user pick a day from a month grid and, optionally, an hour and
 * minute, then hands the choice to its target fragment. onCreateDialog reads the argument flags,
 * inflates the layout, fills the grid from CalendarUtils for the current month and wires every
 * button. cambiaMese rebuilds the grid when the month changes and records the month in
 * currentMonth. Grid clicks store the chosen Date in dataSelezionata and recolor the selection,
 * while the hour and minute steppers edit their text views directly. On OK, the date and the text
 * of those two views go back in an Intent through onActivityResult.
 */
package it.melvaro.claim.mobile.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.adapter.CalendarAdapter;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogCalendar extends DialogFragment {
	

	/**
	 * Chiave da inserire nel bundle da passare al dialog per indicare se
	 * bisogna abilitare i prev o no delle date.
	 * 
	 * Default : false
	 */
	public static String NO_PREV = "noPrev";

	/**
	 * Chiave da inserire nel bundle da passare al dialog per indicare se
	 * bisogna abilitare i next o no delle date.
	 * 
	 * Default : false
	 */
	public static String NO_NEXT = "noNext";
	
    /**
     * Definisce se si deve mostrare o no la parte relativa alla scelta dell hh:mm.
     */
    public static String SHOW_TIME = "time";
	
	
	private GridView gridview; 
	private Date currentMonth ;
	private CalendarUtils calendar;
	
	/**
	 * Grid position of the highlighted day, -1 while nothing has been clicked yet.
	 */
	private int oldSelection = -1;
	/**
	 * Null until a day is clicked; the OK handler reports a result only when it is set.
	 */
	private Date dataSelezionata;
	private boolean noNext = false;
	private boolean noPrev = false;
	/**
	 * Holds the SHOW_TIME flag from the arguments: when it is false, the default, the hour/minute
	 * row is hidden.
	 */
	private boolean noTime = false;
	
	/* Callback per gli eventi del dialog.
     * Each method passes the DialogFragment in case the host needs to query it. */
	public interface CalendarDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        
		Bundle mArgs = getArguments();
		// Without arguments the three flags keep their false defaults.
		if (mArgs != null) {
			
			noNext = mArgs.getBoolean(NO_NEXT, false);
			
			noPrev = mArgs.getBoolean(NO_PREV, false);
			
			noTime = mArgs.getBoolean(SHOW_TIME, false);
		} 
		
		

		Configuration config = getResources().getConfiguration();
		
		// Shared singleton whose single Calendar is reused by every call made on it below.
		calendar = CalendarUtils.getInstance(config.locale );
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		/**
		 * Ottiene il layout e lo passa alla view
		 */
	    final View rootView = inflater.inflate( R.layout.dialog_data_ora, null );
	    
	    builder.setView( rootView );
	    builder.setPositiveButton( R.string.calendar_popup_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                
            	Intent i = new Intent();
            	
            	// The date goes out as dd/MM/yyyy, e.g. 05/03/2024.
            	i.putExtra("DATA_SELEZIONATA",DateFormatUtils.formatData(dataSelezionata, "dd/MM/yyyy", false
            			));
            	
            	TextView textOra = (TextView) rootView.findViewById(R.id.calendar_ora);

            	if( dataSelezionata != null){
            		TextView textMinuti = (TextView) rootView.findViewById(R.id.calendar_minuti);

            		// The time is the raw text of the two views joined by a colon; the minute
            		// steppers write unpadded values, so going from 00 up to 15 and back down
            		// gives 9:0 at the starting hour.
            		i.putExtra("ORA_SELEZIONATA", textOra.getText() +":"+textMinuti.getText());
            		// Result code 900 goes to the fragment set as target; nothing is delivered
            		// when no day was chosen, and the AlertDialog closes in both cases.
            		getTargetFragment().onActivityResult( getTargetRequestCode(), 900, i);
            	}
                
            }
        });
		
	    builder.setNegativeButton( R.string.calendar_popup_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DialogCalendar.this.dismiss();
            }
        });
	    
	    gridview = (GridView) rootView.findViewById( R.id.calendar_grid_view);
		Date data_oggi = new Date();
		
		// The grid starts on the current month, and cambiaMese steps from this value.
		this.currentMonth = data_oggi;
		
		TextView mese_anno = (TextView) rootView.findViewById( R.id.calendar_mese_anno );
		Calendar c = Calendar.getInstance(config.locale );
		
		c.setTime(data_oggi);
		
		// Month names come from DateFormatSymbols for the default locale, indexed by the
		// zero-based MONTH field, e.g. index 2 for March.
		mese_anno.setText( new DateFormatSymbols().getMonths()[ c.get( Calendar.MONTH ) ].toUpperCase(config.locale ) + " " + c.get( Calendar.YEAR ) );
		
		int tmp = calendar.giorniDelMese( data_oggi ); 
		// One Date per day, from the 1st to the month's last day, e.g. 29 entries for February
		// 2024.
		List<Date> lista = calendar.creaDateDelMese( data_oggi, tmp );
		
		// noPrev and noNext are passed on to the adapter, which decides how they affect the days.
		CalendarAdapter adapter_cal = new CalendarAdapter( getActivity().getBaseContext(), lista, noPrev, noNext);
		gridview.setAdapter( adapter_cal );
		
		gridview.setOnItemClickListener( new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				
				// The first click only records the position; later clicks reset the previously
				// highlighted cell to black before recording the new one.
				if (oldSelection == -1) {
					oldSelection = position;
				} else {

					// getChildAt returns null when the index is beyond the currently attached
					// children, hence the check.
					TextView giorno_precedente = (TextView) parent.getChildAt(oldSelection);
					
					if(giorno_precedente != null){
						giorno_precedente.setTextColor(Color.BLACK);
					}

					oldSelection = position;
				}

				
				((TextView) v).setTextColor( Color.RED );
				
				
				
				
				// Each adapter item is the Date itself, taken from the list built by
				// creaDateDelMese.
				dataSelezionata = (Date)parent.getItemAtPosition(position);

			}
		} );
		
        if (!noTime) {
			// INVISIBLE hides the row but keeps its space in the layout.
			rootView.findViewById(R.id.calendar_ora_minuti).setVisibility( View.INVISIBLE );
		}
			
		
		rootView.findViewById( R.id.calendar_mese_meno ).setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 and +1 step one month back or forward from currentMonth.
				cambiaMese(rootView, -1);
			}
		} );
		
		rootView.findViewById( R.id.calendar_mese_piu ).setOnClickListener( new OnClickListener() {
						
			@Override
			public void onClick(View v) {
				cambiaMese(rootView, 1);				 
			}
		} );
		
		
		rootView.findViewById( R.id.calendar_ora_piu ).setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aggiungiOre(rootView);
			}
		} );
		
		rootView.findViewById( R.id.calendar_minuti_piu ).setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aggiungiMinuti(rootView);
			}
		} );
		
		rootView.findViewById( R.id.calendar_ora_meno ).setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rimuoviOre(rootView);
			}
		} );
		
		rootView.findViewById( R.id.calendar_minuti_meno ).setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togliMinuti(rootView);
			}
		} );

	    return builder.create();
	}
	
	/**
	 * Sposta il calendario di back mesi e ricarica la griglia dei giorni.
	 */
	private void cambiaMese(View v, int back){
		TextView mese_anno = (TextView) v.findViewById( R.id.calendar_mese_anno );
		Calendar c = Calendar.getInstance(getResources().getConfiguration().locale  );
		
		c.setTime( currentMonth);
		
		// Month arithmetic clamps the day, e.g. one month forward from 31 January 2024 gives 29
		// February 2024; creaDateDelMese restarts from day 1 anyway.
		c.add( Calendar.MONTH, back );
		
		mese_anno.setText( new DateFormatSymbols().getMonths()[ c.get( Calendar.MONTH ) ].toUpperCase(getResources().getConfiguration().locale ) + " " + c.get( Calendar.YEAR ) );
				
		int tmp = calendar.giorniDelMese( c.getTime() ); 
		List<Date> lista = calendar.creaDateDelMese( c.getTime(), tmp );
		
		CalendarAdapter adapter_cal = new CalendarAdapter( getActivity().getBaseContext(), lista, noPrev, noNext );
		gridview.setAdapter( adapter_cal );
		
		// Stored after the grid is rebuilt, so the next button press steps from the month now
		// shown.
		currentMonth  = c.getTime();
		
	}
	
	
	
	
	
	
	private void aggiungiOre(View v ){
		TextView calendar_ora = (TextView) v.findViewById(R.id.calendar_ora);
    	// The hour text starts at 9 (dialog_data_ora.xml) and stays an integer for parseInt.
    	int c_ore = Integer.parseInt( String.valueOf( calendar_ora.getText() ));
    	
    	// The hour stays within 7..20: increments stop at 20 and decrements stop at 7.
    	if( c_ore < 20 ){
    		calendar_ora.setText( String.valueOf( c_ore + 1 ) );
    	}
	}
	
	
	private void rimuoviOre(View v ){
		TextView calendar_ora = (TextView) v.findViewById(R.id.calendar_ora);
    	int c_ore = Integer.parseInt( String.valueOf( calendar_ora.getText() ));
    	
    	if( c_ore > 7 ){
    		calendar_ora.setText( String.valueOf( c_ore - 1 ) );
    	}
    	
	}
	
	
	private void aggiungiMinuti(View v ){
		TextView calendar_minuti = (TextView) v.findViewById(R.id.calendar_minuti);
    	// parseInt throws NumberFormatException if the text is not an integer; the layout's
    	// starting 00 parses as 0.
    	int c_ore = Integer.parseInt( String.valueOf( calendar_minuti.getText() ));
    	
    	// Minutes step by 15 within 0..45, from the 00 the layout starts with.
    	if( c_ore < 45 ){
    		calendar_minuti.setText( String.valueOf( c_ore + 15 ) );
    	}
    	
	}
	
	private void togliMinuti(View v ){
		TextView calendar_minuti = (TextView) v.findViewById(R.id.calendar_minuti);
    	int c_ore = Integer.parseInt( String.valueOf( calendar_minuti.getText() ));
    	
    	// Steps down by 15 and stops at 0, so the value stays one of 0, 15, 30 or 45 as long as
    	// the text held a multiple of 15.
    	if( c_ore > 0 ){
    		calendar_minuti.setText( String.valueOf( c_ore - 15 ) );
    	}
    	
	}
}
