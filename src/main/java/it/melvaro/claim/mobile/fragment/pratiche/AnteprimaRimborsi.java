/*
 * Shows a tappable preview card for one reimbursement practice from the arguments key
 * "citrus.rimborso.key". The card holds the request date, a folder icon, a traffic-light icon, a
 * status label and one amount. The practice's status value supplies both drawables and the name of
 * the string resource for the label. It also decides whether the liquidated or the requested
 * amount is shown. A tap runs checkPrerequisites: with READ_CONTACTS granted it opens
 * DettaglioRimborsiActivity with the same practice and finishes the host activity. Otherwise it
 * requests the contacts permissions with code 1902.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.MoneyFormat;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioRimborsiActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.enumeration.CitrusElementoStatoPratica;

public class AnteprimaRimborsi extends Fragment implements View.OnClickListener {
	
	private CitrusPratica element;
	private static final int PERMISSIONS_REQUEST_READ_WRITE_CONTACTS= 1902;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout is the open-practices one; every view looked up below uses an
		// anteprimaRimborso id from it.
		View rootView = inflater.inflate(R.layout.anteprima_pratiche_aperte, container, false);
		
		initView(rootView);
		rootView.setPadding(10, 10, 10, 10);
		rootView.setBackgroundResource(R.drawable.bg_box_pratiche_dir_ind);
		
		rootView.setOnClickListener(this);
        return rootView;
    }
	
	
	private void initView(View container) {
		
		// getArguments() is used without a null check, so the fragment must be created with an
		// arguments bundle.
		element = (CitrusPratica) this.getArguments().getSerializable("citrus.rimborso.key");
		if(element!=null){
			//data richiesta
			String dataRichiesta = DateFormatUtils.formatData(element.getDataRichiesta(), "dd MMM yyyy", true);
			TextView dataRichiestaField = (TextView) container.findViewById(R.id.anteprimaRimborso_dataOraAppuntamento);
			dataRichiestaField.setText(dataRichiesta!=null? dataRichiesta : "");
			
			CitrusElementoStatoPratica stp = element.getStatoPratica();
			// Without a status only the request date is filled; the icons, the status label and
			// the amount keep their layout defaults.
			if(stp!=null){
				ImageView cartella = (ImageView) container.findViewById(R.id.anteprimaRimborso_orologioAppuntamento);
				Resources res = ((ViewGroup) container).getResources();
				// getPratica and getSemaforo return drawable resource ids that go straight to
				// getDrawable.
				Drawable ico = res.getDrawable(stp.getPratica());
				cartella.setImageDrawable(ico);
				
				Drawable sem = res.getDrawable(stp.getSemaforo());
				ImageView semaforo = (ImageView) container.findViewById(R.id.anteprimaRimborso_semaforo);
				semaforo.setImageDrawable(sem);
				
				TextView labelStato = (TextView) container.findViewById(R.id.anteprimaRimborso_statoPraticaField);
				// The status name is looked up as the name of a string resource in the app
				// package, and the id found is what setText receives.
				labelStato.setText(this.getResources().getIdentifier(stp.getNome(), "string", getActivity().getPackageName()));
				
				TextView labelImporto = (TextView) container.findViewById(R.id.anteprimaRimborso_importo);
				TextView fieldImporto = (TextView) container.findViewById(R.id.anteprimaRimborso_importoField);
				
				//se lo stato della pratica è CONCLUSA visualizzo l'importo liquidato, altrimenti vuol dire che la pratica è in
				//una fase precedente e quindi mostro l'importo richiesto
				if(stp.getNome().equals("CONCLUSA")){
					// The status name must equal "CONCLUSA" exactly, case included, to select the
					// liquidated label and amount; every other status shows the requested amount.
					labelImporto.setText(R.string.dettaglio_rimborso_imp_liquidato_label);
					// A null formatted amount is shown as an empty label.
					String importo = MoneyFormat.bigDecimalToString(element.getImportoLiquidato());
					fieldImporto.setText(importo!=null? importo : "");
				}else{
					labelImporto.setText(R.string.dettaglio_rimborso_imp_richiesto_label);
					String importo = MoneyFormat.bigDecimalToString(element.getImportoRichiesto());
					fieldImporto.setText(importo!=null? importo : "");
				}
			}
		}

		
	}
	
	@Override
	public void onClick(View arg0) {
		checkPrerequisites();
		
	}
	
	private void apriVisualizzazioneDettagli(){
		Intent intent = new Intent(getContext(), DettaglioRimborsiActivity.class);
    	intent.putExtra("citrus.rimborso.key", element);
        startActivity(intent);
		// Finishing the host activity takes it off the back stack, so Back from the detail screen
		// does not return here.
		AnteprimaRimborsi.this.getActivity().finish();
	}

	private void checkPrerequisites() {
			//check se ho i permessi per leggere il contatto, e se non ci sono li richiedo
				if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					// No permission result is handled in this class, so after a grant the details
					// open only on the next tap.
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, AnteprimaRimborsi.PERMISSIONS_REQUEST_READ_WRITE_CONTACTS);
				}else{
					apriVisualizzazioneDettagli();
				}
	}
}
