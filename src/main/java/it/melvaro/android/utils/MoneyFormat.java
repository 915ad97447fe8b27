/*
 * Formats BigDecimal amounts as currency for the default locale captured at first use; the
 * NumberFormat is built once under a class lock and then reused.
 */
package it.melvaro.android.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyFormat {

	private static NumberFormat defaultCostFormat;
	
	private static synchronized NumberFormat getInstance()
	{
		if (defaultCostFormat == null)
		{
			defaultCostFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
		}
		return defaultCostFormat;
	}
	
	public static String bigDecimalToString(BigDecimal money)
	{
		defaultCostFormat = getInstance();
		String moneyText = null;
		
		// A null amount gives null.
		if (money != null) {
			moneyText = defaultCostFormat.format(money);
		}
		
		return moneyText;
	}
}
