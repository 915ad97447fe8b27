/*
 * Fills the appointment detail screen from the practice stored in the arguments under
 * citrus.appuntamento.key: number, date and time, facility, doctor, request date, beneficiary, and
 * a pager of damage entries with a row of page dots. The appointment date, compared with the
 * current moment, decides which button panel goes into the child container. The open-appointment
 * panel is used for now or later, the closed one for earlier dates, and no panel when the date is
 * null. Both panels get the same practice under PRATICA_BUTTON_KEY. With no arguments or no
 * practice, the inflated layout is returned unfilled.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.ShowAvailabilityActivity;
import it.melvaro.claim.mobile.adapter.DannoAppuntamentoPagerAdapter;
import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.fragment.common.GenericPicDot;
import it.melvaro.claim.mobile.listener.DannoOnPageListener;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaVm;
import it.melvaro.claim.mobile.utils.AvailabilityGenerator;

import java.util.Date;
import java.util.List;

public class DettaglioAppuntamento extends Fragment {

    private CitrusPratica element;
    private String appCategory;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dettaglio_appuntamento, container, false);
        CitrusApplication application = CitrusApplication.getApplication();
        // appCategory is read from the application resources on each view creation.
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);
        initView(rootView);

        return rootView;
    }

    private void initView(View container){

        Bundle args = getArguments();

        if( args != null ){
            // Child manager, so the button panel and damage pages live and die with this fragment.
            FragmentManager frManager = getChildFragmentManager();
            element = (CitrusPratica) args.getSerializable("citrus.appuntamento.key");

            if(element != null){

                TextView numeroAppuntamento = (TextView) container.findViewById(R.id.dettaglioAppuntamentoTitle);
                // Appends to the title text already in the layout, separated by a space.
                numeroAppuntamento.setText(numeroAppuntamento.getText() + " " + element.getNumeroPratica());

                Date dataAppuntamento = element.getDataAppuntamento();
                TextView dataApp = (TextView) container.findViewById(R.id.dataAppuntamento);
                // Weekday, day and month with no year. The time goes between the ORE_IT and ORE_DE
                // resource strings only when getOra() is non-null. If formatting yields null, the
                // view keeps its layout text.
                String dataString = DateFormatUtils.formatData(dataAppuntamento, "EEEE dd MMMM", true);
                if(dataString != null){
                    if(element.getOra() != null) {
                        dataString += getActivity().getResources().getString(R.string.ORE_IT);
                        dataString += element.getOra();
                        dataString += getActivity().getResources().getString(R.string.ORE_DE);
                    }
                    dataApp.setText(dataString);
                }

                Date oggi = new Date();

                Bundle pra = new Bundle();
                pra.putSerializable("PRATICA_BUTTON_KEY", element);
                
                // Comparison includes the time of day to the millisecond, so equality with now is
                // practically never met. For example, a date stored as today at 00:00, checked at
                // 10:00, is earlier than now and gets the closed panel.
                if(dataAppuntamento != null && (dataAppuntamento.after(oggi) || dataAppuntamento.compareTo(oggi) == 0)) {

                    FragmentTransaction frTransaction = frManager.beginTransaction();
                    ButtonListAppuntamento buttonList = new ButtonListAppuntamento();
                    buttonList.setArguments(pra);
                    // The panel goes into the child fragment manager, so it is tied to this
                    // fragment's lifecycle and replaces any panel already in the container.
                    frTransaction.replace(R.id.dettaglio_appuntamento_tasti_container, buttonList, null);
                    frTransaction.commit();

                } else if(dataAppuntamento != null && dataAppuntamento.compareTo(oggi) < 0) {

                    FragmentTransaction frTransaction = frManager.beginTransaction();
                    ButtonListAppuntamentoChiuso buttonList = new ButtonListAppuntamentoChiuso();
                    buttonList.setArguments(pra);
                    frTransaction.replace(R.id.dettaglio_appuntamento_tasti_container, buttonList, null);
                    frTransaction.commit();

                }

                // A confirmation date turns the date background green and switches the services
                // heading to its planned-services text.
                if( element.getDataConfermaAutorizzazione() != null ) {

                    dataApp.setBackgroundResource(R.drawable.bg_data_appuntamento_verde);

                    TextView prestazioneTitle = (TextView) container.findViewById(R.id.prestazioni_title);
                    prestazioneTitle.setText(R.string.prestazioni_previste_title);
                }

                if(element.getStruttura() != null) {
                    TextView strutturaField = (TextView) container.findViewById(R.id.strutturaField);
                    // A missing company name shows as empty text; without a facility, the field
                    // keeps its layout text.
                    strutturaField.setText(element.getStruttura().getDenRagioneSociale() != null ? element.getStruttura().getDenRagioneSociale() : "");
                }

                TextView medicoField = (TextView) container.findViewById(R.id.medicoField);
                medicoField.setText(element.getMedico() != null ? element.getMedico() : "");

                Date dataRichiesta = element.getDataRichiesta();
                if(dataRichiesta != null){
                    TextView dataRichiestaField = (TextView) container.findViewById(R.id.dataRichiestaField);
                    dataRichiestaField.setText(DateFormatUtils.formatData(dataRichiesta, "EEEE dd MMMM yyyy", false));
                }

                // The beneficiary is shown only when both surname and name are present, as surname
                // then name.
                if(element.getCognomeBeneficiario() != null && element.getNomeBeneficiario() != null) {
                    TextView beneficiarioField = (TextView) container.findViewById(R.id.beneficiarioField);
                    beneficiarioField.setText(element.getCognomeBeneficiario() + " " + element.getNomeBeneficiario());
                }

					// Note and practice type go to the adapter along with the damage list, so each
					// page can show them.
					popolaDanni((ViewPager) container.findViewById(R.id.pager_danno_appuntamento), element.getTipoPratica(),
							element.getListaDanni() ,element.getNote());

					// Must get the same list as the pager, so that there is one dot per page.
					creaPageBar(container, element.getListaDanni());

                AppCompatButton showAvailabilityBtn = (AppCompatButton) container.findViewById(R.id.show_availability_btn);
                // The availability button is always hidden on this screen.
                showAvailabilityBtn.setVisibility(View.GONE);
                
            }
        }
    }

    /**
     * Static, so it takes the fragment explicitly. It builds availability data with
     * AvailabilityGenerator and starts ShowAvailabilityActivity with it.
     */
    static void showAvailability(DettaglioAppuntamento appuntamento, View v) {

        DisponibilitaVm availability = AvailabilityGenerator.generate();
        Intent intent = ShowAvailabilityActivity.getCallingIntent(appuntamento.getActivity(), availability);
        appuntamento.startActivity(intent);
    }

    private void popolaDanni(ViewPager pager, String tipoPratica, List<CitrusDanno> lista,
                             String nota) {
        ViewPager mViewPager = pager;

        // Create an adapter with the fragments we show on the ViewPager
        DannoAppuntamentoPagerAdapter adapter = new DannoAppuntamentoPagerAdapter(
                getChildFragmentManager(), lista, tipoPratica, nota);

        mViewPager.setAdapter(adapter);

        // The page listener gets the child manager, the same one that holds the damage pages.
        mViewPager.setOnPageChangeListener(new DannoOnPageListener(getChildFragmentManager()));
    }

    private void creaPageBar(View rootContainer, List<CitrusDanno> lista) {

		LinearLayout root = (LinearLayout) rootContainer.findViewById(R.id.layoutPageIndicatorDannoAppuntamento);

		/**
		 * Pulisco root
		 */
		root.removeAllViews();

		// Dots are added through the activity's fragment manager, not the child one.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

		// An empty list adds no dots, so the indicator stays empty after the clear above.
		if (!lista.isEmpty()) {

			FragmentTransaction fTransaction = fragmentManager.beginTransaction();

			GenericPicDot button = null;
			// One Bundle with selected=true goes to the first dot only, marking page 0 as current;
			// the other dots get no arguments.
			Bundle args = new Bundle();
			args.putBoolean("selected", true);
			for (int i = 0; i < lista.size(); i++) {

				button = new GenericPicDot();

				// Tags run dot0, dot1 and so on; for example, three damage entries give dot0, dot1
				// and dot2 in order.
				fTransaction.add(R.id.layoutPageIndicatorDannoAppuntamento, button, "dot" + i);
				if (i == 0) {
					button.setArguments(args);
				}

			}

			// A single commit adds all the dots together.
			fTransaction.commit();

		}

    }
}
