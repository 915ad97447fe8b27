/*
 * Shows one photo given by the "photo_preview" Uri extra. The "fromGallery" extra picks the scaled
 * loader for gallery images and the unscaled one otherwise. rotateBitmap is a helper that returns
 * a new bitmap turned 90 degrees.
 */
package it.melvaro.claim.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.activity.BaseActivity;

public class DDRPhotoPreviewActivity extends BaseActivity {

	public static final int MEDIA_TYPE_IMAGE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentPreview = getIntent();
		// The cast unboxes the extra, so a missing "fromGallery" value fails here.
		boolean fromGallery = (Boolean) intentPreview.getExtras().get("fromGallery");
		Uri urlPhoto = (Uri) intentPreview.getExtras().get("photo_preview");
		
		setContentView(R.layout.activity_ddr_photo_preview);
		
		Bitmap bitmapPhoto;
		
		if (fromGallery)
			bitmapPhoto = AppCacheUtils.getPicPhoto(urlPhoto);
		else
			bitmapPhoto = AppCacheUtils.getPicPhotoNoScale(urlPhoto);
		
		((ImageView)findViewById(R.id.imageView1)).setImageBitmap(bitmapPhoto);	
	}
	
	public Bitmap rotateBitmap(Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// The filter flag smooths the result. Width and height swap, so 400×300 becomes 300×400.
		Bitmap bm_rotate = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		
		return bm_rotate;
	}
}
