/*
 * Shows a tappable preview card for one appointment practice read from the fragment arguments
 * under "citrus.appuntamento.key". onCreateView inflates the layout, fills it through initView and
 * makes the whole card the click target. A tap goes through checkPrerequisites, which opens
 * DettaglioAppuntamentoActivity with the same practice and finishes the host activity only when
 * READ_CONTACTS is already granted. Otherwise it only asks for the contacts permissions.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioAppuntamentoActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

public class AnteprimaAppuntamento extends Fragment implements View.OnClickListener {
	
	/**
	 * Set in initView and read again on the click path, so the detail screen receives the same
	 * object that filled the card.
	 */
	private CitrusPratica element;
	
	private static final int PERMISSIONS_REQUEST_READ_WRITE_CONTACTS= 1901;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.anteprima_appuntamento, container, false);
		
		initView(rootView);
		// Padding is in pixels and is applied after initView has filled the views.
		rootView.setPadding(10, 10, 10, 10);
		rootView.setBackgroundResource(R.drawable.bg_box_pratiche_dir_ind);
		rootView.setOnClickListener(this);
        return rootView;
    }
	
	
	private void initView(View container) {
		
		// getArguments() is used without a null check, so the fragment must be created with an
		// arguments bundle.
		element = (CitrusPratica) this.getArguments().getSerializable("citrus.appuntamento.key");
		if(element!=null){
			//Immagine orologio appuntamento
			if(element.getDataConfermaAutorizzazione()==null){
				Drawable giallo = ((ViewGroup) container).getResources().getDrawable(R.drawable.orologio_giallo);
				ImageView ico = (ImageView) container.findViewById(R.id.anteprimaAppuntamento_orologioAppuntamento);
				ico.setImageDrawable(giallo);
			}
			
			//data appuntamento
			TextView dataAppuntamento = (TextView) container.findViewById(R.id.anteprimaAppuntamento_dataOraAppuntamento);
			// When the appointment date can't be formatted, the label falls back to the
			// appointment time text instead.
			String data = DateFormatUtils.formatData(element.getDataAppuntamento(), "dd MMM yyyy", true);
			if(data==null){
				if(" "+element.getOra()!=null){
					data = element.getOra();
				}else{
					data = "";
				}
			}
			
			dataAppuntamento.setText(data);
			
			//struttura sanitaria
			CitrusStrutturaSanitaria str = element.getStruttura();
			if(str!=null){
				TextView strSanitariaLabel = (TextView) container.findViewById(R.id.anteprimaAppuntamento_strutturaSanitaria);
				strSanitariaLabel.setText(str.getDenRagioneSociale());
			}
			
			//medico
			String medico = element.getMedico();
			if(medico!=null){
				TextView medicoLabel = (TextView) container.findViewById(R.id.anteprimaAppuntamento_Medico);
				medicoLabel.setText(medico);
			}
		}

		
	}
	
	@Override
	public void onClick(View arg0) {
		checkPrerequisites();
		
	}
	
	private void apriVisualizzazioneDettagli(){
		Intent intent = new Intent(getContext(), DettaglioAppuntamentoActivity.class);
    	intent.putExtra("citrus.appuntamento.key", element);
        startActivity(intent);
		// Finishing the host activity takes it off the back stack, so Back from the detail screen
		// does not come back to this card.
		AnteprimaAppuntamento.this.getActivity().finish();
	}

	private void checkPrerequisites() {
			//check se ho i permessi per leggere il contatto, e se non ci sono li richiedo
				if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					// This class does not override onRequestPermissionsResult, so a grant does not
					// open the details by itself. A later tap finds the permission granted and
					// proceeds.
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, AnteprimaAppuntamento.PERMISSIONS_REQUEST_READ_WRITE_CONTACTS);
				}else{
					apriVisualizzazioneDettagli();
				}
	}
}
