/*
 * Shows a list of StrutturaVm items received through the fragment arguments, limited by default to
 * the first fifteen, with a checkbox that reveals the rest. onCreateView reads the arguments and
 * onViewCreated uses them, so the views and fields must be set before the listeners are built.
 * Tapping a row either hands the chosen struttura to the host activity through
 * RicercaStruttureInt, or replaces a container with a detail fragment, depending on the two add-to
 * flags. The map button converts the whole list into CitrusStrutturaSanitaria objects and opens
 * MapStruttureFragment, passing along whether the fifteen-entry limit applies.
 */
package it.melvaro.claim.mobile.fragment.strutture.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.rey.material.widget.CheckBox;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.picPrestazione.DetailPicStrutture;
import it.melvaro.claim.mobile.fragment.strutture.DetailStruttureFragment;
import it.melvaro.claim.mobile.fragment.strutture.MapStruttureFragment;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureFragment;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureInt;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

import java.util.ArrayList;
import java.util.List;

public class ListaStruttureVmFragment extends Fragment {

    private ListView mListView;
    private RicercaStruttureInt mListener;

    private CheckBox mMostraTutteCb;

    private boolean mAddToPic;
    private boolean mAddToPicPrestazione;
    private boolean mIsAppuntamentoSi;

    private String mPrestazione;

    private CitrusPicOnlinePrestazione mCitrusPicOnlinePrestazione;

    private Button mMapBtn;

    private RicercaStruttureActivity.StartingPoint mStartingPoint;

    private ArrayList<StrutturaVm> mStrutturaVmList;

