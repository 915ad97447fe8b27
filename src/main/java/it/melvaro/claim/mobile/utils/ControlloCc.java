package it.melvaro.claim.mobile.utils;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static checks for Italian bank coordinates and IBANs. Every check* method returns 0 when valid,
 * otherwise the string resource id of the message to show. It is never instantiated: the class is
 * abstract and its constructor private.
 */
public abstract class ControlloCc {
	
	private static final HashMap<String, Integer> LUNGHEZZA_PAESI = new HashMap<String, Integer>();

	// tabelle per il calcolo del CIN
	private static final HashMap<String, Integer> PARI_CIN = new HashMap<String, Integer>();
	/**
	 * DISPARI_CIN weighs characters at odd 1-based positions and PARI_CIN those at even ones. A
	 * character that is in neither table, such as a lower-case letter, adds nothing to the sum.
	 */
	private static final HashMap<String, Integer> DISPARI_CIN = new HashMap<String, Integer>();
	private static final String[] CHECK_CIN = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * The sum modulo 26 selects the CIN letter. For example, a sum of 53 gives 53 % 26 = 1, which
	 * is "B".
	 */
	private static final int CHECK_CIN_LEN = CHECK_CIN.length;

	static {
		LUNGHEZZA_PAESI.put("AD", 24);
		LUNGHEZZA_PAESI.put("AT", 20);
		LUNGHEZZA_PAESI.put("BE", 16);
		LUNGHEZZA_PAESI.put("BA", 20);
		LUNGHEZZA_PAESI.put("BG", 22);
		LUNGHEZZA_PAESI.put("CH", 21);
		LUNGHEZZA_PAESI.put("CY", 28);
		LUNGHEZZA_PAESI.put("CZ", 24);
		LUNGHEZZA_PAESI.put("DE", 22);
		LUNGHEZZA_PAESI.put("DK", 18);
		LUNGHEZZA_PAESI.put("EE", 20);
		LUNGHEZZA_PAESI.put("ES", 24);
		LUNGHEZZA_PAESI.put("FO", 18);
		LUNGHEZZA_PAESI.put("FI", 18);
		LUNGHEZZA_PAESI.put("FR", 27);
		LUNGHEZZA_PAESI.put("GB", 22);
		LUNGHEZZA_PAESI.put("GI", 23);
		LUNGHEZZA_PAESI.put("GL", 18);
		LUNGHEZZA_PAESI.put("GR", 27);
		LUNGHEZZA_PAESI.put("HU", 28);
		LUNGHEZZA_PAESI.put("HR", 21);
		LUNGHEZZA_PAESI.put("IE", 22);
		LUNGHEZZA_PAESI.put("IS", 26);
		LUNGHEZZA_PAESI.put("IT", 27);
		LUNGHEZZA_PAESI.put("LI", 21);
		LUNGHEZZA_PAESI.put("LT", 20);
		LUNGHEZZA_PAESI.put("LU", 20);
		LUNGHEZZA_PAESI.put("LV", 21);
		LUNGHEZZA_PAESI.put("MA", 24);
		LUNGHEZZA_PAESI.put("MC", 27);
		LUNGHEZZA_PAESI.put("MK", 19);
		LUNGHEZZA_PAESI.put("MT", 31);
		LUNGHEZZA_PAESI.put("NL", 18);
		LUNGHEZZA_PAESI.put("NO", 15);
		LUNGHEZZA_PAESI.put("PL", 28);
		LUNGHEZZA_PAESI.put("PT", 25);
		LUNGHEZZA_PAESI.put("RO", 24);
		LUNGHEZZA_PAESI.put("RS", 22);
		LUNGHEZZA_PAESI.put("SE", 24);
		LUNGHEZZA_PAESI.put("SI", 19);
		LUNGHEZZA_PAESI.put("SK", 24);
		LUNGHEZZA_PAESI.put("SM", 27);
		LUNGHEZZA_PAESI.put("TN", 24);
		LUNGHEZZA_PAESI.put("TR", 26);

		// The leading zeros make these octal literals, which only works because 0-7 are the same
		// in octal. 8 and 9 are written without the zero because 08 and 09 do not compile.
		PARI_CIN.put("0", 00);
		PARI_CIN.put("1", 01);
		PARI_CIN.put("2", 02);
		PARI_CIN.put("3", 03);
		PARI_CIN.put("4", 04);
		PARI_CIN.put("5", 05);
		PARI_CIN.put("6", 06);
		PARI_CIN.put("7", 07);
		PARI_CIN.put("8", 8);
		PARI_CIN.put("9", 9);

		PARI_CIN.put("A", 0);
		PARI_CIN.put("B", 1);
		PARI_CIN.put("C", 2);
		PARI_CIN.put("D", 3);
		PARI_CIN.put("E", 4);
		PARI_CIN.put("F", 5);
		PARI_CIN.put("G", 6);
		PARI_CIN.put("H", 7);
		PARI_CIN.put("I", 8);
		PARI_CIN.put("J", 9);
		PARI_CIN.put("K", 10);
		PARI_CIN.put("L", 11);
		PARI_CIN.put("M", 12);
		PARI_CIN.put("N", 13);
		PARI_CIN.put("O", 14);
		PARI_CIN.put("P", 15);
		PARI_CIN.put("Q", 16);
		PARI_CIN.put("R", 17);
		PARI_CIN.put("S", 18);
		PARI_CIN.put("T", 19);
		PARI_CIN.put("U", 20);
		PARI_CIN.put("V", 21);
		PARI_CIN.put("W", 22);
		PARI_CIN.put("X", 23);
		PARI_CIN.put("Y", 24);
		PARI_CIN.put("Z", 25);
		PARI_CIN.put("-", 26);
		PARI_CIN.put(".", 27);
		PARI_CIN.put(" ", 28);

		DISPARI_CIN.put("0", 01);
		DISPARI_CIN.put("1", 00);
		DISPARI_CIN.put("2", 05);
		DISPARI_CIN.put("3", 07);
		DISPARI_CIN.put("4", 9);
		DISPARI_CIN.put("5", 13);
		DISPARI_CIN.put("6", 15);
		DISPARI_CIN.put("7", 17);
		DISPARI_CIN.put("8", 19);
		DISPARI_CIN.put("9", 21);

		DISPARI_CIN.put("A", 01);
		DISPARI_CIN.put("B", 00);
		DISPARI_CIN.put("C", 05);
		DISPARI_CIN.put("D", 7);
		DISPARI_CIN.put("E", 9);
		DISPARI_CIN.put("F", 13);
		DISPARI_CIN.put("G", 15);
		DISPARI_CIN.put("H", 17);
		DISPARI_CIN.put("I", 19);
		DISPARI_CIN.put("J", 21);
		DISPARI_CIN.put("K", 02);
		DISPARI_CIN.put("L", 04);
		DISPARI_CIN.put("M", 18);
		DISPARI_CIN.put("N", 20);
		DISPARI_CIN.put("O", 11);
		DISPARI_CIN.put("P", 03);
		DISPARI_CIN.put("Q", 6);
		DISPARI_CIN.put("R", 8);
		DISPARI_CIN.put("S", 12);
		DISPARI_CIN.put("T", 14);
		DISPARI_CIN.put("U", 16);
		DISPARI_CIN.put("V", 10);
		DISPARI_CIN.put("W", 22);
		DISPARI_CIN.put("X", 25);
		DISPARI_CIN.put("Y", 24);
		DISPARI_CIN.put("Z", 23);
		DISPARI_CIN.put("-", 27);
		DISPARI_CIN.put(".", 28);
		DISPARI_CIN.put(" ", 26);
	}

