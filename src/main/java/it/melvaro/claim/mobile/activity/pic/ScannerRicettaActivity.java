/*
 * The preview surface drives the camera: surfaceCreated starts it and sizes the overlay, and
 * surfaceDestroyed releases it. Each preview frame that passes onPreviewFrame's checks is
 * processed on a single worker thread by processFrame, which feeds RicettaDetector and, once the
 * detector is ready, calls read and posts any result with a prescription code to the UI thread.
 * The busy and detecting flags are shared between the thread delivering frames and the worker,
 * hence volatile. onDestroy queues the detector releases on that same worker, so they run after a
 * frame already in progress.
 */
package it.melvaro.claim.mobile.activity.pic;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.barcode.camera.GraphicOverlay;
import it.melvaro.claim.mobile.barcode.camera.OCRUtils;
import it.melvaro.claim.mobile.barcode.camera.PreviewCamera;
import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;
import it.melvaro.claim.mobile.ricetta.RicettaDetector;
import it.melvaro.claim.mobile.ricetta.RicettaGraphic;
import it.melvaro.claim.mobile.ricetta.RicettaList;
import it.melvaro.claim.mobile.ricetta.RicettaTrackerFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

/**
 * Reads a medical prescription with the camera. Preview frames go to RicettaDetector, which frames
 * the prescription in the overlay; once it is straight and fills the frame, its barcodes (tax code
 * and prescription code) and its text (diagnosis, doctor, date, prescribed items) are read from the
 * same frame. A reading with a prescription code is returned with RESULT_OK under "ricettaMedica"
 * (a Bundle holding the wrapped CitrusRicettaMedica under the same key); Back returns nothing.
 */
public class ScannerRicettaActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Used at both levels of the result: as the intent extra holding the Bundle, and inside that
	 * Bundle for the wrapped object.
	 */
	public static final String RICETTA_MEDICA = "ricettaMedica";
	/**
	 * Passed to camera.start.
	 */
	private static final String TAG = "ScannerRicettaActivity";

	private GraphicOverlay<RicettaGraphic> overlay;
	private RicettaDetector ricettaDetector;
	private BarcodeDetector barcodeDetector;
	private TextRecognizer textRecognizer;
	private final PreviewCamera camera = new PreviewCamera();
	/** One frame at a time is processed; frames coming in meanwhile are dropped. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Set before a frame is queued and cleared by the worker when that frame is done, so at most
	 * one frame is queued or being processed.
	 */
	private volatile boolean busy;
	/** Cleared when a reading was returned. */
	private volatile boolean detecting = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_ricetta);
		overlay = (GraphicOverlay<RicettaGraphic>) findViewById(R.id.scanner_ricetta_overlay);

		ricettaDetector = new RicettaDetector.Builder(getApplicationContext(), false).build();
		ricettaDetector.setProcessor(new MultiProcessor.Builder<>(new RicettaTrackerFactory(overlay, new RicettaList<>())).build());
		// Only Code 39 and Code 128 barcodes are searched for.
		barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
				.setBarcodeFormats(Barcode.CODE_39 | Barcode.CODE_128).build();
		textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();

		SurfaceView preview = (SurfaceView) findViewById(R.id.scanner_ricetta_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The overlay gets the preview size only when the camera started.
		if (camera.start(holder, this, TAG)) {
			overlay.setCameraInfo(camera.getPreviewWidth(), camera.getPreviewHeight());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.release();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// A frame is dropped when a result was already returned, while another frame is in
		// progress, or when the buffer is null.
		if (!detecting || busy || data == null) {
			return;
		}
		busy = true;
		// The frame wraps the preview bytes as NV21, with the preview size taken from the camera
		// and the current time as its timestamp.
		final Frame frame = new Frame.Builder()
				.setImageData(ByteBuffer.wrap(data), camera.getPreviewWidth(), camera.getPreviewHeight(), ImageFormat.NV21)
				.setTimestampMillis(System.currentTimeMillis())
				.build();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					processFrame(frame);
				} finally {
					busy = false;
				}
			}
		});
	}

	private void processFrame(Frame frame) {
		ricettaDetector.receiveFrame(frame);
		// Until the detector judges the prescription ready, only detection runs; the costlier
		// barcode and text reading is skipped.
		if (!ricettaDetector.isTakePicture()) {
			return;
		}
		final CitrusRicettaMedica ricetta = read(frame);
		// A reading without a prescription code is discarded, and the following frames try again.
		if (ricetta.getCodiceRicetta() != null) {
			// Cleared before posting to the UI thread, so frames arriving before finish cannot
			// produce a second result.
			detecting = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					returnRicetta(ricetta);
				}
			});
		}
	}

	/** Reads the prescription's barcodes and text from a frame that the detector found ready. */
	private CitrusRicettaMedica read(Frame frame) {
		CitrusRicettaMedica ricetta = new CitrusRicettaMedica();
		// The detector may have left the grayscale buffer's position advanced; rewinding sets it
		// back to the start so the barcode detector reads the whole image.
		frame.getGrayscaleImageData().rewind();
		SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
		for (int i = 0; i < barcodes.size(); i++) {
			String value = barcodes.valueAt(i).displayValue;
			// A value shaped like an Italian tax code (six letters, two digits, letter, two
			// digits, letter, three digits, letter: 16 characters, e.g. "ABCDEF12G34H567I") is
			// stored as the tax code; any other value is taken as the prescription code, and with
			// several such barcodes the last one read wins.
			if (value.matches("[A-Z]{6}\\d{2}[A-Z]\\d{2}[A-Z]\\d{3}[A-Z]")) {
				ricetta.setCodiceFiscale(value);
			} else {
				ricetta.setCodiceRicetta(value);
			}
		}
		SparseArray<TextBlock> blocks = textRecognizer.detect(frame);
		ArrayList<TextBlock> text = new ArrayList<>();
		for (int i = 0; i < blocks.size(); i++) {
			text.add(blocks.valueAt(i));
		}
		// Keys the OCR helper does not fill come back as null and leave those fields null.
		HashMap<String, Object> quesito = OCRUtils.readQuesito(text);
		ricetta.setQuesitoDiagnostico((String) quesito.get(OCRUtils.QUESITO_DIAGNOSTICO))
				.setCognomeNomeMedico((String) quesito.get(OCRUtils.COGNOME_NOME_MEDICO))
				.setData((Date) quesito.get(OCRUtils.DATA_RICETTA));
		ArrayList<String> prescrizione = OCRUtils.readPrescrizione(text);
		// The prescribed items are joined one per line; when none were read, the prescription
		// field is left untouched.
		if (!prescrizione.isEmpty()) {
			ricetta.setPrescrizione(StringUtils.join(prescrizione, "\n"));
		}
		return ricetta;
	}

	private void returnRicetta(CitrusRicettaMedica ricetta) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(RICETTA_MEDICA, Parcels.wrap(ricetta));
		Intent data = new Intent();
		data.putExtra(RICETTA_MEDICA, bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released here as well as in surfaceDestroyed.
		camera.release();
		// Queued on the worker so the detectors are released only after any frame still being
		// processed; shutdown then lets that queued task run while accepting no further work.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				ricettaDetector.release();
				barcodeDetector.release();
				textRecognizer.release();
			}
		});
		worker.shutdown();
	}
}
