/*
 * Specializes the online booking activity with its own layout, a toggleable checkbox row that
 * writes its state into the inherited secondaCopertura field, and an alert shown once when the
 * activity first resumes.
 */
package it.melvaro.fsiforall.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import it.melvaro.claim.mobile.activity.pic.PrenotazioneOnLineActivity;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.fsiforall.R;

public class PicStarActivity extends PrenotazioneOnLineActivity{

    private boolean visible = false;

	@Override
    protected void startInitialization(Context aContext) {
		this.setContentView(R.layout.activity_pic_fsi_main);
         //recuperiamo la checked textview
        final CheckedTextView text = (CheckedTextView) findViewById(R.id.seconda_copertura);
         //definiamo l'ascoltatore per il click sulla checked textview
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //qui visualizzo a schermo la modifica
                text.toggle();
                // The toggle runs before the read, so secondaCopertura receives the new checked
                // state rather than the old one.
                secondaCopertura = text.isChecked();
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The visible flag limits the alert to the first onPostResume of this instance; later
        // resumes, such as returning from another screen, skip it.
        if(!visible){
            MessageUtils.createAlertView(R.string.AVVISO_STRUTTURA_SANPAOLO, this);
            visible = true;
        }
    }
}
