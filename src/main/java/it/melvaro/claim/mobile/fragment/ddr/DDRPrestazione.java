/*
 * Collects one expense item of a reimbursement request and hands it to the hosting activity.
 * onCreateView fills the spinner and the autocompletes, then loads the expense tree behind a
 * loader; a click on a leaf comes back through abilitaPrestazioni. Camera and gallery results add
 * to listaDoc. saveData checks every field, and only when all pass does it store the issuer and
 * pass a CitrusDDR to DDRDataSaverHandle.
 */
package it.melvaro.claim.mobile.fragment.ddr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.PatologiaUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.android.utils.comparator.PivaComparator;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.DDRPhotoPreviewActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.ddr.DDRDataSaverHandle;
import it.melvaro.claim.mobile.adapter.PatologiaArrayAdapter;
import it.melvaro.claim.mobile.adapter.PivaArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusCapitoloSpesaDDR;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusPatologia;
import it.melvaro.claim.mobile.bean.CitrusPiva;
import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;
import it.melvaro.claim.mobile.datasource.DataSourcePrestazioniDDR;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.item.ImageItem;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Expense page of the DDR pager: the expense item chosen in the tree of
 * mobile/user/get-prestazioni-ddr (built by DDRExpandList), the invoice data (number, date,
 * amount, stamp), the issuer with its VAT number, the pathology when the item asks for it, and the
 * photos of the documents taken with CameraActivity or picked from the gallery.
 */
public class DDRPrestazione extends Fragment implements WebServiceConnector.EventDelegate, CitrusDDRFragment {

	private static final String FUNCTION_NAME = "DDR_SELEZIONE_PRESTAZIONE";
	/** Preferences holding the issuers already used: VAT number -> company name. */
	private static final String PREFS_PIVA = "it.melvaro.claim.mobile.ddr.piva";

