/*
 * Shows the customer's contact details in one of two on-screen sections. onCreate reads the login
 * state from the CitrusUserInfo singleton and issues either the logged-in or the guest request
 * through a DataSourceContatti that reports back to this activity. endSuccess and endWithError
 * move to the UI thread with runOnUiThread before touching views. The section shown depends on the
 * content of the response: each fill method removes the other section from contattiLayout and then
 * ends the loading state with stopInitialization.
 */
package it.melvaro.fsiforall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusContattiCliente;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceContatti;

public class ContattiActivity extends BaseActivity implements WebServiceConnector.EventDelegate{

	/**
	 * Holds the latest contact data; endSuccess replaces it with the data source's response, which
	 * may be null.
	 */
	CitrusContattiCliente contatti;
	/**
	 * Created on either start path during onCreate; cancel depends on it being set by then.
	 */
	DataSourceContatti dataSource;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatti);
        // The login state is checked only here, so a login change while the screen is open does
        // not switch the request.
        islogin();
	}
	private void startInitializationLogin() {
		 // Starts the base class's loading state before the request; every result path ends it
		 // with stopInitialization.
		 super.startInitialization(this, this);
		 contatti  = new CitrusContattiCliente();
	     dataSource = new DataSourceContatti(this);
	     // Request for a logged-in user; the outcome comes back through endSuccess or
	     // endWithError.
	     dataSource.callContattiCliente();
	}

    protected void startInitializationNoLogin() {
   	 super.startInitialization(this, this);
   	 contatti  = new CitrusContattiCliente();
        dataSource = new DataSourceContatti(this);
        // Guest variant of the same request, with the same callbacks.
        dataSource.callContattiClienteGuest();
   }

	private void islogin() {
		boolean logged = CitrusUserInfo.getInstance().isLogged();
		if(!logged){
			startInitializationNoLogin();
		}
		else{
			startInitializationLogin();
		}

	}
	public void startRequest() {
	}

	public void endSuccess() {
		// Read before posting so the Runnable sees the fresh response through the field.
		contatti = dataSource.getResponse();
		runOnUiThread(new Runnable() {

			public void run() {
				// The content of the response picks the layout, not the login state: a non-null
				// legal-office phone selects the public layout. A null response goes to
				// initViewLogin, which only removes the other section and stops loading.
				if(contatti != null && contatti.getTelefonoSedelegale() != null){
					initViewNoLogin(contatti);
				}
				else{
					initViewLogin(contatti);
				}
			}
		});
	}

	/**
	 * A null err only stops loading and shows no toast.
	 */
	public void endWithError(final String err) {
		runOnUiThread(new Runnable() {

			public void run() {
				stopInitialization(false);
				if (err != null) {
					Toast.makeText(ContattiActivity.this, err, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initViewNoLogin(CitrusContattiCliente contatti) {
		LinearLayout ll= (LinearLayout) findViewById(R.id.contattiLayout);
		// Drops the logged-in section so only this one stays in contattiLayout.
		ll.removeView(findViewById(R.id.contattiLayoutLogin));
		if (contatti != null) {
			TextView indirizzo_dirCom_1 = (TextView) findViewById(R.id.contatti_indirizzo_dirCom_1_text);
			indirizzo_dirCom_1.setText(contatti.getViaSedeLegale());
			TextView indirizzo_dirCom_2 = (TextView) findViewById(R.id.contatti_indirizzo_dirCom_2_text);
			// Java concatenation writes a null part as "null"; for example, cap "00100", comune
			// "Roma" and provincia "RM" give "00100 Roma RM".
			indirizzo_dirCom_2.setText(contatti.getCapSedeLegale()+" "+ contatti.getComuneSedeLegale()+" "+contatti.getProvinciaSedeLegale() );
			TextView tel_dirCom_inatt = (TextView) findViewById(R.id.contatti_tel_dirCom_text);
			tel_dirCom_inatt.setText(contatti.getTelefonoSedelegale());

			TextView indirizzo_sedeSec_1 = (TextView) findViewById(R.id.contatti_indirizzo_sedeSec_1_text);
			indirizzo_sedeSec_1.setText(contatti.getViaSedeSec());
			TextView indirizzo_sedeSec_2 = (TextView) findViewById(R.id.contatti_indirizzo_sedeSec_2_text);
			indirizzo_sedeSec_2.setText(contatti.getCapSedeSec()+" "+ contatti.getComuneSedeSec()+" "+contatti.getProvinciaSedeSec() );
			TextView tel_Sed_sec= (TextView) findViewById(R.id.contatti_tel_sedeSec_text);
			tel_Sed_sec.setText(contatti.getTelefonoSedeSec());

			// With no secondary address, its title and both boxes become INVISIBLE. They keep
			// their space, unlike the GONE cell section.
			if (contatti.getViaSedeSec() == null || "".equalsIgnoreCase(contatti.getViaSedeSec()) ) {
				TextView sedeSec= (TextView) findViewById(R.id.contattiTitleSedeSec);
				sedeSec.setVisibility(View.INVISIBLE);
				LinearLayout llm = (LinearLayout) findViewById(R.id.contatti_box_medium_sedeSec);
				llm.setVisibility(View.INVISIBLE);
				LinearLayout lls = (LinearLayout) findViewById(R.id.contatti_box_small_sedeSec);
				lls.setVisibility(View.INVISIBLE);
			}

		}
		// Runs even when contatti is null, so loading always ends.
		stopInitialization(true);
	}
	private void initViewLogin(CitrusContattiCliente contatti) {
		LinearLayout ll= (LinearLayout) findViewById(R.id.contattiLayout);
		ll.removeView(findViewById(R.id.contattiLayoutNoLogin));
		if (contatti != null) {
			TextView mail = (TextView) findViewById(R.id.contatti_mail_text);
			mail.setText(contatti.getEmail());
			// Makes the e-mail text tappable.
			Linkify.addLinks(mail, Linkify.EMAIL_ADDRESSES);

			// With an empty or null mobile number, the whole section is removed from the layout.
			// Its text is still set below.
			if (contatti.getCellulare() == null || "".equalsIgnoreCase(contatti.getCellulare())) {
				LinearLayout cellLayout = (LinearLayout) findViewById(R.id.contatti_cell_section);
				cellLayout.setVisibility(View.GONE);
			}
			TextView cell = (TextView) findViewById(R.id.contatti_cell_field);
			cell.setText(contatti.getCellulare());
			Linkify.addLinks(cell, Linkify.PHONE_NUMBERS);

			TextView tel_inatt_1 = (TextView) findViewById(R.id.contatti_tel_inatt_1_field);
			tel_inatt_1.setText(contatti.getFissoVerde());


			TextView tel_inatt_2 = (TextView) findViewById(R.id.contatti_tel_inatt_2_field);
			tel_inatt_2.setText(contatti.getFissoEstero());

			TextView posta_1 = (TextView) findViewById(R.id.contatti_posta_1_text);
			posta_1.setText(contatti.getAzienda());

			TextView posta_2 = (TextView) findViewById(R.id.contatti_posta_2_text);
			posta_2.setText(contatti.getVia());

			TextView posta_3 = (TextView) findViewById(R.id.contatti_posta_3_text);
			posta_3.setText(contatti.getCap()+" "+contatti.getComune()+" "+contatti.getProvincia());
		}
		stopInitialization(true);
	}

	public void cancel() {
		// Relies on dataSource, which is set in onCreate by either start path.
		dataSource.cancel();

	}
	
	public void sitoweb(View v){
		// Opens a fixed site in whichever app handles ACTION_VIEW for that URI.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.health-fund.example"));
		startActivity(browserIntent);
	}

}
