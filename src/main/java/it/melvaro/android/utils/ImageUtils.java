/*
 * Provides bitmap geometry, rotation, encoding and a region-reading pipeline. readImage decodes a
 * file at half size and straightens it from its EXIF orientation. Two regions, with rectangles
 * from PrescrizioneUtils, are then each cropped (imageByRect), masked by whitening a colour band
 * (removeColorFromImage), saved to external storage (saveImage) and handed to the recognition
 * helpers. A parsed date takes precedence over the text result.
 */
package it.melvaro.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtils {
	/**
	 * Single-precision π/2 and the radians-to-degrees factor 180/π.
	 */
	public static final float M_PI=3.1415927f;
	public static final float M_PI_2=1.5707964f;
	public static final float RTD=57.29578f;

	public class CGSize
	{
		public int height, width;
	}

	public class CGPoint
	{
		public CGPoint()
		{
		}

		public CGPoint(int x, int y)
		{
		}

		public int x, y;
	}

	public class CGRect
	{
		public CGPoint origin=new CGPoint();
		public CGSize size=new CGSize();
	}

	public static CGRect CGRectMake(int x,int y,int width, int height) {
		// The geometry classes are non-static inner classes, so each factory needs a throwaway
		// ImageUtils as their enclosing instance.
		CGRect v = new ImageUtils().new CGRect();
		v.origin.x = x;
		v.origin.y = y;
		v.size.width = width;
		v.size.height = height;
		return v;
	}

	/**
	 * Rect's right and bottom edges are exclusive, so x=10, width=5 gives left 10, right 15.
	 */
	public static Rect RectFromCGRect(CGRect bounds) {
		Rect rect= new Rect();
		rect.left = bounds.origin.x;
		rect.top = bounds.origin.y;
		rect.right = bounds.origin.x + bounds.size.width;
		rect.bottom = bounds.origin.y + bounds.size.height;
		return rect;
	}

	public static CGPoint CGPointMake(int x, int y) {
		CGPoint point =  new ImageUtils().new CGPoint(); 
		point.x = x; 
		point.y = y; 
		return point;
	}
	
	public static CGSize CGSizeMake(int width, int height) {
		CGSize point =  new ImageUtils().new CGSize(); 
		point.width = width; 
		point.height = height; 
		return point;
	}
	

	/**
	 * Integer division: x=10, width=5 gives 12.
	 */
	public static int CGRectGetMidX(CGRect bounds)
	{
		return bounds.origin.x+bounds.size.width/2;
	}
	/**
	 * Gives the bearing in degrees, clockwise from straight up, with y growing downward. Each
	 * quadrant adds or subtracts an atan to a quarter-turn base. Directly above gives 0, right 90,
	 * below 180 (float division by zero gives infinity, and atan of that is π/2), and left 270.
	 * Up-left at equal offsets gives 3π/2+π/4, which is 315. At the centre itself 0/0 makes the
	 * result NaN.
	 */
	public static double angleFromCenterPontByPosition(float positionX,float positionY,float centerPosX,float centerPosY) {
		double rotazione = 0.0;
		if (positionX < centerPosX && positionY < centerPosY) {
			rotazione = 3*M_PI_2 + Math.atan((centerPosY-positionY)/(centerPosX - positionX));
		}
		else 
			if (positionX < centerPosX && positionY >= centerPosY) {
				rotazione = 3*M_PI_2 - Math.atan((positionY-centerPosY)/(centerPosX - positionX));
			}
			else if (positionX >= centerPosX && positionY >= centerPosY) {
				rotazione = M_PI_2 + Math.atan((positionY-centerPosY)/(positionX - centerPosX));
			}
			else
				rotazione = M_PI_2 - Math.atan((centerPosY-positionY)/(positionX - centerPosX));
		return (rotazione*RTD);
	}
	
	/**
	 * Stretches the bitmap to fill the view on each axis, then turns it about the view centre.
	 * Needs a BitmapDrawable and a laid-out view; a zero-sized view gives a zero scale.
	 */
	public static void rotate(ImageView i,float angle) {
		
	    Matrix m = new Matrix();
	
	    i.setScaleType(ImageView.ScaleType.MATRIX);   //required
	
	    int xSize = ((BitmapDrawable) i.getDrawable()).getBitmap().getWidth();
	    int ySize = ((BitmapDrawable) i.getDrawable()).getBitmap().getHeight();
	
	    int xView = i.getWidth();
	    int yView = i.getHeight();
	
	    float xScale = (float) xView / xSize;
	    float yScale = (float) yView / ySize;
	
	    m.postScale(xScale, yScale);
	    m.postRotate(angle, xView / 2, yView / 2);
	
	    i.setImageMatrix(m);
		
	}
	
	/**
	 * Returns b itself when degrees is 0 or b is null. Otherwise returns a filtered copy sized to
	 * the rotated bounds, so a 100x50 bitmap turned 90 becomes 50x100.
	 */
	public static Bitmap rotate( Bitmap b, float degrees) {
	    if (degrees != 0 && b != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
	       
	        try {
	            Bitmap b2 = Bitmap.createBitmap(
	                    b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	            // The input is recycled once a new bitmap exists, so callers must use only the
	            // returned one.
	            if (b != b2) {
	                b.recycle();
	                b = b2;
	            }
	        } catch (OutOfMemoryError ex) {
	        	throw ex;
	        }
	    }
	
	    return b;
	}
	
	
	public static byte[] getBytesJPEGFromBitmap(Bitmap bitmap) {
		byte[] imageBytes = null;
		if (bitmap == null) {
		} else {
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
			imageBytes = byteArrayBitmapStream.toByteArray(); 
		}
		return imageBytes;
	}
	
	public static byte[] getBytesPNGFromBitmap(Bitmap bitmap) {
		byte[] imageBytes = null;
		if (bitmap == null) {
		} else {
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			// PNG is lossless, so quality 70 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayBitmapStream);
			imageBytes = byteArrayBitmapStream.toByteArray(); 
		}
		return imageBytes;
	}

	public static String readImage(String nomeFile)
	throws IOException
	{
		// use ExifInterface class to access the EXIF Tags associated with a JPEG Image (to dynamically determine orientation)
		ExifInterface exif = new ExifInterface(nomeFile);
		
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // Halves each dimension, so a 4000x3000 file decodes as 2000x1500, and the regions below
	    // are based on this smaller size.
	    options.inSampleSize = 2;
	    // Carico la bitmap
	    Bitmap bmSorgente;
	    bmSorgente = BitmapFactory.decodeFile(nomeFile, options);
	
  	    int rotate = 0;
	    // Only pure rotations are mapped; a missing tag, flips and transposes leave rotate at 0.
	    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	    switch (orientation) {
	    case ExifInterface.ORIENTATION_ROTATE_270:
	        rotate = 270;
	        break;
	    case ExifInterface.ORIENTATION_ROTATE_180:
	        rotate = 180;
	        break;
	    case ExifInterface.ORIENTATION_ROTATE_90:
	        rotate = 90;
	        break;
    }

    if (rotate != 0) {
        // Setting pre rotate
        Matrix mtx = new Matrix();
        mtx.preRotate(rotate);
        bmSorgente = Bitmap.createBitmap(bmSorgente, 0, 0, bmSorgente.getWidth(), bmSorgente.getHeight(), mtx, true);
    }
    
	CGSize sizeImg=CGSizeMake(bmSorgente.getWidth(), bmSorgente.getHeight());
	String precriz=textFromImmagine(bmSorgente, PrescrizioneUtils.prescrizioneRect(sizeImg),"Prescrizione");
	
	Date dataPresc=dateFromImmagine(bmSorgente, PrescrizioneUtils.dataPrescrizioneRect(sizeImg), "Data");
	if (dataPresc!=null)
		precriz=dataPresc.toString();
	return precriz;

	}
	/**
	 * Whitens every pixel whose red, green and blue each lie strictly between fromColor and
	 * toColor, ignoring alpha. With the default band, a pixel of (200,100,150) turns white, while
	 * any pixel with red 255 stays, since 255 is not below 255.
	 */
	public static Bitmap removeColorFromImage(Bitmap image,int fromColor,int toColor) {
		int[] allpixels = new int[ image.getHeight()*image.getWidth()];
		
		image.getPixels(allpixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			for(int i=0;i<	image.getHeight()*image.getWidth();i++)
				if (Color.red(allpixels[i])<Color.red(toColor) &&
						Color.green(allpixels[i])<Color.green(toColor) &&
						Color.blue(allpixels[i])<Color.blue(toColor) &&
						Color.red(allpixels[i])>Color.red(fromColor) &&
						Color.green(allpixels[i])>Color.green(fromColor) &&
						Color.blue(allpixels[i])>Color.blue(fromColor))
					allpixels[i]=Color.WHITE;
		// Writes back into the same bitmap, which must be mutable; the caller's bitmap is changed
		// and returned.
		image.setPixels(allpixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return image;
	}
	// colore di inizio maschera
	public static int fromColor() {
		return Color.rgb(120, 35, 10); // rosa scuro
	}
	
	// colore di fine maschera
	public static int toColor() {
		return Color.rgb(255, 205, 200); // rosa chiaro
	}

	// ritaglia l'immagine a partire dalla CGRect
	public static Bitmap imageByRect(CGRect rect,Bitmap imageSource) {
		Bitmap copyOfImage = Bitmap.createBitmap(imageSource,
				rect.origin.x, 
				rect.origin.y, 
				rect.size.width, 
				rect.size.height );
		// The mutable ARGB_8888 copy is what lets removeColorFromImage call setPixels.
		return copyOfImage.copy(Bitmap.Config.ARGB_8888, true);
	}
	 
	/**
	 * Masking edits imagePart in place, so the second save under the same name replaces the
	 * unmasked crop; the masked region is what stays on disk.
	 */
	public static Bitmap prepareImage(Bitmap imageParam,CGRect fromRect,String idFile) {
		Bitmap imagePart=imageByRect(fromRect, imageParam);
		saveImage(imagePart,idFile);
		Bitmap imageSk=removeColorFromImage(imagePart, fromColor(), toColor());
		saveImage(imageSk,idFile);
		return imageSk;
	}
	
    private static String ocrImage(Bitmap bitmap)
    {

    	return null;
    }
    private static String ocrNumberImage(Bitmap bitmap)
    {
    	return null;
    }
	
	
	public static String textFromImmagine(Bitmap imageParam,CGRect fromRect,String idFile) {
		Bitmap image=prepareImage(imageParam, fromRect,idFile);
		String str = ocrImage(image);
		str = str.trim();
		return str;
	}
	public static String numberFromImmagine(Bitmap imageParam,CGRect fromRect,String idFile) {
		Bitmap image=prepareImage(imageParam, fromRect,idFile);
		String str = ocrNumberImage(image);
		return str;
	}
	public static Date dateFromImmagine(Bitmap imageParam,CGRect fromRect,String idFile) {
		Date dataPrescrizione=null;
		Bitmap image=prepareImage(imageParam, fromRect,idFile);
		String dataPrescrizioneOCR = ocrNumberImage(image);
		
		// Joins digits split by spaces or line breaks, so "15 03\n24" becomes "150324".
		dataPrescrizioneOCR=dataPrescrizioneOCR.replaceAll("[\n\r\\s]", "");
		dataPrescrizioneOCR=dataPrescrizioneOCR.trim();
		
		// Strings longer than six characters first drop their leading character, so "X150324" is
		// read as "150324". If that yields null, the first six characters are tried.
		if (dataPrescrizioneOCR.length()>6) {
			dataPrescrizione=DateFormatUtils.dateFromString(dataPrescrizioneOCR.substring(1), "ddMMyy");
			if (dataPrescrizione==null)
				dataPrescrizione=DateFormatUtils.dateFromString((dataPrescrizioneOCR.substring(0, 6)), "ddMMyy");
		}
		else
			dataPrescrizione=DateFormatUtils.dateFromString(dataPrescrizioneOCR, "ddMMyy");
		
		return dataPrescrizione;
	}	
	/**
	 * Writes a quality-90 JPEG to saved_images/<nomeImmagine>.jpg under the external storage root,
	 * replacing any existing file; I/O failures are printed, not thrown.
	 */
	public static void saveImage(Bitmap image,String nomeImmagine) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/saved_images"); 
		myDir.mkdirs();
		String fname = "" + nomeImmagine +".jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) file.delete (); 
		try {
			   FileOutputStream out = new FileOutputStream(file);
			   image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			   out.flush();
			   out.close();

			} catch (Exception e) {
			       e.printStackTrace();
			}		
	}
}
