package it.melvaro.citrus2.cards;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.utils.CardUtils;

/**
 * Cards section of the bottom bar: its button opens the PMed cards of the logged member and of the
 * family (CardUtils), from which a card's PDF can be opened.
 */
public class CardsFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_bottom_section, container, false);
        ((TextView) vRoot.findViewById(R.id.section_title)).setText(R.string.c2_cards);
        View show = vRoot.findViewById(R.id.section_action);
        show.setVisibility(View.VISIBLE);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CardUtils(getActivity(), CitrusUserInfo.getInstance().getNominativo()).showCardDialog();
            }
        });
        return vRoot;
    }
}
