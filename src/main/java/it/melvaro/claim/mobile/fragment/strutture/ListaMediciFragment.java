/*
 * Shows a list of doctors taken from the fragment arguments through MedicoAdapter, plus a map
 * button that opens MapMediciFragment with the same list. Nothing is filtered or copied between
 * the list and the map.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.adapter.MedicoAdapter;
import it.melvaro.claim.mobile.bean.CitrusSearchMedico;

import java.util.ArrayList;

public class ListaMediciFragment extends Fragment {

	private LayoutInflater inflater;
	private ArrayList<CitrusSearchMedico> listaMedici;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_lista_strutture, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.lv_strutture);

		// The list must be stored under this key by whoever creates the fragment; the map receives
		// it under the same key.
		listaMedici = (ArrayList<CitrusSearchMedico>)getArguments().
				getSerializable("it.melvaro.claim.mobile.listaMediciActivity");

		MedicoAdapter medicoAdapter = new MedicoAdapter(getActivity(),R.layout.activity_row_medico,listaMedici);

		listView.setAdapter(medicoAdapter); 

		Button map = (Button) rootView.findViewById(R.id.btn_map);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				map_click(v);
			}
		}); 

		return rootView;
	}

	public void map_click(View v){

		MapMediciFragment smf = new MapMediciFragment();
		Bundle args = new Bundle();
		// MAP_FROM is LIST, which sets this origin apart from the value DETAIL used by the
		// structure detail screen.
		args.putSerializable("MAP_FROM", "LIST");
		args.putSerializable("it.melvaro.claim.mobile.listaMediciActivity", listaMedici);
		smf.setArguments(args);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces the base container and adds to the back stack, so Back returns to this list.
		ft.replace(R.id.base_linear_container, smf, "map_str");
		ft.addToBackStack(null);

		ft.commit();		
	}

}
