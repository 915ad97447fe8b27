package it.melvaro.citrus2.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

/**
 * Search section of the bottom bar; for now it only shows its title.
 */
public class SearchFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_bottom_section, container, false);
        ((TextView) vRoot.findViewById(R.id.section_title)).setText(R.string.c2_search);
        return vRoot;
    }
}
