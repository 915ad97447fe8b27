/*
 * Home screen fragment that inflates its layout, fills a horizontal list with DDR items through
 * DDRAdapter, then shows a short snackbar in the host activity. Of the three View section methods,
 * only showDDRs does anything. onCreateView calls it once the RecyclerView has been found.
 */
package it.melvaro.citrus2.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.melvaro.citrus2.home.ddr.DDRAdapter;
import it.melvaro.citrus2.home.ddr.DDRItem;
import it.melvaro.claim.mobile.R;

import java.util.LinkedList;

public class HomeFragment extends Fragment implements HomeContract.View {
    /**
     * Captured in onCreateView and used to reach views in the activity's layout.
     */
    private Activity mActivity;

    private RecyclerView ddrsRV;
    private RecyclerView.Adapter ddrsAdapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vRoot = inflater.inflate(R.layout.fragment_home, container, false);
        mActivity = getActivity();

        ddrsRV = (RecyclerView) vRoot.findViewById(R.id.rv_ddrs);
        // Must follow the findViewById above, because showDDRs dereferences ddrsRV.
        showDDRs();

        // The coordinator layout is looked up on the activity, since vRoot is not yet attached to
        // the container (inflate was given false).
        Snackbar.make((CoordinatorLayout) mActivity.findViewById(R.id.coordinatorLayout_home), "TODO: HOME", Snackbar.LENGTH_SHORT).show();



        return vRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showNews() {

    }

    @Override
    public void showDDRs() {
        // Each call builds a new list and a new adapter, replacing whatever the RecyclerView held
        // before.
        LinkedList<DDRItem> ddrsList = new LinkedList<>();
        ddrsList.add(new DDRItem("21 Giugno 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("12 Marzo 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));
        ddrsList.add(new DDRItem("3 Febbraio 2017", "Visita Cardiologica"));

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        ddrsRV.setHasFixedSize(true);

        // use a LinearLayoutManager
        ddrsAdapter = new DDRAdapter(getContext(),ddrsList);
        // HORIZONTAL with reverseLayout false lays items out sideways in list order, so the first
        // entry added appears at the start.
        ddrsRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ddrsRV.setAdapter(ddrsAdapter);
    }

    @Override
    public void showBookings() {

    }
}
