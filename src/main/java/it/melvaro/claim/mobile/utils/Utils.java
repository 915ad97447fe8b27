package it.melvaro.claim.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class Utils {

	/**
	 * Suffisso del file di anteprima: gli adapter delle immagini leggono l'anteprima dal path
	 * dell'immagine con "256" in coda.
	 */
	private static final String PREVIEW_SUFFIX = "256";

	/**
	 * Lato massimo in pixel dell'anteprima.
	 */
	private static final int PREVIEW_SIZE = 256;

	/**
	 * Minuti per cui un profilo messo in cache resta valido, come la scadenza di CacheMap.
	 */
	private static final int CACHE_VALIDITY_MINUTES = 15;

	/**
	 * Crea un'istanza della classe indicata per nome, che deve essere type o una sua sottoclasse.
	 * 
	 * @param type
	 *            classe attesa
	 * @param className
	 *            nome completo della classe da istanziare (es. da una risorsa stringa)
	 * @return la nuova istanza, mai null
	 */
	public static <T> T forName(Class<T> type, String className) {
		try {
			// asSubclass throws ClassCastException before anything is built when the named class
			// is not of the expected type.
			Class<? extends T> c = Class.forName(className).asSubclass(type);
			// Needs a no-argument constructor; a private one fails with IllegalAccessException,
			// and an exception thrown by the constructor comes as InvocationTargetException, both
			// wrapped below.
			return c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Only reflective failures are wrapped; the ClassCastException from asSubclass passes
			// through unchanged.
			throw new IllegalArgumentException("Impossibile istanziare " + className, e);
		}
	}

	/**
	 * 
	 * @param value
	 * @return la stringa senza spazi iniziali e finali, null se la stringa e' null o vuota
	 */
	public static String trimNullify(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		// Whitespace-only input also gives null.
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**
	 * Come trimNullify, con il risultato in maiuscolo.
	 */
	public static String trimNullifyUpperCase(String value) {
		String trimmed = trimNullify(value);
		// toUpperCase uses the default locale; in a Turkish locale 'i' becomes a dotted capital I.
		return trimmed == null ? null : trimmed.toUpperCase();
	}

	/**
	 * Il profilo in cache e' utilizzabile se ha una data di cache non piu' vecchia di
	 * CACHE_VALIDITY_MINUTES minuti.
	 * 
	 * @param nominativo
	 *            profilo letto dalla cache
	 * @return true se il profilo puo' essere riutilizzato senza ricaricarlo
	 */
	public static boolean cashActive(CitrusNominativo nominativo) {
		if (nominativo == null || nominativo.getDataCache() == null) {
			return false;
		}
		// Example: cached 10 minutes ago gives an age of 600000 ms, within the 900000 ms limit.
		long age = new Date().getTime() - nominativo.getDataCache().getTime();
		// A negative age (cache date in the future, as after a clock change) counts as expired.
		return age >= 0 && age <= CACHE_VALIDITY_MINUTES * 60 * 1000L;
	}

	/**
	 * Scrive l'anteprima dell'immagine (path + "256", lato massimo 256 pixel) e aggiunge il path
	 * in coda alla lista delle immagini della prestazione.
	 * 
	 * @param imagePath
	 *            path del file dell'immagine scattata
	 * @param imagePaths
	 *            lista dei path delle immagini
	 * @throws IOException
	 *             se l'immagine non si legge o l'anteprima non si scrive; la lista resta invariata
	 */
	public static void addImagePrestazione(String imagePath, List<String> imagePaths) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only width and height; no pixels are allocated.
		BitmapFactory.decodeFile(imagePath, options);
		// Decodes at the largest power-of-two reduction that still keeps the longer side at least
		// PREVIEW_SIZE.
		int sampleSize = 1;
		// Example: 3000x2000 stops at sampleSize 8, because 3000/16 = 187 is below 256, and
		// decodes about 375x250.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= PREVIEW_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// Also reached when the first pass found no image: the size is then -1 and sampleSize
		// stays 1.
		if (bitmap == null) {
			throw new IOException("Immagine non leggibile: " + imagePath);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: 375x250 gives scale 256/375 and a 256x171 preview.
		float scale = (float) PREVIEW_SIZE / Math.max(width, height);
		// Smaller images are written at their own size, never enlarged.
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
		}

		// Written before the list changes, so on any failure the path is not added.
		FileOutputStream out = new FileOutputStream(imagePath + PREVIEW_SUFFIX);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new IOException("Anteprima non scritta: " + imagePath);
			}
			out.flush();
		} finally {
			out.close();
		}

		// Duplicates are not checked: the same path given twice is added twice.
		imagePaths.add(imagePath);
	}

	/**
	 * Cancella dal disco l'immagine e la sua anteprima.
	 * 
	 * @param imagePath
	 *            path del file dell'immagine
	 */
	public static void deleteImagePrestazione(String imagePath) {
		// The results of delete() are ignored; a missing file is not an error.
		new File(imagePath).delete();
		new File(imagePath + PREVIEW_SUFFIX).delete();
	}

	/**
	 * mostra un modale di errore per la foto non acquisita
	 * 
	 * @param activity
	 *            activity chiamante
	 */
	public static void showImageAlert(Activity activity) {
		// Needs a running activity and the main thread for show().
		new AlertDialog.Builder(activity)
				.setTitle(R.string.warning)
				.setMessage(R.string.error_photo)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
