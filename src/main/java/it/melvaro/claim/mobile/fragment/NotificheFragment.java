/*
 * Shows one notification passed in the fragment's arguments by filling a layout with its date,
 * subject, file number, beneficiary and text. onCreateView inflates the layout and hands it to
 * initView, which reads the serialized CitrusNotifica and fills the fields. A subject of "None",
 * in any letter case, is treated as no notification. In that case the fields are cleared, the
 * subject label shows a no-notifications message, and the other labels and the title are hidden.
 */
package it.melvaro.claim.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNotifica;

public class NotificheFragment extends Fragment {
	
	/**
	 * Kept as a field; it is set only when arguments exist, so it otherwise keeps any earlier
	 * value.
	 */
	private CitrusNotifica notifica;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notifica, container, false);
		// The view must be inflated before initView runs, because every lookup searches this root
		// view.
		initView(rootView);
		return rootView;
	}
	
	private void initView(View container) {

		// The notification is stored under the class's fully qualified name as key; with no
		// arguments and no earlier value, nothing below runs and the layout stays as inflated.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			notifica = (CitrusNotifica) bundle.getSerializable("it.melvaro.claim.mobile.fragment.NotificheFragment");
		}
		
		if (null!=notifica) {
			// The check is case-insensitive, so "none" or "NONE" also select the empty layout; a
			// null subject takes this first branch.
			if (!"None".equalsIgnoreCase(notifica.getOggetto())) {
				
				TextView testo = (TextView) container.findViewById(R.id.notifiche_title);
				// The title shows only the notification's date, in day/month/year form, for
				// example 05/03/2021.
				testo.setText(DateFormatUtils.formatData(notifica.getData(), "dd/MM/yyyy", false));
				
				testo = (TextView) container.findViewById(R.id.notifiche_ogg_field);
				testo.setText(notifica.getOggetto());
				
				testo = (TextView) container.findViewById(R.id.notifiche_pratica_field);
				testo.setText(notifica.getNumPratica());
				
				testo = (TextView) container.findViewById(R.id.notifiche_benefic_field);
				testo.setText(notifica.getNomeBeneficiario());
				
				testo = (TextView) container.findViewById(R.id.notifiche_testo_field);
				testo.setText(notifica.getTesto());
				
			} else {
				TextView testo = (TextView) container.findViewById(R.id.notifiche_ogg_field);
				testo.setText("");
				
				testo = (TextView) container.findViewById(R.id.notifiche_pratica_field);
				testo.setText("");
				
				testo = (TextView) container.findViewById(R.id.notifiche_benefic_field);
				testo.setText("");
				
				testo = (TextView) container.findViewById(R.id.notifiche_testo_field);
				testo.setText("");
				
				testo = (TextView) container.findViewById(R.id.notifiche_ogg);
				testo.setText(this.getResources().getString(R.string.no_notifiche));
				
				testo = (TextView) container.findViewById(R.id.notifiche_pratica);
				// INVISIBLE keeps each hidden label's space, so the remaining views keep their
				// positions.
				testo.setVisibility(View.INVISIBLE);
				
				testo = (TextView) container.findViewById(R.id.notifiche_benefic);
				testo.setVisibility(View.INVISIBLE);
				
				testo = (TextView) container.findViewById(R.id.notifiche_testo);
				testo.setVisibility(View.INVISIBLE);
				
				testo = (TextView) container.findViewById(R.id.notifiche_title);
				testo.setVisibility(View.INVISIBLE);
			}
		} 
	}

}
