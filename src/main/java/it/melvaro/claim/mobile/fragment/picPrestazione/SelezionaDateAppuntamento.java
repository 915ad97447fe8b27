/*
 * Lets the user mark, for up to six dates chosen earlier, which of five time bands suit each day,
 * then choose how to attach a photo before moving on. The dates and a shared
 * CitrusPicOnlinePrestazione bean arrive as fragment arguments. setData shows one column per date
 * and re-checks bands already stored on the bean, while saveData writes the checkbox grid back to
 * the bean as six rows of five 0/1 values in the same band order. The forward button saves, then
 * opens a photo-choice dialog whose answer comes back through onActivityResult under AVVISO_FOTO
 * and starts the camera, the gallery picker or the OCR scanner, or moves on with no photo. Each
 * navigation in the class replaces the main_activity_pic container with PicBeneficiarioPrestazione
 * carrying the bean under "citrus_pic" and adds the step to the back stack.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.activity.pic.ScannerRicettaActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.calendar.DialogCalendarMultiSelection;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogNote;
import it.melvaro.claim.mobile.dialog.DialogPhotoPicPrestazione;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps all its state in fields that onCreateView fills, so setData, saveData and the result
 * handlers assume onCreateView has already run for the current view.
 */
public class SelezionaDateAppuntamento extends Fragment {
	/**
	 * Bundle key under which proseguiWithPhoto hands the cached photo URI to
	 * PicBeneficiarioPrestazione.
	 */
	protected static final String IMAGE_PRESCRIZIONE_KEY ="image_prescrizione";
	/**
	 * Photo-choice dialog, built fresh in each onCreateView with this fragment as target and
	 * request code AVVISO_FOTO; the fallback branch of the AVVISO_FOTO result dismisses it.
	 */
	private DialogFragment avvisoFoto; 
	DataSourceStrutture dataSource;
	private LayoutInflater inflater;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one. DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7,
	 * so a date with DAY_OF_WEEK 2 reads days[1]; the array needs exactly seven entries in this
	 * order.
	 */
	private String[] days = {"DOM", "LUN", "MAR", "MER", "GIO", "VEN", "SAB"}; 
	/**
	 * Indexed directly by Calendar.MONTH, which is zero-based (JANUARY = 0 to DECEMBER = 11), so a
	 * date with MONTH 2 reads months[2]; twelve entries in calendar order are required.
	 */
	private String[] months = {"GEN", "FEB", "MAR", "APR", "MAG", "GIU", "LUG", "AGO", "SET", "OTT", "NOV", "DIC"}; 
	/**
	 * Thirty checkboxes form a 6 x 5 grid. The digit is the day column, tied to index digit minus
	 * one of listDateSelezionate. The suffix order prima_9, 9_12, 12_14, 14_17, dopo_17 is the
	 * index order 0 to 4 that both saveData and setData use, so it must stay the same in both.
	 */
	private CheckBox giorno1_prima_9;
	private CheckBox giorno2_prima_9;
	private CheckBox giorno3_prima_9;
	private CheckBox giorno4_prima_9;
	private CheckBox giorno5_prima_9;
	private CheckBox giorno6_prima_9;
	private CheckBox giorno1_9_12;
	private CheckBox giorno2_9_12;
	private CheckBox giorno3_9_12;
	private CheckBox giorno4_9_12;
	private CheckBox giorno5_9_12;
	private CheckBox giorno6_9_12;
	private CheckBox giorno1_12_14;
	private CheckBox giorno2_12_14;
	private CheckBox giorno3_12_14;
	private CheckBox giorno4_12_14;
	private CheckBox giorno5_12_14;
	private CheckBox giorno6_12_14;
	private CheckBox giorno1_14_17;
	private CheckBox giorno2_14_17;
	private CheckBox giorno3_14_17;
	private CheckBox giorno4_14_17;
	private CheckBox giorno5_14_17;
	private CheckBox giorno6_14_17;
	private CheckBox giorno1_dopo_17;
	private CheckBox giorno2_dopo_17;
	private CheckBox giorno3_dopo_17;
	private CheckBox giorno4_dopo_17;
	private CheckBox giorno5_dopo_17;
	private CheckBox giorno6_dopo_17;
	/**
	 * Dates from the DATA_SELEZIONATA argument; entry i fills day column i+1, and entries past the
	 * sixth are never shown. It becomes an empty list when the argument is absent.
	 */
	private ArrayList<Date> listDateSelezionate;
	private View rootView;
	private ArrayList<ArrayList<Integer>> listArrayOldSelection;
	private ArrayList<Integer> listOldSelection;
	/**
	 * Sent to the host PicActivity through setFunctionFragDisplayed each time the view is created.
	 */
	private static final String FUNCTION_NAME = "PIC_PREST_ORARI";
	/**
	 * Bean read from the citrus_pic argument. This class writes the hour table and the note into
	 * it and puts it in every Bundle it builds for the next screen.
	 */
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
	CitrusStrutturaSanitaria struttura;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.activity_date_appuntamento_pic_2, container, false);
		((PicActivity)getActivity()).setFunctionFragDisplayed(FUNCTION_NAME);
		avvisoFoto = new DialogPhotoPicPrestazione();
		// With the target set, the dialog can hand the user's choice back to this fragment's
		// onActivityResult under request code AVVISO_FOTO.
		avvisoFoto.setTargetFragment(this, CitrusConstants.AVVISO_FOTO);

		// Each view is cast to CheckBox, so these layout ids must name CheckBox views; an id
		// absent from the layout leaves the field null and fails at its first use.
		giorno1_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno1_prima_9);
		giorno2_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno2_prima_9);
		giorno3_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno3_prima_9);
		giorno4_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno4_prima_9);
		giorno5_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno5_prima_9);
		giorno6_prima_9 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno6_prima_9);

		giorno1_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno1_9_12);
		giorno2_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno2_9_12);
		giorno3_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno3_9_12);
		giorno4_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno4_9_12);
		giorno5_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno5_9_12);
		giorno6_9_12 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno6_9_12);

		giorno1_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno1_12_14);
		giorno2_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno2_12_14);
		giorno3_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno3_12_14);
		giorno4_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno4_12_14);
		giorno5_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno5_12_14);
		giorno6_12_14 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno6_12_14);

		giorno1_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno1_14_17);
		giorno2_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno2_14_17);
		giorno3_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno3_14_17);
		giorno4_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno4_14_17);
		giorno5_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno5_14_17);
		giorno6_14_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno6_14_17);

		giorno1_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno1_dopo_17);
		giorno2_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno2_dopo_17);
		giorno3_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno3_dopo_17);
		giorno4_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno4_dopo_17);
		giorno5_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno5_dopo_17);
		giorno6_dopo_17 = (CheckBox)(CheckBox)rootView.findViewById(R.id.giorno6_dopo_17);

		// getArguments() must be non-null here. citrus_pic must also hold the bean, because
		// saveData, setData and the result handlers use it without a null check.
		Bundle args_in = this. getArguments();
		citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione) args_in.getSerializable("citrus_pic");
		// The cast checks only that the value is an ArrayList. Its elements are taken as Date
		// without a check, so a wrong element type shows up as ClassCastException later in
		// setData.
		listDateSelezionate = (ArrayList<Date>)args_in.getSerializable("DATA_SELEZIONATA");
		listArrayOldSelection = (ArrayList<ArrayList<Integer>>)args_in.getSerializable("OLD_ARRAY_SELECTED");
		listOldSelection = (ArrayList<Integer>)args_in.getSerializable("OLD_POSITION_SELECTED");

		// Created once per view; its target, set further down, routes the entered text back to
		// onActivityResult under NOTE.
		final DialogFragment note = new DialogNote();
		Bundle args = new Bundle();
		args.putBoolean(DialogCalendarMultiSelection.NO_NEXT, false);
		args.putBoolean(DialogCalendarMultiSelection.NO_PREV, true);
		args.putBoolean(DialogCalendarMultiSelection.SHOW_TIME, false);

		// With no dates passed, all six columns are hidden and setData is skipped, so no stored
		// hours are re-checked. An empty list that is passed in reaches the same all-hidden layout
		// through setData.
		if (listDateSelezionate == null) {
			listDateSelezionate = new ArrayList<Date>();
			// INVISIBLE, unlike GONE, keeps the space each hidden column takes in the layout.
			rootView.findViewById(R.id.container_giorno1).setVisibility(View.INVISIBLE);
			giorno1_prima_9.setVisibility(View.INVISIBLE);
			giorno1_9_12.setVisibility(View.INVISIBLE);
			giorno1_12_14.setVisibility(View.INVISIBLE);
			giorno1_14_17.setVisibility(View.INVISIBLE);
			giorno1_dopo_17.setVisibility(View.INVISIBLE);

			rootView.findViewById(R.id.container_giorno2).setVisibility(View.INVISIBLE);
			giorno2_prima_9.setVisibility(View.INVISIBLE);
			giorno2_9_12.setVisibility(View.INVISIBLE);
			giorno2_12_14.setVisibility(View.INVISIBLE);
			giorno2_14_17.setVisibility(View.INVISIBLE);
			giorno2_dopo_17.setVisibility(View.INVISIBLE);

			rootView.findViewById(R.id.container_giorno3).setVisibility(View.INVISIBLE);
			giorno3_prima_9.setVisibility(View.INVISIBLE);
			giorno3_9_12.setVisibility(View.INVISIBLE);
			giorno3_12_14.setVisibility(View.INVISIBLE);
			giorno3_14_17.setVisibility(View.INVISIBLE);
			giorno3_dopo_17.setVisibility(View.INVISIBLE);

			rootView.findViewById(R.id.container_giorno4).setVisibility(View.INVISIBLE);
			giorno4_prima_9.setVisibility(View.INVISIBLE);
			giorno4_9_12.setVisibility(View.INVISIBLE);
			giorno4_12_14.setVisibility(View.INVISIBLE);
			giorno4_14_17.setVisibility(View.INVISIBLE);
			giorno4_dopo_17.setVisibility(View.INVISIBLE);

			rootView.findViewById(R.id.container_giorno5).setVisibility(View.INVISIBLE);
			giorno5_prima_9.setVisibility(View.INVISIBLE);
			giorno5_9_12.setVisibility(View.INVISIBLE);
			giorno5_12_14.setVisibility(View.INVISIBLE);
			giorno5_14_17.setVisibility(View.INVISIBLE);
			giorno5_dopo_17.setVisibility(View.INVISIBLE);

			rootView.findViewById(R.id.container_giorno6).setVisibility(View.INVISIBLE);
			giorno6_prima_9.setVisibility(View.INVISIBLE);
			giorno6_9_12.setVisibility(View.INVISIBLE);
			giorno6_12_14.setVisibility(View.INVISIBLE);
			giorno6_14_17.setVisibility(View.INVISIBLE);
			giorno6_dopo_17.setVisibility(View.INVISIBLE);

		}
		else
			setData();

		if (listArrayOldSelection == null)
			listArrayOldSelection = new ArrayList<ArrayList<Integer>>();

		if (listOldSelection == null)
			listOldSelection = new ArrayList<Integer>();


		args.putSerializable("DATA_SELEZIONATA", listDateSelezionate);
		args.putSerializable("OLD_ARRAY_SELECTED", listArrayOldSelection);
		args.putSerializable("OLD_POSITION_SELECTED", listOldSelection);

		Button btn_avanti = (Button)rootView.findViewById(R.id.btn_avanti);
		// saveData runs before the dialog opens, so the bean already holds the hour table
		// whichever photo option the user picks next.
		btn_avanti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
				avvisoFoto.show(getActivity().getSupportFragmentManager(), "fotoVisita");
			}



		});


		// With the target and request code NOTE, the dialog's result goes to onActivityResult,
		// which stores the text on the bean.
		note.setTargetFragment(this, CitrusConstants.NOTE);
		Button btn_note = (Button)(Button)rootView.findViewById(R.id.btn_note);
		btn_note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				note.show(getActivity().getSupportFragmentManager(), "note");

			}

		});


		// Tapping a day's header checks all five bands of that day. It never unchecks them, so
		// tapping again leaves them all checked.
		LinearLayout container_giorno1 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno1);
		container_giorno1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				giorno1_prima_9.setChecked(true);
				giorno1_9_12.setChecked(true);
				giorno1_12_14.setChecked(true);
				giorno1_14_17.setChecked(true);
				giorno1_dopo_17.setChecked(true);

			}
		});
		// Same select-all behaviour for day 2; columns 3 to 6 repeat it with their own checkboxes.
		LinearLayout container_giorno2 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno2);
		container_giorno2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				giorno2_prima_9.setChecked(true);
				giorno2_9_12.setChecked(true);
				giorno2_12_14.setChecked(true);
				giorno2_14_17.setChecked(true);
				giorno2_dopo_17.setChecked(true);

			}
		});

		LinearLayout container_giorno3 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno3);
		container_giorno3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				giorno3_prima_9.setChecked(true);
				giorno3_9_12.setChecked(true);
				giorno3_12_14.setChecked(true);
				giorno3_14_17.setChecked(true);
				giorno3_dopo_17.setChecked(true);

			}
		});
		LinearLayout container_giorno4 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno4);
		container_giorno4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				giorno4_prima_9.setChecked(true);
				giorno4_9_12.setChecked(true);
				giorno4_12_14.setChecked(true);
				giorno4_14_17.setChecked(true);
				giorno4_dopo_17.setChecked(true);

			}
		});
		LinearLayout container_giorno5 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno5);
		container_giorno5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				giorno5_prima_9.setChecked(true);
				giorno5_9_12.setChecked(true);
				giorno5_12_14.setChecked(true);
				giorno5_14_17.setChecked(true);
				giorno5_dopo_17.setChecked(true);

			}
		});
		LinearLayout container_giorno6 = (LinearLayout)(LinearLayout)rootView.findViewById(R.id.container_giorno6);
		container_giorno6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				giorno6_prima_9.setChecked(true);
				giorno6_9_12.setChecked(true);
				giorno6_12_14.setChecked(true);
				giorno6_14_17.setChecked(true);
				giorno6_dopo_17.setChecked(true);

			}
		});



		return rootView;
	}


	/**
	 * Builds six rows, one per day column in order, each with five values in band order: 1 for
	 * checked, 0 otherwise. Hidden columns still add their row with whatever state their boxes
	 * hold, so the table always has 6 x 5 entries however many dates were chosen. Example: with
	 * only giorno1_9_12 and giorno1_14_17 checked, row 0 is [0, 1, 0, 1, 0].
	 */
	private void saveData() {
		ArrayList<ArrayList<Integer>> orariTable = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> orarioGiorno = new ArrayList<Integer>();		

		//giorno 1
		if (giorno1_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno1_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno1_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno1_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno1_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		// A fresh list is needed for each day; clearing and reusing the old one would also change
		// the row already added to orariTable.
		orarioGiorno = new ArrayList<Integer>(); //reset

		//giorno 2
		if (giorno2_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno2_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno2_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno2_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno2_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		orarioGiorno = new ArrayList<Integer>(); //reset

		//giorno 3
		if (giorno3_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno3_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno3_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno3_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno3_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		orarioGiorno = new ArrayList<Integer>(); //reset

		//giorno 4
		if (giorno4_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno4_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno4_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno4_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno4_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		orarioGiorno = new ArrayList<Integer>(); //reset

		//giorno 5
		if (giorno5_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno5_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno5_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno5_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno5_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		orarioGiorno = new ArrayList<Integer>(); //reset

		//giorno 6
		if (giorno6_prima_9.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno6_9_12.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno6_12_14.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno6_14_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		if (giorno6_dopo_17.isChecked() == true) {
			orarioGiorno.add(1);
		}else orarioGiorno.add(0);
		orariTable.add(orarioGiorno);

		// Replaces any earlier table on the bean; setData reads it back with the same row and
		// column indexes.
		citrusPicOnlinePrestazione.setOrariDisponibilita(orariTable);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CitrusConstants.NOTE)
			// Get extra data included in the Intent
		{
			// Takes the note from the returned Intent under DialogNote.KEY_NOTE and stores it on
			// the bean, replacing any earlier note.
			citrusPicOnlinePrestazione.setNote(data.getStringExtra(DialogNote.KEY_NOTE));
		}

		// On RESULT_OK only a static flag on PicPrestazioniActivity is set; the image itself goes
		// to the EXTRA_OUTPUT URI given in fotoVisita. Any failure code other than RESULT_CANCELED
		// moves on to PicBeneficiarioPrestazione without a photo. A cancel leaves the user on this
		// screen.
		if (requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){ // camera result
			if (resultCode == Activity.RESULT_OK) {
				PicPrestazioniActivity activity = ((PicPrestazioniActivity)getActivity());
				// fromPhoto is static, so the value stays visible to any reader of
				// PicPrestazioniActivity.fromPhoto until something overwrites it.
				PicPrestazioniActivity.fromPhoto = "PicPrestazione";

			} else if (resultCode !=  Activity.RESULT_CANCELED){

				// Replaces the main_activity_pic container with a new PicBeneficiarioPrestazione
				// tagged "beneficiario" and pushes the transaction on the back stack, so Back
				// returns to this hour grid. Later hand-offs in this class follow the same steps.
				Bundle args =  new Bundle();
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				PicBeneficiarioPrestazione cs = new PicBeneficiarioPrestazione();	
				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				cs.setArguments(args);

				ft.replace(R.id.main_activity_pic, cs, "beneficiario");    	
				ft.addToBackStack(null);    	
				ft.commit();  

			}
		}

		// On RESULT_OK the picked image is decoded from its content URI, re-encoded as JPEG at
		// quality 50 and written to a new cache file. This branch does not navigate. A failure
		// code other than RESULT_CANCELED moves on without a photo.
		if (requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY) { // gallery result


			if (resultCode == Activity.RESULT_OK) {
				PicPrestazioniActivity activity = ((PicPrestazioniActivity)getActivity());
				PicPrestazioniActivity.fromPhoto = "Pic";
				try {

					PicPrestazioniActivity activity2 = ((PicPrestazioniActivity)getActivity());
					// After this branch fromPhoto holds "PicPrestazione", the same value a camera
					// capture leaves.
					PicPrestazioniActivity.fromPhoto = "PicPrestazione";

					BitmapFactory.Options options = new BitmapFactory.Options();

					options.inPreferredConfig = Bitmap.Config.RGB_565;

					options.inDither = true;

					// decodeStream returns null when the content can't be decoded as an image. The
					// method then returns before a cache URI is requested. A URI that can't be
					// opened throws FileNotFoundException, which the catch below handles.
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
					if (photo == null)
						return;
					// saveImageToCache supplies the target URI; its path is then used as a plain
					// file path.
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());

					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = new FileOutputStream(pictureFile);

					// The whole JPEG is built in memory, then written to the file in one call.
					// recycle frees the bitmap's pixels right after compressing, so photo must not
					// be used past this point.
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					photo.recycle();
					fos.write(bs.toByteArray());  
					fos.flush();
					fos.close();


				} catch (IOException e) {
					// Any IOException from opening the content or writing the file is only
					// printed; no message reaches the user and the screen stays as it is.
					e.printStackTrace();
				}
			}

			else if (resultCode !=  Activity.RESULT_CANCELED) {

				Bundle args =  new Bundle();
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				PicBeneficiarioPrestazione cs = new PicBeneficiarioPrestazione();	
				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				cs.setArguments(args);

				ft.replace(R.id.main_activity_pic, cs, "beneficiario");    	
				ft.addToBackStack(null);    	
				ft.commit();  

			}



		}

		// The dialog's choice arrives in the PIC_PHOTO extra and is compared without regard to
		// case. A null Intent leaves message as the initial value, and a missing extra makes it
		// null. Both of these, and any value not listed, fall to the final else and move on with
		// no photo.
		if (requestCode == CitrusConstants.AVVISO_FOTO)
			// Get extra data included in the Intent
		{
			String message = "";
			if (data!=null)
				message = data.getStringExtra("PIC_PHOTO");
			// "SI" starts the camera, "GALLERY" the image picker and "OCR" the scanner; none of
			// these three branches navigates or dismisses the dialog here.
			if ("SI".equalsIgnoreCase(message))         
				fotoVisita();
			else if ("GALLERY".equalsIgnoreCase(message))
				fromGallery();
			else if ("OCR".equalsIgnoreCase(message))
				fotoVisitaOCR();
			else {

				Bundle args =  new Bundle();
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				PicBeneficiarioPrestazione cs = new PicBeneficiarioPrestazione();	
				args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
				cs.setArguments(args);

				ft.replace(R.id.main_activity_pic, cs, "beneficiario");    	
				ft.addToBackStack(null);    	
				ft.commit();  
				// This is the only branch that dismisses the dialog.
				avvisoFoto.dismiss();                       
			}
		}
	}

	/**
	 * Needs listDateSelezionate non-null and the bean loaded. Column i is shown and labelled when
	 * the list holds at least i dates and hidden otherwise, so three dates show columns 1 to 3 and
	 * hide 4 to 6. It then restores checks from the bean's hour table.
	 */
	private void setData()
	{
		if (listDateSelezionate.size() >= 1){
			rootView.findViewById(R.id.container_giorno1).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno1_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno1_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno1_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno1_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno1_dopo_17).setVisibility(View.VISIBLE);
			// Calendar.getInstance uses the default time zone, so the weekday, day and month shown
			// follow the device setting.
			Date day = listDateSelezionate.get(0);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno1_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num1_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese1_label);

			// Example: a date with DAY_OF_WEEK 4, DAY_OF_MONTH 5 and MONTH 2 shows days[3], "5"
			// and months[2].
			giorno.setText(days[dayOfWeek - 1]);
			// Concatenating with an empty string turns the int into text; setText(int) would treat
			// the number as a string resource id.
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);

		}else
		{
			rootView.findViewById(R.id.container_giorno1).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno1_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno1_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno1_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno1_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno1_dopo_17).setVisibility(View.INVISIBLE);
		}

		if (listDateSelezionate.size() >= 2){
			rootView.findViewById(R.id.container_giorno2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno2_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno2_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno2_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno2_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno2_dopo_17).setVisibility(View.VISIBLE);
			Date day = listDateSelezionate.get(1);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno2_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num2_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese2_label);

			giorno.setText(days[dayOfWeek - 1]);
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);

		}else
		{
			rootView.findViewById(R.id.container_giorno2).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno2_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno2_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno2_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno2_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno2_dopo_17).setVisibility(View.INVISIBLE);
		}

		if (listDateSelezionate.size() >= 3){
			rootView.findViewById(R.id.container_giorno3).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno3_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno3_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno3_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno3_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno3_dopo_17).setVisibility(View.VISIBLE);

			Date day = listDateSelezionate.get(2);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno3_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num3_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese3_label);

			giorno.setText(days[dayOfWeek - 1]);
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);
		}else
		{
			rootView.findViewById(R.id.container_giorno3).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno3_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno3_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno3_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno3_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno3_dopo_17).setVisibility(View.INVISIBLE);
		}

		if (listDateSelezionate.size() >= 4){
			rootView.findViewById(R.id.container_giorno4).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno4_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno4_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno4_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno4_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno4_dopo_17).setVisibility(View.VISIBLE);

			Date day = listDateSelezionate.get(3);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno4_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num4_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese4_label);

			giorno.setText(days[dayOfWeek - 1]);
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);
		}else
		{
			rootView.findViewById(R.id.container_giorno4).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno4_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno4_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno4_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno4_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno4_dopo_17).setVisibility(View.INVISIBLE);
		}

		if (listDateSelezionate.size() >= 5){
			rootView.findViewById(R.id.container_giorno5).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno5_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno5_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno5_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno5_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno5_dopo_17).setVisibility(View.VISIBLE);

			Date day = listDateSelezionate.get(4);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno5_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num5_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese5_label);

			giorno.setText(days[dayOfWeek - 1]);
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);
		}else
		{
			rootView.findViewById(R.id.container_giorno5).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno5_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno5_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno5_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno5_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno5_dopo_17).setVisibility(View.INVISIBLE);
		}

		if (listDateSelezionate.size() >= 6){
			rootView.findViewById(R.id.container_giorno6).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno6_prima_9).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno6_9_12).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno6_12_14).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno6_14_17).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.giorno6_dopo_17).setVisibility(View.VISIBLE);

			Date day = listDateSelezionate.get(5);

			Calendar c = Calendar.getInstance();
			c.setTime(day); 

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int month = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			TextView giorno = (TextView) rootView.findViewById(R.id.giorno6_label);
			TextView numero = (TextView) rootView.findViewById(R.id.num6_label);
			TextView mese = (TextView) rootView.findViewById(R.id.mese6_label);

			giorno.setText(days[dayOfWeek - 1]);
			numero.setText("" + c.get(Calendar.DAY_OF_MONTH));
			mese.setText(months[month]);
		}else
		{
			rootView.findViewById(R.id.container_giorno6).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno6_prima_9).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno6_9_12).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno6_12_14).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno6_14_17).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.giorno6_dopo_17).setVisibility(View.INVISIBLE);
		}


		// Restoring only sets boxes to checked and never clears them, so a box that is already
		// checked stays checked even where the stored value is 0.
		ArrayList<ArrayList<Integer>> orari = citrusPicOnlinePrestazione.getOrariDisponibilita();
		ArrayList<Integer> orarioGiorno = new ArrayList<Integer>();		

		// Each stored row needs at least five values, read at indexes 0 to 4 in band order; a
		// shorter row throws IndexOutOfBoundsException. Rows past the sixth are ignored, and a row
		// is applied even when its column is hidden.
		if (orari != null && !orari.isEmpty()){

			if (orari.size() >= 1){ //giorno1
				orarioGiorno = orari.get(0);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno1_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno1_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno1_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno1_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno1_dopo_17.setChecked(true);


			}	if (orari.size() >= 2) {//giorno2
				orarioGiorno = orari.get(1);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno2_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno2_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno2_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno2_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno2_dopo_17.setChecked(true);


			}	if (orari.size() >= 3) {//giorno3
				orarioGiorno = orari.get(2);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno3_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno3_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno3_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno3_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno3_dopo_17.setChecked(true);


			}	if (orari.size() >= 4) {//giorno4
				orarioGiorno = orari.get(3);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno4_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno4_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno4_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno4_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno4_dopo_17.setChecked(true);


			}	if (orari.size() >= 5) {//giorno5
				orarioGiorno = orari.get(4);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno5_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno5_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno5_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno5_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno5_dopo_17.setChecked(true);


			}	if (orari.size() >= 6) {//giorno6
				orarioGiorno = orari.get(5);

				if (orarioGiorno.get(0).intValue() == 1)
					giorno6_prima_9.setChecked(true);
				if (orarioGiorno.get(1).intValue() == 1)
					giorno6_9_12.setChecked(true);
				if (orarioGiorno.get(2).intValue() == 1)
					giorno6_12_14.setChecked(true);
				if (orarioGiorno.get(3).intValue() == 1)
					giorno6_14_17.setChecked(true);
				if (orarioGiorno.get(4).intValue() == 1)
					giorno6_dopo_17.setChecked(true);
			}	

		}



	}

	/**
	 * Without the CAMERA permission it shows an explanation dialog, and the scanner does not start
	 * on that path. With the permission it starts ScannerRicettaActivity from the host activity
	 * under CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE. onActivityResult in this class has no branch
	 * for that code.
	 */
	public void fotoVisitaOCR(){
		// Any result other than PERMISSION_GRANTED takes the dialog path.
		int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

			new AlertDialog.Builder(getActivity())
			.setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
			.setMessage(getActivity().getResources().getString(R.string.permissionCamera))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Called on the fragment, so the grant result comes back to this fragment's
					// onRequestPermissionsResult with request code PERMISSION_CAMERA.
					requestPermissions(new String[]{Manifest.permission.CAMERA}, CitrusConstants.PERMISSION_CAMERA);
				}
			})

			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
		} else {
			Intent i = new Intent(getActivity(), ScannerRicettaActivity.class);
			getActivity().startActivityForResult(i, CitrusConstants.CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE);

		}
	}

	/**
	 * Asks a camera app to write its capture to a fresh cache URI from
	 * AppCacheUtils.saveImageToCache. If creating that URI throws, an error dialog is shown and
	 * the camera intent is still started, without EXTRA_OUTPUT.
	 */
	public void fotoVisita(){
		Intent camera_intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri outputFileUri;
			outputFileUri = AppCacheUtils.saveImageToCache(getActivity());
			// With EXTRA_OUTPUT set, the camera app writes the full image to this URI, and the
			// returned Intent may carry no data.
			camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		}catch (Exception e) {
			DialogError error = new DialogError();
			Bundle args =  new Bundle();
			args.putString("error",getResources().getString(R.string.error_photo));
			error.setArguments(args);
			error.show(getActivity().getSupportFragmentManager(), null);
		}
		// Started from the host activity rather than the fragment, so the result reaches the
		// activity's onActivityResult with CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
		getActivity().startActivityForResult(camera_intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	/**
	 * Moves on to PicBeneficiarioPrestazione with the bean and the URI from
	 * AppCacheUtils.getPicPhotoUri under IMAGE_PRESCRIZIONE_KEY. It is the only hand-off in this
	 * class that passes a photo, and nothing in this class calls it.
	 */
	public void proseguiWithPhoto(){
		Uri photoUri =  AppCacheUtils.getPicPhotoUri(getActivity());

		Bundle args =  new Bundle();
		FragmentManager fm = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		PicBeneficiarioPrestazione cs = new PicBeneficiarioPrestazione();	
		args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
		args.putParcelable(IMAGE_PRESCRIZIONE_KEY, photoUri);
		cs.setArguments(args);

		ft.replace(R.id.main_activity_pic, cs, "beneficiario");    	
		ft.addToBackStack(null);    	
		ft.commit(); 
	}
	public void fromGallery(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		getActivity().startActivityForResult(intent, CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY);
	}
}
