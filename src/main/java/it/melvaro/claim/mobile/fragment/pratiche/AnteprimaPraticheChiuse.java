/*
 * Shows a tappable preview card for one closed practice read from the fragment arguments under
 * "citrus.praticheChiuse.key". The card holds a date and the practice number. initView fills the
 * card, and a tap runs checkPrerequisites. With READ_CONTACTS already granted, it opens
 * DettaglioPraticheChiuseActivity with the same practice and finishes the host activity. Otherwise
 * it requests the contacts permissions with code 1901.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioPraticheChiuseActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;

public class AnteprimaPraticheChiuse extends Fragment implements View.OnClickListener {
	private CitrusPratica element;
	private static final int PERMISSIONS_REQUEST_READ_WRITE_CONTACTS= 1901;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.anteprima_pratiche_chiuse, container, false);
		
		initView(rootView);
		rootView.setPadding(10, 10, 10, 10);
		rootView.setBackgroundResource(R.drawable.bg_box_pratiche_dir_ind);
		rootView.setOnClickListener(this);
        return rootView;
    }
	
	private void initView(View container) {
		
		Bundle bundlePratiche = this.getArguments();
		// Without an arguments bundle, element stays null and every field keeps its layout
		// default.
		if(bundlePratiche!=null){
		element = (CitrusPratica) this.getArguments().getSerializable("citrus.praticheChiuse.key");
		if(element!=null){
			//il campo data varia a seconda del tipo di pratica (DIRETTA => dataAppuntamento / INDIRETTA => dataRichiesta)
			TextView dataField = (TextView) container.findViewById(R.id.anteprima_pratiche_chiuse_dataOra);
			// The type comparison ignores case, so "diretta" also selects the appointment date.
			// Any other type, INDIRETTA included, uses the request date. The pattern dd.MM.yyyy
			// gives a two-digit day and month and a four-digit year, separated by dots.
			if(element.getTipoPratica().equalsIgnoreCase("DIRETTA")){
				String data = DateFormatUtils.formatData(element.getDataAppuntamento(), "dd.MM.yyyy", false);
				// A date that can't be formatted comes back as null and is replaced by an empty
				// string before it reaches the label.
				dataField.setText(data!=null? data : "");
			}else{
				String data = DateFormatUtils.formatData(element.getDataRichiesta(), "dd.MM.yyyy", false);
				dataField.setText(data!=null? data : "");
			}
			
			//impostazione valore del numero pratica
			TextView numeroPraticaField = (TextView) container.findViewById(R.id.anteprima_pratiche_chiuse_numeroPratica);
			// A missing practice number is likewise shown as an empty label.
			numeroPraticaField.setText(element.getNumeroPratica()!=null? element.getNumeroPratica():"");
		}}

		
	}
	
	@Override
	public void onClick(View arg0) {
		checkPrerequisites();
		
	}
	
	private void apriVisualizzazioneDettagli(){
		Intent intent = new Intent(getContext(), DettaglioPraticheChiuseActivity.class);
    	intent.putExtra("citrus.praticheChiuse.key", element);
        startActivity(intent);
		// Finishing the host activity takes it off the back stack, so Back from the detail screen
		// does not return to this card.
		AnteprimaPraticheChiuse.this.getActivity().finish();
	}

	private void checkPrerequisites() {
			//check se ho i permessi per leggere il contatto, e se non ci sono li richiedo
				if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					// No permission result is handled here, so after a grant the detail screen
					// opens only on the next tap.
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, AnteprimaPraticheChiuse.PERMISSIONS_REQUEST_READ_WRITE_CONTACTS);
				}else{
					apriVisualizzazioneDettagli();
				}
	}
}
