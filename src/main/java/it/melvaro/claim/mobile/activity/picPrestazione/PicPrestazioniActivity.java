package it.melvaro.claim.mobile.activity.picPrestazione;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.melvaro.android.utils.PicPrestazioneUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.calendar.DialogCalendarMultiSelection;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicSelectVisitaDiagnosticaFragment;

/**
 * Booking through a structure. Opened from the home screen (extra FROM_FSI) it starts with the
 * choice of visit or diagnostics, then service, structure filter, list or map and the structure's
 * detail, whose confirmation keeps the choice in pic.xml for the booking wizard. Otherwise it asks
 * for the days and slots of an appointment at the structure and service kept in pic.xml, and sends
 * that request.
 */
public class PicPrestazioniActivity extends PicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_prestazioni);
		// Login runs only on first creation. After a recreation the fragment manager restores the
		// current step itself.
		if (savedInstanceState == null) {
			login(this);
		}
	}

	@Override
	protected void startInitialization(Context aContext) {
		Fragment first;
		Bundle args = new Bundle();
		// Coming from the home screen, or with no pic.xml saved, the wizard starts from an empty
		// choice. In every other case the choice saved in pic.xml is loaded.
		CitrusPicOnlinePrestazione saved = getIntent().getBooleanExtra("FROM_FSI", false) || !getFileStreamPath("pic.xml").exists()
				? new CitrusPicOnlinePrestazione()
				: PicPrestazioneUtils.caricaDatiPicPrestazione(Uri.fromFile(getFileStreamPath("pic.xml")).toString());
		// The calendar needs both a structure and a service. If either is missing, the flow
		// restarts from the choice of visit or diagnostics.
		if (saved.getStruttura() == null || saved.getPrestazione() == null) {
			first = new PicSelectVisitaDiagnosticaFragment();
		} else {
			args.putSerializable("citrus_pic", saved);
			// The calendar is the first step here, so going back is disabled and going forward is
			// allowed.
			args.putBoolean(DialogCalendarMultiSelection.NO_NEXT, false);
			args.putBoolean(DialogCalendarMultiSelection.NO_PREV, true);
			first = new DialogCalendarMultiSelection();
		}
		first.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_pic, first, "pic_start").commit();
	}
}
