/*
 * Runs a search form whose results come from DataSourceRicercaMedici. onCreateView inflates the
 * form, fills the province and specialisation spinners from XML assets, and wires the buttons.
 * cerca_click reads the form, checks location permissions and search criteria, and gets
 * coordinates from the typed place, the cached profile's residence address or the device location
 * before startSearch sends the list request. When no usable cached profile exists, richiediProfilo
 * sends startSearch through ProfiloDelegate, which loads the profile, geocodes its residence and
 * then runs the same request. SearchDelegate handles the outcome, while form values, coordinates
 * and the loader dialog sit in fields shared by all these steps.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusSearchMedico;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceRicercaMedici;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Also registered as the LocationListener passed to requestLocationUpdates in getLocation; its
 * callbacks do nothing, so coordinates come only from the last-known fixes read there.
 */
public class RicercaMediciFragment extends Fragment implements LocationListener {

	/**
	 * Argument key used both to read the starting point in onCreateView and to forward it to
	 * RicercaFragment from the structures button.
	 */
	private static final String STARTING_POINT="STARTING_POINT";
	
	/**
	 * Both flags are written as false into the arguments handed to RicercaFragment when switching
	 * to the structures search.
	 */
	public static final String ADD_TO_PIC="add_to_pic";
	public static final String ADD_TO_PIC_PRESTAZIONE="add_to_pic_prestazione";
	
	 /**
	  * Read from the fragment arguments when present; it is not used here except to be passed on
	  * to RicercaFragment.
	  */
	 private RicercaStruttureActivity.StartingPoint mStartingPoint;
	
	 
	    private View rootView;
	    
	    /**
	     * Search origin sent to callListaMedici; set by the place geocoder, the residence
	     * geocoder, the HTTP fallback or getLocation, and reset to null only inside getLocation.
	     */
	    private Double longitude,latitude;
	    
	   /**
	    * Derived from the distance radio buttons in cerca_click; it keeps its previous value when
	    * none of them is checked.
	    */
	   private Integer distance;

	    /**
	     * Track which position radio was last selected, so clicking the checked one again clears
	     * the whole group instead of leaving it set.
	     */
	    private boolean status_attualeCheck=false, status_recapitoCheck=false;
		/**
		 * Form values copied in cerca_click and read later, possibly from another thread or
		 * callback, by startSearch and ProfiloDelegate; caricaRecapiti may overwrite provincia and
		 * localita.
		 */
		private String nomeStr=null, nomeMed=null, provincia=null, localita=null, specializzazione=null;
		/**
		 * Set only when the cached profile is missing or expired; reset at the start of
		 * onCreateView and of every cerca_click so a stale true does not reroute a later search.
		 */
		private boolean richiediProfilo=false;
	
		/**
		 * Profile whose recapiti supply the residence address, taken from the cache or from the
		 * DataSourceNominativo response.
		 */
		private CitrusNominativo element;
		
		LocationManager locationManager;
		
		boolean isGPSEnabled = false;
		boolean isNetworkEnabled = false;
		boolean canGetLocation = false;

		Location location; // location
		
		private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
		
		private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

		DataSourceRicercaMedici dataSource;

		CitrusSearchMedico medico;

		DataSourceNominativo dataSourceNominativo;
		
		private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;

		/**
		 * Loader shown by startSearch and dismissed by the delegates; created once per
		 * onCreateView.
		 */
		private LoaderDialog pd;

		private RadioButton radio_posAttuale;

		/**
		 * Group holding both position radios; cleared by the toggle handlers.
		 */
		private RadioGroup radioGroup;
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	    	// Arguments are optional; without them mStartingPoint stays null and is forwarded as
	    	// null.
	    	if(getArguments()!=null)
		        mStartingPoint=(RicercaStruttureActivity.StartingPoint) getArguments().getSerializable(STARTING_POINT);
	    	
	    	pd = new LoaderDialog(getActivity());
	    	
	    	// Reset here as well as in cerca_click so a recreated view starts on the plain search
	    	// path.
	    	richiediProfilo=false;
	       rootView = inflater.inflate(R.layout.activity_ricerca_medici, container, false);
	       
	       // initView needs rootView, so it runs only after the inflate above.
	       initView();
	       
	       // The residence option needs a logged-in profile, so it is hidden otherwise; INVISIBLE
	       // keeps its space in the layout.
	       if(!CitrusUserInfo.getInstance().isLogged()){
	    	   ((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).setVisibility(View.INVISIBLE);
	       }
	       
	       radio_posAttuale = ((RadioButton) rootView.findViewById(R.id.radio_posAttuale));
          Button radio_posRecapito = (Button) rootView.findViewById(R.id.radio_posRecapito);

          Button cerca = (Button) rootView.findViewById(R.id.button_cerca);
          Button strut = (Button) rootView.findViewById(R.id.button_str);
           
          radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup2);

