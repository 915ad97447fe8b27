/*
 * Shows the summary of a CitrusPicOnline booking taken from the fragment arguments, lets the user
 * choose SMS or email for the confirmation, and passes the booking to SavePicDelegate when save is
 * pressed. onCreateView inflates the layout, reads the stored channel preference and wires the
 * buttons, then calls setPic. setPic fills the summary fields, adds a generated prescription and
 * the welfare flag to the booking, and clicks the preferred channel button. The listeners and the
 * populate methods all write into the same pic instance, and that instance is the one saved.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogListener;
import it.melvaro.claim.mobile.fragment.pic.delegate.SavePicDelegate;

import java.util.Date;

public class PicWSRiepilogo extends Fragment implements DialogListener{

	
	private PicDataSaverHandle handler;
	private View rootView;
	/**
	 * Booking being summarized; every populate method and click listener changes this instance.
	 */
	private CitrusPicOnline pic;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Stored confirmation channel; setPic treats "CELL" as SMS and any other value as email.
	 */
	private String preference;
	private final static String SMS  = "CELL";
	private final static String MAIL = "MAIL";
	/** The Constant FUNCTION_NAME. */
	private static final String FUNCTION_NAME = "PIC_PRENOT_SALVA";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pic_fragment_riepilogo_ws,
				container, false);
		
		rootView.setTag("PIC_TAG_3");
		
		// Requires arguments holding a CitrusPicOnline under "citrus_pic", because pic is used on
		// the next line.
		pic = (CitrusPicOnline) getArguments().getSerializable("citrus_pic");
		
		if ("MS".equalsIgnoreCase(pic.getTipoPic())) {
			open_alert();
		}

		
		pref = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
		preference = pref.getString("", "");
		
		
		final Button sms = (Button) rootView.findViewById(R.id.pic_riepilogo_sms);
		final Button email = (Button) rootView.findViewById(R.id.pic_riepilogo_email);
		
		// SMS and email act as a radio pair. A click on the unselected button records the channel
		// on both the booking and CitrusUserInfo, highlights that button and clears the other. A
		// click on the button that is already selected changes nothing.
		sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Se non è selezionato il cellulare come mezzo di comunicazione lo abilito
				if (CitrusUserInfo.getInstance().getNominativo().getDenCellulare() != null && !CitrusUserInfo.getInstance().getNominativo().getDenCellulare().isEmpty()) {
					if (!sms.isSelected()) {
						pic.setTipoMessaggio(SMS);
						CitrusUserInfo.getInstance().setTipoMessaggio("CELL");
						sms.setBackgroundColor(getResources().getColor(R.color.title_label));
						sms.setSelected(true);
						email.setBackgroundColor(getResources().getColor(R.color.white));
						email.setSelected(false);
					}
				} else {
					// Reached when the user's mobile number is null or empty; the current
					// selection stays as it was.
					Toast.makeText(getContext(), "Non hai ancora inserito il numero di cellulare", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Se non è selezionata l'email come mezzo di comunicazione lo abilito
				if (!email.isSelected()) {
					CitrusUserInfo.getInstance().setTipoMessaggio("MAIL");
					pic.setTipoMessaggio(MAIL);
					email.setBackgroundColor(getResources().getColor(R.color.title_label));
					email.setSelected(true);
					sms.setBackgroundColor(getResources().getColor(R.color.white));
					sms.setSelected(false);
				}
			}
			
		});
		final Button send = (Button) rootView.findViewById(R.id.salva_pic);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// A new delegate is built on each click with the host activity and its fragment
				// manager.
				SavePicDelegate delegate = new SavePicDelegate(PicWSRiepilogo.this.getActivity(), PicWSRiepilogo.this.getActivity().getSupportFragmentManager());
				delegate.salvaPic(pic);
			}
		});
		
		
		// Runs after the listeners are attached because setPic triggers one of them through
		// performClick.
		setPic(pic);
		return rootView;
	}

	/**
	 * Uses rootView and preference, both assigned in onCreateView, so it works only after the view
	 * has been created.
	 */
	public void setPic(CitrusPicOnline aPic)
	{
		pic=aPic;
		// Copies the structure's convention code onto the service so the saved booking carries it.
		pic.getPrestazione().setConvenzione(pic.getStruttura().getCodConvenzione());
		popolaBeneficiario();
		// Passo nel ramo di controllo solo se la prenotazione non nasce dal vaccino
		if (!pic.isFromVaciniamo()) {
			popolaPrescrizione();
		}
		popolaAppuntamento();	
		
		flagIntegrazione();
		
		// Indico il tipo di comunicazione utilizzata per l'invio conferma
		if (preference.equals("CELL")) {
			pic.setTipoMessaggio("CELL");
			Button b = (Button) rootView.findViewById(R.id.pic_riepilogo_sms);
			// performClick runs the matching listener, so the highlight and CitrusUserInfo end up
			// as after a real tap; for SMS the listener still checks for a stored mobile number.
			b.performClick();
		} else {
			pic.setTipoMessaggio("MAIL");
			Button b = (Button) rootView.findViewById(R.id.pic_riepilogo_email);
			b.performClick();
		}
	}
	
	/**
	 * Pic_riepilogo_nominativo_field
	 */
	private void popolaBeneficiario()
	{
		TextView ben=(TextView)rootView.findViewById(R.id.pic_riepilogo_nominativo_field);
		ben.setText(pic.getNominativo().getDenCognome()+" "+pic.getNominativo().getDenNome());		
	}
	
	/**
	 * Creates a prescription dated now, with an empty diagnosis and "none" as doctor, and replaces
	 * any prescription already on the booking.
	 */
	private void popolaPrescrizione()
	{
		// In questa fase non gestiamo la prescrizione ma la creiamo al volo
		CitrusPrescrizione pr=new CitrusPrescrizione();;
		pr.setDataPrescrizione(new Date());
		pr.setDiagnosi("");
		pr.setMedico("none");
		pic.setPrescrizione(pr);
	}
	
	
	private void popolaMedico()
	{
		CitrusMedico med=new CitrusMedico();
		med.setDenCognome("none");
		med.setDenNome("none");
		med.setSpecializzazione("none");
		med.setInserimetoManuale(true);
		pic.setMedico(med);
	}
	
	
	
	/**
	 * Popola con i dettagli dell'appuntamento
	 */
	private void popolaAppuntamento()
	{
		pic.getDataAppuntamento();

		// Structure name, address and locality are shown on three lines of one field.
		TextView str=(TextView)rootView.findViewById(R.id.pic_riepilogo_nome_struttura_field);
		str.setText(pic.getStruttura().getDenRagioneSociale() + "\n" +
				pic.getStruttura().getDenIndirizzo() + "\n" +
				pic.getStruttura().getDenLocalita());
		
		
		
		TextView pres=(TextView)rootView.findViewById(R.id.pic_riepilogo_diagnosi_prestazione_label);
		pres.setText(pic.getPrestazione().getDescrizione());
		
		

	}
	
	/**
	 * Sets the booking's integration flag from the config default, as the string "true" or
	 * "false". When the checkbox is hidden, the flag is not written here and keeps its earlier
	 * value.
	 */
	private void flagIntegrazione(){ 
		
		CheckBox check  = (CheckBox) rootView.findViewById(R.id.welfare_check);
		
		CitrusConfig citrusConfig = CitrusUserInfo.getInstance().getCitrusConfig();
		
		// Code "01" picks one label; any other value, null included, picks the other.
		if("01".equals( citrusConfig.ddr.getFgWelfareCodText()))
			check.setText(getResources().getString(R.string.text_welfare_caspop));
		else 
			check.setText(getResources().getString(R.string.text_welfare_feder));
		
		if (!citrusConfig.pic.isFgWelfareVisible()){
			check.setVisibility(View.GONE);
		}
		else if (citrusConfig.pic.isFgWelfareDefaultSelected()){
			check.setChecked(true);
			pic.setFlagIntegrazione("true");
		}
		else
			pic.setFlagIntegrazione("false");
		
		
	}
	
	
	/**
	 * Blocking info dialog; its only button closes it and nothing waits on the result.
	 */
	public void open_alert() { 
        // create an alert builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());        

        // set title
        alertDialogBuilder.setTitle(R.string.dialog_info_title);

        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.info_icon); 

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.pic_alert_ms)
                .setCancelable(false)
                
                // positive button
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });

      

        // create an alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // now we display the Alert
        alertDialog.show();
    }

	/**
	 * Of these callbacks, positive does nothing, while negative and neutral only dismiss the
	 * dialog.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		dialog.dismiss();		
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
		dialog.dismiss();	
		
	}

}