    /**
     * The hosting context must implement RicercaStruttureInt; a failed cast is rethrown with a
     * readable message, and the stored listener is what row taps call in the add_to_pic case.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (RicercaStruttureInt) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RicercaStruttureInt");
        }
    }

    public ListaStruttureVmFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_strutture, container, false);

        mMapBtn = view.findViewById(R.id.btn_map);
        mMostraTutteCb = view.findViewById(R.id.cb_mostra_tutte);
        mListView = view.findViewById(R.id.lv_strutture);

        // Every state field below is set only from these arguments; without a bundle they keep
        // their defaults (false or null), while onViewCreated expects the list and the starting
        // point to be present.
        Bundle args = getArguments();

        if (args != null) {
            mAddToPic = args.getBoolean("add_to_pic");
            mAddToPicPrestazione = args.getBoolean("add_to_pic_prestazione");
            mPrestazione = args.getString("prestazione");
            mCitrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args.getSerializable("citrus_pic");
            // The list arrives under the same key that the map button later uses for its own
            // converted list.
            mStrutturaVmList = (ArrayList<StrutturaVm>) args.getSerializable("it.melvaro.claim.mobile.listaStruttureActivity");
            mIsAppuntamentoSi = args.getBoolean("IS_APPUNTAMENTO_SI");
            mStartingPoint = (RicercaStruttureActivity.StartingPoint) args.getSerializable("STARTING_POINT");
        }

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean mostraSoloQuindici;

        // The limit is lifted only for an appointment flow that did not start from HOME:
        // IS_APPUNTAMENTO_SI true with a non-HOME starting point shows every entry and hides the
        // checkbox, while any HOME start, or a false flag, shows at most fifteen.
        if(mIsAppuntamentoSi && !mStartingPoint.equals(RicercaStruttureActivity.StartingPoint.HOME)) {
            mostraSoloQuindici = false;
        } else {
            mostraSoloQuindici = true;
        }

        List<StrutturaVm> quindiciList;
        // subList is a view over the first fifteen elements of the original list, so row position
        // n means the same element in either adapter; the row click handler relies on this when it
        // indexes the full list. With 40 entries, rows 0 to 14 appear until the checkbox is
        // ticked.
        if (mostraSoloQuindici && mStrutturaVmList.size() > 15) {
            quindiciList = mStrutturaVmList.subList(0, 15);
        } else {
            quindiciList = mStrutturaVmList;
        }

        mMapBtn.setOnClickListener((View v) -> {
            // Converts every entry regardless of the limit; the map receives the limit as the
            // MOSTRA_SOLO_QUINDICI flag instead of a shortened list.
            ArrayList<CitrusStrutturaSanitaria> csList = new ArrayList<>();
            for (StrutturaVm strutturaVm : mStrutturaVmList) {
                csList.add(RicercaStruttureFragment.getCitrusStrutturaSanitaria(strutturaVm));
            }

            FragmentManager fm = getFragmentManager();

            if (fm != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MAP_FROM", "LIST");
                bundle.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", csList);
                bundle.putSerializable("MOSTRA_SOLO_QUINDICI", mostraSoloQuindici);

                MapStruttureFragment mapStruttureFragment = new MapStruttureFragment();

                mapStruttureFragment.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();

                // Replacing inside base_linear_container and adding to the back stack lets the
                // back button return to this list.
                ft.replace(R.id.base_linear_container, mapStruttureFragment, "fragMap");
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // When the limit is off, or there are fifteen entries or fewer, quindiciList already holds
        // the full list, so the choice only matters for longer lists with the limit on.
        StrutturaVmAdapter strutturaVmAdapter =
                new StrutturaVmAdapter(view.getContext(), R.layout.activity_row_struttura,
                        mostraSoloQuindici ? quindiciList : mStrutturaVmList);

        mListView.setAdapter(strutturaVmAdapter);

        mListView.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id) -> {
            // With add_to_pic the selection goes back to the host activity and this fragment does
            // no navigation.
            if(mAddToPic) {
                mListener.setPicData(RicercaStruttureFragment.getCitrusStrutturaSanitaria(mStrutturaVmList.get(position)));
            } else {

                FragmentManager fm = getFragmentManager();

                if (mAddToPicPrestazione) {
                    if (fm != null) {
                        Bundle bundle = new Bundle();

                        // The CitrusPicOnlinePrestazione from the arguments is updated in place
                        // with the chosen struttura, then bundled for DetailPicStrutture, which
                        // goes into main_activity_pic rather than base_linear_container.
                        mCitrusPicOnlinePrestazione.setStruttura(RicercaStruttureFragment.getCitrusStrutturaSanitaria(mStrutturaVmList.get(position)));

                        bundle.putSerializable("citrus_pic", mCitrusPicOnlinePrestazione);

                        DetailPicStrutture detailPicStrutture = new DetailPicStrutture();
                        detailPicStrutture.setArguments(bundle);

                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.main_activity_pic, detailPicStrutture);

                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } else {
                    if (fm != null) {

                        Bundle bundle = new Bundle();

                        bundle.putSerializable("it.melvaro.claim.mobile.detailStruttureActivity", RicercaStruttureFragment.getCitrusStrutturaSanitaria(mStrutturaVmList.get(position)));

                        DetailStruttureFragment detailStruttureFragment = new DetailStruttureFragment();

                        detailStruttureFragment.setArguments(bundle);

                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.base_linear_container, detailStruttureFragment);

                        ft.addToBackStack(null);
                        ft.commit();

                    }
                }
            }
        });

        // The checkbox appears only when the limit applies; ticking it swaps in a new adapter over
        // the full list, unticking brings back the fifteen-entry view, and positions stay aligned
        // in both cases.
        mMostraTutteCb.setVisibility(mostraSoloQuindici ? View.VISIBLE : View.GONE);
        mMostraTutteCb.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            if (isChecked) {
                StrutturaVmAdapter adapter =
                        new StrutturaVmAdapter(view.getContext(), R.layout.activity_row_struttura, mStrutturaVmList);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                StrutturaVmAdapter adapter =
                        new StrutturaVmAdapter(view.getContext(), R.layout.activity_row_struttura, quindiciList);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        });

    }
}
