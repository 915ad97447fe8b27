package it.melvaro.android.utils;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache whose entries expire 15 minutes after they are stored.
 */
public class CacheMap implements Serializable 
{
	private static final long serialVersionUID = -8602700996518241252L;
	
	/******************************* 
	 * Elementi speciali.
	 *******************************/
	public static final String PROFILO_CACHE = "PROFILO_CACHE";
	
	public static final String PIC_MEDICI_CACHE = "PIC_MEDICI_CACHE";
	
	public static final String PRESTAZIONE_CACHE = "PRESTAZIONE_CACHE";
	
	public static final String PROFILO_PRENOTAZIONE = "PP";
	
	public static final String STATISTICHE_CACHE = "STATISTICHE_CACHE";
	/******************************/
	
	private static CacheMap map = null;
	
	private final Map<String,MapObject> mappaCache;
	
	private final Context mContext;

	private CacheMap(Context aContext){
		mappaCache = new HashMap<String, CacheMap.MapObject>();
		mContext = aContext;
	}
	
	/**
	 * Metodo utilizzato per ottenere l'istanza singleton di questo oggetto.
	 * 
	 * @return Un'istanza della classe.
	 */
	public static synchronized CacheMap getInstance(Context aContext)
	{
		// Only the first caller's Context is kept. Later arguments are ignored once the instance
		// exists.
		if(map == null) map = new CacheMap(aContext);
		return map;
	}
	
	/**
	 * Metodo utilizzato per aggiungere un elemento alla mappa della cache.
	 * 
	 * @param key
	 * @param obj
	 */
	public void addElement(String key, Object obj)
	{
		// Replacing a key also restarts its 15-minute validity.
		mappaCache.put(key, new MapObject(obj));
	}
	
	/**
	 * Metodo utilizzato per recuperare un elemento e controllare se l'elemento contenuto rispetta il tempo di scadenza.
	 * 
	 * @param key
	 */
	public Object getElement(String key)
	{
		// Controllo se ho l'oggetto in cache e se l'oggetto rispetta il tempo di scadenza.
		if(mappaCache.get(key) == null || mappaCache.get(key).isExpired()) return null;
		
		// Expired entries are never removed from the map. They are only hidden, and reads return
		// null.
		MapObject obj = mappaCache.get(key);
		return (obj != null) ? obj.getElement() : null;
	}
	
	/**
	 * Inner class utilizzata per tenere traccia dell'oggetto messo in cache e del tempo di vita di quest'ultima.
	 *
	 */
	public class MapObject implements Serializable
	{
		private static final long serialVersionUID = 3750104707338817539L;
		
		/**
		 * Minutes. An entry stored at 10:00 is returned until 10:15 and is treated as expired
		 * after that.
		 */
		private final int validityTime = 15;  // Imposto la validità dell'elemento a 15 minuti.
		private final Object dati;
		private final Calendar initDate;
		
		public MapObject(Object aDati)
		{
			dati = aDati;
			// The locale only affects calendar rules. The stored instant is the moment of
			// creation.
			initDate = GregorianCalendar.getInstance(mContext.getResources().getConfiguration().locale);
		}
		
		/**
		 * Metodo utilizzato per controllare se l'oggetto contenuto in questa classe è scaduto o meno.
		 * 
		 * @return TRUE, se l'oggetto l'elemento è scaduto, altrimenti FALSE.
		 */
		public boolean isExpired()
		{
			// Cloned because add mutates the calendar, which would otherwise push initDate forward
			// on every check.
			Calendar scadenza = (Calendar) initDate.clone();
			scadenza.add(Calendar.MINUTE, validityTime);
			Date time = new Date();
			return time.after(scadenza.getTime()); // Se la data odierna è dopo della data di scadenza, l'elemento è scaduto.
		}
		
		/**
		 * Metodo utilizzato per recuperare l'oggetto salvato.
		 * 
		 * @return L'oggetto salvato.
		 */
		public Object getElement(){ return dati; }
	}
}
