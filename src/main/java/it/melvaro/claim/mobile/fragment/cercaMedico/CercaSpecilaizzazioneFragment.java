/*
 * Loads the specializations available for a health structure and lists them as rows that can be
 * selected. It then launches CercaMedicoActivity with the structure and the chosen specialization.
 * initView shows a loader and starts DataSourceSpecializzazioni with this fragment as its
 * delegate. endSuccess builds one row per returned string on the UI thread, while endWithError and
 * cancel only close the loader. selectedSpecializzazione holds the single current choice and is
 * read when search is pressed.
 */
package it.melvaro.claim.mobile.fragment.cercaMedico;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.cercaMedico.CercaMedicoActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceSpecializzazioni;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import java.util.List;

public class CercaSpecilaizzazioneFragment extends Fragment implements
		WebServiceConnector.EventDelegate {

	public static final String CERCA_MEDICO_STRUTTURA_KEY = "CERCA_MEDICO_STRUTTURA_KEY";
	public static final String CERCA_MEDICO_SPECIALIZZAZIONE_KEY = "CERCA_MEDICO_SPECIALIZZAZIONE_KEY";
	private DataSourceSpecializzazioni datasource;
	private LoaderDialog mLoader;
	private LayoutInflater inflater;
	private CitrusStrutturaSanitaria str;
	/**
	 * Null when no row is selected; the search intent then carries a null specialization.
	 */
	private String selectedSpecializzazione;

	public CercaSpecilaizzazioneFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.specializzazione_fragment,
				container, false);
		this.inflater = inflater;

		Bundle args = getArguments();
		// Without arguments str stays null and is passed unchanged to the datasource and the
		// search intent.
		if (args != null) {
			str = (CitrusStrutturaSanitaria) args.get("strut_search");
		}

		final Button search = (Button) rootView
				.findViewById(R.id.ricerca_medico_seleziona_specializzazione);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cercaMedico = new Intent(CercaSpecilaizzazioneFragment.this.getActivity(), CercaMedicoActivity.class);
				cercaMedico.putExtra(CERCA_MEDICO_STRUTTURA_KEY, str);
				cercaMedico.putExtra(CERCA_MEDICO_SPECIALIZZAZIONE_KEY, selectedSpecializzazione);
				// Started through the activity, so the result for RICERCA_MEDICO arrives at the
				// activity.
				getActivity().startActivityForResult(cercaMedico, CitrusConstants.RICERCA_MEDICO);
			}
		});

		initView(rootView);

		return rootView;
	}

	private void initView(View parent) {

		mLoader = new LoaderDialog(getActivity());
		mLoader.setEventDelegate(this);
		mLoader.show();

		datasource = new DataSourceSpecializzazioni(this);
		datasource.call(str);

	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		final List<String> specializzazioniList = (List<String>) datasource.getResponse();

		final Activity activity = this.getActivity();
		// The response can arrive after the fragment has been detached; the activity and view
		// checks then skip building the rows.
		if (activity != null) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				View view = getView();
				if (view == null) {
					return;
				}
				LinearLayout list = (LinearLayout) view.findViewById(R.id.pic_specializzazioni_container);

				int i = 0;
				for (final String tmp : specializzazioniList) {
					final TextView rigaSpecializzazione = (TextView) inflater.inflate(R.layout.seleziona_specializzazione_medico, null);
					// Row ids equal their positions (0, 1, 2, …), and deseleziona relies on them
					// being unique in the container.
					rigaSpecializzazione.setId(i++);
					rigaSpecializzazione.setText(tmp);
					rigaSpecializzazione.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Drawable ico = getResources().getDrawable(R.drawable.check);
							rigaSpecializzazione.setCompoundDrawablesWithIntrinsicBounds(null, null, ico, null);
							// The check icon is set first; deseleziona removes it again when this
							// row ends up unselected.
							if (rigaSpecializzazione.isSelected()) {
								rigaSpecializzazione.setSelected(false);
								selectedSpecializzazione = null;
							} else {
								rigaSpecializzazione.setSelected(true);
								selectedSpecializzazione = tmp;
							}
							deseleziona(rigaSpecializzazione);
						}
					});
					list.addView(rigaSpecializzazione);
				}
			}
		});
		}
		// Closed right after the runnable is posted, so the loader may disappear before the rows
		// are drawn.
		if (mLoader != null) {
			mLoader.dismiss();
		}

	}

	/**
	 * Unselects every row except riga and removes the icon from each row that is not riga or is no
	 * longer selected. Example: with row 0 selected, tapping row 2 clears row 0's selection and
	 * icon while row 2 keeps both. Tapping row 2 again unselects it, and its icon goes too.
	 */
	private void deseleziona(TextView riga) {
		LinearLayout list = (LinearLayout) getView().findViewById(R.id.pic_specializzazioni_container);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView elem = (TextView) list.getChildAt(i);
			if (elem.getId() != riga.getId()) {
				elem.setSelected(false);
			}
			if (!elem.isSelected() || elem.getId() != riga.getId()) {
				elem.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}
		}
	}

	@Override
	public void endWithError(String message) {
		if (mLoader != null) {
			mLoader.dismiss();
		}
	}

	@Override
	public void cancel() {
		mLoader.dismiss();
	}
}
