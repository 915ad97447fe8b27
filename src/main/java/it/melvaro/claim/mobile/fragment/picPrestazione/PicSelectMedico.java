/*
 * Lets the user pick a doctor for the facility already chosen in the request passed under
 * "citrus_pic", through an autocomplete field. The doctor list comes from CacheMap under a key
 * built from the facility codes. On a miss or an empty list, a LoaderDialog is shown and
 * DataSourceMedici is called, and endSuccess caches the response, stores it in listMedici and
 * fills the adapter on the UI thread. Picking a suggestion copies its data into citrusMedico and
 * sets it on the request. The forward button checks the field against that choice and, if it
 * passes, opens DetailPicStrutture with the same request.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.adapter.MedicoArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.datasource.DataSourceMedici;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.CitrusPicPrestazioneFragment;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PicSelectMedico extends Fragment implements WebServiceConnector.EventDelegate,
		CitrusPicPrestazioneFragment {

	private static final String FUNCTION_NAME = "PIC_PREST_SELECT_MEDICO";
	private View rootView;
	private CitrusMedico citrusMedico;
	protected static final String TIPO_PIC_KEY = "tipo_prestazione";
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	private LoaderDialog dialog;
	private CitrusMedico citrusMedicoAdapter;
	private List<CitrusMedico> listMedici;
	DataSourceMedici datasource;
	AutoCompleteTextView medico = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pic_fragment_medico, container,
				false);

		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);

		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) getArguments()
				.getSerializable("citrus_pic");

		// A single instance is reused: every pick overwrites its fields and sets it on the request
		// again.
		citrusMedico = new CitrusMedico();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		CacheMap cache = CacheMap.getInstance(getActivity());
		List<CitrusMedico> list = null;
		// The cache key includes the selected facility, so each facility keeps its own list.
		list = (List<CitrusMedico>) cache.getElement(chiaveCacheMedici());

		// An empty cached list counts as a miss, so the service is asked again.
		if (list == null || list.size() <= 0) {
			dialog = new LoaderDialog(getActivity());
			dialog.setEventDelegate(this);
			dialog.show();
			datasource = new DataSourceMedici(this);
			datasource.call(citrusPicOnlinePrestazione.getStruttura(), null);
		} else {
			caricaMediciFromService(list);
			// listMedici must be filled here as well, because the forward button's match loop
			// iterates it.
			listMedici = list;
		}

		Button btn_avanti = (Button) rootView.findViewById(R.id.btn_avanti);

		btn_avanti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DetailPicStrutture smf = new DetailPicStrutture();
				Bundle args = new Bundle();

				TextView medico = (TextView) rootView
				.findViewById(R.id.pic_medico_field);
				boolean medTrovato = false;
				
				// With no doctor chosen, only an empty field passes. With a doctor chosen, the
				// field must be empty or equal to testoMedico of that doctor, and the doctor must
				// then match a list entry. For example, picking a doctor and then editing the text
				// leaves medTrovato false and shows the error.
				if (citrusPicOnlinePrestazione.getMedico() == null) {
					
					// se vuoto non fare nulla
					if("".equalsIgnoreCase(medico.getText().toString())){
						medTrovato= true;
					}
				} else if ("".equalsIgnoreCase(medico.getText().toString())
						|| testoMedico(citrusPicOnlinePrestazione.getMedico()).equals(
								medico.getText().toString())) {
					// A chosen doctor, still shown in the field, must match a loaded entry by
					// surname, and by name too when the entry has one; comparison ignores case.
					for (CitrusMedico med : listMedici) {
						if (med.getDenNome() != null) {
							if (citrusPicOnlinePrestazione.getMedico().getDenCognome()
									.equalsIgnoreCase(med.getDenCognome())
									&& citrusPicOnlinePrestazione.getMedico().getDenNome()
											.equalsIgnoreCase(med.getDenNome())) {
								medTrovato = true;
							}
						} else {
							if (citrusPicOnlinePrestazione.getMedico().getDenCognome()
									.equalsIgnoreCase(med.getDenCognome())) {
								medTrovato = true;
							}
						}
					}
				}
				
				// This runs after the check, so an empty field with a matching chosen doctor
				// passes and then sends the doctor on with a blank surname, name and
				// specialization.
				if (citrusPicOnlinePrestazione.getMedico() != null && (medico.getText()==null || "".equalsIgnoreCase(medico.getText().toString()))) {
					citrusPicOnlinePrestazione.getMedico().setDenCognome("");
					citrusPicOnlinePrestazione.getMedico().setDenNome("");
					citrusPicOnlinePrestazione.getMedico().setSpecializzazione("");
				}
				
				if (!medTrovato) {
					List<Integer> errorList = new ArrayList<Integer>();
					errorList.add(R.string.error_selezione_medico);
					MessageUtils.createAlertView(errorList, getActivity());
				} else {
					args.putSerializable(
							"citrus_pic",
							citrusPicOnlinePrestazione);
					smf.setArguments(args);

					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// The back stack entry lets Back return to this screen.
					ft.replace(R.id.main_activity_pic, smf, "detail_str");
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		return rootView;
	}

	private void caricaMediciFromService(List<CitrusMedico> listaMedici) {
		final AutoCompleteTextView medico = (AutoCompleteTextView) rootView
				.findViewById(R.id.pic_medico_field);

		final MedicoArrayAdapter medicoAdapter = new MedicoArrayAdapter(
				getActivity().getApplicationContext(),
				R.layout.dropdown_autocomplete_list, listaMedici, getActivity()
						.getResources().getConfiguration().locale);

		medico.setAdapter(medicoAdapter);

		medico.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {

				citrusMedicoAdapter = medicoAdapter.getItem(position);

				medico.setText(testoMedico(citrusMedicoAdapter));
				citrusMedico.setDenCognome(citrusMedicoAdapter.getDenCognome());
				// A null name is stored as an empty string, so for a doctor picked from this list
				// the forward button's getDenNome().equalsIgnoreCase call has a non-null receiver.
				citrusMedico
						.setDenNome(citrusMedicoAdapter.getDenNome() != null ? citrusMedicoAdapter
								.getDenNome() : "");
				citrusMedico.setSpecializzazione(citrusMedicoAdapter
						.getSpecializzazione());

				citrusPicOnlinePrestazione.setMedico(citrusMedico);

				// Nasconde la tastiera virtuale
				InputMethodManager imanager = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the window token of the activity's content view.
				imanager.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().findViewById(android.R.id.content)
						.getWindowToken(), 0);

			}
		});
	}

	/**
	 * Builds the label shown in the field and compared by the forward button: surname S, name N
	 * and specialization P give "S N (P)", and a null name gives "S  (P)" with two spaces.
	 */
	private String testoMedico(CitrusMedico m) {
		return m.getDenCognome() + " "
				+ (m.getDenNome() != null ? m.getDenNome() : "") + " ("
				+ m.getSpecializzazione() + ")";
	}

	private String chiaveCacheMedici() {
		// Facility code "A" and site code "1" give "PIC_MEDICI_CACHE_A_1", so the site code also
		// separates the lists.
		return "PIC_MEDICI_CACHE_" + citrusPicOnlinePrestazione.getStruttura().getCodNominativo()
				+ "_" + citrusPicOnlinePrestazione.getStruttura().getCodiceSede();
	}

	@Override
	public void cancel() {
		datasource.cancel();
	}

	@Override
	public void endSuccess() {
		// The response is cached and assigned to listMedici on the calling thread. Only the
		// adapter setup and the dialog dismissal are posted to the UI thread, because they touch
		// views.
		final List<CitrusMedico> list = datasource.getResponse();

		CacheMap cache = CacheMap.getInstance(getActivity());
		cache.addElement(chiaveCacheMedici(), list);

		listMedici = list;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				caricaMediciFromService(list);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void endWithError(final String msg) {
		// The loader is closed and the error dialog is shown only while the fragment is attached;
		// a null message shows the no-signal text.
		if (isAdded()) {
			// Dismissal is posted to the UI thread, while the error dialog below is shown from the
			// calling thread after a second isAdded check.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			if (isAdded()) {
				DialogError erDialog = new DialogError();
				Bundle args = new Bundle();
				args.putString("error", msg != null ? msg : getResources()
						.getString(R.string.no_signal));
				erDialog.setArguments(args);
				erDialog.show(getActivity().getSupportFragmentManager(),
						"errCon");
			}
		}
	}

	@Override
	public void startRequest() {
		
	}
}
