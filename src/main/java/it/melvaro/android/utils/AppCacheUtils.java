package it.melvaro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Static helpers that keep photos and PDFs in the app cache folder, using the external cache when
 * available and the internal one otherwise.
 */
public class AppCacheUtils
{
	/**
	 * Metodo utilizzato per resettare la cartella della cache. 
	 * 
	 * @param context
	 */
	public static File removeCacheDirectory(Context context)
	{
		// Recupero la cartella della cache.
		File cacheDir = getCacheDir(context);
		
		// Nothing is deleted when no cache folder can be obtained, and null is then returned.
		if (cacheDir != null){
			// Recupero tutti i file presenti nella cartella e li elimino.
			File[] files = cacheDir.listFiles();
			if (files != null){
				for (File tmp : files){
					// File.delete fails on a non-empty subfolder, so only plain files and empty
					// folders are removed. A failed delete is ignored.
					tmp.delete();
				}
			}
		}
		
		// The folder itself is kept and returned, now emptied, so callers can write into it again.
		return cacheDir;
	}
	
	/**
	 * Metodo utilizzato per ottenere l'URI di una nuova immagine all'interno della propria cartella cache.
	 * 
	 * @param context
	 * @return L'URI del file.
	 * @throws IOException
	 */
	public static Uri saveImageToCache(Context context) throws IOException
	{
		// Recupero la cartella della cache.
		File cartellaImmagini = getCacheDir(context);
		
		// Creo il nome dell'immagine in base alla data e ora di creazione.
		String timeStamp =  DateFormatUtils.formatData(new Date(),"yyyyMMdd_HHmmss",false);
		// Names have one-second resolution, so two calls in the same second give the same path.
		// The file is not created here; only its URI is built.
		String fileImg = cartellaImmagini.getAbsolutePath() + File.separator + "IMG_"+ timeStamp + ".jpg";
		File image = new File(fileImg);
		
		// Restituisco l'URI dell'immagine.
		return Uri.fromFile(image);
	}
	
	/**
	 * Metodo utilizzato per ottenere l'URI di un nuovo documento PDF all'interno della propria cartella cache.
	 * 
	 * @param context
	 * @return L'URI del file.
	 * @throws IOException
	 */
	public static Uri savePdfToCache(Context context) throws IOException
	{
		// Recupero la cartella della cache.
		File cartellaImmagini = getCacheDir(context);

		// Creo il nome del documento in base alla data e ora di creazione.
		String timeStamp =  DateFormatUtils.formatData(new Date(),"yyyyMMdd_HHmmss",false);
		String filePdf = "DOC_"+ timeStamp + ".pdf";
		// Same naming as the JPEG variant, with a DOC_ prefix. For example, a call at 14:05:09
		// gives DOC_yyyyMMdd_140509.pdf.
		File image = new File(cartellaImmagini, filePdf);

		// Restituisco l'URI del documento.
		return Uri.fromFile(image);
	}
	
	/**
	 * Metodo utilizzato per ottenere l'URI di una nuova immagine all'interno della propria cartella cache.
	 * 
	 * @param context
	 * @param nomeFile Il nome del file, senza estensione.
	 * @return L'URI del file.
	 * @throws IOException
	 */
	public static Uri saveImageToCache(Context context, String nomeFile) throws IOException
	{
		// Recupero la cartella della cache.
		File cartellaImmagini = getCacheDir(context);

		// Creo il nome dell'immagine a partire dal nome passato.
		String fileImg = cartellaImmagini.getAbsolutePath() + File.separator + nomeFile + ".jpg";
		// The caller's name is used as given plus ".jpg", so an existing file with that name is
		// targeted again.
		File image = new File(fileImg);

		// Restituisco l'URI dell'immagine.
		return Uri.fromFile(image);
	}
	
	/**
	 * Metodo utilizzato per recuperare l'ultima immagine scattata.
	 * 
	 * @param context
	 * @return Bitmap dell'ultima foto scattata.
	 */
	public static Bitmap getPicPhoto(Context context)
	{
		// Recupero la cartella della cache.
		File cache = getCacheDir(context);
		
		// Recupero tutti i file presenti all'interno della cache.
		File[] scatti = cache.listFiles();
		
		// Restituisco l'ultima immagine scattata.
		Bitmap bitmap = null;
		if(scatti != null && scatti.length > 0){
			File tmp = ultimoScatto(scatti);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// ALPHA_8 keeps one byte per pixel, only the alpha channel.
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			
			// Each side is divided by 8, so a 4000x3000 photo decodes to 500x375, which is 1/64 of
			// the pixels.
			options.inSampleSize = 8;
			
			// decodeFile returns null when the file is not a decodable image.
			if (tmp != null) bitmap = BitmapFactory.decodeFile(tmp.getAbsolutePath(), options);
		}
		return bitmap;
	}
	
