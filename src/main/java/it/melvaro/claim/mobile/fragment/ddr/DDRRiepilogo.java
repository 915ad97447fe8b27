/*
 * Shows a read-only summary of the DDR held by the hosting ActivityDDRPager and sends it when the
 * send button is pressed. onAttach keeps the activity as a DDRDataSaverHandle. onCreateView
 * inflates the layout, fills it through setData and sets up the welfare check box from the shared
 * CitrusConfig. The check box writes its state into the DDR's integration flag as the text "true"
 * or "false". On send, saveData first hands the DDR to the activity under FUNCTION_NAME, then a
 * new SaveDDRDelegate submits it.
 */
package it.melvaro.claim.mobile.fragment.ddr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.melvaro.android.utils.MoneyFormat;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.ddr.DDRDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusCapitoloSpesaDDR;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.fragment.ddr.delegate.SaveDDRDelegate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DDRRiepilogo  extends Fragment implements WebServiceConnector.EventDelegate, CitrusDDRFragment 
{
    private View rootView;
    private LayoutInflater inf;
    private DataSourceNominativo dataSource;
    /**
     * Taken from the activity in setData; the check box and the send button both act on this
     * object.
     */
    private CitrusDDR citrusDDR;

    /**
     * Set in onAttach, which Android runs before onCreateView, so it is ready when the send button
     * is used.
     */
    private DDRDataSaverHandle handler;
    /**
     * Name passed with every saveDataFromPage call made from this page.
     */
    private static final String FUNCTION_NAME = "DDR_SALVA_DDR";
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        inf = inflater;
        rootView = inf.inflate(R.layout.ddr_fragment_riepilogo, container, false);
        rootView.setTag("DDR_TAG_2");
        // setData looks up views in rootView, so it must run after the inflate above.
        setData();
        // Keeps the soft keyboard hidden when this window takes focus, since the page has only
        // read-only fields and a check box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Button inviaButton = (Button) rootView.findViewById(R.id.buttonInvia);
        // Each click builds a new SaveDDRDelegate, so every submission gets its own data source
        // and loader.
        inviaButton.setOnClickListener((v) ->
        {
                // Runs before salvaDDR so the activity receives the DDR as it stands, welfare flag
                // included, before it is sent.
                saveData();
                SaveDDRDelegate delegate = new SaveDDRDelegate(this.getActivity(),this.getActivity().getSupportFragmentManager());
                delegate.salvaDDR(citrusDDR);
            }
        );
        final CheckBox check = (CheckBox) rootView.findViewById(R.id.welfare_check);
        CitrusConfig citrusConfig = CitrusUserInfo.getInstance().getCitrusConfig();
        try
        {
            // Calling equals on the literal tolerates a null code. "01" selects the caspop label,
            // and any other value, null included, selects the feder label.
            if("01".equals(citrusConfig.ddr.getFgWelfareCodText()))
            {
                check.setText(getResources().getString(R.string.text_welfare_caspop));
            }
            else
            {
                check.setText(getResources().getString(R.string.text_welfare_feder));
            }
            // When the box is hidden, the integration flag is left as the DDR already had it.
            if(!citrusConfig.ddr.isFgWelfareVisible())
            {
                check.setVisibility(View.GONE);
            }
            else
            {
                if(citrusConfig.ddr.isFgWelfareDefaultSelected())
                {
                    check.setChecked(true);
                    // The change listener is only added further down, so setChecked here does not
                    // fire it and the flag has to be set by hand.
                    citrusDDR.setFlagIntegrazione(String.valueOf(true));
                }
                else
                {
                    citrusDDR.setFlagIntegrazione(String.valueOf(false));
                }
            }
        }
        catch(NullPointerException e)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ATTENZIONE");
            alertDialog.setMessage(getResources().getString(R.string.error_prestazioni_ddr));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        //nulla
                    }
                }
            );
            alertDialog.show();
        }
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Writes the new state into the DDR, for example ticking the box stores "true".
                citrusDDR.setFlagIntegrazione(String.valueOf(check.isChecked()));
            }
        });
        return rootView;
    }
 
    @Override
    public void startRequest() {}

    @Override
    public void endSuccess() {}

    @Override
    public void endWithError(String msg) {}

    @Override
    public void cancel()
    {
        dataSource.cancel();
    }

    /**
     * Always returns true; the result of the handler call is not checked.
     */
    public boolean saveData()
    {
        handler.saveDataFromPage(citrusDDR, FUNCTION_NAME);
        return true;
    }
 
    
    @SuppressLint("SimpleDateFormat")
    public void setData()
    {
        // Two-digit day and month with a four-digit year, separated by slashes.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy"); 
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        citrusDDR = ((ActivityDDRPager)this.getActivity()).getDdr();
        CitrusCapitoloSpesaDDR capitoloSpesaDDR = new CitrusCapitoloSpesaDDR();
        if(citrusDDR.getPrestazioni()!=null && !citrusDDR.getPrestazioni().isEmpty())
        {
            // Only the first item of the list is shown.
            // With a null or empty list an empty item is used and every field stays blank.
            capitoloSpesaDDR = (CitrusCapitoloSpesaDDR)citrusDDR.getPrestazioni().get(0);
        }
        ((TextView) rootView.findViewById(R.id.beneficiario_field)).setText(citrusDDR.getCognomeBeneficiario() + " " + citrusDDR.getNomeBeneficiario());
        // With a null amount the field keeps whatever text the layout gives it; the invoice date
        // below works the same way.
        if(capitoloSpesaDDR.getImporto()!=null)
        {
            ((TextView) rootView.findViewById(R.id.importo_field)).setText(""+MoneyFormat.bigDecimalToString(capitoloSpesaDDR.getImporto()));
        }
        if(capitoloSpesaDDR.getDataFattura()!=null)
        {
            ((TextView) rootView.findViewById(R.id.dt_fattura_field)).setText(""+df.format(capitoloSpesaDDR.getDataFattura()));
        }
        ((TextView) rootView.findViewById(R.id.num_fattura_field)).setText(capitoloSpesaDDR.getNumeroFattura());
        ((TextView) rootView.findViewById(R.id.ente_field)).setText(capitoloSpesaDDR.getEnte());
        ((TextView) rootView.findViewById(R.id.allegati_field)).setText(""+citrusDDR.getNumDoc());
        ((TextView) rootView.findViewById(R.id.prestazione_field)).setText(capitoloSpesaDDR.getDescrizione());
    }
    /**
     * Rethrows the cast failure with a message naming the activity and the interface it lacks.
     */
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
                handler = (DDRDataSaverHandle) activity;
        } 
        catch (ClassCastException e) 
        {
                throw new ClassCastException(activity.toString()
                        + " must implement DDRDataSaverHandle");
        }
    }
}
