/*
 * Provides four action buttons for one appointment practice taken from the arguments under
 * "PRATICA_BUTTON_KEY". The contact button saves or removes the facility as a phone contact, and
 * two calendar buttons add or remove a reminder and an event. A fourth button shows the facility
 * on a map. onCreateView builds the exact appointment instant from the practice date and its
 * "HH:mm" time, then probes contacts and calendar to set each button's label and remove flag. Each
 * tap toggles according to its flag and flips flag and label only on success, while calendar taps
 * check permissions first.
 */
package it.melvaro.claim.mobile.fragment.pratiche;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import it.melvaro.android.utils.CalendarUtils;
import it.melvaro.android.utils.ContactUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.fragment.strutture.MapStruttureFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ButtonListAppuntamento extends Fragment implements View.OnClickListener {

	private Button bAvviso;
	private Button bCalendario;
	private Button bContatti;
	private Button bMappa;
	private Resources res;
	private CitrusPratica pratica;
	private Date dataAppuntamento;
	/**
	 * Each remove flag records that its button currently shows the remove label, so the next tap
	 * removes instead of adding. removeAvviso is only ever true together with removeCalendar.
	 */
	private boolean removeContact = false;
	private boolean removeCalendar = false;
	private boolean removeAvviso = false;
	private static final int CALENDAR_PERMISSION_REQUEST_CODE = 631;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.button_appuntamento, container, false);
		// Kept for the toast texts shown by salvaContatto.
		res = getResources();

		bContatti = (Button) rootView.findViewById(R.id.contatti);
		bContatti.setOnClickListener(this);	
		bAvviso = (Button) rootView.findViewById(R.id.avviso);
		bAvviso.setOnClickListener(this);	
		bCalendario = (Button) rootView.findViewById(R.id.calendario);
		bCalendario.setOnClickListener(this);	
		bMappa = (Button) rootView.findViewById(R.id.mappa);
		bMappa.setOnClickListener(this);	
		
		//prendo dagli argomenti del fragment i dati dello specifico appuntamento
		pratica = (CitrusPratica) this.getArguments().getSerializable("PRATICA_BUTTON_KEY");

		//se esiste un contatto gia realtivo a questo appuntamento modifico il testo del bottone
		rimuoviContatto();
		
		//prendo la data dell'appuntamento e la relativa ora
		Date dataAppuntamentoOld = pratica.getDataAppuntamento();
		// The time is expected as "HH:mm". A null or malformed time falls back to midnight.
		String ora = pratica.getOra();
		//splittare ora per l' orario
		String[] ora1;
		// Both parts are parsed here, so a value without ':' or with non-numeric parts also falls
		// back to midnight.
		try{
			// For "09:30" the split gives {"09","30"} and the appointment becomes 9:30. For "9"
			// there is no second part, so ora1[1] throws and midnight is used; a null time throws
			// on split.
			ora1=ora.split(":");
			Integer.parseInt(ora1[0]); Integer.parseInt(ora1[1]);
		}catch(Exception e){
			ora1 = new String[2];
			ora1[0]="00";
			ora1[1]="00";
			
		}
		
		//creo la data per l'eventa da evidenziare nel calendario
		Calendar cal = Calendar.getInstance(getResources().getConfiguration().locale);
				
		// Only hour and minute are replaced; seconds and milliseconds keep the stored date's
		// values. The resulting Date is what every calendar lookup, creation and removal below
		// matches on.
		cal.setTime(dataAppuntamentoOld);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ora1[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(ora1[1]));			
		dataAppuntamento=cal.getTime();
		
		
	    // A result above -1 means a reminder exists at that instant, so both buttons switch to
	    // remove mode. Only when none is found is a plain event searched, and a match switches
	    // just the calendar button.
	    if (CalendarUtils.cercaEventoReminder(getActivity(),dataAppuntamento)>Long.valueOf(-1))
		{
			bCalendario.setText(R.string.agg_remove_calendario);
			bAvviso.setText(R.string.agg_remove_avviso);
			removeCalendar = true;
			removeAvviso  = true;
		}
		else if (CalendarUtils.cercaEvento(getActivity(),dataAppuntamento))
		{
							bCalendario.setText(R.string.agg_remove_calendario);
							removeCalendar = true;
		}
		
		return rootView;
	}

	/**
	 * Asks ContactUtils whether a contact with the facility's phone number exists and, if so, puts
	 * the contact button in remove mode. A practice without a facility leaves the button in add
	 * mode.
	 */
	private void rimuoviContatto() {
		CitrusStrutturaSanitaria str = pratica.getStruttura();
		if(str!=null){
			if(ContactUtils.esisteContatto(this, str.getDenTelefono())){
				bContatti.setText(R.string.agg_remove_contatti);
				removeContact = true;
			}
		}
		
	}
	
	/**
	 * Toggles on removeContact, either saving the facility as a contact or removing the contact
	 * matching its phone number. The flag and label change only when ContactUtils reports success,
	 * so a failed call leaves the button as it was. With no facility nothing happens, and
	 * onRequestPermissionsResult calls this with a null button.
	 */
	private void salvaContatto(View button){
		//recupero struttura
		CitrusStrutturaSanitaria str = pratica.getStruttura();
		if(str!=null && !removeContact){
			boolean result = ContactUtils.salvaContatto(this, str, true);
			if(result){
				bContatti.setText(R.string.agg_remove_contatti);
				Toast.makeText(getActivity(), res.getText(R.string.agg_msg_contatti), Toast.LENGTH_SHORT).show();
				removeContact = true;
			}
		}else if(str!=null && removeContact){
			boolean result= ContactUtils.rimuoviContatto(this,str.getDenTelefono());
			if(result){
				bContatti.setText(R.string.agg_contatti);
				Toast.makeText(getActivity(), res.getText(R.string.agg_msg_remove_contatti), Toast.LENGTH_SHORT).show();
				removeContact = false;
			}
		}

	}
	

	/**
	 * A successful creation puts both calendar buttons and flags in remove mode. A successful
	 * removal resets only the reminder button and flag, so the calendar button stays in remove
	 * mode. A failed removal shows no message.
	 */
	private void salvaRemainder(View button){

		if (!removeAvviso){
			if (CalendarUtils.creaEvento(getActivity(),true,true,dataAppuntamento,pratica))
			{
				Toast.makeText(getActivity().getBaseContext(),R.string.agg_msg_avviso,Toast.LENGTH_SHORT).show();
				bAvviso.setText(R.string.agg_remove_avviso);
				bCalendario.setText(R.string.agg_remove_calendario);
				removeCalendar = true;
				removeAvviso = true;
			}
			else
			{
				Toast.makeText(getActivity().getBaseContext(), " Errore nella creazione dell'allarme",Toast.LENGTH_SHORT).show();
			}
		}


		else if (CalendarUtils.removeEvento(getActivity(), true, dataAppuntamento))
		{	
			bAvviso.setText(R.string.agg_avviso);
			Toast.makeText(getActivity().getBaseContext(),R.string.agg_msg_remove_avviso,Toast.LENGTH_SHORT).show();
			removeAvviso = false;
		}
		
	}
	
	
	/**
	 * A successful removal resets both buttons and both flags, so the reminder button also offers
	 * to add again. A failed creation shows an error toast, while a failed removal shows nothing.
	 */
	private void salvaInCalendario(View button)
	{	
		if (!removeCalendar)
		{

			if (CalendarUtils.creaEvento(getActivity(),false,true,dataAppuntamento,pratica))
			{
				Toast.makeText(getActivity().getBaseContext(), R.string.agg_msg_calendario,Toast.LENGTH_SHORT).show();
				bCalendario.setText(R.string.agg_remove_calendario);
				removeCalendar = true;
			}
			else
			{
				Toast.makeText(getActivity().getBaseContext(), " Errore nella creazione dell' evento",Toast.LENGTH_SHORT).show();
			}
		}

		else if (CalendarUtils.removeEvento(getActivity(), false, dataAppuntamento))
		{
			bAvviso.setText(R.string.agg_avviso);
			bCalendario.setText(R.string.agg_calendario);
			Toast.makeText(getActivity().getBaseContext(),R.string.agg_msg_remove_calendario,Toast.LENGTH_SHORT).show();
			removeCalendar = false;
			removeAvviso = false;
		}
		
	}
	
	/**
	 * The one-element list is what MapStruttureFragment receives. The map opens only when the
	 * facility exists and both coordinates are non-null and non-empty. Otherwise an error dialog
	 * tagged "errCon" reports the missing coordinates.
	 */
	private void visualizzaMappa(View button)
	{	
		// A missing facility is treated like missing coordinates.
		ArrayList<CitrusStrutturaSanitaria> listaStrutture  =new ArrayList<CitrusStrutturaSanitaria>();
		listaStrutture.add(pratica.getStruttura());
		if(pratica.getStruttura()!=null && pratica.getStruttura().getLatitude()!=null && !"".equals(pratica.getStruttura().getLatitude()) && pratica.getStruttura().getLongitude()!=null && !"".equals(pratica.getStruttura().getLongitude())){
			MapStruttureFragment smf = new MapStruttureFragment();
			Bundle args = new Bundle();
			args.putSerializable("MAP_FROM", "DETAIL" );
			args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture );
			smf.setArguments(args);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Replacing inside container_pratiche and adding the transaction to the back stack
			// lets Back return to this fragment.
			ft.replace(R.id.container_pratiche, smf,"map_str");
			ft.addToBackStack(null);
			// Commit the transaction
			ft.commit();
		}else{
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.no_coordinate));
			erDialog.setArguments(args);
			erDialog.show(getActivity().getSupportFragmentManager(), "errCon");

		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.contatti)
		{
			salvaContatto(v);
		}
		else if (v.getId()==R.id.avviso)
		{
			// check if we can read or write on the calendar
			if (ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				// Permissions are requested only when both calendar permissions are missing; with
				// either one granted the action runs at once. After a request the action itself is
				// not run from here.
				ActivityCompat.requestPermissions(
						getActivity(),
						new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
						CALENDAR_PERMISSION_REQUEST_CODE);
			} else {
				salvaRemainder(v);
			}
		}
		else if (v.getId()==R.id.calendario)
		{
			// check if we can read or write on the calendar
			if (ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				// Same check and same request code as the reminder button, so the permission
				// result can't tell which button asked.
				ActivityCompat.requestPermissions(
						getActivity(),
						new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
						CALENDAR_PERMISSION_REQUEST_CODE);
			} else {
				salvaInCalendario(v);
			}
		}
		else if (v.getId()==R.id.mappa)
		{
			visualizzaMappa(v);
		}
	}
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {

		//restart the same operation now without thinking anymore about the permissions
		if(requestCode==CitrusConstants.PERMISSION_CONTACT_EXISTS && grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
			// A granted contact-existence request reruns the lookup, so the button label reflects
			// whether the contact exists.
			rimuoviContatto();	
		}else if((requestCode==CitrusConstants.PERMISSION_CONTACT_REMOVE || requestCode==CitrusConstants.PERMISSION_CONTACT_SAVE)  && grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
			// Granted save and remove requests rerun the toggle, which reads removeContact to
			// decide between saving and removing.
			salvaContatto(null);	
		}else if (requestCode == CALENDAR_PERMISSION_REQUEST_CODE) {
			// A granted calendar request triggers nothing further, so the button must be tapped
			// again. A denial shows the message, and so does an empty result array, as Android
			// delivers for a cancelled request.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				Toast.makeText(
						getActivity(),
						"Non puoi creare avvisi o salvare eventi se non dai i permessi di lettura e scrittura sul calendario.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
