/*
 * Shows the same contacts screen as the plain contacts activity and adds SIP voice calls through
 * pjsua2. onCreate starts the contacts request, then creates and initialises the static SipCall
 * once per process. In the logged-in view, three icons call checkNet_and_Call with an area tag.
 * That method checks connectivity and, on mobile data, asks for confirmation. makeCall then places
 * an audio-only call whose X-Pmed header carries the user's data and the area. The MyCallObserver
 * callbacks post Messages to handler, which is bound to the main thread, and handleMessage acts on
 * them there. The static currentCall allows one call at a time and is shared with CallActivity.
 */
package it.melvaro.claim.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusContattiCliente;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceContatti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class ContattiVoipActivity extends BaseActivity implements
		WebServiceConnector.EventDelegate, Handler.Callback, MyCallObserver {

	/** Android UI related members */
	public static SipCall app;
	/**
	 * Static, so every instance and CallActivity see the same call. Null means idle. It is set by
	 * makeCall or by an answered incoming call. notifyCallState clears it on DISCONNECTED.
	 */
	public static MyCall currentCall;
	/**
	 * Reassigned on each makeCall from the first entry of app.accList. accCfg is that account's
	 * cfg.
	 */
	public static MyAccount account;
	public static AccountConfig accCfg;
	private SimpleAdapter buddyListAdapter;
	private ListView buddyListView;
	ArrayList<Map<String, String>> buddyList;
	private int buddyListSelectedIdx = -1;
	/**
	 * Holds the latest text built in notifyRegState, such as "Registration successful". It starts
	 * empty.
	 */
	private String lastRegStatus = "";

	/**
	 * Values used as Message.what. Code 0 is not among them, and handleMessage treats it as
	 * shutdown.
	 */
	public class MSG_TYPE {
		public final static int INCOMING_CALL = 1;
		public final static int CALL_STATE = 2;
		public final static int REG_STATE = 3;
		public final static int BUDDY_STATE = 4;
	}

	/** End of Android UI related members */

	CitrusContattiCliente contatti;
	DataSourceContatti dataSource;

	/**
	 * Builds a two-entry map under the keys "uri" and "status".
	 */
	private HashMap<String, String> putData(String uri, String status) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("uri", uri);
		item.put("status", status);
		return item;
	}

	private void showCallActivity() {
		Intent intent = new Intent(this, CallActivity.class);
		// If CallActivity is already in the task, the activities above it are closed instead of a
		// second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contatti_voip);
		// The contacts request starts before SIP setup.
		islogin();

		// Because app is static, initialisation happens only when no earlier instance in this
		// process has created it.
		if (app == null) {
			app = new SipCall();

			// Bitwise test of FLAG_DEBUGGABLE: only debuggable builds pause 5 seconds on the main
			// thread before init.
			if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}

			// Receives this activity, which implements MyCallObserver, and the app's private files
			// directory path.
			app.init(this,getFilesDir().getAbsolutePath());
		}
	}

	private void startInitializationLogin() {
		super.startInitialization(ContattiVoipActivity.this,
				ContattiVoipActivity.this);
		contatti = new CitrusContattiCliente();

		dataSource = new DataSourceContatti(this);
		dataSource.callContattiCliente();

	}

	protected void startInitializationNoLogin() {

		super.startInitialization(ContattiVoipActivity.this,
				ContattiVoipActivity.this);
		contatti = new CitrusContattiCliente();

		dataSource = new DataSourceContatti(this);
		dataSource.callContattiClienteGuest();

	}

	private void islogin() {

		// Verifica utente loggato/non loggato
		boolean logged = CitrusUserInfo.getInstance().isLogged();
		if (!logged) {
			startInitializationNoLogin();
		} else {
			startInitializationLogin();
		}

	}

	@Override
	public void startRequest() {

	}

	@Override
	public void endSuccess() {

		contatti = dataSource.getResponse();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// As in the plain contacts screen, a non-null telefonoSedelegale selects the
				// legal-office layout.
				if (contatti.getTelefonoSedelegale() != null)
					initViewNoLogin(contatti);
				else
					initViewLogin(contatti);

			}
		});
	}

	@Override
	public void endWithError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopInitialization(false);
				if (msg != null) {
					Toast.makeText(ContattiVoipActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initViewNoLogin(CitrusContattiCliente contatti) {
		// remove un utente loggato
		LinearLayout body = (LinearLayout) findViewById(R.id.contattiLayout);
		body.removeView(findViewById(R.id.contattiLayoutLogin));
		if (contatti != null) {
			((TextView) findViewById(R.id.contatti_indirizzo_dirCom_1_text))
					.setText(contatti.getViaSedeLegale());
			((TextView) findViewById(R.id.contatti_indirizzo_dirCom_2_text))
					.setText(contatti.getCapSedeLegale() + " "
							+ contatti.getComuneSedeLegale() + " "
							+ contatti.getProvinciaSedeLegale());
			((TextView) findViewById(R.id.contatti_tel_dirCom_text))
					.setText(contatti.getTelefonoSedelegale());

			((TextView) findViewById(R.id.contatti_indirizzo_sedeSec_1_text))
					.setText(contatti.getViaSedeSec());
			((TextView) findViewById(R.id.contatti_indirizzo_sedeSec_2_text))
					.setText(contatti.getCapSedeSec() + " "
							+ contatti.getComuneSedeSec() + " "
							+ contatti.getProvinciaSedeSec());
			((TextView) findViewById(R.id.contatti_tel_sedeSec_text))
					.setText(contatti.getTelefonoSedeSec());

			// A null or empty secondary address hides its title and boxes. INVISIBLE keeps their
			// space in the layout, unlike GONE.
			if (contatti.getViaSedeSec() == null || "".equalsIgnoreCase(contatti.getViaSedeSec())) {
				((TextView) findViewById(R.id.contattiTitleSedeSec)).setVisibility(View.INVISIBLE);
				((LinearLayout) findViewById(R.id.contatti_box_medium_sedeSec)).setVisibility(View.INVISIBLE);
				((LinearLayout) findViewById(R.id.contatti_box_small_sedeSec)).setVisibility(View.INVISIBLE);
			}
		}

		stopInitialization(true);
	}

	private void initViewLogin(CitrusContattiCliente contatti) {
		// remove un utente login
		LinearLayout body = (LinearLayout) findViewById(R.id.contattiLayout);
		body.removeView(findViewById(R.id.contattiLayoutNoLogin));

		if (contatti != null) {
			((TextView) findViewById(R.id.contatti_mail_text))
					.setText(contatti.getEmail());
			Linkify.addLinks((TextView) findViewById(R.id.contatti_mail_text),
					Linkify.EMAIL_ADDRESSES);

			((TextView) findViewById(R.id.contatti_posta_1_text))
					.setText(contatti.getAzienda());
			((TextView) findViewById(R.id.contatti_posta_2_text))
					.setText(contatti.getVia());
			((TextView) findViewById(R.id.contatti_posta_3_text))
					.setText(contatti.getCap() + " " + contatti.getComune() + " "
							+ contatti.getProvincia());
		}

		// icona dial
		ImageView voipIconPic = (ImageView) findViewById(R.id.contatti_ico_voip_pic);
		// Each icon passes its own tag ("PIC", "DDR" or "ALTRO"). The tag ends up as the scelta
		// field of the X-Pmed header.
		voipIconPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkNet_and_Call("PIC");
			}
		});
		
		// icona dial
		ImageView voipIconDDR = (ImageView) findViewById(R.id.contatti_ico_voip_ddr);
		voipIconDDR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkNet_and_Call("DDR");
			}
		});
		
		// icona dial
		ImageView voipIconAltro = (ImageView) findViewById(R.id.contatti_ico_voip_altro);
		voipIconAltro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkNet_and_Call("ALTRO");
			}
		});

		stopInitialization(true);
	}

	@Override
	public void cancel() {
		// dataSource is assigned in onCreate through islogin before any cancel can arrive.
		dataSource.cancel();
	}

	/**
	 * Here we handle the events coming from worker threads.
	 */
	private final Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message m) {
		boolean processed = false;

		// Shutdown order: the SIP library is deinitialised first, then the activity finishes, and
		// finally the process kills itself.
		if (m.what == 0) {

			app.deinit();

			finish();
			Runtime.getRuntime().gc();
			android.os.Process.killProcess(android.os.Process.myPid());

			processed = true;
		} else if (m.what == MSG_TYPE.CALL_STATE) {
			CallInfo ci = (CallInfo) m.obj;

			/*
			 * Forward the message to the CallActivity if its visible.
			 */

			if (CallActivity.handler_ != null) {
				// The call state is forwarded only while CallActivity has published handler_. The
				// same CallInfo object is passed on unchanged.
				Message m2 = Message.obtain(
						CallActivity.handler_,
						MSG_TYPE.CALL_STATE, ci);

				m2.sendToTarget();
			}

			processed = true;
		} else if (m.what == MSG_TYPE.REG_STATE) {
			String msg_str = (String) m.obj;

			// Only stored here. Nothing on screen is updated.
			lastRegStatus = msg_str;

			processed = true;
		} else if (m.what == MSG_TYPE.INCOMING_CALL) {
			/* Incoming call */
			final MyCall call = (MyCall) m.obj;
			CallOpParam prm = new CallOpParam();

			/* Only one call at anytime */
			if (currentCall != null) {
				// While a call is active, a second incoming call is deleted without any answer.
				call.delete();
			} else {

				/*
				 * Automatically answer incoming calls with 180/Ringing
				 */
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);

				try {
					// A failed 180 answer is ignored, and the call still becomes currentCall.
					call.answer(prm);
				} catch (Exception e) {
				}

				currentCall = call;

				/* Create call screen */
				showCallActivity();
			}

			processed = true;
		} else if (m.what == MSG_TYPE.BUDDY_STATE) {
			/* Buddy's presence status */
			processed = true;
		}
		return processed;
	}

	
	public void makeCall(String area) {
		// Does nothing while a call is in progress.
		if (currentCall == null) {
			MyCall call;

			// Always uses the first account, so app.accList must not be empty.
			account = app.accList.get(0);
			accCfg = account.cfg;
			// -1 is pjsua's id for a call not yet placed.
			call = new MyCall(account, -1);

			CallOpParam prm = new CallOpParam();
			CallSetting opt = prm.getOpt();
			// One audio stream and no video.
			opt.setAudioCount(1);
			opt.setVideoCount(0);

			CitrusUserInfo citrusUserInfo = CitrusUserInfo.getInstance();
			String nome = citrusUserInfo.getNominativo().getDenNome();
			String cognome = citrusUserInfo.getNominativo().getDenCognome();
			String codFiscale = citrusUserInfo.getNominativo().getCodFiscale();
			// All whitespace is removed from the number. For example, "800 12 34" becomes
			// "8001234". If fissoEstero is null, the number stays empty and the URI becomes
			// "sip:@" plus the host.
			String numTelefono = "";
			if(contatti.getFissoEstero()!=null) {
				numTelefono = contatti.getFissoEstero().replaceAll("\\s+","");
			}

			SipTxOption msg = prm.getTxOption();
			SipHeaderVector headers = msg.getHeaders();
			SipHeader header = new SipHeader();
			header.setHName("X-Pmed");
			// Pipe-separated key:value pairs. scelta takes the area tag, for example
			// "...|codFiscale:<cf>|scelta:DDR".
			header.setHValue("nome:" + nome + "|cognome:" + cognome + "|codFiscale:"
					+ codFiscale + "|scelta:" + area);
			headers.add(header);

			try {
				 String buddy_uri = "sip:" + numTelefono + "@" + CALL_URL;
				call.makeCall(buddy_uri, prm);
			} catch (Exception e) {
				// After a failed start, currentCall is left null so that a new attempt is allowed.
				call.delete();
				return;
			}

			currentCall = call;
			/* Create call screen */
			showCallActivity();
		}
	}

	@Override
	public void notifyIncomingCall(MyCall call) {
		// Posts to handler so the work runs on the main thread.
		Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
		m.sendToTarget();
	}

	@Override
	public void notifyRegState(pjsip_status_code code, String reason,
			int expiration) {
		String msg_str = "";
		// An expiration of 0 means the account is unregistering.
		if (expiration == 0)
			msg_str += "Unregistration";
		else
			msg_str += "Registration";

		// Dividing by 100 keeps the status class: 200 gives 2, which counts as success, while 408
		// gives 4 and appends the reason.
		if (code.swigValue() / 100 == 2)
			msg_str += " successful";
		else
			msg_str += " failed: " + reason;

		/* Generate a message to main (GUI) thread */
		Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
		m.sendToTarget();
	}

	@Override
	public void notifyCallState(MyCall call) {
		// Events for calls other than the current one are dropped.
		if (currentCall == null || call.getId() != currentCall.getId())
			return;

		CallInfo ci = null;

		try {
			// If getInfo throws, ci stays null and the message is still posted with a null
			// payload.
			ci = call.getInfo();
		} catch (Exception e) {
		}

		/* Notify the call state (and send to main/GUI thread) */
		Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
		m.sendToTarget();
		// currentCall is cleared only after the message is posted, so the disconnect state still
		// reaches the UI and later calls are allowed.
		if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
		currentCall = null;
	}

	@Override
	public void notifyBuddyState(MyBuddy buddy) {
		/* Notify the buddy state (and send to main/GUI thread) */
		Message m = Message.obtain(handler, MSG_TYPE.BUDDY_STATE, buddy);
		m.sendToTarget();
	}

	// Connessione attiva e non in roaming
	public static boolean haveInternet(Context ctx) {
		// Returns false when there is no active network, it is not connected, or it is roaming.
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.isRoaming()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Host part of the SIP URI that makeCall builds.
	 */
	private String CALL_URL = "10.214.1.99";
	boolean wifi_net = false;
	boolean g_net = false;
	public void checkNet_and_Call(final String area){
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The flags are fields, so they are reset on every check.
		wifi_net = false;
		g_net = false;
		
		if(haveInternet(ContattiVoipActivity.this)){
			NetworkInfo.State g = conMan.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			NetworkInfo.State wifi = conMan.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			// Mobile is tested first. When both mobile and Wi-Fi are up, g_net becomes true and
			// wifi_net stays false, which leads to the confirmation dialog.
			if (g == NetworkInfo.State.CONNECTED || g == NetworkInfo.State.CONNECTING)
				g_net = true;
			else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
				wifi_net = true;
		}
		
		// With Wi-Fi the call starts directly. With mobile only, the user confirms first.
		// Otherwise, including when roaming, only a no-network warning appears.
		if(wifi_net){
			// Siamo connessi con wifi
			makeCall(area);

		}else if(!wifi_net && g_net){ // Siamo connessi solo con 3g
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContattiVoipActivity.this);

			// set title
			alertDialogBuilder.setTitle(R.string.dialog_warning_title);

			alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
			
			// set dialog message
			alertDialogBuilder
				.setMessage(R.string.text_no_wifi)
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						// area is final so this listener can capture it for the later makeCall.
						makeCall(area);
					}
				  })
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, just close
						// the dialog box and do nothing
						dialog.cancel();
					}
				});
			
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}else{ // No connessione
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContattiVoipActivity.this);

			// set title
			alertDialogBuilder.setTitle(R.string.dialog_warning_title);

			alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
			
			// set dialog message
			alertDialogBuilder
				.setMessage(R.string.text_no_network)
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				  });
			
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();		
		}
	}

}
