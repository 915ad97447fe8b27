/*
 * Computes four crop rectangles (prescrizione, codice fiscale, data prescrizione, patologia) as
 * fixed fractions of an image's width and height. Each is built with ImageUtils.CGRectMake from x,
 * y, w and h.
 */
package it.melvaro.android.utils;

public class PrescrizioneUtils {
	
	public static ImageUtils.CGRect prescrizioneRect(ImageUtils.CGSize sizeImage) {
        // Integer division runs before the double factor, so fractions truncate. For a 1200x1600
        // image: x = 100*0.2 = 20, y = 533, w = 780, h = 200.
        int x = (int) (sizeImage.width / 12 * 0.2);
        int y = (int) (sizeImage.height / 3 * 1.0);
        int w = (int) (sizeImage.width / 2 * 1.3);
        int h =  sizeImage.height / 8;

        ImageUtils.CGRect rect = ImageUtils.CGRectMake(x, y, w, h);
        return rect;
    }

    public static ImageUtils.CGRect codFiscaleRect(ImageUtils.CGSize sizeImage) {
        // For the same 1200x1600 image: x = 630, y = 342, w = 540, h = 114.
        int x = (int) (sizeImage.width / 2 * 1.05);
        int y = (int) (sizeImage.height / 7 * 1.5);
        int w = (int) (sizeImage.width / 2 * 0.9);
        int h = sizeImage.height / 14;

        ImageUtils.CGRect rect = ImageUtils.CGRectMake(x, y, w, h);
        return rect;
    }
    
    public static ImageUtils.CGRect dataPrescrizioneRect(ImageUtils.CGSize sizeImage){
    	int x = (int) (sizeImage.width / 2 * 0.9);
        int y = (int) (sizeImage.height / 7 * 4.0);
        int w = sizeImage.width / 4;
        int h = (int) (sizeImage.height / 8 * 0.9);
        ImageUtils.CGRect rect = ImageUtils.CGRectMake(x, y, w, h);
        return rect;
    }
    
    public static ImageUtils.CGRect patologiaRect(ImageUtils.CGSize sizeImage){
    	int x = (int) (sizeImage.width / 12 * 0.2);
        int y = (int) (sizeImage.height / 8 * 4.0);
        int w = (int) (sizeImage.width / 2 * 1.3);
        int h = (int) (sizeImage.height / 8 * 0.8);
        ImageUtils.CGRect rect = ImageUtils.CGRectMake(x, y, w, h);
        return rect;
    }
    

}