	private ControlloCc() {

	}

	/**
	 * Exactly 12 characters, each a Unicode letter or digit. Null throws.
	 */
	public static int checkNumCC(String numCc) {
		int ret = 0;
		if (numCc.length() != 12) {
			ret = R.string.general_numCc_length_invalid;
		} else {
			for (int i = 0; i < numCc.length(); i++) {
				if (!Character.isLetterOrDigit(numCc.charAt(i))) {
					ret = R.string.general_numCc_invalid;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Any 5-character string that Integer.parseInt accepts passes, including a signed one such as
	 * "-1234".
	 */
	public static int checkAbi(String codAbi) {
		int ret = 0;
		if (codAbi.length() != 5) {
			ret = R.string.general_codAbi_invalid;
		} else {
			try {
				Integer.parseInt(codAbi);
			} catch (Exception e) {
				ret = R.string.general_codAbi_invalid;
			}
		}

		return ret;
	}

	public static int checkCab(String codCab) {
		int ret = 0;
		if (codCab.length() != 5) {
			ret = R.string.general_codCab_invalid;
		} else {
			try {
				Integer.parseInt(codCab);
			} catch (Exception e) {
				ret = R.string.general_codCab_invalid;
			}
		}

		return ret;
	}

	/**
	 * 
	 * @param codAbi
	 * @param codCab
	 * @param codCc
	 * @param codCin
	 * @return
	 *          errore se il codice fornito e' sbagliato o mancante
	 */
	public static int checkCin(String codAbi, String codCab, String codCc,
			String codCin) {
		// A non-letter CIN reports the same message as a wrong length. The comparison is
		// case-sensitive and the computed CIN is upper case, so "a" fails.
		int ret = 0;

		// caricamento del codice CIN
		if (codCin == null) {
			ret =R.string.general_codCin_missing;
		} else if (codCin.length() != 1) {
			ret = R.string.general_codCin_length_invalid;
		} else if (!Character.isLetter(codCin.charAt(0))) {
			ret =R.string.general_codCin_length_invalid;
		} else {
			String calcCodCin = calculateCin(codAbi, codCab, codCc);
			if (!calcCodCin.equals(codCin)) {
				ret = R.string.general_codCin_invalid;
			}
		}

		return ret;
	}

	/**
	 * Algoritmo per il calcolo del CIN
	 * 
	 * @return carattere corretto CIN
	 */
	public static String calculateCin(String codAbi, String codCab, String codCc) {
		// ABI (5) + CAB (5) + account (12) gives 22 characters.
		String codice = codAbi + codCab + codCc;
		int somma = 0;
		int len = codice.length();
		for (int i = 0; i < len; i++) {
			String c = codice.substring(i, i + 1);
			Integer value;
			// A 0-based even index is an odd 1-based position, so i = 0 uses DISPARI_CIN.
			if (((i + 1) % 2) == 1) {
				value = DISPARI_CIN.get(c);
			} else {
				value = PARI_CIN.get(c);
			}

			if (value != null) {
				somma += value.intValue();
			}

		}

		// All table values are non-negative, so the index always falls in 0..25.
		String codCin = CHECK_CIN[somma % CHECK_CIN_LEN];
		return codCin;
	}

	/**
	 * The checks run in order and stop at the first failure, so only one error id is returned.
	 */
	public static int checkIban(String codNazIban, String cinIban, String codCin,
			String codAbi, String codCab, String codCc) {

		int ret = checkAbi(codAbi);
		if (ret == 0) {
			ret = checkCab(codCab);
		}

		if (ret == 0) {
			ret = checkNumCC(codCc);
		}

		if (ret == 0) {
			ret = checkCin(codAbi, codCab, codCc, codCin);
		}

		if (ret == 0) {

			String iban = Utils.trimNullifyUpperCase(codNazIban);
			if (iban == null) {
				ret = R.string.general_iban_countryCode_missing;
			} else {
				// The full IBAN is country + check digits + CIN + ABI + CAB + account. For IT that
				// is 2+2+1+5+5+12 = 27, which matches LUNGHEZZA_PAESI.
				iban = iban + cinIban + codCin + codAbi + codCab + codCc;
				// check sul codice paese del IBAN
				if (-1 == getValidIBANLength(iban)) {
					ret = R.string.general_iban_countryCode_invalid;
				} else if (!isCheckDigitValid(iban)) {
					ret = R.string.general_iban_checkDigit_invalid;
				}
			}
		}
		return ret;
	}

	/**
	 * Metodo che restituisce la lista di errori di validazione di un IBAN
	 * 
	 * @param iban
	 * @return lista vuota se l'IBAN e' valido, altrimenti la lista di errori di validazione <br>
	 *         <br>
	 *         Esempi di errori:<br>
	 *         <ul>
	 *         <li>e' vuoto<br/>
	 *         <li>codice sigla nazionale errato<br/>
	 *         <li>codice di controllo internazionale errato<br/>
	 *         <li>codice di controllo nazionale errato<br/>
	 *         <li>lunghezza errata <br/>
	 * 
	 *         </ul>
	 */
	public static List<String> getIBANErrorList(String iban) {

		// Unlike checkIban, errors accumulate here instead of stopping at the first one. Only
		// 27-character input is split.
		List<String> errorList = new ArrayList<String>();
		String iban1 = Utils.trimNullify(iban);

		if (iban1 == null) {
			errorList.add("IBAN vuoto");
		} else if (iban1.length() != 27) {
			errorList.add("lunghezza IBAN errata");
		} else {
			// Offsets: 0-2 country, 2-4 international check digits, 4 CIN, 5-10 ABI, 10-15 CAB,
			// 15-27 account.
			String sn = iban1.substring(0, 2);
			String ci = iban1.substring(2, 4);
			String cn = iban1.substring(4, 5);
			String abi = iban1.substring(5, 10);
			String cab = iban1.substring(10, 15);
			String cc = iban1.substring(15);

			sn = Utils.trimNullifyUpperCase(sn);
			ci = Utils.trimNullify(ci);
			cn = Utils.trimNullify(cn);
			abi = Utils.trimNullify(abi);
			cab = Utils.trimNullify(cab);
			cc = Utils.trimNullify(cc);

			if (sn.isEmpty() || sn.length() != 2) {
				errorList.add("codice sigla nazionale errato");
			}
			if (ci.isEmpty() || ci.length() != 2) {
				errorList.add("codice di controllo internazionale errato");
			}
			int _err = checkCin(abi, cab, cc, cn);
			if (_err != 0) {
				errorList.add("codice di controllo nazionale errato");
			}
			_err = checkAbi(abi);
			if (_err != 0) {
				errorList.add("codice sigla nazionale errato");
			}

			_err = ControlloCc.checkCab(cab);
			if (_err != 0) {
				errorList.add("codice sigla nazionale errato");
			}
			_err = checkNumCC(cc);
			if (_err != 0) {
				errorList.add("codice sigla nazionale errato");
			}
		}

		return errorList;
	}

	/*--------------------------------------------------------------------------*/
	// METODI per il controllo di un IBAN

	/**
	 * Metodo per la validazione di un IBAN
	 * 
	 * @param iban
	 * @return true se e' valido altrimenti false
	 */
	public static boolean isCheckDigitValid(String iban) {
		boolean ret = false;

		if (iban != null) {
			int validIBANLength = getValidIBANLength(iban);

			// The length must equal the country's length exactly. An unknown country gives -1 and
			// fails this test, so the 4-character rotation never runs on an unknown country. Input
			// shorter than 2 characters throws inside getValidIBANLength.
			if (validIBANLength >= 4 && iban.length() == validIBANLength) {
				try {
					BigInteger numericIBAN = getNumericIBAN(iban, false);
					// This is the ISO 13616 mod-97 test: the rotated numeric IBAN must leave remainder
					// 1.
					int checkDigit = numericIBAN.mod(new BigInteger("97")).intValue();
					ret = (checkDigit == 1);
				} catch (NumberFormatException e) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Metodo che restituisce la lunghezza valida di un IBAN
	 * 
	 * @return lunghezza valida, -1 se il codice paese non e' noto
	 */
	public static int getValidIBANLength( String countryCode) {
		Integer ret = null;
		
		// Only the first two characters are read, upper-cased with the app's current locale. This
		// needs the application instance, and shorter input throws.
		String code = countryCode.substring(0,2).toUpperCase(CitrusApplication.getApplication().getResources().getConfiguration().locale);
		ret = LUNGHEZZA_PAESI.get(code);

		return (ret == null) ? -1 : ret.intValue();
	}

	/**
	 * Metodo per la normalizzazione di un IBAN
	 * 
	 * @param iban
	 * @param swap
	 *          può essere
	 *          <ul>
	 *          <li>true: le cifre di controllo sono gia' in fondo</li>
	 *          <li>false: i primi 4 caratteri vengono spostati alla fine</li>
	 *          </ul>
	 * @return IBAN normalizzato
	 */
	private static BigInteger getNumericIBAN(String iban, boolean swap) {
		String ibanNumerico = iban;
		/* Sposta le prime 4 cifre alla fine */
		if (!swap) {
			// The country and check digits move to the end, so "IT60X..." becomes "X...IT60".
			ibanNumerico = iban.substring(4) + iban.substring(0, 4);
		}
		/* Converte le lettere in numeri e costruisce il BigInteger */
		StringBuffer numericIBAN = new StringBuffer();
		for (int i = 0; i < ibanNumerico.length(); i++) {
			if (Character.isDigit(ibanNumerico.charAt(i))) {
				numericIBAN.append(ibanNumerico.charAt(i));
			} else {
				// Letters become two digits: A=10 up to Z=35, so "IT" turns into "1829".
				numericIBAN.append(getAlphabetPosition(ibanNumerico.charAt(i)) + 10);
			}
		}

		return new BigInteger(numericIBAN.toString());
	}

	/**
	 * Metodo che restituisce la posizione di un carattere all'interno
	 * dell'alfabeto
	 * 
	 * @param letter
	 * @return Posizione del carattere all'interno dell'alfabeto
	 */
	private static int getAlphabetPosition(char letter) {
		// Character.compareTo returns the difference of the char values, so 'A' gives 0 and 'Z'
		// gives 25.
		return Character.valueOf(Character.toUpperCase(letter)).compareTo(Character.valueOf('A'));
	}
	
	/**
	 * Divide il codice Iban nelle sue parti.
	 * @param iban
	 * @return
	 *         Nel caso IT: codice paese + CIN internazionale + CIN + codice ABI + codice CAB + numero Conto
	 */
	public static String[] splitIban(String iban) {
		// Only "IT" has a layout. Any other country, and blank or null input, yields an empty
		// array. IT input shorter than 27 characters throws, and characters past 27 are dropped.
		List<String> lista = new ArrayList<String>();

		iban = Utils.trimNullifyUpperCase(iban);
		if (iban != null) {
			int size[] = new int[0];
			String codPaese = iban.substring(0, 2);
			if ("IT".equals(codPaese)) {
				size = new int[]{2, 2, 1, 5, 5, 12};
			}
			int startIdn = 0;
			for (int i = 0; i < size.length; i++) {
				final int len = size[i];
				String aux = iban.substring(startIdn, startIdn + len);
				lista.add(aux);
				startIdn += len;
			}

		}

		String[] myArray = new String[lista.size()];
		int i = 0;
		for (String c : lista) {
			myArray[i++] = c;
		}
		return myArray;
	}
	
	
}
