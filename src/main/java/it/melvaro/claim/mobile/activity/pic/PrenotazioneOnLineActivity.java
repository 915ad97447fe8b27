package it.melvaro.claim.mobile.activity.pic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.fragment.PicWeekendSalute.PicWSBeneficiario;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicStep1Fragment;

/**
 * Online booking (PIC) for a logged member: the member picks the kind of booking, then the first
 * step (appointment yes/no) or, for a prevention package, the beneficiary page.
 */
public class PrenotazioneOnLineActivity extends PicActivity {

	/** The member also has a second health cover. */
	protected boolean secondaCopertura;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The choice stays hidden while a step is shown, and is back when the member returns to it.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// The view exists only once startInitialization has set the layout after login.
				View scelta = findViewById(R.id.pic_scelta);
				if (scelta != null) {
					scelta.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		login(this);
	}

	@Override
	protected void startInitialization(Context aContext) {
		// The layout is set only once the member is logged in.
		setContentView(R.layout.activity_pic_main);
	}

	public void openVisita(View view) {
		openStep1("VI");
	}

	public void openDiagnostica(View view) {
		openStep1("AC");
	}

	public void openRicovero(View view) {
		openStep1("RI");
	}

	public void openPrevenzione(View view) {
		PicWSBeneficiario page = new PicWSBeneficiario();
		// The beneficiary page starts with empty arguments.
		page.setArguments(new Bundle());
		show(page, "beneficiario_ws");
	}

	private void openStep1(String tipoPic) {
		CitrusPicOnlinePrestazione pic = new CitrusPicOnlinePrestazione();
		pic.setTipoPic(tipoPic);
		pic.setSecondaCopertura(secondaCopertura);
		Bundle args = new Bundle();
		// PicStep1Fragment reads the new request from the "citrus_pic" argument.
		args.putSerializable("citrus_pic", pic);
		PicStep1Fragment step1 = new PicStep1Fragment();
		step1.setArguments(args);
		show(step1, "step1");
	}

	private void show(Fragment fragment, String tag) {
		// On the back stack, so Back returns to the choice and the listener shows it again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_activity_pic, fragment, tag)
				.addToBackStack(null)
				.commit();
	}
}
