/*
 * Prescription page of a claim wizard: it shows and gathers the prescription number, date, doctor,
 * diagnosis and an optional photo, then hands them to the host activity. The host must implement
 * PicDataSaverHandle; onAttach stores it before onCreateView, which prefills the fields from the
 * handler's pic and its medical receipt. saveData builds and checks a CitrusPrescrizione, then
 * passes it to the handler under FUNCTION_NAME. The date picker, the photo-source choice, the
 * camera, gallery and OCR screens and the permission prompts all come back through
 * onActivityResult or onRequestPermissionsResult, matched by CitrusConstants request codes.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.PatologiaUtils;
import it.melvaro.claim.mobile.CameraPicActivity;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicDataSaverHandle;
import it.melvaro.claim.mobile.activity.pic.ScannerRicettaActivity;
import it.melvaro.claim.mobile.adapter.PatologiaArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusPatologia;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrescrizione;
import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.dialog.DialogCameraGallery;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicPrescrizione extends Fragment implements CitrusPicFragment{

	/**
	 * Key passed with each save so the handler knows which page the data came from.
	 */
	private static final String FUNCTION_NAME = "PIC_PRENOT_PRESCR";
	/**
	 * Host activity, cast in onAttach; onCreateView and saveData read the current pic through it.
	 */
	private PicDataSaverHandle handler;
	/**
	 * Holds the last saved prescription, or the one restored from the saved state; it is null
	 * before either happens.
	 */
	private CitrusPicOnline pic;
	/**
	 * Read from resources in onCreateView and used only by saveData to decide whether the fields
	 * are required.
	 */
	private String appCategory;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always call the superclass so it can restore the view hierarchy
        
        // Restore the fragment's state here
        if (savedInstanceState != null) {
        	// Restores the object that onSaveInstanceState stored under this class's name.
        	pic = (CitrusPicOnline)savedInstanceState.getSerializable(PicPrescrizione.class.getName());
        }
        
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Save the fragment's state here
	    outState.putSerializable(PicPrescrizione.class.getName(), pic);
	}
	
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.pic_fragment_prescrizione, container, false);
        rootView.setTag("PIC_TAG_0");
        CitrusApplication application = CitrusApplication.getApplication();
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);

        TextView dataOra = (TextView)rootView.findViewById(R.id.pic_data_prescrizione_field);
		// Its target is this fragment with CALENDAR_DATA, so the chosen date returns through the
		// CALENDAR_DATA branch of onActivityResult as the DATA_SELEZIONATA extra.
		final DialogFragment avviso = new DialogCalendar();
        avviso.setTargetFragment(this, CitrusConstants.CALENDAR_DATA);
        Bundle args = new Bundle();
        args.putBoolean(DialogCalendar.NO_NEXT, true);
        args.putBoolean(DialogCalendar.NO_PREV, false);
        args.putBoolean(DialogCalendar.SHOW_TIME, false);
        avviso.setArguments(args);
        dataOra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View rootView) {
				avviso.show(getActivity().getSupportFragmentManager(), "calendarDataOra");
				
			}
		});
        
        // The autocomplete adapter is set before the receipt text goes into the diagnosis field.
        caricaPrestazioni(rootView);
        // Needs handler, so onAttach must already have run; a null receipt leaves every field as
        // the layout has it.
        caricaRicettaMedica(rootView, handler.getPic().getRicettaMedica());
        init(rootView);
        return rootView;
    }
	
	
	/**
	 * Shows the cached photo, if there is one, and only then shows the button that reopens the
	 * camera/gallery/OCR choice; without a cached photo the button keeps its layout visibility and
	 * has no listener.
	 */
	private void init(View root) {
		Bitmap photo = AppCacheUtils.getPicPhoto(getActivity());
		final DialogFragment avvisoFoto = new DialogCameraGallery();
		// The choice from this dialog returns through the AVVISO_FOTO branch of onActivityResult.
		avvisoFoto.setTargetFragment(this, CitrusConstants.AVVISO_FOTO);
		if (photo != null) {
			ImageView img = (ImageView) root.findViewById(R.id.pic_acquisisci_container);
			img.setImageBitmap(photo);
			Button scattaFoto = (Button)root.findViewById(R.id.pic_acquisisci_foto);
			scattaFoto.setVisibility(View.VISIBLE);
			scattaFoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					avvisoFoto.show(getActivity().getSupportFragmentManager(), "fotoVisita");
				}
			});
		}
	}

	@Override
	public boolean saveData() { 
		// Starts a fresh pic on each save, so only this page's prescription is handed to the
		// handler.
		pic = new CitrusPicOnline();
		boolean error = false;
		View rootView = getView();
		List<Integer> errorList = new ArrayList<Integer>();
		EditText prescrizioneValue = (EditText)rootView.findViewById(R.id.pic_numero_prescrizione_field);
		TextView dataValue = (TextView)rootView.findViewById(R.id.pic_data_prescrizione_field);
		EditText medicoValue = (EditText)rootView.findViewById(R.id.pic_medico_prescrizione_field);
		EditText diagnosiValue = (EditText)rootView.findViewById(R.id.pic_diagnosi_prescrizione_field);
		CitrusPrescrizione prescrizione = new CitrusPrescrizione();
		prescrizione.setMedico(medicoValue.getText().toString());
		try {
			// A text that does not parse as dd/MM/yyyy throws, and the date is then never set on
			// the prescription.
			prescrizione.setDataPrescrizione(DateFormatUtils.dateFromString(dataValue.getText().toString(), "dd/MM/yyyy"));
		} catch (Exception e) {
			//vuoto
		}
		prescrizione.setDiagnosi(diagnosiValue.getText().toString());
		prescrizione.setNumeroPrescrizione(prescrizioneValue.getText().toString());
		ImageView img = (ImageView) rootView.findViewById(R.id.pic_acquisisci_container);
		// The cached photo Uri is attached only while the preview holds an image, from the cache
		// or from a new capture.
		if (img.getDrawable() != null) {
			prescrizione.setImagePath(AppCacheUtils.getPicPhotoUri(getActivity()));
		}
		boolean obbligatorio = true;
		// Both checks ignore case: category fsi4all with type vi makes all three fields optional,
		// while FSI4ALL with any other type keeps them required.
		if ("FSI4ALL".equalsIgnoreCase(appCategory) && "VI".equalsIgnoreCase(handler.getPic().getTipoPic())) {
			obbligatorio = false;
		}
		//Validazione
		if (prescrizione.getMedico()==null && obbligatorio) {
			error = true;
			errorList.add(R.string.error_medico);
		}
		if (prescrizione.getDataPrescrizione()==null && obbligatorio) {
			error = true;
			errorList.add(R.string.error_data_prescrizione);
		}
		if (prescrizione.getDiagnosi()==null && obbligatorio) {
			error = true;
			errorList.add(R.string.error_diagnosi);
		}
		
		// Every failed check adds its message, so the user sees all problems at once and nothing
		// is handed to the handler.
		if (error) {
			MessageUtils.createErrorView(errorList, getActivity());
			return false;
		} else {
			pic.setPrescrizione(prescrizione);
			handler.saveDataFromPage(pic, FUNCTION_NAME);
			return true; 
		}
		
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs only non-null data; the result code is not checked for the date.
		if (requestCode==CitrusConstants.CALENDAR_DATA && data!=null) {
			//Mi arriva la data dal Calendario
			String dataSelezionata = data.getStringExtra("DATA_SELEZIONATA");
			TextView text = (TextView)getView().findViewById(R.id.pic_data_prescrizione_field); 
			text.setText(dataSelezionata);
		}
		
		//Scatto la foto con la macchina fotografica
		if (requestCode==CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode==Activity.RESULT_OK) {
			//Mi fornisce la path dell'immagine fotografata
        	ImageView img = (ImageView) getView().findViewById(R.id.pic_acquisisci_container);
        	img.setImageBitmap(AppCacheUtils.getPicPhoto(getActivity()));
		}
		
		if (requestCode==CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					// Reads the picked image from the content Uri the gallery returned; a stream
					// that cannot be decoded gives null, and the method then returns without
					// touching the cache or the preview.
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
					if (photo == null) {
						return;
					}
					// Gets the cache location that the preview, and later saveData, read the photo
					// from.
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
					ByteArrayOutputStream streamBitmap = new ByteArrayOutputStream();
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = null;
					fos = new FileOutputStream(pictureFile);
					// JPEG quality 50 into memory first; the bitmap is recycled right after, since
					// only the bytes are needed to write the file.
					photo.compress(Bitmap.CompressFormat.JPEG, 50, streamBitmap);
					photo.recycle();
					fos.write(streamBitmap.toByteArray());
					fos.flush();
					fos.close();
					
					ImageView img = (ImageView)getView().findViewById(R.id.pic_acquisisci_container);
					// Reloads the preview from the file just written, so it matches what will be
					// saved.
					img.setImageBitmap(AppCacheUtils.getPicPhoto(getActivity()));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//Scelta tra foto, galleria e OCR
		if (requestCode==CitrusConstants.AVVISO_FOTO) {
			// Stays empty when the dialog returns no data, so none of the three branches below
			// runs.
			String pic_photo = "";
			if (data!=null) {
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			// SI opens the camera, GALLERY the picker and OCR the receipt scanner; any other value
			// does nothing.
			if ("SI".equalsIgnoreCase(pic_photo)) {
				fotoVisita();
			}
			if ("GALLERY".equalsIgnoreCase(pic_photo)) {
				fromGallery();
			}
			if ("OCR".equalsIgnoreCase(pic_photo)) {
				fotoVisitaOCR();
			}
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Activity activity = null;
		// A context that is not an Activity leaves handler unset.
		if (context instanceof android.app.Activity ) {
			activity = (Activity) context;
			try {
				handler = (PicDataSaverHandle)activity;
			} catch (ClassCastException e) {
				// Rethrown with the activity's name so a wrongly wired host fails at once with a
				// clear message.
				throw new ClassCastException(activity.toString() + " must implement PicDataSaverHandle");
			}
		}
	}

	@Override
	public void setPic(CitrusPicOnline aPic) {
	}

	/**
	 * Runs when the page becomes visible in the pager, refilling the date from the last saved
	 * prescription; pic is null until a save or a state restore, and then nothing is touched, nor
	 * before the page's view exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    // Runs when the page becomes visible in the pager, refilling the date from the last saved
	    // prescription; pic is null until a save or a state restore, and then nothing is touched,
	    // nor before the page's view exists.
	    if (isVisibleToUser && pic!=null && getView()!=null) {
	    	//Prima che l'utente lo veda devo valorizzare tutto
	    	if (pic.getPrescrizione().getDataPrescrizione()!=null) {
	    		TextView dataValue = (TextView)getView().findViewById(R.id.pic_data_prescrizione_field);
				dataValue.setText(DateFormatUtils.formatData(pic.getPrescrizione().getDataPrescrizione(), "dd/MM/yyyy", false));
	    	} 
	    }
	}

	/**
	 * Copies the receipt's code, date, doctor and diagnostic question into the four form fields
	 * that saveData reads back.
	 */
	private void caricaRicettaMedica(View root, CitrusRicettaMedica ricettaMedica) {
		if (ricettaMedica!=null) {
			EditText numeroRicetta = (EditText)root.findViewById(R.id.pic_numero_prescrizione_field);
			numeroRicetta.setText(ricettaMedica.getCodiceRicetta());
			TextView dataRicetta = (TextView)root.findViewById(R.id.pic_data_prescrizione_field);
			String data = DateFormatUtils.formatData(ricettaMedica.getData(), "dd/MM/yyyy", true);
			dataRicetta.setText(data);
			EditText medicoPrescrizione = (EditText)root.findViewById(R.id.pic_medico_prescrizione_field);
			medicoPrescrizione.setText(ricettaMedica.getCognomeNomeMedico());
			TextView quesito = (TextView)root.findViewById(R.id.pic_diagnosi_prescrizione_field);
			quesito.setText(ricettaMedica.getQuesitoDiagnostico());
		}
	}

	/**
	 * Loads the list of conditions from the app's assets and uses it to fill the diagnosis
	 * autocomplete.
	 */
	private void caricaPrestazioni(View root) {
		List<CitrusPatologia> listaPatologie = PatologiaUtils.caricaPrescrizioni(this.getResources().getAssets());
		final AutoCompleteTextView diagnosi = (AutoCompleteTextView) root.findViewById(R.id.pic_diagnosi_prescrizione_field);
		final PatologiaArrayAdapter patologiaAdapter = new PatologiaArrayAdapter(
				getActivity().getApplicationContext(), R.layout.dropdown_autocomplete_list, listaPatologie, getActivity().getResources().getConfiguration().locale);
		diagnosi.setAdapter(patologiaAdapter);
		diagnosi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				CitrusPatologia patologia = (CitrusPatologia) patologiaAdapter.getItem(position);
				// Writes the chosen condition's description into the field, which saveData then
				// stores as the diagnosis.
				diagnosi.setText(patologia.getDescPatologia());
			}
		});
	}
	
	/**
	 * Opens any app that can return an image; the result comes back with the PM_GALLERY request
	 * code.
	 */
	public void fromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Started through the host activity, so the result reaches that activity's
		// onActivityResult first.
		getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY);
	}

	/**
	 * Without the camera permission, the dialog's confirm button asks for it under
	 * PERMISSION_CAMERA_OCR; once it is granted, onRequestPermissionsResult calls this method
	 * again, and the scanner then opens.
	 */
	public void fotoVisitaOCR() {
		if(ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(getActivity())
					.setTitle(this.getActivity().getResources().getString(R.string.permissionNeeded))
					.setMessage(this.getActivity().getResources().getString(R.string.permissionCamera))
					.setPositiveButton(android.R.string.yes, (dialog, which) -> {
						requestPermissions(new String[]{Manifest.permission.CAMERA}, CitrusConstants.PERMISSION_CAMERA_OCR);
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();

		} else {
			Intent intent = new Intent(getActivity(), ScannerRicettaActivity.class);
			// Start new scanner activity
			getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Same permission flow as fotoVisitaOCR, but under PERMISSION_CAMERA, and it opens the app's
	 * camera screen with CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	public void fotoVisita() {
		if(ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				new AlertDialog.Builder(getActivity())
						.setTitle(this.getActivity().getResources().getString(R.string.permissionNeeded))
						.setMessage(this.getActivity().getResources().getString(R.string.permissionCamera))
						.setPositiveButton(android.R.string.yes, (dialog, which) -> {
							requestPermissions(new String[]{Manifest.permission.CAMERA}, CitrusConstants.PERMISSION_CAMERA);
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();

		} else {
			Intent intent = new Intent(getActivity(), CameraPicActivity.class);
			// Start new camera activity
			getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    	// An empty result array, as when the prompt is dismissed, or a denial does nothing; only
    	// the first entry is read, since each request asks for the camera alone.
    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if(requestCode == CitrusConstants.PERMISSION_CAMERA) {
				this.fotoVisita();
			} else if (requestCode == CitrusConstants.PERMISSION_CAMERA_OCR) {
				this.fotoVisitaOCR();
			}
		}
	}

}