	/**
	 * Metodo utilizzato per recuperare l'ultima immagine scattata, la quale è stata precedentemente salvata, se presente.
	 * 
	 * @param uriFile L'uri del file da recuperare.
	 * @return Il bitmap dell'immagine, se presente.
	 */
	public static Bitmap getPicPhoto(Uri uriFile) 
	{
		// Creo un oggetto File a partire dall'uri.
		File image = new File(uriFile.getPath());
		
		// Recupero il bitmap dell'immagine.
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		
		options.inSampleSize = 8;
		
		// Restituisco il bitmap dell'immagine.
		return BitmapFactory.decodeFile(image.getAbsolutePath(), options);
	}
	
	/**
	 * Metodo utilizzato per recuperare l'ultima immagine scattata, la quale è stata precedentemente salvata, se presente.
	 * 
	 * @param uriFile L'uri del file da recuperare.
	 * @return Il bitmap dell'immagine, se presente.
	 */
	public static Bitmap getPicPhotoNoScale(Uri uriFile) 
	{
		// Creo un oggetto File a partire dall'uri.
		File image = new File(uriFile.getPath());
		
		// Restituisco il bitmap dell'immagine.
		return BitmapFactory.decodeFile(image.getAbsolutePath());
	}
	
	/**
	 * Metodo utilizzato per recuperare l'ultima URI dell'immagine scattata.
	 * 
	 * @param context
	 * @return L'URI dell'ultima immagine scattata.
	 */
	public static Uri getPicPhotoUri(Context context)
	{
		// Recupero la cartella della cache.
		File cache = getCacheDir(context);
		
		// Recupero tutti i file presenti all'interno della cache.
		File[] scatti = cache.listFiles();
		
		// Restituisco l'URI dell'ultima immagine scattata.
		Uri uri = null;
		// Returns null when the folder is empty or cannot be listed.
		if(scatti != null && scatti.length > 0){
			File tmp = ultimoScatto(scatti);
			if (tmp != null) uri = Uri.fromFile(tmp);
		}
		return uri;
	}
	
	/** "Last" is the JPEG file with the most recent modification time; null when there is none. */
	private static File ultimoScatto(File[] scatti)
	{
		File tmp = null;
		for (File f : scatti){
			if (f.getName().endsWith(".jpg") && (tmp == null || f.lastModified() > tmp.lastModified())) tmp = f;
		}
		return tmp;
	}
	
	/**
	 * Metodo utilizzato per recuperare la lista URI delle immagini scattate.
	 * 
	 * @param context
	 * @return Le URI delle immagini scattate.
	 */
	public static Uri[] getListaFoto(Context context)
	{
		// Recupero la cartella della cache.
		File cache = getCacheDir(context);
		
		// Recupero tutti i file presenti all'interno della cache.
		File[] scatti = cache.listFiles();
		
		// Creo la lista di Uri.
		Uri[] listaFile = new Uri[scatti.length];
		// URIs keep the order given by listFiles.
		int i = 0;
		for(File file : scatti){
			listaFile[i] = Uri.fromFile(file);
			i++;
		}
		
		// Controllo se ho trovato degli elementi, altrimenti restituisco NULL.
		if(listaFile.length <= 0) listaFile = null;
		
		return listaFile;
	}
	
	/**
	 * Metodo utilizzato per recuperare i bytes dell'immagine.
	 * 
	 * @param fileToRead
	 * @return Array di bytes, NULL in caso di errore.
	 */
	public static byte[] getByteArray(Uri fileToRead)
	{
		byte bytes[] = null;
		
		if(fileToRead != null){
			File file = new File(fileToRead.getPath());
			
			// A missing file has length 0. The stream then fails to open, and null is returned.
			int size = (int) file.length();
			bytes = new byte[size];
			try {
				BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
				// A single read call is made, and its return count is not checked against the file
				// size.
				buf.read(bytes, 0, bytes.length);
				buf.close();
			} catch (FileNotFoundException e) {
				bytes = null;
			} catch (IOException e) {
				bytes = null;
			}
		}
		
		return bytes;
	}
	
	/**
	 * Metodo utilizzato per ottenere la cartella della cache.
	 * 
	 * @param context Il context utilizzato per ottenere la cartella cache.
	 * @return La cartella cache del device.
	 */
	private static File getCacheDir(Context context)
	{
		// Recupero la cartella della cache esterna.
		File cacheDir = context.getExternalCacheDir();
		
		// Se la cartella della cache esterna non è disponibile, recupero la cartella cache interna.
		if(cacheDir == null) cacheDir = context.getCacheDir();
		return cacheDir;
	}
}
