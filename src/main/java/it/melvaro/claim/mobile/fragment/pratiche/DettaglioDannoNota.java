/*
 * Displays the note passed under NOTA_DANNO_KEY in a single text view, with a back button that
 * pops the activity's support fragment back stack, returning to whatever transaction was last
 * pushed there.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

public class DettaglioDannoNota extends Fragment {

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.dettaglio_danno_nota, container, false);
	initView(rootView);
	rootView.findViewById(R.id.tasto_nota_indietro).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		getActivity().getSupportFragmentManager().popBackStack();
	    }
	});
	return rootView;
    }

    private void initView(View container) {
	Bundle args = getArguments();
	// Without arguments the text view keeps its layout text; a missing key passes null to setText.
	if (args != null) {
	    String nota = args.getString("NOTA_DANNO_KEY");
	    TextView notaField = (TextView) container.findViewById(R.id.descrizione_nota);
	    notaField.setText(nota);
	}
    }

}
