/*
 * Shows the customer-contacts screen. onCreate picks the logged-in or guest request from
 * CitrusUserInfo and starts it through DataSourceContatti, with this activity as the delegate.
 * When the request finishes, endSuccess or endWithError is called back. endSuccess reads the
 * response and switches to the UI thread. There it removes one of the two subviews of
 * contattiLayout and fills in the other. Every path ends in stopInitialization, which closes the
 * loading state that startInitialization opened.
 */
package it.melvaro.claim.mobile;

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
	 * Replaced by the data source's response in endSuccess. Until then it holds the empty instance
	 * created at request start.
	 */
	CitrusContattiCliente contatti;
	DataSourceContatti dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contatti);
	 	// Runs after setContentView because the callbacks later look up views in this layout.
	 	islogin();

	}
	
	private void startInitializationLogin(){
		super.startInitialization(ContattiActivity.this, ContattiActivity.this);
		contatti = new CitrusContattiCliente();

		dataSource = new DataSourceContatti(this);
		// Logged-in users get the customer-specific request. The guest path below calls
		// callContattiClienteGuest instead.
		dataSource.callContattiCliente();
		
	}
	
	protected void startInitializationNoLogin() {
		
		super.startInitialization(ContattiActivity.this, ContattiActivity.this);
		contatti = new CitrusContattiCliente();

		dataSource = new DataSourceContatti(this);
		dataSource.callContattiClienteGuest();

	}

	private void islogin() {

		// Verifica utente loggato/non loggato
		boolean logged = CitrusUserInfo.getInstance().isLogged();
		if (!logged) {
			startInitializationNoLogin();
		} else {
			startInitializationLogin();
		}

	}

	@Override
	public void startRequest() {
		
	}

	@Override
	public void endSuccess() {
		// Read on the callback thread, before posting. The Runnable then uses this field rather
		// than a local copy.
		contatti = dataSource.getResponse();
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
				if (contatti != null) {
					// The layout is chosen from the response content, not from the login flag. A
					// response with a non-null telefonoSedelegale gets the legal-office (guest)
					// layout. One with a null value gets the personal-contacts layout.
					if (contatti.getTelefonoSedelegale() != null) initViewNoLogin(contatti);
					else initViewLogin(contatti);
				}
			}
		});
	}

	@Override
	public void endWithError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the loading state as failed. A null message closes it without a toast.
				stopInitialization(false);
				if (msg != null) {
					Toast.makeText(ContattiActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	private void initViewNoLogin(CitrusContattiCliente contatti){
		// remove un utente loggato
		LinearLayout body = (LinearLayout) findViewById(R.id.contattiLayout);
		// Removing the logged-in subview leaves only the guest block in contattiLayout.
		body.removeView(findViewById(R.id.contattiLayoutLogin));
		if(contatti != null) {
			((TextView) findViewById(R.id.contatti_indirizzo_dirCom_1_text)).setText(contatti.getViaSedeLegale());
			((TextView) findViewById(R.id.contatti_indirizzo_dirCom_2_text)).setText(
					contatti.getCapSedeLegale() + " " + contatti.getComuneSedeLegale() + " " + contatti.getProvinciaSedeLegale());
		}
		
		// Called even when contatti is null, so the loading state always ends.
		stopInitialization(true);
	}
	
	private void initViewLogin(CitrusContattiCliente contatti){
		
		// remove un utente login
		LinearLayout body = (LinearLayout) findViewById(R.id.contattiLayout);
		body.removeView(findViewById(R.id.contattiLayoutNoLogin));
		
		if(contatti != null){
			((TextView) findViewById(R.id.contatti_mail_text)).setText(contatti.getEmail());
			Linkify.addLinks((TextView) findViewById(R.id.contatti_mail_text), Linkify.EMAIL_ADDRESSES);

			// A null or empty mobile number hides the whole section. The field is still filled
			// below, but it stays out of view.
			if (contatti.getCellulare() == null ||
				"".equalsIgnoreCase(contatti.getCellulare())) {
				LinearLayout cellularSection = (LinearLayout) findViewById(R.id.contatti_cell_section);
				cellularSection.setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.contatti_cell_field)).setText(contatti.getCellulare());
			Linkify.addLinks((TextView) findViewById(R.id.contatti_cell_field), Linkify.PHONE_NUMBERS);
			((TextView) findViewById(R.id.contatti_tel_inatt_1_field)).setText(contatti.getFissoVerde());
			((TextView) findViewById(R.id.contatti_tel_inatt_2_field)).setText(contatti.getFissoEstero());
			((TextView) findViewById(R.id.contatti_posta_1_text)).setText(contatti.getAzienda());
			((TextView) findViewById(R.id.contatti_posta_2_text)).setText(contatti.getVia());
			((TextView) findViewById(R.id.contatti_posta_3_text)).setText(contatti.getCap()+" "+contatti.getComune()+" "+contatti.getProvincia());
		}
		
		stopInitialization(true);
	}

	@Override
	public void cancel() {
		// dataSource is always assigned in onCreate through islogin, so it exists here.
		dataSource.cancel();
	}
	
	/**
	 * The View parameter matches the signature Android needs for a layout onClick handler. The URL
	 * comes from the sito_url string resource.
	 */
	public void sitoweb(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.sito_url)));
		startActivity(browserIntent);
	}
	
}
