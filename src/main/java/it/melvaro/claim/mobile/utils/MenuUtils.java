package it.melvaro.claim.mobile.utils;

import android.support.v4.app.Fragment;

import it.melvaro.claim.mobile.fragment.pratiche.ListaPratiche;
import it.melvaro.claim.mobile.fragment.profilo.ProfiloFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {
	
	/**
	 * 
	 * @return
	 * 			costruisce e restituisce un oggetto contenente le opzioni- fragment del sistema di navigazione
	 */
	public static List<Fragment> getMenuOpzioni(){
		// New fragment instances are built on every call. Their order is the insertion order:
		// profile first, then ListaPratiche.
		List<Fragment> menu= new ArrayList<Fragment>();
		menu.add(new ProfiloFragment());
		menu.add(new ListaPratiche());
		return menu;
	}

}
