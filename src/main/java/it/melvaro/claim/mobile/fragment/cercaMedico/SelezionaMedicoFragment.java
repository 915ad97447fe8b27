/*
 * Lists the doctors passed in the arguments as clickable rows and reports the tapped one to the
 * host activity through CercaMedicoIntf.setMedico. A separate button opens DialogMedicoManuale to
 * enter a doctor by hand. onAttach binds the host as the listener before the view is built. Each
 * row's id doubles as its index into the doctor list.
 */
package it.melvaro.claim.mobile.fragment.cercaMedico;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.cercaMedico.CercaMedicoIntf;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.dialog.DialogMedicoManuale;

import java.util.ArrayList;

public class SelezionaMedicoFragment extends Fragment {

	private LayoutInflater inflater;

	private CercaMedicoIntf mListener;

	@Override
	public View onCreateView(LayoutInflater ainflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stored before initView, which inflates the rows through this field.
		inflater = ainflater;
		View rootView = inflater.inflate(R.layout.selezione_medico_fragment,
				container, false);
		initView(rootView);

		Button altroMedico = (Button) rootView
				.findViewById(R.id.show_pic_altro_medico);
		altroMedico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogMedicoManuale insertMedico = new DialogMedicoManuale();
				insertMedico.show(getActivity().getSupportFragmentManager(),
						"insertMedico");
			}
		});

		return rootView;
	}

	private void initView(View rootView) {
		Bundle args = getArguments();
		if (args != null) {
			final ArrayList<CitrusMedico> list = (ArrayList<CitrusMedico>) args
					.getSerializable("risultato_cerca_medico");

			LinearLayout l = (LinearLayout) rootView
					.findViewById(R.id.pic_lista_medico);

			int i = 0;
			for (CitrusMedico tmp : list) {
				TextView selected = (TextView) inflater.inflate(
						R.layout.seleziona_dett_medico, null);
				// The id equals the doctor's position in list, and the click handler uses it to
				// fetch that doctor back.
				selected.setId(i++);

				StringBuilder strBuilder = new StringBuilder();
				// The surname always appears; name and specialization are added only when
				// non-null. For example, surname X with no name and specialization Y shows X on
				// one line and Y on the next.
				strBuilder.append(tmp.getDenCognome());
				if (tmp.getDenNome() != null){
					strBuilder.append(" ").append(tmp.getDenNome());
				}
				if (tmp.getSpecializzazione() != null) {
					strBuilder.append("\n").append(tmp.getSpecializzazione());
				}
				selected.setText(strBuilder.toString());
				selected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.setMedico(list.get((int) v.getId()));

					}
				});
				l.addView(selected);
			}

		}

	}
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	            mListener = (CercaMedicoIntf) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement CercaMedicoIntf");
	        }
	    }

}
