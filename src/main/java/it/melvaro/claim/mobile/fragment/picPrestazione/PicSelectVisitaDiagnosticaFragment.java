/*
 * Offers a choice between a specialist visit and a diagnostic exam for a PIC request. Each button
 * puts a type code, "VI" or "AC", on one bean created in onCreateView. It then replaces the PIC
 * container with PicSelectPrestazione, passes the bean under "citrus_pic" and adds the step to the
 * back stack. The no_ricoveri view is shown only when the APP_CATEGORY resource equals "ASSIDAI".
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;

public class PicSelectVisitaDiagnosticaFragment extends Fragment {

	private View rootView;

	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	private String appCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_prestazione_pic_main,
				container, false);

		CitrusApplication application = CitrusApplication
				.getApplication();
		appCategory = application.getResources().getString(R.string.APP_CATEGORY);

		// The match is exact and case-sensitive, so any other value, including a different casing,
		// hides the view.
		if (!"ASSIDAI".equals(appCategory)) {
			rootView.findViewById(R.id.no_ricoveri).setVisibility(View.GONE);
		}
		// Both buttons share this one instance, so its type is whichever button was pressed last.
		citrusPicOnlinePrestazione = new CitrusPicOnlinePrestazione();

		Button visita = (Button) rootView
				.findViewById(R.id.main_pic_button_visita);
		visita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVisita(rootView);
			}
		});

		Button diagnostica = (Button) rootView
				.findViewById(R.id.main_pic_button_diagnostica);
		diagnostica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDiagnostica(rootView);
			}
		});

		return rootView;
	}

	public void openVisita(View v) {

		// The type is set before the bean is put into the arguments, so the next page receives it.
		citrusPicOnlinePrestazione.setTipoPic("VI");

		PicSelectPrestazione smf = new PicSelectPrestazione();
		Bundle args = new Bundle();
		args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		smf.setArguments(args);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Uses the tag "select" and puts the step on the back stack, so Back returns to this
		// choice.
		ft.replace(R.id.main_activity_pic, smf, "select");
		ft.addToBackStack(null);
		ft.commit();

	}

	public void openDiagnostica(View v) {
		// Same flow as openVisita, with type "AC".
		citrusPicOnlinePrestazione.setTipoPic("AC");

		PicSelectPrestazione smf = new PicSelectPrestazione();
		Bundle args = new Bundle();
		args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		smf.setArguments(args);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_activity_pic, smf, "select");
		ft.addToBackStack(null);
		ft.commit();
	}

}
