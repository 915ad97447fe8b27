/*
 * Shows the detail screen of one health facility inside PicActivity, read from the
 * CitrusPicOnlinePrestazione passed under "citrus_pic", and offers call, map, navigation and
 * street-view actions for it. onCreateView fills the texts through initView and wires the buttons:
 * "avanti" writes the XML and closes the activity, and "filtro" or the map action replace this
 * fragment with another one in the same container. The call path checks the CALL_PHONE permission,
 * splits the phone text with getPhoneNumber, and either dials one number or opens a chooser. The
 * chooser shares the callIntent and selected fields with chiama_click.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.util.ArrayList;
import java.util.List;

public class DetailPicStrutture extends Fragment {

	private LayoutInflater inflater;
	private View rootView;
	private Resources res;
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	CitrusStrutturaSanitaria struttura;
	DataSourceStrutture dataSource;
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	private boolean removeContact = false;
	/**
	 * Index checked in the number chooser; it keeps its value between dialogs, so the next chooser
	 * opens on the last choice.
	 */
	private int selected = 0;
	/**
	 * Built in chiama_click and reused by the chooser's "Chiama" button, so the chooser runs only
	 * after chiama_click has set it.
	 */
	private Intent callIntent;
	/**
	 * Tags reported to PicActivity through setFunctionFragDisplayed, one while this detail is
	 * shown and one when the flow ends.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_DETT_STR";
	private static final String FUNCTION_NAME_FINE = "PIC_PREST_FINE";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.activity_detail_pic_struttura,
				container, false);
		res = getResources();
		((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);
		// The arguments must hold a CitrusPicOnlinePrestazione under "citrus_pic", and struttura
		// is taken from it before initView, which reads both rootView and struttura.
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) getArguments().getSerializable("citrus_pic");
		struttura = citrusPicOnlinePrestazione.getStruttura();
		initView();
		LinearLayout layout1 = (LinearLayout)rootView.findViewById(R.id.part1);

		Button btn_avanti = (Button)rootView.findViewById(R.id.btn_avanti);
		Button btn_filtro = (Button)rootView.findViewById(R.id.btn_filtro);
		btn_avanti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PicActivity) getActivity()).setFunctionFragDisplayed(FUNCTION_NAME_FINE);
				PicPrestazioneUtils.createXml(getActivity(), citrusPicOnlinePrestazione);
				getActivity().finish();
			}
		});

		btn_filtro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicFiltroStrutture smf = new PicFiltroStrutture();
				Bundle args = new Bundle();
				// The same object is handed to the filter screen, so any changes made there reach
				// the shared instance.
				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				smf.setArguments(args);

				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_activity_pic, smf, "filtro");
				// Putting the swap on the back stack lets Back return to this detail screen.
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		TextView chiama = (TextView)rootView.findViewById(R.id.chiama_text);
		TextView mappa = (TextView)rootView.findViewById(R.id.mappa_text);
		TextView portami = (TextView)rootView.findViewById(R.id.portami_text);
		TextView streetview = (TextView)rootView.findViewById(R.id.street_text);

		chiama.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chiama_click(v);
			}
		});
		
		mappa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map opens only when both coordinates are non-null and non-empty; otherwise a
				// no_coordinate error dialog is shown, as in openStreetview and openPortami.
				if(struttura.getLatitude() != null && !"".equals(struttura.getLatitude()) && 
						struttura.getLongitude() != null && !"".equals(struttura.getLongitude())){
					mappa_click(v);
				}
				else{
					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error",
							DetailPicStrutture.this.getResources()
							.getString(R.string.no_coordinate));
					erDialog.setArguments(args);
					erDialog.show(getActivity()
							.getSupportFragmentManager(), "errCon");
				}
			}
		});

		portami.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPortami(v);
			}
		});

		streetview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStreetview(v);
			}
		});

		return rootView;
	}

	public void chiama_click(View v) {
		// Without CALL_PHONE nothing is dialed; the dialog only asks for the permission, and a
		// grant comes back through onRequestPermissionsResult, which calls this method again.
		if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
				PackageManager.PERMISSION_GRANTED){

			new AlertDialog.Builder(getContext())
					.setTitle(getContext().getResources().getString(R.string.permissionNeeded))
					.setMessage(getContext().getResources().getString(R.string.permissionPhone))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The fragment's own requestPermissions is used, so the result reaches
							// this fragment's onRequestPermissionsResult.
							requestPermissions(new String[]{
									Manifest.permission.CALL_PHONE
							}, CitrusConstants.PERMISSION_PHONE);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert).show();

		}
		else{
			callIntent = new Intent(Intent.ACTION_CALL);
			// checkTel shows its own error and returns null when the phone text is null or empty.
			// If the text has no run of at least 8 digits, the list is empty and neither branch
			// below runs, so nothing happens.
			if(checkTel(struttura.getDenTelefono()) != null){
				List<String> telList = checkTel(struttura.getDenTelefono());
				if(telList.size() == 1){
					callIntent.setData(Uri.parse("tel:" + telList.get(0)));
					// If startActivity throws any exception, for example when no app can handle
					// ACTION_CALL, the error_no_telephon dialog is shown instead.
					try
					{
						startActivity(callIntent);
					}
					catch (Exception e)
					{
						DialogError errorPhone = new DialogError();
						Bundle args = new Bundle();
						args.putString("error", getResources()
								.getString(R.string.error_no_telephon));

						errorPhone.setArguments(args);
						errorPhone.show(getActivity()
								.getSupportFragmentManager(), "noPhone");

					}

				}
				else if (telList.size() > 1){
					showDialogButtonClick(telList);
				}
			}
		}
	}

	public void mail_click(View v) {


		// Builds an e-mail with the facility's name, postal code, address and phone each on its
		// own line of the body, and the subject from OGG_SEGNALAZIONE.
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.OGG_SEGNALAZIONE));
		mailIntent.putExtra(Intent.EXTRA_TEXT,
				struttura.getDenRagioneSociale() + "\n"
						+ struttura.getCodCap() + "\n"
						+ struttura.getDenIndirizzo() + "\n"
						+ struttura.getDenTelefono());

		startActivity(mailIntent);
	}

	public void mappa_click(View v) {

		// The map screen takes a list of facilities, so the single facility is wrapped in a
		// one-element list, and MAP_FROM = "DETAIL" tells it where it was opened from.
		listaStrutture = new ArrayList<>();

		listaStrutture.add(struttura);
		PicMapStruttureFragment smf = new PicMapStruttureFragment();
		Bundle args = new Bundle();
		args.putSerializable("MAP_FROM", "DETAIL");
		args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);
		args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		smf.setArguments(args);

		FragmentManager fm = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_activity_pic, smf, "map_str");
		ft.addToBackStack(null);
		ft.commit();
	}

	private void initView() {

		// Phone texts longer than 25 characters are cut; for example, a 30-character text shows
		// its first 25 characters followed by " ...".
		if(struttura != null){
			((TextView) rootView.findViewById(R.id.nome_struttura)).setText(struttura.getDenRagioneSociale());
			((TextView) rootView.findViewById(R.id.recapito_struttura)).setText(struttura.getDenIndirizzo() + "\n" + struttura.getCodCap() + "\n" + struttura.getDenLocalita() + " - " + struttura.getDenProvincia());
			if(struttura.getDenTelefono() != null){
				if(struttura.getDenTelefono().length() <= 25){
					((TextView) rootView.findViewById(R.id.contatti_struttura)).setText(struttura.getDenTelefono());
				}
				else{
					((TextView) rootView.findViewById(R.id.contatti_struttura)).setText(struttura.getDenTelefono().substring(0, 25) + " ...");
				}
			}
		}
		// The doctor line appears only when a doctor with a non-empty surname is set; otherwise
		// the part1_med block is hidden.
		if(citrusPicOnlinePrestazione.getMedico() != null && citrusPicOnlinePrestazione.getMedico().getDenCognome() != null && !"".equalsIgnoreCase(citrusPicOnlinePrestazione.getMedico().getDenCognome())){
			((TextView) rootView.findViewById(R.id.med_text)).setText(citrusPicOnlinePrestazione.getMedico().getDenCognome() + " " + citrusPicOnlinePrestazione.getMedico().getDenNome() + " (" + citrusPicOnlinePrestazione.getMedico().getSpecializzazione() + ")");
		}
		else{
			((LinearLayout) rootView.findViewById(R.id.part1_med)).setVisibility(View.GONE);
		}

	}

	/**
	 * Returns null, after showing error_no_telephon_number, when deTel is null or empty; otherwise
	 * it returns the list from getPhoneNumber, which may be empty.
	 */
	private List<String> checkTel(String deTel) {
		List<String> phoneNumber = null;
		if (deTel != null && !"".equals(deTel))
		{
			phoneNumber = getPhoneNumber(deTel);
		}
		else
		{
			DialogError errorDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error",
					getResources().getString(R.string.error_no_telephon_number));
			errorDialog.setArguments(args);
			errorDialog.show(getActivity()
					.getSupportFragmentManager(), "errorNPhone");
		}

		return phoneNumber;
	}

	// Splits the text into the runs of at least 8 digits it contains
	public List<String> getPhoneNumber (String deTel)
	{
		// Digits are collected across separators until at least 8 have been gathered, and the next
		// non-digit then closes the number. A separator seen while fewer than 8 digits are held is
		// skipped without resetting. For "06 1234 5678" every digit is merged into "0612345678".
		// For "0612345678 / 0698765432" the space after ten digits closes the first number, and
		// the last character closes the second. A final run under 8 digits is dropped.
		char temp[] = deTel.toCharArray();
		String value = "";
		int licz = 0;

		List<String> returnList = new ArrayList<String>();

		for (int i = 0; i < temp.length; i++)
		{

			// The last character is excluded here so that it falls to the branch below, which
			// closes the final run.
			if (Character.toString(temp[i]).matches("[0-9]") && temp.length != i + 1)
			{

				value += Character.toString(temp[i]);

				licz++;

			}

			else if (temp.length == i + 1 && licz + (Character.toString(temp[i]).matches("[0-9]") ? 1 : 0) >= 8)
			{
				if (Character.toString(temp[i]).matches("[0-9]"))
					value += Character.toString(temp[i]);
				returnList.add(value.trim());
				licz = 0;
				value = "";
			}

			else if (licz >= 8)
			{
				returnList.add(value.trim());
				licz = 0;
				value = "";
			}
		}

		return returnList;
	}

	private void showDialogButtonClick(final List<String> numList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.mess_seleziona_numero))
				.setSingleChoiceItems(numList.toArray(new CharSequence[numList.size()]), selected,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DetailPicStrutture.this.selected = which;
							}
						});

		builder.setPositiveButton("Chiama", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				callIntent.setData(Uri.parse(numList.get(selected)));

				try
				{
					// The URI set just above is replaced here with the "tel:" form of the chosen
					// number before dialing.
					callIntent.setData(Uri.parse("tel:" + numList.get(selected)));
					startActivity(callIntent);
				}
				catch (Exception e)
				{
					DialogError errorPhone = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(R.string.error_no_telephon));

					errorPhone.setArguments(args);
					errorPhone.show(getActivity()
							.getSupportFragmentManager(), "noPhone");

				}

			}
		});

		AlertDialog selettoreChiamata = builder.create();

		selettoreChiamata.show();
	}
	
    public void openStreetview(View view) {
		if(struttura.getLatitude() != null && !"".equals(struttura.getLatitude()) && 
				struttura.getLongitude() != null && !"".equals(struttura.getLongitude())){
			// Builds a street-view URI from the facility's latitude and longitude; the same
			// coordinate check as the map action guards it.
			Intent streetView = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("google.streetview:cbll="+
							struttura.getLatitude()
							+ "," +
							struttura.getLongitude()
							+ "&cbp=1,99.56,,1,-5.27&mz=21"));
			startActivity(streetView);
		}
		else{
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error",
					getResources().getString(R.string.no_coordinate));
			erDialog.setArguments(args);
			erDialog.show(getActivity()
					.getSupportFragmentManager(), "errCon");
		}
	}

	public void openPortami(View view) {
		if(struttura.getLatitude() != null && !"".equals(struttura.getLatitude()) && 
				struttura.getLongitude() != null && !"".equals(struttura.getLongitude())){
			// Starts turn-by-turn navigation to the facility's coordinates through a
			// google.navigation query URI.
			Intent navigator = new Intent(Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q=" + struttura.getLatitude()
							+ "," + struttura.getLongitude()));
			startActivity(navigator);
		}
		else{
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error",
					getResources().getString(R.string.no_coordinate));
			erDialog.setArguments(args);
			erDialog.show(getActivity()
					.getSupportFragmentManager(), "errCon");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
		// Only a CALL_PHONE grant from this fragment's own request restarts the call; the view
		// argument is null because chiama_click does not use it.
		if(requestCode == CitrusConstants.PERMISSION_PHONE) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				chiama_click(null);
			}
		}
	}
}
