/*
 * Shows the summary of a booking held in a CitrusPicOnline and lets the user choose SMS or email
 * notice and set the welfare integration flag before sending. onAttach takes the host activity as
 * PicDataSaverHandle, onCreateView wires the buttons and checkbox, and setPic must be called
 * afterwards, because it and its popola helpers look views up through getView() and the listeners
 * write into pic. The chosen message type goes both into pic and into the CitrusUserInfo
 * singleton. The send button first hands pic to the host through saveData, then passes it to
 * SavePicDelegate.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.pic.delegate.SavePicDelegate;

public class PicRiepilogo  extends Fragment implements CitrusPicFragment
{
	/**
	 * Host activity, set in onAttach; saveData needs it.
	 */
	private PicDataSaverHandle handler;
	final private static String MAIL = "MAIL";
	/**
	 * Its value is the one setPic compares with the stored preference to choose SMS.
	 */
	final private static String SMS = "CELL";
	private LinearLayout specializzazioneLayout;
	private LinearLayout prescrizioneLayout;
	private LinearLayout medicoLayout;
	private CitrusPicOnline pic;
	final static private String FUNCTION_NAME = "PIC_PRENOT_SALVA";
	private SharedPreferences pref;
	private String preference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	    
		View rootView = inflater.inflate(R.layout.pic_fragment_riepilogo, container, false);
		rootView.setTag("PIC_TAG_3");
		
		prescrizioneLayout = (LinearLayout) rootView.findViewById(R.id.pic_riepilogo_prescrizione_layout);
		medicoLayout = (LinearLayout) rootView.findViewById(R.id.pic_riepilogo_medico_layout);
		specializzazioneLayout = (LinearLayout) rootView.findViewById(R.id.pic_riepilogo_specializzazione_layout);
		
		// The preference is read once here, so setPic always sees the value stored when the view
		// was created.
		pref = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
	    preference = pref.getString("","");
		final Button sms = (Button) rootView.findViewById(R.id.pic_riepilogo_sms);
		final Button email = (Button) rootView.findViewById(R.id.pic_riepilogo_email);
		sms.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// SMS is refused with a toast when the user has no mobile number; pic and the
				// buttons then stay as they were.
				if(CitrusUserInfo.getInstance().getNominativo().getDenCellulare() == null || CitrusUserInfo.getInstance().getNominativo().getDenCellulare().isEmpty())
				{
					Toast.makeText(getContext(), "Non hai ancora inserito il numero di cellulare", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The SMS and email buttons act as a pair: selecting one clears the other, and
					// clicking the one already selected does nothing.
					if(!sms.isSelected())
					{
						pic.setTipoMessaggio(SMS);
						CitrusUserInfo.getInstance().setTipoMessaggio(SMS);
						sms.setBackgroundColor(getResources().getColor(R.color.title_label));
						sms.setSelected(true);
						email.setBackgroundColor(getResources().getColor(R.color.white));
						email.setSelected(false);
					}
				}
				
			}
		});
		email.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Email has no precondition, so this click always succeeds.
				if(!email.isSelected())
				{
					CitrusUserInfo.getInstance().setTipoMessaggio(MAIL);
					pic.setTipoMessaggio(MAIL);
					email.setBackgroundColor(getResources().getColor(R.color.title_label));
					email.setSelected(true);
					sms.setBackgroundColor(getResources().getColor(R.color.white));
					sms.setSelected(false);
				}
			}
		});
		Button send = (Button) rootView.findViewById(R.id.salva_pic);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves first so the host holds the current pic before the delegate sends it.
				saveData();
				SavePicDelegate delegate = new SavePicDelegate(getActivity(), getActivity().getSupportFragmentManager());
				delegate.salvaPic(pic);
			}
		});
		
		final CheckBox check =  (CheckBox) rootView.findViewById(R.id.welfare_check);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is kept as the text "true" or "false", not as a boolean.
				pic.setFlagIntegrazione(check.isChecked() ? "true":"false");
			}
		});
		
	    return rootView;
	}

	@Override
	public boolean saveData() {
		// Hands pic to the host under FUNCTION_NAME.
		handler.saveDataFromPage(pic, FUNCTION_NAME);
		return false;
	}
	
	@Override
	public void setPic(final CitrusPicOnline aPic)
	{
		this.pic = aPic;
		popolaBeneficiario();
		// getTipoPic must not be null here; for type "OD" the prescription, doctor and
		// specialization sections are hidden instead of filled.
		if(!pic.getTipoPic().equalsIgnoreCase("OD"))
		{
			popolaPrescrizione();
		}
		else
		{
			prescrizioneLayout.setVisibility(View.GONE);
			medicoLayout.setVisibility(View.GONE);
			specializzazioneLayout.setVisibility(View.GONE);
		}
		
		popolaAppuntamento();
		flagIntegrazione();
		
		// A stored value equal to SMS picks SMS, any other value picks email. The type is set
		// before the click, so if the SMS click is refused for a missing number, pic still carries
		// SMS.
		if(preference.equals(SMS))
		{
			pic.setTipoMessaggio(SMS);
			Button sms = (Button) getView().findViewById(R.id.pic_riepilogo_sms);
			sms.performClick();
		}
		else
		{
			pic.setTipoMessaggio(MAIL);
			Button email = (Button) getView().findViewById(R.id.pic_riepilogo_email);
			email.performClick();
		}
	}

	private void popolaBeneficiario() 
	{
		TextView ben = (TextView) getView().findViewById(R.id.pic_riepilogo_nominativo_field);
		// Shown as surname, space, first name.
		ben.setText(pic.getNominativo().getDenCognome() + " " + pic.getNominativo().getDenNome());
	
	}

	private void popolaPrescrizione() 
	{
		CitrusPrescrizione pr = pic.getPrescrizione();
		TextView numP = (TextView) getView().findViewById(R.id.pic_riepilogo_prescrizione_field);
		numP.setText(pr.getNumeroPrescrizione());
		
		TextView med = (TextView) getView().findViewById(R.id.pic_riepilogo_medico_prescrizione_field);
		med.setText(pr.getMedico());
		
		TextView data = (TextView) getView().findViewById(R.id.pic_riepilogo_data_prescrizione_field);
		// The prescription date is shown as day/month/year.
		data.setText(DateFormatUtils.formatData(pr.getDataPrescrizione(), "dd/MM/yyyy", false));
		
		TextView diagnosi = (TextView) getView().findViewById(R.id.pic_riepilogo_diagnosi_prescrizione_field);
		diagnosi.setText(pr.getDiagnosi());
	}

	private void popolaAppuntamento() 
	{
		pic.getDataAppuntamento();
		
		TextView str = (TextView) getView().findViewById(R.id.pic_riepilogo_nome_struttura_field);
		// The structure is shown on three lines: name, address, locality.
		str.setText(pic.getStruttura().getDenRagioneSociale()+"\n"+pic.getStruttura().getDenIndirizzo()+"\n"+pic.getStruttura().getDenLocalita());
		StringBuilder medBuilder = new StringBuilder();
		TextView med;
		// With no doctor the doctor and specialization fields are left as the layout has them;
		// with a doctor, the first name is added only when present.
		if(pic.getMedico() != null)
		{
			medBuilder.append(pic.getMedico().getDenCognome());
			if(pic.getMedico().getDenNome() != null)
			{
				medBuilder.append(" ");
				medBuilder.append(pic.getMedico().getDenNome());
			}
			med = (TextView) getView().findViewById(R.id.pic_riepilogo_medico_field);
			med.setText(medBuilder.toString());
			
			TextView spec = (TextView) getView().findViewById(R.id.pic_riepilogo_specializzazione_field);
	 		spec.setText(pic.getMedico().getSpecializzazione());
		}
		TextView pres = (TextView) getView().findViewById(R.id.pic_riepilogo_diagnosi_prestazione_label);
 		// getPrestazione must not be null here.
 		pres.setText(pic.getPrestazione().getDescrizione());		
	}

	private void flagIntegrazione() 
	{
		CheckBox check =  (CheckBox) getView().findViewById(R.id.welfare_check);
		CitrusConfig citrusConfig = CitrusUserInfo.getInstance().getCitrusConfig();
		// The checkbox label depends only on whether the welfare code equals "01".
		if("01".equals(citrusConfig.ddr.getFgWelfareCodText()))
		{
			check.setText(getResources().getString(R.string.text_welfare_caspop));	
		}
		else
		{
			check.setText(getResources().getString(R.string.text_welfare_feder));	
		}

		// When hidden, the flag is not touched and keeps whatever pic already held.
		if(!citrusConfig.pic.isFgWelfareVisible())
		{
			check.setVisibility(View.GONE);
		}
		else
		{
			if(citrusConfig.pic.isFgWelfareDefaultSelected())
			{
				// setChecked also fires the listener set in onCreateView, which writes "true" as
				// well.
				check.setChecked(true);
				pic.setFlagIntegrazione("true");
			}
			else
			{
				pic.setFlagIntegrazione("false");
			}
		}
	}	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement PicDataSaverHandle; otherwise attaching fails with a message
		// naming the activity.
		try {
			this.handler = (PicDataSaverHandle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PicDataSaverHandle");
		}
	}

}
