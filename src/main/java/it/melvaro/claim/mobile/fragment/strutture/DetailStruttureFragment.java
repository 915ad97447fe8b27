/*
 * Shows one health structure received in the fragment arguments and lets the user read its
 * details, call it, email it, see it on a map, or add it to and remove it from the device
 * contacts. onCreateView reads the structure, embeds a menu fragment, fills the text views, checks
 * whether a matching contact exists and wires one click handler per action. Calling goes through a
 * permission check: onRequestPermissionsResult calls back into chiama_click, rimuoviContatto or
 * salvaContatto once the grant arrives. The shared fields removeContact, callIntent and selected
 * carry state between these handlers and the dialogs they open.
 */
package it.melvaro.claim.mobile.fragment.strutture;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import it.melvaro.android.utils.ContactUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.fragment.MenuDetailFragment;
import it.melvaro.claim.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DetailStruttureFragment extends Fragment {

	DataSourceStrutture dataSource;
	/**
	 * Set from the arguments in onCreateView; initView and salvaContatto check it for null, but
	 * the click handlers dereference it directly.
	 */
	CitrusStrutturaSanitaria struttura;
	private Resources res;
	private LayoutInflater inflater;
	private View rootView;
	/**
	 * Built in chiama_click and reused by the number chooser's positive button, so the chooser
	 * only works after chiama_click has created it.
	 */
	private Intent callIntent;
	private ArrayList<CitrusStrutturaSanitaria> listaStrutture;
	/**
	 * True when a contact with the structure's phone already exists; it decides whether the
	 * contact button saves or removes, and which label it shows.
	 */
	private boolean removeContact = false;
	/**
	 * Index picked in the number chooser. As a field it keeps its value between chooser openings,
	 * so a reopened chooser preselects the last choice.
	 */
	private int selected = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.activity_detail_struttura, container, false);
		this.res = getResources();

		// getArguments() must be non-null and use this key, which ListaStruttureFragment uses when
		// it opens this fragment.
		struttura = (CitrusStrutturaSanitaria)getArguments().getSerializable("it.melvaro.claim.mobile.detailStruttureActivity");

		Class<MenuDetailFragment> c = MenuDetailFragment.class;
		// The same string resource serves as the class name given to Utils.forName and as the
		// argument key for the structure passed to the menu.
		String menuDetailFragmentClassString = getResources().getString(R.string.MenuDetailFragment);

		MenuDetailFragment fragmentMenu = Utils.forName(c, menuDetailFragmentClassString);
		Bundle params = new Bundle();
		params.putSerializable(menuDetailFragmentClassString, struttura);
		fragmentMenu.setArguments(params);

		// Each call to onCreateView replaces the menu fragment in id_container. This includes
		// re-creation after coming back from the back stack.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.id_container, fragmentMenu);
		ft.commit();

		// Runs after rootView is inflated and struttura is read, because initView looks up views
		// in rootView and reads struttura.
		initView();

		LinearLayout detail_sx = (LinearLayout) rootView.findViewById(R.id.detail_sx);
		LinearLayout aggiungi_contatti = (LinearLayout) rootView.findViewById(R.id.aggiungi_contatti);
		LinearLayout chiama = (LinearLayout) rootView.findViewById(R.id.chiama);
		LinearLayout mail = (LinearLayout) rootView.findViewById(R.id.mail);
		LinearLayout mappa = (LinearLayout) rootView.findViewById(R.id.mappa);

		// Called before the listeners are set, so the contact label already matches the contact
		// state on first display.
		rimuoviContatto();

		aggiungi_contatti.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				salvaContatto(v);	
			}
		});

		detail_sx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				show_detail_click(v);
			}
		});

		chiama.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chiama_click(v);

			}
		});

		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mail_click(v);
			}
		});

		mappa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty latitude or longitude shows a no-coordinates error dialog
				// instead of opening the map.
				if (struttura.getLatitude() == null || "".equals(struttura.getLatitude())
						|| struttura.getLongitude() == null || "".equals(struttura.getLongitude()) )
				{
					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(R.string.no_coordinate));
					erDialog.setArguments(args);
					erDialog.show(getActivity()
							.getSupportFragmentManager(),"errCon");
				}
				else
				{
					mappa_click(v);
				}
			}
		});

		return rootView;
	}

	private void rimuoviContatto() {
		// Only switches to the remove state; if no contact matches, the layout's default label and
		// removeContact=false stay.
		if (ContactUtils.esisteContatto(this, struttura.getDenTelefono())) {
			((TextView) rootView.findViewById(R.id.agg_contact_text)).setText(R.string.agg_remove_contatti);
			removeContact = true;
		}
	}

	public void chiama_click(View v){

		// Without CALL_PHONE, a dialog explains the need and requests it; a grant returns through
		// onRequestPermissionsResult with PERMISSION_PHONE, which calls this method again with a
		// null view.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(getContext())
					.setTitle(getContext().getResources().getString(R.string.permissionNeeded))
					.setMessage(getContext().getResources().getString(R.string.permissionPhone))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CitrusConstants.PERMISSION_PHONE);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {

			// ACTION_CALL starts the call directly instead of opening the dialer.
			callIntent = new Intent(Intent.ACTION_CALL);
			// checkTel returns null after showing its own error when there is no phone. An empty
			// list (no run of 8 digits) matches neither branch, so nothing happens.
			if (checkTel(struttura.getDenTelefono()) != null){
				List<String> telList = checkTel(struttura.getDenTelefono());
				if (telList.size() == 1)
				{
					callIntent.setData(Uri.parse("tel:" + telList.get(0)));
					try{
						startActivity(callIntent);
					}catch (Exception e) {
						DialogError errorPhone = new DialogError();
						Bundle args = new Bundle();
						args.putString("error", getResources().getString(R.string.error_no_telephon));
						errorPhone.setArguments(args);
						errorPhone.show(getActivity()
								.getSupportFragmentManager(),"noPhone");
					}
				}
				else if (telList.size() > 1)
				{
					showDialogButtonClick(telList);
				}
			}
		}
	}

	public void mail_click(View v){

		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the share targets to email apps.
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{""});
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.OGG_SEGNALAZIONE));
		mailIntent.putExtra(Intent.EXTRA_TEXT,struttura.getDenRagioneSociale()+"\n"+struttura.getCodCap()+"\n"+
				struttura.getDenIndirizzo()+"\n"+struttura.getDenTelefono());

		startActivity(mailIntent);
	}

	public void mappa_click(View v){

		try {
			// The map fragment takes a list, so the single structure is wrapped in a one-element
			// list and MAP_FROM is set to DETAIL.
			listaStrutture = new ArrayList<CitrusStrutturaSanitaria>();		
			listaStrutture.add(struttura);

			MapStruttureFragment smf = new MapStruttureFragment();
			Bundle args = new Bundle();
			args.putSerializable("MAP_FROM", "DETAIL");
			args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);
			smf.setArguments(args);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Added to the back stack so Back returns to this fragment, which runs onCreateView
			// again.
			ft.replace(R.id.base_linear_container, smf, "map_str");

			ft.addToBackStack(null);

			ft.commit();
		} catch (IllegalArgumentException ex) {
			Crashlytics.logException(ex);
			Toast.makeText(v.getContext(), "Errore... riprovare più tardi.", Toast.LENGTH_SHORT).show();
		}
	}

	public void show_detail_click(View v){

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

		alertDialog.setTitle("STRUTTURA SANITARIA");

		alertDialog
		.setMessage(struttura.getDenRagioneSociale()+"\n"+
				struttura.getDenIndirizzo()+"\n"+
				struttura.getCodCap()+" "+struttura.getDenLocalita()+" - "+struttura.getDenProvincia()+"\n"+
				struttura.getDenTelefono());
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();

	}

	private void initView(){		

		if(struttura != null ){
			((TextView) rootView.findViewById(R.id.nome_struttura)).setText(struttura.getDenRagioneSociale());
			((TextView) rootView.findViewById(R.id.recapito_struttura)).setText(struttura.getDenIndirizzo()+"\n"+
					struttura.getCodCap()+"\n"+struttura.getDenLocalita()+" - "+struttura.getDenProvincia());
			((TextView) rootView.findViewById(R.id.contatti_struttura)).setText(struttura.getDenTelefono());
		}

	}

	/**
	 * Shows an error dialog and returns null for a null or empty phone; otherwise returns the
	 * parsed numbers, possibly none.
	 */
	private List<String> checkTel(String deTel){

		List<String> phoneNumber;

		if(deTel == null || "".equals(deTel) ){

			DialogError errorDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.error_no_telephon_number));
			errorDialog.setArguments(args);
			errorDialog.show(getActivity()
					.getSupportFragmentManager(),"errorNPhone");
			return phoneNumber = null;
		} else{

			phoneNumber = getPhoneNumber(deTel);
		}

		return phoneNumber;
	}

	// Splits the text into runs of digits; a run counts as a number once it has at least 8 digits
	public List<String> getPhoneNumber(String deTel) {

		// Digits build up in value across non-digit characters. value is only emitted and reset
		// at a non-digit once at least 8 digits have been counted, or after the last character.
		// For example, "0612345678 / 3331234567" gives "0612345678" at the
		// first space, then "3331234567" after the last character.
		char[] temp = deTel.toCharArray();
		String value = "";
		int licz = 0;
		List<String> returnList = new ArrayList<String>();

		// Short runs are not discarded: "06 1234567" accumulates "06", keeps it at the space
		// because only 2 digits were counted, then continues to "061234567" (9 digits) and emits
		// that at the end.
		for (int i = 0; i < temp.length; i++) {

			// Digits extend the current run; a non-digit closes it once it holds 8 digits.
			if (Character.toString(temp[i]).matches("[0-9]")) {

				value = value + Character.toString(temp[i]);
				licz++;

			} else if (licz >= 8) {

				returnList.add((value).trim());
				licz = 0;
				value = "";
			}
		}
		// Flushes the last run, which no trailing non-digit closed.
		if (licz >= 8) {
			returnList.add((value).trim());
		}
		return returnList;
	}

	private void showDialogButtonClick(final List<String> numList) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.mess_seleziona_numero));

		CharSequence[] choiceList = numList.toArray(new CharSequence[numList.size()]);

		// Tapping an item only records its index; the call starts from the positive button.
		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				selected = which;
			}
		});

		builder.setPositiveButton(getActivity().getResources().getString(R.string.chiama), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				callIntent.setData(Uri.parse(numList.get(selected)));

				try{
					// Builds the tel: URI from the chosen number and reuses the ACTION_CALL intent
					// created in chiama_click.
					callIntent.setData(Uri.parse("tel:" + numList.get(selected)));
					startActivity(callIntent);

				}catch (Exception e) {
					DialogError errorPhone = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(R.string.error_no_telephon));
					errorPhone.setArguments(args);
					errorPhone.show(getActivity()
							.getSupportFragmentManager(),"noPhone");
				}
			}
		});

		AlertDialog selettoreChiamata = builder.create();
		selettoreChiamata.show();
	}

	private void salvaContatto(View button){

		// The contact label and removeContact change only when ContactUtils reports success, so a
		// failed save or remove leaves the state unchanged.
		if (struttura != null && (!removeContact)) {
			if (ContactUtils.salvaContatto(this, struttura, true)) {
				((TextView) rootView.findViewById(R.id.agg_contact_text)).setText(R.string.agg_remove_contatti);
				Toast.makeText(getActivity(), res.getText(R.string.agg_msg_contatti), Toast.LENGTH_SHORT).show();
				removeContact = true;
			}
		} else if (struttura != null && removeContact) {
			if (ContactUtils.rimuoviContatto(this, struttura.getDenTelefono())) {
				((TextView) rootView.findViewById(R.id.agg_contact_text)).setText(R.string.agg_contatti);
				Toast.makeText(getActivity(), res.getText(R.string.agg_msg_remove_contatti), Toast.LENGTH_SHORT).show();
				removeContact = false;
			}
		}
	}

	/**
	 * Only the first grant result is checked. The save and remove request codes both go to
	 * salvaContatto, which picks the action from removeContact.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == CitrusConstants.PERMISSION_CONTACT_EXISTS) {
			if(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				rimuoviContatto();
			}
		} else if (requestCode == CitrusConstants.PERMISSION_CONTACT_REMOVE || requestCode == CitrusConstants.PERMISSION_CONTACT_SAVE) {
			if(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				salvaContatto(null);
			}
		} else if (requestCode == CitrusConstants.PERMISSION_PHONE) {
			if(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				chiama_click(null);
			}
		}
	}
}
