/*
 * Fetches the user's profile element after login and shows it in a profile fragment whose concrete
 * class is named in a string resource. startInitialization only sets onLogin. The request is
 * issued later from onResumeFragments through startInitializationFirst. endSuccess moves back to
 * the main thread, then either builds the fragment or shows an error dialog that closes the
 * activity.
 */
package it.melvaro.claim.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.fragment.profilo.Profilo;
import it.melvaro.claim.mobile.utils.Utils;

public class ProfiloActivity extends BaseActivity implements WebServiceConnector.EventDelegate {
	private CitrusNominativo element;

	private String appCategory;
	private boolean onLogin = false;
	String ibanEditRole="nominativo-modify-iban";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_linear_container);

		appCategory=getResources().getString(R.string.APP_CATEGORY); 

		login(this);
	}

	@Override
	protected void startInitialization(Context aContext) {
		// Only records that login finished; loading waits for onResumeFragments.
		onLogin = true;
	}

	protected void startInitializationFirst(Context aContext) {
		super.startInitialization(aContext, this);

		dataSource.init();
		dataSource.call();
		// Clearing the flag keeps later resumes from issuing the request again.
		onLogin = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	private void initView() {

		// Skips the fragment commit once onDestroy has set destroyed, because the response can
		// arrive after the activity is gone.
		if (!destroyed) {
			
			Bundle args = new Bundle();
			args.putSerializable("element", element);
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Class<Profilo> c = Profilo.class;
			String profiloFragmentClassString = getResources().getString(R.string.ProfiloFragment);
			// The class name comes from R.string.ProfiloFragment, so a build can supply a Profilo
			// subclass without changing this code.
			Profilo cs = Utils.forName(c,profiloFragmentClassString  );
			
			cs.setArguments(args);
			
			ft.add(R.id.base_linear_container, cs, "profilo_fragment");
			ft.commit();
			
			stopInitialization(false);
		}
	
	}

	@Override
	public void startRequest() {

	}

	@Override
	public void endSuccess() {

		// Posted to the main looper so the fragment transaction and the dialog run on the UI
		// thread, whatever thread calls endSuccess.
		new Handler(Looper.getMainLooper()).post(() -> {
			element = dataSource.getResponse();

			if ( element != null) {
				initView();
			} else {
				new MaterialDialog.Builder(this)
						.title(R.string.dialog_warning_title)
						.content(R.string.generic_error)
						.positiveText(R.string.ok)
						.onPositive((dialog, which) -> finish())
						.build()
						.show();
			}
		});
	}

	@Override
	public void endWithError(String msg) {

	}

	@Override
	public void cancel() {
		dataSource.cancel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			
			//recupero il tag del fragment della lista
			String tag=data.getStringExtra("fragment_tag");

			FragmentManager fm=getSupportFragmentManager();
			// The result is forwarded to the fragment whose tag the returning activity put in the
			// fragment_tag extra. Results without data are not forwarded.
			Fragment responder=fm.findFragmentByTag(tag);


			responder.onActivityResult(requestCode, resultCode, data);

		}
	}

	@Override
	public void onResume() {
		CitrusApplication citrusApplication = CitrusApplication.getApplication();
		appCategory=citrusApplication.getResources().getString(R.string.APP_CATEGORY);
		
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();		

		if (onLogin){
			this.startInitializationFirst(this);
		}
	}

}
