/*
 * Date helpers built around one shared Calendar held by a lazily created singleton: each method
 * loads the given Date into that calendar with setTime, shifts or reads its fields, and returns
 * the result. The calendar's state is therefore overwritten on every call. The holiday check
 * combines three tests: a weekend test, a fixed list of day/month holidays built on the same
 * calendar, and, for March and April dates only, the Easter date from calcolaPasqua and the day
 * after it. The dialog uses giorniDelMese and creaDateDelMese together to fill a month grid.
 */
package it.melvaro.claim.mobile.calendar;

import it.melvaro.android.utils.DateFormatUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {

	
	private static CalendarUtils calendario = null;
	/**
	 * Mutable calendar shared by every method; no method restores its previous time, so it carries
	 * whatever the last call left in it.
	 */
	private Calendar calendar;
	
	private CalendarUtils(Locale locale){
		calendar = Calendar.getInstance(locale);
	}
	
	/**
	 * Only the locale passed on the first call is used; later calls return the existing instance
	 * and ignore their locale argument.
	 */
	public static synchronized CalendarUtils getInstance(Locale locale) {
		if( calendario == null){
			calendario = new CalendarUtils(locale);
		}
		return calendario;
	}
	
	/**
	 * Ritorna la data del mese precedente.
	 */
	public Date mesePrecedente(Date data){
		calendar.setTime(data);
		// Adding a month clamps the day when the target month is shorter, e.g. 31 March 2024 minus
		// one month gives 29 February 2024.
		calendar.add( Calendar.MONTH, -1);
		return calendar.getTime();
	}
	
	/**
	 * Ritorna la data del mese successivo
	 */
	public Date meseSeguente(Date data){
		calendar.setTime(data);
		calendar.add( Calendar.MONTH, 1);
		return calendar.getTime();
	}
	
	
	public String getDataConFormato(Date data, String format){
		return DateFormatUtils.formatData(data, format, false);
	}
	
	
	public Integer giorniDelMese(Date data){
		calendar.setTime(data);
		
		// getActualMaximum honours leap years: any date in February 2024 gives 29, in February
		// 2023 gives 28.
		return calendar.getActualMaximum( Calendar.DATE );		

	}
	
	public List<Date> creaDateDelMese(Date data, Integer numero_giorni){
		List<Date> lista_date = new ArrayList<Date>();
		calendar.setTime( data );

		calendar.set(Calendar.DATE, 1); // Di norma si parte sempre dal primo
										// giorno

		for (int i = 0; i < numero_giorni; i++) {
			// Each entry is a separate Date snapshot keeping the time of day from data; a
			// numero_giorni larger than the month simply rolls the later entries into the next
			// month.
			lista_date.add(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		return lista_date;
	}
	
	public Date setTimeForDate(String ore, String minuti, Date data_input){
		calendar.setTime( data_input );

		// Integer.valueOf throws NumberFormatException for non-numeric text; seconds and
		// milliseconds from data_input are left unchanged.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(ore) );
		calendar.set(Calendar.MINUTE, Integer.valueOf(minuti));
		
		return calendar.getTime();
	}
	
	public int dayOfWeeek(Date data_input){
		calendar.setTime(data_input);
		// Values follow the Calendar constants, from SUNDAY = 1 to SATURDAY = 7.
		return calendar.get( Calendar.DAY_OF_WEEK );
	}
	
	public String[] getGiorniDellaSettimana(){
		// Uses the device default locale, not the one given to getInstance; the array is indexed
		// by the DAY_OF_WEEK constants, so slot 0 holds no day.
		DateFormatSymbols sdf = new DateFormatSymbols( Locale.getDefault() );
		return sdf.getShortWeekdays();
	}
	
	public Date addDay(Date data, Integer giorni){
		calendar.setTime(data);
		
		calendar.add(Calendar.DATE, giorni);
		
		return calendar.getTime();
	}
	
	public boolean isLastDayMonth(Date data_passata){
		int ultimo_giorno = giorniDelMese(data_passata);
				
		calendar.setTime(data_passata);
		
		// Example: 29 February 2024 gives a maximum of 29 and a day of month of 29, so true.
		return (ultimo_giorno == calendar.get( Calendar.DAY_OF_MONTH ));
		
	}
	
	/**
	 * Aggiunge le ore passate alla data e restituisce il calendar in formato data.
	 */
	public Date addHour(Date data, Integer ore){
		calendar.setTime( data);
		calendar.add( Calendar.HOUR_OF_DAY, ore );
		return calendar.getTime();
	}
	
	
	
	/**
	 * TODO: Rivedere.
	 * 
	 * @param data
	 * @return la data di Pasqua dell'anno della data passata
	 */
	public Date calcolaPasqua(Date data){
		
        // m and n are the per-century corrections chosen below and stay 0 for years outside
        // 1583..2499; only the year is taken from data, while month and day of the shared calendar
        // are then replaced.
        int d,e,m = 0,n = 0; 
        
		calendar.setTime( data );
		
		int year = calendar.get( Calendar.YEAR );
		int a = (year % 19);
        int b = (year % 4);
        int c = (year % 7);

        //modifiche della formula per il calcolo 
        if (year >= 1583 && year <= 1699){m = 22; n = 2;}         
        if(year >= 1700 && year <= 1799){m=23;n=3;} 
        if(year >= 1800 && year <= 1899){m=23;n=4;} 
        if(year >= 1900 && year <= 2099){m=24;n=5;} 
        if(year >= 2100 && year <= 2199){m=24;n=6;} 
        if(year >= 2200 && year <= 2299){m=25;n=0;} 
        if(year >= 2300 && year <= 2399){m=26;n=1;} 
        if(year >= 2400 && year <= 2499){m=25;n=1;} 

        d=((19*a)+m)%30; //m il primo valore della lunazione pasquale
        e=((2*b)+(4*c)+(6*d)+n)%7;//n un valore dipendente dall'anno in esame

        // Example for 2024: a=10, b=0, c=1, m=24, n=5, so d=(190+24)%30=4 and e=(0+4+24+5)%7=5;
        // d+e=9 is below 10, giving 31 March.
        if ((d+e)<10) 
		   // Pasqua cade in marzo
		{calendar.set( Calendar.DATE, (d+e+22) );calendar.set( Calendar.MONTH, Calendar.MARCH );} 
          
        else 
	        // Pasqua cade in aprile
		{
			calendar.set( Calendar.MONTH, Calendar.APRIL );

			// The March day d+e+22 runs past 31 by exactly d+e-9, which becomes the April day; 26
			// is replaced by 19 and, under the extra conditions, 25 by 18.
			int day_calc =  d + e -9;
			
	        if (26==day_calc){
	        	day_calc = 19;
	     	}

	         // Eccezione: il 25 aprile diventa il 18 aprile
	        if (  ( 25 == day_calc) && (28==d) && (6==e)  && (10<a)) {
	        	day_calc = 18;
	        } 
	       
	        calendar.set( Calendar.DATE, day_calc );	 
	        
		} 
		
		return calendar.getTime();
	}
	
	
	/**
	 * Calcola il giorno successivo alla data passata (Pasquetta).
	 */
	public Date calcolaPasquetta(Date data){
		// Only adds one day, so it yields the Monday after Easter when passed the result of
		// calcolaPasqua.
		calendar.setTime(data);
				
		calendar.add(Calendar.DATE, 1);
		
		return calendar.getTime();
	}
	
	
	/**
	 * Indica se la data passata è festiva o meno.
	 */
	public boolean isHoliday(Date data_input){
		List<Date> feste = null;

		// Separate calendar for the holiday dates, so reading them does not disturb the shared
		// calendar holding data_input.
		Calendar c = new GregorianCalendar( Locale.getDefault() );
		// Built before data_input is loaded, so the holiday dates carry whatever year the shared
		// calendar last held; only day and month are compared below, so the year does not matter.
		feste = creaFeste();
		
			
		calendar.setTime(data_input);
		
		// Saturdays and Sundays count as holidays before any date list is consulted.
		if ( (calendar.get( Calendar.DAY_OF_WEEK )  == Calendar.SUNDAY) || (calendar.get( Calendar.DAY_OF_WEEK )  == Calendar.SATURDAY)){
			return true;
		}
		
		for (Date tmp : feste) {		
			
			c.setTime( tmp );

			if (calendar.get( Calendar.DAY_OF_MONTH ) == c.get( Calendar.DAY_OF_MONTH ) ) {
				if (c.get( Calendar.MONTH )  == calendar.get( Calendar.MONTH ) ) {
					return true;
				}
			}
		}
		
		// Easter always falls between 22 March and 25 April, so the Easter lookup is done only for
		// dates in those two months.
		if( ( calendar.get( Calendar.MONTH ) == Calendar.MARCH ) || (calendar.get( Calendar.MONTH )  == Calendar.APRIL)){
			// Allora devo calcolare pasqua e pasquetta
			
			Date pasqua = calcolaPasqua(data_input);
			Date pasquetta = calcolaPasquetta(pasqua);
			// i calcoli precedenti modificano il calendario condiviso
			calendar.setTime(data_input);
			
			c.setTime(pasqua);

			if (calendar.get( Calendar.DAY_OF_MONTH ) == c.get( Calendar.DAY_OF_MONTH ) ) {
				if (c.get( Calendar.MONTH )  == calendar.get( Calendar.MONTH ) ) {
					return true;
				}
			}
			
			c.setTime( pasquetta);
			
			if (calendar.get( Calendar.DAY_OF_MONTH ) == c.get( Calendar.DAY_OF_MONTH ) ) {
				if (c.get( Calendar.MONTH )  == calendar.get( Calendar.MONTH ) ) {
					return true;
				}
			}
		}
		
		
		return false;
	}
	
	public Date dataFromString(String data, String formato){
		return DateFormatUtils.dateFromString(data,formato);
	}
	
	
	
	/** 
	 * 
	 * Ottiene la data del giorno delle festività specifiche.
	 */
	private List<Date> creaFeste() {

		// Each entry sets only day and month on the shared calendar, so its year and time of day
		// are inherited from the calendar's current state.
		List<Date> elencoFestivi = new ArrayList<Date>();

		// 1 gennaio 
		calendar.set( Calendar.DATE, 1);
		calendar.set( Calendar.MONTH, 0 );
		elencoFestivi.add( calendar.getTime());

		// 6 gennaio 
		calendar.set( Calendar.DATE, 6);
		calendar.set( Calendar.MONTH, 0 );
		elencoFestivi.add( calendar.getTime());

		// 15 Agosto
		calendar.set( Calendar.DATE, 15);
		calendar.set( Calendar.MONTH, 7 );
		elencoFestivi.add( calendar.getTime());
		
		// 25 aprile
		calendar.set( Calendar.DATE, 25);
		calendar.set( Calendar.MONTH, 3 );
		elencoFestivi.add( calendar.getTime());
		
		// 1 novembre
		calendar.set( Calendar.DATE, 1);
		calendar.set( Calendar.MONTH, 10 );
		elencoFestivi.add( calendar.getTime());
		
		/*
		 * 1 maggio
		 */
		calendar.set( Calendar.DATE, 1);
		calendar.set( Calendar.MONTH, 4 );
		elencoFestivi.add( calendar.getTime());
		
		// 2 giugno
		calendar.set( Calendar.DATE, 2);
		calendar.set( Calendar.MONTH, 5 );
		elencoFestivi.add( calendar.getTime());
		
		// 8 Dicembre
		calendar.set( Calendar.DATE, 8);
		calendar.set( Calendar.MONTH, 11 );
		elencoFestivi.add( calendar.getTime());
		
		// 25 Dicembre
		calendar.set( Calendar.DATE, 25);
		calendar.set( Calendar.MONTH, 11 );
		elencoFestivi.add( calendar.getTime());
		
		// 26 Dicembre
		calendar.set( Calendar.DATE, 26);
		calendar.set( Calendar.MONTH, 11 );
		elencoFestivi.add( calendar.getTime());
		
		return elencoFestivi;
	}

}