          radio_posAttuale.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  radio_posAttuale_click(v);
              }
          });
           
          radio_posRecapito.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					radio_posRecapito_click(v);
				}
			});
		
          
          cerca.setOnClickListener(new View.OnClickListener() {
        	    @Override
        	    public void onClick(View v) {
        	        cerca_click(v);
        	    }
        	});
          
  		
          // Switches to the structures search with both add-to-pic flags false and the same
          // starting point.
          strut.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				 Bundle args=new Bundle();
  				 args.putBoolean(ADD_TO_PIC, false);
  		         args.putBoolean(ADD_TO_PIC_PRESTAZIONE, false);
  		         
  		        args.putSerializable(STARTING_POINT, mStartingPoint);
  		        
  				 // The whole activity content is replaced by the base container before the
  				 // transaction, so the container id used in replace must exist in that layout.
  				 getActivity().setContentView(R.layout.base_linear_container);
  			     
  			        FragmentManager fm= getActivity().getSupportFragmentManager();
  		            FragmentTransaction ft =fm.beginTransaction();
  		            Class<RicercaFragment> c = RicercaFragment.class;
   		            // The concrete fragment class name comes from a string resource, and
   		            // Utils.forName is given RicercaFragment as the expected type.
   		            String ricercaFragmentClassString =getResources().getString(R.string.ricercaFragment);

  		            RicercaFragment cs=Utils.forName(c, ricercaFragmentClassString);
  			        cs.setArguments(args);
  			      
  		            // No addToBackStack here, unlike the result list in SearchDelegate, so back
  		            // does not return to this form.
  		            ft.replace(R.id.base_linear_container,cs, "medici");
  		            ft.commit();
  				
  			}
  		});
          
          
          // Keeps the keyboard hidden when the form first shows.
          getActivity().getWindow().setSoftInputMode(
        		    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         



	       return rootView;
	    }

	 
	    
	    private void initView() {
	    	
	    	Button button_cerca_med = (Button) rootView.findViewById(R.id.button_cerca);
	    	button_cerca_med.setEnabled(true);
	    	
	    	// Both spinners are filled synchronously from bundled assets when the view is built.
	    	caricaComboBoxProv();
	    	caricaComboBoxSpec();
			
	   }
	    
	    /**
	     * Fills the province spinner with one display name per "provincia" element of
	     * province.xml, in document order.
	     */
	    private void caricaComboBoxProv() {
			
	    	Spinner spinner = (Spinner) rootView.findViewById(R.id.provincia_spinner);
			
			/*
			 * Creazione di un'istanza della factory in grado di generare un document builder 
			 * mediande la classe statica di sistema che ne implementa le funzionalità.
			 */
			DocumentBuilderFactory strumentiDati = 
					DocumentBuilderFactory.newInstance();
			// If parsing fails the exceptions are only printed, so the spinner gets whatever was
			// collected before the failure, possibly nothing.
			List<String> elements= new ArrayList<String>();
	        Document doc;
			try {
				/*
				 * Costruzione del maneggiatore di dati e parsing del documento xml, ad opera del document builder.
				 * Il documento xml si dovrà trovare nella cartella assets del progetto.
				 */
				DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();
				doc = manipoloDati.parse(getActivity().getAssets().open("province.xml"));
				/*
				 * Normalizzazione dell'albero
				 */
				doc.getDocumentElement().normalize();
				/*
				 * Recupero della lista dei nodi con tag "provincia", che saranno registrati in un NodeList
				 * in ordine di apparizione nell'xml.
				 */
				NodeList provinciaNode = doc.getElementsByTagName("provincia");
				for (int i = 0; i < provinciaNode.getLength(); i++) {
						Node nodoProv = provinciaNode.item(i);
						if(nodoProv.getNodeType()==(Node.ELEMENT_NODE)) {
							Element elemento = (Element)nodoProv;
							//INFORMAZIONI SULLE PROVINCE:
							String value2 = elemento.getChildNodes().item(3).getTextContent();
							// The child node at index 3 holds the display name, while getCodProv
							// reads the code from index 1; an entry whose name is "PROVINCIA" in
							// any case is shown with the localized placeholder text instead.
							if("PROVINCIA".equalsIgnoreCase(value2)) {
								elements.add(getResources().getString(R.string.provincia_text));
							}else {
								elements.add(value2);
							}
							
						}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	     
			
			
			// Built after the try block so the spinner always gets an adapter, even an empty one.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_dropdown_item, elements);
					
	        
	        spinner.setAdapter(adapter);
	        
	        
		}
	    
	    /**
	     * Same procedure as caricaComboBoxProv, applied to the "specializzazione" elements of
	     * specializzazioni.xml.
	     */
	    private void caricaComboBoxSpec() {
			
	    	Spinner spinner = (Spinner) rootView.findViewById(R.id.specializzazione_spinner);
			
			/*
			 * Creazione di un'istanza della factory in grado di generare un document builder 
			 * mediande la classe statica di sistema che ne implementa le funzionalità.
			 */
			DocumentBuilderFactory strumentiDati = 
					DocumentBuilderFactory.newInstance();
			List<String> elements= new ArrayList<String>();
	        Document doc;
			try {
				/*
				 * Costruzione del maneggiatore di dati e parsing del documento xml, ad opera del document builder.
				 * Il documento xml si dovrà trovare nella cartella assets del progetto.
				 */
				DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();
				doc = manipoloDati.parse(getActivity().getAssets().open("specializzazioni.xml"));
				/*
				 * Normalizzazione dell'albero
				 */
				doc.getDocumentElement().normalize();
				/*
				 * Recupero della lista dei nodi con tag "specializzazione", che saranno registrati in un NodeList
				 * in ordine di apparizione nell'xml.
				 */
				NodeList specNode = doc.getElementsByTagName("specializzazione");
				for (int i = 0; i < specNode.getLength(); i++) {
						Node nodoProv = specNode.item(i);
						if(nodoProv.getNodeType()==(Node.ELEMENT_NODE)) {
							Element elemento = (Element)nodoProv;
							//INFORMAZIONI SULLE SPECIALIZZAZIONI
							String value2 = elemento.getChildNodes().item(3).getTextContent();
							
							// A "SPECIALIZZAZIONE" entry becomes the localized placeholder, as in
							// the province list.
							if("SPECIALIZZAZIONE".equalsIgnoreCase(value2)) {
								elements.add(getResources().getString(R.string.specializzazione_text));
							}else {
								elements.add(value2);
							}
							
						}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	     
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_dropdown_item, elements);
	        
	        spinner.setAdapter(adapter);
	        
	        
		}
	  
	    
	    /**
	     * Toggle handler: a first click marks this option as selected; clicking it again clears
	     * the group and both flags, leaving no position source selected.
	     */
	    public void radio_posAttuale_click(View v) {
	    	
	    	if (status_attualeCheck) { //CHIUSO
	        	
	        	radioGroup.clearCheck();
	        	status_attualeCheck=false;
	        	status_recapitoCheck=false;

	        } else { //APERTO
	        	
	        	status_attualeCheck=true;
	        	status_recapitoCheck=false;
	        	
	        }
	    }
	    
	    /**
	     * Mirror of radio_posAttuale_click for the residence option; each handler clears the
	     * other's flag so only one can be marked at a time.
	     */
	    public void radio_posRecapito_click(View v) {
	    	
	    	if (status_recapitoCheck) {
	    		radioGroup.clearCheck();
	    		status_recapitoCheck=false;
	    		status_attualeCheck=false;

	        } else {
	        	status_recapitoCheck=true;
	        	status_attualeCheck=false;
	        }
	    }
	    /**
	     * These five distance handlers do nothing; cerca_click reads the distance radios' checked
	     * state directly.
	     */
	    public void radio_1km_click(View v) {
	    	
	    }
	    
	    public void radio_2km_click(View v) {
	    	
	        }
	    
	    public void radio_3km_click(View v) {
	    	
	        }
	    
	    public void radio_4km_click(View v) {
	    	
	        }
	    
	    public void radio_5km_click(View v) {
	    	
	        }

	    
		/**
		 * Validates the form, works out the search origin and starts the search; also called again
		 * with a null view from onRequestPermissionsResult once location permissions are granted.
		 */
		public void cerca_click(View v) {

			// Current-position searches need both coarse and fine location; when either is missing
			// the user is asked, and the search resumes only through onRequestPermissionsResult.
			if (radio_posAttuale.isChecked() &&
					(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				new AlertDialog.Builder(getActivity())
						.setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
						.setMessage(getActivity().getResources().getString(R.string.permissionLocation))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int i) {

								requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, CitrusConstants.PERMISSION_LOCATION);

							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
				// Stops here so no search runs without the permission; the dialog has no negative
				// button.
				return;
			}

			richiediProfilo=false;
			// estraggo i dati da inviare al service
             nomeStr=((EditText) rootView.findViewById(R.id.struttura_edit)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);
             // Text fields are upper-cased with the configured locale before being sent.
             nomeMed=((EditText) rootView.findViewById(R.id.medico_edit)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);
             // getCodProv turns the shown province name into its code: null for the "PROVINCIA"
             // entry, "" when no name matches.
             provincia=getCodProv(((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItem().toString());
             // Same mapping for specialisations through getCodSpec.
             specializzazione=getCodSpec(((Spinner) rootView.findViewById(R.id.specializzazione_spinner)).getSelectedItem().toString());
             localita=((EditText) rootView.findViewById(R.id.comune_edit)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);
              // Each checked distance radio maps to a value: 10, 25, 50, 100, or null for the last
              // one; the checks run in order, so a later checked button would override an earlier
              // one.
              if(((RadioButton) rootView.findViewById(R.id.radio_1km)).isChecked())
            	  distance=10;
              if(((RadioButton) rootView.findViewById(R.id.radio_2km)).isChecked())
            	  distance=25;
              if(((RadioButton) rootView.findViewById(R.id.radio_3km)).isChecked())
            	  distance=50;
              if(((RadioButton) rootView.findViewById(R.id.radio_4km)).isChecked())
            	  distance=100;
              if(((RadioButton) rootView.findViewById(R.id.radio_5km)).isChecked())
            	  distance=null;
              
              
              

              // At least one criterion must be present; a non-null distance alone counts, so a
              // kept distance from an earlier search also satisfies this test.
              if((nomeStr != null && !nomeStr.equals(""))||
            		  (nomeMed != null && !nomeMed.equals(""))||
            		  (provincia != null && !provincia.equals(""))||
            		  (specializzazione != null && !specializzazione.equals(""))||
            		  (localita != null && !localita.equals(""))||
            		  (distance != null)){
            	  
            	 
            	  
            	  // A distance with no position source and no place (no province code, empty
            	  // locality) has no origin, so an error dialog asks for a criterion and no search
            	  // starts.
            	  if((distance!=null) && (!radio_posAttuale.isChecked()) && (!((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()) && ( provincia == null && (localita==null || "".equalsIgnoreCase(localita)))){
            		 //invia messaggio di errore dicendo che va indicato un criterio di ricerca
            		  AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            		  alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
            		  alertDialog.setMessage(getResources().getString(R.string.mess_criterio_ricerca));
            		  alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL ,"OK", 
            			            new DialogInterface.OnClickListener() {
            			      public void onClick(DialogInterface dialog, int which) {
            			        
            			      }
            			  });
            			  alertDialog.show();
            			  
            	  }
            	  else{
            	  
            	 
            	  // A distance with no position radio uses the typed place as origin; localita
            	  // comes from an EditText, so this branch runs whenever the check above let the
            	  // search through with a distance.
            	  if((distance!=null) && (!radio_posAttuale.isChecked()) && (!((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()) && (provincia != null || localita!=null)){
                  		Geocoder gc = new Geocoder(getActivity());
            			try {
            				// The query is the locality plus the spinner's displayed province
            				// name, not its code; only the first match is used, and on no match or
            				// IOException the coordinates keep their earlier values.
            				List<Address> list = gc.getFromLocationName(localita+" "+((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItem().toString(), 1);
            				
            				if (list.size() > 0) {
            					Address address = list.get(0);
            					latitude=address.getLatitude();
            					longitude=address.getLongitude();
            					           				}
            			} catch (IOException e) {
            				e.printStackTrace();
            			}
                  	}
            	  // Residence-based origin: uses the cached profile if it is still valid,
            	  // otherwise marks that startSearch must first fetch the profile.
            	  if(distance!=null && ((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()){

						CacheMap cache=CacheMap.getInstance(getActivity());

				// Utils.cashActive decides whether the cached CitrusNominativo is still usable; a
				// missing entry also leads to richiediProfilo.
				if(cache.getElement("PROFILO_CACHE")!=null && Utils.cashActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))){

					element=(CitrusNominativo) cache.getElement("PROFILO_CACHE");

					// Every recapito of type RESIDENZA is geocoded, so with several of them the
					// last successful one sets the coordinates.
					for ( CitrusRecapito citrusRecapito : element.getListaRecapiti()){
					
						if(citrusRecapito.getTipoRecapito().codice.equals("RESIDENZA")){
							String cap_res="";
							String provincia_res = citrusRecapito.getCodProvincia();
							String localita_res = citrusRecapito.getDenComune();
							String indirizzo_res = citrusRecapito.getDenIndirizzo();
							
						Geocoder gc = new Geocoder(getActivity());
        				try {
        					List<Address> list;
        						// cap_res is always empty here, so the query is the street,
        						// locality and province code.
        						list = gc.getFromLocationName(cap_res+""+indirizzo_res+" "+localita_res+" "+provincia_res, 1);
        					
        					// A geocoder with no match stops the search with a no-address warning
        					// instead of searching without an origin.
        					if (list.size() > 0) {
        						Address address = list.get(0);
        						latitude=address.getLatitude();
        						longitude=address.getLongitude();
        						
        					}
        					else{
        						//invia messsaggio di errore
        						pd.dismiss();
        						DialogWarning erDialog = new DialogWarning();
   						
   						  		Bundle args = new Bundle();
   						  		args.putString("warning", getResources().getString(R.string.no_indirizzo));
   						  		erDialog.setArguments(args);
   						  		erDialog.show((getActivity()).getSupportFragmentManager(), "errCon");
        						return;
        					}
        				} catch (IOException e) {
        					
        							// When the platform geocoder throws, the address is resolved
        							// over HTTP on a new thread because getLocationInfo does
        							// blocking network IO.
        							String fromAddress = (cap_res+" "+indirizzo_res+" "+localita_res+" "+provincia_res);
        					
        						new Thread(new Runnable() {
        							@Override
        							public void run() {
        								// Newlines become spaces and spaces become %20 so the
        								// address fits in the query string built by
        								// getLocationInfo.
        								JSONObject jsonObject = getLocationInfo(fromAddress.replace("\n", " ").replace(" ", "%20"));
        								ArrayList<Double> srcGeoPoint = getGeoPoint(jsonObject);
        								latitude=srcGeoPoint.get(0);
        								longitude=srcGeoPoint.get(1);
        								// startSearch is called from this background thread; it
        								// switches to the UI thread itself before touching
        								// dialogs.
        								startSearch();
        							}
        						}).start();
        						// Returns so the synchronous startSearch below does not also run;
        						// the thread started above launches the search.
        						return;
        				}
        							
        							
        					
        					
						}	
					}
				}
				else{
					// The profile will be loaded by startSearch through ProfiloDelegate, which
					// geocodes the residence before searching.
					richiediProfilo=true;
				}
					
                  	}
                  // A current-position search goes through getLocation, which starts the search
                  // only if it gets a fix; every other case searches straight away.
                  if(radio_posAttuale.isChecked()){
                	  getLocation();
                  }
                  else
                	 startSearch();

				
            	   
            	  }
              }

              
              else{
            		 //invia messaggio di errore dicendo che va indicato un criterio di ricerca
           		  AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
           		  // Reached when no criterion was given at all.
           		  alertDialog.setTitle(getResources().getString(R.string.button_cerca_med));
           		  alertDialog.setMessage(getResources().getString(R.string.mess_criterio_ricerca));
           		  alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL ,"OK", 
           			            new DialogInterface.OnClickListener() {
           			      public void onClick(DialogInterface dialog, int which) {
           			        
           			      }
           			  });
           			  alertDialog.show();
           			  
           	  }
             
				
			
   			 
			
		}
		
		
		/**
		 * Maps a province display name back to its code by rescanning province.xml on each call;
		 * the match ignores case.
		 */
		private String getCodProv(String deProv) {
			String s;
			/*
			 * Creazione di un'istanza della factory in grado di generare un document builder 
			 * mediande la classe statica di sistema che ne implementa le funzionalità.
			 */
			DocumentBuilderFactory strumentiDati = 
					DocumentBuilderFactory.newInstance();
			// Only the exact string "PROVINCIA" counts as "no province" and returns null.
			if(deProv.equals("PROVINCIA")){
				return null;
			}
			else{
				 Document doc;
				try {
					/*
					 * Costruzione del maneggiatore di dati e parsing del documento xml, ad opera del document builder.
					 * Il documento xml si dovrà trovare nella cartella assets del progetto.
					 */
					DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();
					doc = manipoloDati.parse(getActivity().getAssets().open("province.xml"));
					/*
					 * Normalizzazione dell'albero
					 */
					doc.getDocumentElement().normalize();
					/*
					 * Recupero della lista dei nodi con tag "provincia", che saranno registrati in un NodeList
					 * in ordine di apparizione nell'xml.
					 */
					NodeList provinciaNode = doc.getElementsByTagName("provincia");
					for (int i = 0; i < provinciaNode.getLength(); i++) {
							Node nodoProv = provinciaNode.item(i);
							if(nodoProv.getNodeType()==(Node.ELEMENT_NODE)) {
								Element elemento = (Element)nodoProv;
								NodeList nodi = elemento.getChildNodes();
								// Index 1 is taken as the code and index 3 as the name, matching
								// the index read by caricaComboBoxProv.
								s=nodi.item(1).getTextContent();
								//INFORMAZIONI SULLE PROVINCE:
								String value2 =nodi.item(3).getTextContent();
								if(deProv.equalsIgnoreCase(value2)) {
									return s;
								}
							}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			// Reached when no entry matches or parsing failed; "" still counts as an empty
			// criterion in cerca_click.
			return "";
		}
		
		/**
		 * Same lookup as getCodProv over specializzazioni.xml, keyed by the specialisation display
		 * name.
		 */
		private String getCodSpec(String deSpec) {
			String s;
			/*
			 * Creazione di un'istanza della factory in grado di generare un document builder 
			 * mediande la classe statica di sistema che ne implementa le funzionalità.
			 */
			DocumentBuilderFactory strumentiDati = 
					DocumentBuilderFactory.newInstance();
			// "SPECIALIZZAZIONE" returns null, meaning no specialisation filter.
			if(deSpec.equals("SPECIALIZZAZIONE")){
				return null;
			}
			else{
				 Document doc;
				try {
					/*
					 * Costruzione del maneggiatore di dati e parsing del documento xml, ad opera del document builder.
					 * Il documento xml si dovrà trovare nella cartella assets del progetto.
					 */
					DocumentBuilder manipoloDati = strumentiDati.newDocumentBuilder();
					doc = manipoloDati.parse(getActivity().getAssets().open("specializzazioni.xml"));
					/*
					 * Normalizzazione dell'albero
					 */
					doc.getDocumentElement().normalize();
					/*
					 * Recupero della lista dei nodi con tag "specializzazione", che saranno registrati in un NodeList
					 * in ordine di apparizione nell'xml.
					 */
					NodeList provinciaNode = doc.getElementsByTagName("specializzazione");
					for (int i = 0; i < provinciaNode.getLength(); i++) {
							Node nodoProv = provinciaNode.item(i);
							if(nodoProv.getNodeType()==(Node.ELEMENT_NODE)) {
								Element elemento = (Element)nodoProv;
								NodeList nodi = elemento.getChildNodes();
								s=nodi.item(1).getTextContent();
								//INFORMAZIONI SULLE SPECIALIZZAZIONI
								String value2 =nodi.item(3).getTextContent();
								if(deSpec.equalsIgnoreCase(value2)) {
									return s;
								}
							}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			return "";
		}

		/**
		 * Starts either the profile fetch or the list request with the fields gathered by
		 * cerca_click; callers may be on a worker thread.
		 */
		protected void startSearch() {
			
			getArguments();

			// Posted to the UI thread because it shows the loader dialog and may be reached from
			// the HTTP geocoding thread.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// When the profile must be fetched first, ProfiloDelegate both receives the
					// profile response and drives the loader, and it issues the list request
					// itself in endSuccess.
					if(richiediProfilo){
						ProfiloDelegate profiloDeleagate=new ProfiloDelegate();
						dataSourceNominativo= new DataSourceNominativo(profiloDeleagate);			
				        pd.setEventDelegate(profiloDeleagate);
				        pd.show();
						dataSourceNominativo.call();
					}
					else{
						// Plain path: the loader's delegate is the data source itself, while
						// SearchDelegate receives the list response.
						SearchDelegate medDelegate=new SearchDelegate();
						dataSource= new DataSourceRicercaMedici(medDelegate);			
				        pd.setEventDelegate(dataSource);
				        pd.show();
					    dataSource.callListaMedici(nomeMed, provincia, localita, latitude, longitude, distance, nomeStr, specializzazione);
					}
					   
				}
			});
			
		}
		
		
		
		
		/**
		 * Gets a one-off position from the last-known fixes and starts the search if one is found;
		 * otherwise, or on any exception, it shows the geolocation error dialog.
		 */
		public void getLocation() {
			try {
				
				locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

				// getting GPS status
				isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				// getting network status
				isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// With both network and GPS providers off, an alert is shown and no search starts.
				if (!isGPSEnabled && !isNetworkEnabled) {
				//	mess di errore del provider

					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	           		  alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
	           		  alertDialog.setMessage(getResources().getString(R.string.mess_geolocalizzazione_non_attiva));
	           		  alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL ,"OK", 
	           			            new DialogInterface.OnClickListener() {
	           			      public void onClick(DialogInterface dialog, int which) {
	           			        
	           			      }
	           			  });
	           			  alertDialog.show();
				} else {
					// Coordinates are cleared first so an earlier origin is not reused if no fix
					// is found now.
					this.canGetLocation = true;
					location = null;
					latitude = null;
					longitude = null;
					
					// Both permissions are rechecked; if either is missing the provider steps are
					// skipped, the coordinates stay null and the error dialog is shown.
					if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED ) {
						// First get location from Network Provider
						if (isNetworkEnabled) {
							// Registering for updates comes before reading the last-known
							// location, and this listener's callbacks are empty.
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									MIN_TIME_BW_UPDATES,
									MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if (location != null) {
									latitude = location.getLatitude();
									longitude = location.getLongitude();
								}
							}
						}
						
						// if GPS Enabled get lat/long using GPS Services
						if (isGPSEnabled) {
							// GPS is consulted only when the network provider gave no last-known
							// fix.
							if (location == null) {
								locationManager.requestLocationUpdates(
										LocationManager.GPS_PROVIDER,
										MIN_TIME_BW_UPDATES,
										MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
								location = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									latitude = location.getLatitude();
									longitude = location.getLongitude();
									// Updates are removed only after a GPS fix; a fix from the
									// network provider leaves its registration in place.
									locationManager.removeUpdates(this);
								}
							}
						}
					}
					// Coordinates are cleared above, so they are set only by a fix found in this
					// call.
					if( latitude!=null && longitude!=null){
						startSearch();
					}
					else{
						//MESS ERRORE
						DialogError erDialog = new DialogError();
						
				  		
				  		Bundle args = new Bundle();
				  		args.putString("error", getResources().getString(R.string.geo_error));
				  		erDialog.setArguments(args);
				  		erDialog.show((getActivity()).getSupportFragmentManager(), "errGeo");
					}
				}

			} catch (Exception e) {
				//MESS ERRORE
				DialogError erDialog = new DialogError();
				
		  		
		  		Bundle args = new Bundle();
		  		args.putString("error", getResources().getString(R.string.geo_error));
		  		erDialog.setArguments(args);
		  		erDialog.show((getActivity()).getSupportFragmentManager(), "errGeo");
				
			}

		}
		
		/**
		 * The four LocationListener callbacks are empty, so later fixes do not change the
		 * coordinates or start a search.
		 */
		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}



		/**
		 * Resolves an address through the Google Maps geocoding JSON endpoint; the caller must
		 * have already encoded spaces, and the call blocks on network IO.
		 */
		public static JSONObject getLocationInfo(String address) {
		    StringBuilder stringBuilder = new StringBuilder();
		    try {
		        // The address is concatenated straight into the query string without further
		        // encoding.
		        HttpGet httpGet = new HttpGet("https://maps.google.com/maps/api/geocode/json?address=" + address + "&ka&sensor=false");
		        HttpClient client = new DefaultHttpClient();
		        HttpResponse response;
		        response = client.execute(httpGet);
		        HttpEntity entity = response.getEntity();
		        InputStream stream = entity.getContent();
		        int b;
		        // The body is read one byte at a time, each byte appended as one char.
		        while ((b = stream.read()) != -1) {
		            stringBuilder.append((char) b);
		        }
		    } catch (ClientProtocolException e) {
		    } catch (IOException e) {
		    }

		    // Network failures are swallowed and leave the builder empty; parsing "" then throws
		    // JSONException, so an empty JSONObject is returned instead of null.
		    JSONObject jsonObject = new JSONObject();
		    try {
		        jsonObject = new JSONObject(stringBuilder.toString());
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }

		    return jsonObject;
		} 
		
		/**
		 * Pulls the first result's location out of a geocoding response and returns a two-element
		 * list, latitude at index 0 and longitude at index 1, the order the callers read.
		 */
		public static ArrayList<Double> getGeoPoint(JSONObject jsonObject) {

			// Both default to 0, so an empty object from getLocationInfo or an empty "results"
			// array yields [0.0, 0.0] rather than an exception.
			Double lon = new Double(0);
			Double lat = new Double(0);
			ArrayList<Double> ret=new ArrayList<Double>();

			try {

			    // Longitude is read before latitude; if the second read failed, the list would
			    // hold a real longitude with latitude still 0.
			    lon  = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
			        .getJSONObject("geometry").getJSONObject("location")
			        .getDouble("lng") ;

			    lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
			            .getJSONObject("geometry").getJSONObject("location")
			            .getDouble("lat") ;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret.add(lat);
			ret.add(lon);
			return ret;
		} 

	/**
	 * Delegato per la ricerca del profilo utente
	 */
	private class ProfiloDelegate implements WebServiceConnector.EventDelegate{			
	
			@Override
			public void startRequest() {	}
	
			/**
			 * Runs after the profile request succeeds: stores the profile, sets the origin from
			 * its residence, then starts the list request with SearchDelegate handling the reply.
			 */
			@Override
			public void endSuccess() {
				
				element=dataSourceNominativo.getResponse();
				
				caricaRecapiti();
				
				// The loader is not rebound to this new data source; it stays on this delegate
				// until SearchDelegate dismisses it.
				SearchDelegate medDelegate=new SearchDelegate();
				dataSource= new DataSourceRicercaMedici(medDelegate);			
			  
			    dataSource.callListaMedici(nomeMed, provincia, localita, latitude, longitude, distance, nomeStr, specializzazione);
				
	
				}
	
	
	
			@Override
			public void endWithError(String msg) { 
				// A profile failure is reported exactly like a search failure, including
				// dismissing the loader.
				new SearchDelegate().endWithError(msg);
	
			}
	
			@Override
			public void cancel() {
				
			}
	
			
			/**
			 * Copies each RESIDENZA recapito's province and locality into the search fields and
			 * geocodes its full address to set the coordinates.
			 */
			public void caricaRecapiti() {
			   	
				for ( CitrusRecapito citrusRecapito : element.getListaRecapiti()){
					
					if(citrusRecapito.getTipoRecapito().codice.equals("RESIDENZA")){
									
				    String cap = citrusRecapito.getCodCap();
					provincia = citrusRecapito.getCodProvincia();
					localita = citrusRecapito.getDenComune();
					
					String indirizzo = citrusRecapito.getDenIndirizzo();
				
					
					
					Geocoder gc = new Geocoder(getActivity());
					try {
						
							// The query is CAP, street, locality and province code, and only the
							// first match is used.
							List<Address> list = gc.getFromLocationName(cap+" "+indirizzo+" "+localita+" "+provincia, 1);
						
						
						if (list.size() > 0) {
							Address address = list.get(0);
							// On a match the place filters are cleared so the search relies on the
							// coordinates alone; with no match they keep the residence values and
							// the coordinates are unchanged.
							cap=null; provincia=null; localita=null;
							latitude=address.getLatitude();
							longitude=address.getLongitude();
							
						}	
					} catch (IOException e) {							
											
							
							// cap, localita and provincia still hold the residence values here,
							// since they are cleared only after a successful match.
							String fromAddress = (cap+" "+indirizzo+" "+localita+" "+provincia);
						
							// Unlike the cerca_click fallback, this HTTP geocoding runs on the
							// current thread; a failed lookup gives coordinates 0, 0.
							JSONObject jsonObject = getLocationInfo(fromAddress.replace("\n", " ").replace(" ", "%20"));
							ArrayList<Double> srcGeoPoint = getGeoPoint(jsonObject);
							latitude=srcGeoPoint.get(0);
							longitude=srcGeoPoint.get(1);
							provincia=null; localita=null;
					}
					
				}
			}
		}
	}	

    /**
     * Receives the list response for both search paths: shows the results in a new fragment or
     * reports empty results and errors, dismissing the loader in each case.
     */
    private class SearchDelegate implements WebServiceConnector.EventDelegate{			

		/**
		 * Neither flag is read anywhere in this class.
		 */
		private boolean addToPic=false;
		private boolean addToPicPrestazione=false;

		public SearchDelegate() {
		}

	    @Override
	    public void startRequest() {	}

	    @SuppressWarnings("unchecked")
		@Override
	    public void endSuccess() {


	    	// The cast assumes getResponse returns a non-null list of CitrusSearchMedico.
	    	ArrayList<CitrusSearchMedico> listaMedici=(ArrayList<CitrusSearchMedico>) dataSource.getResponse();
	    	
	    	if(!listaMedici.isEmpty()){

	            ListaMediciFragment smf= new ListaMediciFragment();
	            Bundle args=new Bundle();
	            // The result list is handed over under this key, which ListaMediciFragment must
	            // read.
	            args.putSerializable("it.melvaro.claim.mobile.listaMediciActivity", (ArrayList<CitrusSearchMedico>) listaMedici);
	            smf.setArguments(args);
			        
			    FragmentManager fm= getActivity().getSupportFragmentManager();
		        FragmentTransaction ft =fm.beginTransaction();
		        ft.replace(R.id.base_linear_container,smf, "lista_str");
		        // Added to the back stack so back returns to the search form.
		        ft.addToBackStack(null);
	
		        ft.commit();
		        
		        pd.dismiss();
	    	}
	    	else{
	    		// An empty result is a warning rather than an error, and the form stays on screen.
	    		pd.dismiss();
				DialogWarning erDialog = new DialogWarning();
	   		
	   		  	Bundle args = new Bundle();
	   		  	args.putString("warning", getResources().getString(R.string.no_medici));
	   		  	erDialog.setArguments(args);
	   		  	erDialog.show((getActivity()).getSupportFragmentManager(), "errCon");
	    	}


	    }
	
	
	
	    @Override
	    public void endWithError(String msg) { 
		
	    	
	    	// The loader is dismissed before the isAdded check so it is closed even when the
	    	// fragment has been detached.
	    	pd.dismiss();
	    	
	    	// Dialogs need the hosting activity's fragment manager, so nothing is shown once the
	    	// fragment is detached.
	    	if(isAdded()){
	    	
				// A null message is reported as missing connectivity; any other message is
				// replaced by a fixed generic error text rather than shown.
				if(msg==null){
							
					DialogError erDialog = new DialogError();
			   		
			   		  Bundle args = new Bundle();
			   		  args.putString("error", getResources().getString(R.string.no_signal));
			   		  erDialog.setArguments(args);
			   		  erDialog.show((getActivity()).getSupportFragmentManager(), "errCon");
				}
				else{
							
			   		  // The server message itself is not displayed.
			   		  DialogError erDialog = new DialogError();
			   		
			   		  Bundle args = new Bundle();
			   		  args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
			   		  erDialog.setArguments(args);
			   		  erDialog.show((getActivity()).getSupportFragmentManager(), "errCon");
			   		   
					}
	    	}
	
	    }
	
	   
	    @Override
	    public void cancel() {
	        // Cancelling the loader cancels the pending list request through dataSource.
	        dataSource.cancel();
	    }
	    
	}

	/**
	 * Completes the permission request made from cerca_click: the search is retried only for the
	 * location request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		switch (requestCode) {
			case CitrusConstants.PERMISSION_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				for (int i = 0; i<grantResults.length; i++) {
					// Any denied permission ends the retry without a message.
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}

				// An empty grantResults skips the loop and reaches this call too; cerca_click then
				// repeats its own permission check before doing anything.
				cerca_click(null);

				return;
			}
		}
	}

	}