	/**
	 * Inflated in onCreateView; every helper reads its fields through it, so none may run before
	 * that.
	 */
	private View rootView;
	private DDRDataSaverHandle handler;
	/**
	 * Kept so endSuccess can read the response and cancel can stop the call.
	 */
	private DataSourcePrestazioniDDR dataSource;
	private LoaderDialog mDialog;
	/**
	 * Chosen tree leaf; null until a leaf is clicked, which saveData reports as an error.
	 */
	private CitrusPrestazioneDDR prestazione;
	/**
	 * Last pathology picked from the suggestions; its code is sent only while the field still
	 * shows its description.
	 */
	private CitrusPatologia patologia;
	/**
	 * Documents in the order added; its size gives each new item's index and the gallery file
	 * suffix.
	 */
	private final ArrayList<ImageItem> listaDoc = new ArrayList<ImageItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ddr_fragment_prestazione, container, false);
		rootView.setTag(CitrusConstants.DDR_TAG_0);

		// Labels are the TipoDocumento names in declaration order with underscores as spaces, so a
		// spinner position equals the enum ordinal. A name X_Y shows as "X Y".
		List<String> tipi = new ArrayList<String>();
		for (CitrusPrestazioneDDR.TipoDocumento tipo : CitrusPrestazioneDDR.TipoDocumento.values()) {
			tipi.add(tipo.name().replace('_', ' '));
		}
		ArrayAdapter<String> tipiAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tipi);
		tipiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) rootView.findViewById(R.id.ddr_tipo_documento)).setAdapter(tipiAdapter);

		// Both suggestion lists come from local data, preferences and assets, so they are ready
		// before the service answers.
		caricaPartiteIva();
		caricaPatologie();
		rootView.findViewById(R.id.ddr_aggiungi_foto).setOnClickListener(v -> scattaFoto());
		rootView.findViewById(R.id.ddr_aggiungi_galleria).setOnClickListener(v -> scegliDallaGalleria());

		mDialog = new LoaderDialog(getActivity());
		mDialog.setEventDelegate(this);
		mDialog.show();
		dataSource = new DataSourcePrestazioniDDR(this);
		dataSource.call();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, not at the first save, when the host lacks DDRDataSaverHandle.
		try {
			handler = (DDRDataSaverHandle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DDRDataSaverHandle");
		}
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		mDialog.dismiss();
		// The answer may arrive after the fragment has left its activity; the loader is dismissed
		// first, then the tree is skipped.
		if (getActivity() == null) return;
		LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.ddr_prestazioni_container);
		// The tree is built from level 0 into the container; clicking a leaf calls
		// abilitaPrestazioni on this fragment.
		new DDRExpandList(getActivity(), this, (ScrollView) rootView.findViewById(R.id.ddr_prestazione_scroll))
				.createViewForPrestazioni(dataSource.getResponse(), 0, parent);
	}

	@Override
	public void endWithError(String msg) {
		mDialog.dismiss();
		if (getActivity() != null) {
			// msg is not shown; the user sees a fixed string.
			MessageUtils.createErrorView(R.string.error_prestazioni_ddr, getActivity());
		}
	}

	@Override
	public void cancel() {
		dataSource.cancel();
	}

	/** Called by DDRExpandList when a leaf of the tree is clicked: it becomes the expense item. */
	public void abilitaPrestazioni(CitrusPrestazioneDDR aPrestazione) {
		prestazione = aPrestazione;
		((TextView) rootView.findViewById(R.id.ddr_prestazione_selezionata)).setText(aPrestazione.getDescrizione());
		// Starts from the item's note or empty text, adding the required-document line after a
		// newline only when text exists. With no note and types [PATOLOGIA], only that line
		// appears.
		StringBuilder note = new StringBuilder(aPrestazione.getNote() != null ? aPrestazione.getNote() : "");
		List<String> documenti = new ArrayList<String>();
		for (CitrusPrestazioneDDR.TipoDocumento tipo : aPrestazione.getTipoDocumento()) {
			documenti.add(tipo.name().replace('_', ' '));
		}
		if (!documenti.isEmpty()) {
			note.append(note.length() > 0 ? "\n" : "").append(getString(R.string.ddr_documenti_richiesti, android.text.TextUtils.join(", ", documenti)));
		}
		((TextView) rootView.findViewById(R.id.ddr_prestazione_note)).setText(note);
		// Uses the same test as saveData; while hidden, any text left in the field is ignored on
		// save.
		int patologiaVisibility = richiedePatologia() ? View.VISIBLE : View.GONE;
		rootView.findViewById(R.id.ddr_patologia_label).setVisibility(patologiaVisibility);
		rootView.findViewById(R.id.ddr_patologia_field).setVisibility(patologiaVisibility);
	}

	private boolean richiedePatologia() {
		// False while no item is chosen, so the pathology check is skipped then; getTipoDocumento
		// must not return null.
		return prestazione != null && prestazione.getTipoDocumento().contains(CitrusPrestazioneDDR.TipoDocumento.PATOLOGIA);
	}

	@Override
	public boolean saveData() {
		// All checks run before returning, so one alert lists every problem; the result is true
		// only when the page was handed to the host.
		List<Integer> errorList = new ArrayList<Integer>();
		CitrusCapitoloSpesaDDR capitolo = new CitrusCapitoloSpesaDDR();
		if (prestazione == null) {
			errorList.add(R.string.error_prestazione_select);
		} else {
			capitolo.setCodice(prestazione.getCodice());
			capitolo.setDescrizione(prestazione.getDescrizione());
		}
		capitolo.setNumeroFattura(testo(R.id.ddr_num_fattura_field));
		if (capitolo.getNumeroFattura() == null) {
			errorList.add(R.string.error_ddr_num_fattura);
		}
		String data = testo(R.id.ddr_data_fattura_field);
		// Empty text or a null from dateFromString leaves the date null; null, or any moment after
		// now, is refused, so today passes.
		Date dataFattura = data != null ? DateFormatUtils.dateFromString(data, DateFormatUtils.GIORNO_MESE_ANNO) : null;
		if (dataFattura == null || dataFattura.after(new Date())) {
			errorList.add(R.string.error_ddr_data_fattura);
		}
		capitolo.setDataFattura(dataFattura);
		BigDecimal importo = importo(R.id.ddr_importo_field);
		// Non-numeric text gives null and fails here. "0,00" has signum 0 and is refused; "12,5"
		// becomes 12.5. compareTo ignores scale, so "100" equals "100.00".
		if (importo == null || importo.signum() <= 0) {
			errorList.add(R.string.error_ddr_importo);
		} else if (importo.compareTo(BigDecimal.valueOf(CitrusConstants.DDR_MAX_IMPORTO)) > 0) {
			errorList.add(R.string.error_ddr_importo_max);
		}
		capitolo.setImporto(importo);
		BigDecimal bollo = importo(R.id.ddr_bollo_field);
		// The stamp is optional: an empty field leaves bollo null and passes; typed text must be a
		// number at least DDR_MIN_IMPORTO_BOLLO.
		if (testo(R.id.ddr_bollo_field) != null
				&& (bollo == null || bollo.compareTo(BigDecimal.valueOf(CitrusConstants.DDR_MIN_IMPORTO_BOLLO)) < 0)) {
			errorList.add(R.string.error_ddr_bollo);
		}
		capitolo.setImpBollo(bollo);
		capitolo.setEnte(testo(R.id.ddr_ente_field));
		if (capitolo.getEnte() == null) {
			errorList.add(R.string.error_ddr_ente);
		}
		capitolo.setPartitaIva(testo(R.id.ddr_piva_field));
		if (richiedePatologia()) {
			String descrizione = testo(R.id.ddr_patologia_field);
			if (descrizione == null) {
				errorList.add(R.string.error_ddr_patologia);
			} else {
				capitolo.setPrescrizione(descrizione);
				// The code is added only when the text equals, ignoring case, the last picked
				// description; free or edited text goes as description alone.
				if (patologia != null && descrizione.equalsIgnoreCase(patologia.getDescPatologia())) {
					capitolo.setCodPrescrizione(patologia.getCodPatologia());
				}
			}
		}
		if (listaDoc.isEmpty()) {
			errorList.add(R.string.prenotazione_step_dati_prescrizione_error_attachment);
		}
		// Any error stops here: preferences are not written and the host gets nothing.
		if (!errorList.isEmpty()) {
			MessageUtils.createAlertView(errorList, getActivity());
			return false;
		}
		// Remembers the issuer under its VAT number for caricaPartiteIva; the same number later
		// overwrites the stored name.
		if (capitolo.getPartitaIva() != null) {
			getActivity().getSharedPreferences(PREFS_PIVA, Context.MODE_PRIVATE).edit()
					.putString(capitolo.getPartitaIva(), capitolo.getEnte()).apply();
		}
		// Only this page's fields are set; the rest of the bean stays null.
		CitrusDDR ddr = new CitrusDDR();
		List<CitrusCapitoloSpesaDDR> prestazioni = new ArrayList<CitrusCapitoloSpesaDDR>();
		prestazioni.add(capitolo);
		ddr.setPrestazioni(prestazioni);
		// A new list with the same items, so documents added afterwards do not change the bean
		// already handed over.
		ddr.setListaDoc(new ArrayList<ImageItem>(listaDoc));
		ddr.setNumDoc(listaDoc.size());
		handler.saveDataFromPage(ddr, FUNCTION_NAME);
		return true;
	}

	@Override
	public void setData() {
		// The fields keep what was typed while the pager holds this page.
	}

	/** Trimmed text of a field, null when empty. */
	private String testo(int id) {
		String s = ((TextView) rootView.findViewById(id)).getText().toString().trim();
		return s.isEmpty() ? null : s;
	}

	/** Amount typed with comma or point as decimal separator, null when empty or not a number. */
	private BigDecimal importo(int id) {
		String s = testo(id);
		try {
			// Only commas are replaced: "1.234,5" becomes "1.234.5", throws NumberFormatException
			// and gives null.
			return s != null ? new BigDecimal(s.replace(',', '.')) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Offers the issuers used in earlier requests; picking one fills the VAT number and the name. */
	private void caricaPartiteIva() {
		List<CitrusPiva> pive = new ArrayList<CitrusPiva>();
		// Every stored entry becomes a suggestion, its value turned into text with String.valueOf,
		// then sorted by PivaComparator.
		for (Map.Entry<String, ?> e : getActivity().getSharedPreferences(PREFS_PIVA, Context.MODE_PRIVATE).getAll().entrySet()) {
			CitrusPiva piva = new CitrusPiva();
			piva.setPiva(e.getKey());
			piva.setRagSoc(String.valueOf(e.getValue()));
			pive.add(piva);
		}
		Collections.sort(pive, new PivaComparator());
		final AutoCompleteTextView field = (AutoCompleteTextView) rootView.findViewById(R.id.ddr_piva_field);
		final PivaArrayAdapter adapter = new PivaArrayAdapter(getActivity(), R.layout.dropdown_autocomplete_list, pive,
				getResources().getConfiguration().locale);
		field.setAdapter(adapter);
		field.setOnItemClickListener((parent, view, position, id) -> {
			CitrusPiva piva = adapter.getItem(position);
			field.setText(piva.getPiva());
			((EditText) rootView.findViewById(R.id.ddr_ente_field)).setText(piva.getRagSoc());
		});
	}

	private void caricaPatologie() {
		final AutoCompleteTextView field = (AutoCompleteTextView) rootView.findViewById(R.id.ddr_patologia_field);
		// Suggestions are the prescriptions PatologiaUtils loads from the app assets, matched with
		// the current locale.
		final PatologiaArrayAdapter adapter = new PatologiaArrayAdapter(getActivity(), R.layout.dropdown_autocomplete_list,
				PatologiaUtils.caricaPrescrizioni(getResources().getAssets()), getResources().getConfiguration().locale);
		field.setAdapter(adapter);
		field.setOnItemClickListener((parent, view, position, id) -> {
			patologia = adapter.getItem(position);
			field.setText(patologia.getDescPatologia());
		});
	}

	private void scattaFoto() {
		// Without camera permission it only asks; onRequestPermissionsResult calls this again once
		// granted, which then opens CameraActivity.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, CitrusConstants.PERMISSION_CAMERA);
		} else {
			startActivityForResult(new Intent(getActivity(), CameraActivity.class), CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	private void scegliDallaGalleria() {
		// Any app offering images may answer; the result arrives with the gallery request code.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == CitrusConstants.PERMISSION_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scattaFoto();
		}
	}

	/**
	 * The photos CameraActivity returns and the image picked from the gallery become documents of
	 * the type chosen in the spinner.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results are handled first and return; an image that cannot be read or decoded is
		// only logged, not added.
		if (requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null) {
			try {
				aggiungiDocumento(copiaInCache(data.getData()), true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		if (requestCode != CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != Activity.RESULT_OK
				|| data == null || data.getExtras() == null) return;
		// CameraActivity returns a list of Uri under "data"; each becomes a document in order, all
		// with the same spinner type.
		List<Uri> foto = (List<Uri>) data.getExtras().get("data");
		if (foto == null) return;
		for (Uri uri : foto) {
			aggiungiDocumento(uri, false);
		}
	}

	/** The picked image re-encoded as JPEG into a cache file of this page, as the PIC pages do. */
	private Uri copiaInCache(Uri scelta) throws IOException {
		Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(scelta));
		if (photo == null) {
			throw new IOException("Unable to decode selected image");
		}
		// The name uses the current count, so the third document gets DDR_GALLERIA_2.
		Uri uri = AppCacheUtils.saveImageToCache(getActivity(), "DDR_GALLERIA_" + listaDoc.size());
		FileOutputStream fos = new FileOutputStream(uri.getPath());
		// Re-encoded as JPEG at quality 50, whatever the original format.
		photo.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		fos.close();
		return uri;
	}

	private void aggiungiDocumento(final Uri uri, final boolean fromGallery) {
		ImageItem item = new ImageItem();
		item.setImage(AppCacheUtils.getByteArray(uri));
		// The type is read when the document is added, so changing the spinner later does not
		// retype earlier documents.
		item.setType(((Spinner) rootView.findViewById(R.id.ddr_tipo_documento)).getSelectedItemPosition());
		// Set to the size before adding, so indexes run 0, 1, 2 like the list positions.
		item.setIndex(listaDoc.size());
		listaDoc.add(item);
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ddr_foto_container);
		ImageView thumb = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.ddr_foto_item, container, false);
		thumb.setImageBitmap(AppCacheUtils.getPicPhoto(uri));
		thumb.setOnClickListener(v -> {
			Intent preview = new Intent(getActivity(), DDRPhotoPreviewActivity.class);
			preview.putExtra("photo_preview", uri);
			preview.putExtra("fromGallery", fromGallery);
			startActivity(preview);
		});
		container.addView(thumb);
		((TextView) rootView.findViewById(R.id.ddr_allegati_count)).setText(getString(R.string.ddr_allegati_count, listaDoc.size()));
	}
}
