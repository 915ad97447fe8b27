/*
 * Runs the login screen: it fills the fields from saved preferences, adapts the layout and input
 * rules to the app category read from resources, and passes credentials to a category-specific
 * CitrusDataLoader. login or onLogin shows the shared progress dialog and calls loader.login with
 * this activity as the HandlerConnection. The loader reports back through operationFinishWithState
 * or operationFinishWithStateAndMessage, which dismiss that dialog. On success, credentials are
 * saved or cleared and the user goes on to a password change, a privacy form or back to the
 * caller. On failure, configured parameters or an error dialog decide what is shown.
 */
package it.melvaro.claim.mobile.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.android.utils.InstallationInitializer;
import it.melvaro.citrus2.home.ddr.DDRAdapter;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.activity.profilo.RecuperaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.ScannerCFActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogLinkWarning;
import it.melvaro.claim.mobile.login.delegate.PolizzeIndDelegate;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.tutorial.login.LoginDialog;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements HandlerConnection {

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it to resume
     * opening the scanner.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;
    /**
     * Static, so the login methods and the loader callbacks all reach the same dialog; it is
     * created in login or onLogin and dismissed only in the callbacks.
     */
    private static ProgressDialog mDialog;

    /**
     * The credentials of the last attempt; save persists these values, not the current field text.
     */
    private String mLoginUsername;
    private String mLoginPassword;
    private EditText mUsername;
    private EditText mPassword;
    private ImageView mScannerCF;
    private SharedPreferences mPreferences;
    /**
     * Mirrors the remember-me checkbox and decides in save whether credentials are stored or the
     * preferences file is wiped.
     */
    private boolean rememberMe;
    private TextView pwdRecoverTv;
    private String appCategory;
    private TextView pwdRecoveryMetasaluteTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen key used for every getParametroList lookup in this activity.
        posizione = "LOGIN_PAGE";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        appCategory = CitrusApplication.getApplication()
                .getResources().getString(R.string.APP_CATEGORY);

        pwdRecoverTv = (TextView) findViewById(R.id.pwd_recover_tv);
        pwdRecoveryMetasaluteTv = (TextView) findViewById(R.id.tv_password_recovery_metasalute);

        // An empty parameter list for password recovery hides the link, but the resource flag
        // checked next sets the final visibility either way.
        ArrayList<ParametroBean> parametroBeanArrayList = getParametroList(posizione, "ON_CREATE", "RECUPERA_PASSWORD");
        if (parametroBeanArrayList.size() == 0)
            pwdRecoverTv.setVisibility(View.GONE);

        if(getResources().getBoolean(R.bool.login_password_recovery)){
            pwdRecoverTv.setVisibility(View.VISIBLE);
        }else{
            pwdRecoverTv.setVisibility(View.GONE);
        }

        mUsername = (EditText) findViewById(R.id.login_et);
        mPassword = (EditText) findViewById(R.id.password_et);

        // Metasalute specific items.
        if("METASALUTE".equalsIgnoreCase(appCategory)){
            RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.rl_main_container);
            mainContainer.setBackground(null);
            mainContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.metasalute_login_bg));

            TextView loginHint = (TextView) findViewById(R.id.login_hint_tv);
            loginHint.setTextColor(ContextCompat.getColor(this, R.color.material_bluegrey500));

            pwdRecoveryMetasaluteTv.setVisibility(View.VISIBLE);
            String metaPwdRecovery = " accedi al portale di <a href=\"https://reserved-area.example/portal-web/#loginDiv\">Fondo Esempio</a> nella sezione \"recupera credenziali\".";

            // The existing text is kept and the HTML fragment is concatenated to it, so the layout
            // text forms the start of the sentence.
            setHtmlTextOnTextView(pwdRecoveryMetasaluteTv, pwdRecoveryMetasaluteTv.getText().toString().concat(metaPwdRecovery));
            
            pwdRecoveryMetasaluteTv.setTextColor(ContextCompat.getColor(this, R.color.material_bluegrey500));
            // Tapping anywhere on the text opens the same address in a browser.
            pwdRecoveryMetasaluteTv.setOnClickListener(view -> {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://reserved-area.example/portal-web/#loginDiv"));
                startActivity(i);
            });

        }


        // These two categories accept usernames as typed; every other category forces capital
        // letters.
        if ("METASALUTE".equalsIgnoreCase(appCategory)|| "ASSIDAI".equalsIgnoreCase(appCategory))  {
            mUsername.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

        mScannerCF = (ImageView) findViewById(R.id.camera_iv);
        boolean scannerCFLogin = getResources().getBoolean(R.bool.scanner_cf_login);
        // Runs after the category rule, so when the scanner is enabled the username field always
        // gets capitals, even for the two categories above.
        if (scannerCFLogin) {
            mScannerCF.setVisibility(View.VISIBLE);
            mUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        CheckBox mRememberMe = (CheckBox) findViewById(R.id.remember_me_cb);

        // The same preferences file is also read in operationFinishWithState, by createTutorial
        // and by save.
        mPreferences = getSharedPreferences("it.melvaro.claim.mobile",
                Context.MODE_PRIVATE);
        mLoginUsername = mPreferences.getString("username",
                null);
        mLoginPassword = mPreferences.getString("password",
                null);
        rememberMe = mPreferences.getBoolean("connect",
                false);

        // Missing saved values show as empty fields rather than the text "null".
        mUsername.setText(mLoginUsername != null ? mLoginUsername : "");
        mPassword.setText(mLoginPassword != null ? mLoginPassword : "");
        mRememberMe.setChecked(rememberMe);
        mRememberMe
                .setOnCheckedChangeListener((buttonView, isChecked) -> rememberMe = isChecked);

        CheckBox showPassword = (CheckBox) findViewById(R.id.cb_show_password);
        // Changing the input type moves the cursor, so the selection is put back at the end of the
        // password.
        showPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mPassword.setSelection(mPassword.length());

        });

        // Uses mPreferences, so it must stay after the preferences are loaded above.
        createTutorial();

    }

    @Override
    public void operationFinish() {

    }

    @Override
    public void operationFinishWithState(final boolean success) {
        // Loader callbacks may arrive off the main thread; posting to a Handler on the main looper
        // keeps all dialog and activity work on the UI thread.
        Handler mHandler = new Handler(getMainLooper());
        mHandler.post(() -> {
            mDialog.dismiss();
            // Without the extra, a success returns RESULT_OK; with it set to false, the caller
            // receives result code 2 instead.
            boolean init = getIntent().getBooleanExtra("inizialize",
                    true);
            if (success) {
                // Runs before the privacy check below, so when remember-me is off the clear has
                // already removed the acceptance flag read there.
                save();

                setResult(init ? RESULT_OK
                        : 2);

                //Check se è un primo accesso e nel caso forzo il cambio password.
                if (CitrusUserInfo.getInstance().getRoles().contains("primo-accesso")) {
                    runOnUiThread(() -> {
                        new AlertDialog.Builder(LoginActivity.this)
                                .setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.attenzione_ico))
                                .setTitle("Primo accesso")
                                .setMessage("Per procedere devi cambiare la password.")
                                .setPositiveButton("Ok", (dialogInterface, i) -> {

                                    Intent modPsw = new Intent(LoginActivity.this, ModificaPasswordActivity.class);
                                    startActivity(modPsw);
                                })
                                .create()
                                .show();
                    });


                    //Se è un login normale, redirigo al modulo privacy.
                } else {

                    String appCategory = getResources().getString(R.string.APP_CATEGORY);
                    // Only categories outside this list get the privacy redirect; all others
                    // finish at once.
                    if (!"BANKITALIA".equalsIgnoreCase(appCategory)
                            && !"FASIE".equalsIgnoreCase(appCategory)
                            && !"FSI4ALL".equalsIgnoreCase(appCategory)
                            && !"PMED".equalsIgnoreCase(appCategory)
                            && !"UBI".equalsIgnoreCase(appCategory)) {
                        if (CitrusUserInfo.getInstance().isLogged() && CitrusUserInfo.getInstance().getNominativo() != null) {
                            String tipoPrivacy = CitrusUserInfo.getInstance().getNominativo().getTipoPrivacy();

                            // The privacy form opens when either the stored privacy type is not
                            // valid for promotional use or the local acceptance flag is missing.
                            // Example: a valid type but no saved flag still opens it.
                            if (!(ModificaPrivacyActivity.Promozionali.isValid(tipoPrivacy))
                                    || !(getSharedPreferences("it.melvaro.claim.mobile", Context.MODE_PRIVATE).getBoolean("DID_ACCEPT_CITRUS_ASSICURATIVE", false))) {
                                Intent privacy = new Intent(LoginActivity.this, ModificaPrivacyActivity.class);
                                startActivity(privacy);
                            }
                        }

                        // Finishing right after startActivity leaves the privacy form on top and
                        // returns to the caller behind it.
                        finish();
                    } else {
                        finish();
                    }
                }
            } else {
                // Server-configured actions for a failed login take priority; the generic error
                // dialog appears only when none are defined.
                ParametroList parametroBeanArrayList = getParametroList(posizione, "AFTER_LOGIN_ERROR", null);
                if (parametroBeanArrayList.size() > 0) {
                    executeParametri(parametroBeanArrayList);
                } else {
                    DialogError mDialogError = new DialogError();
                    Bundle args = new Bundle();
                    args.putString(
                            "error",
                            getResources().getString(
                                    R.string.dialog_error_login_error));
                    mDialogError.setArguments(args);
                    mDialogError.show(getSupportFragmentManager(), "errorLogin");
                }
            }
        });

    }

    @Override
    public void operationFinishWithStateAndMessage(final boolean success, final String message) {
        Handler mHandler = new Handler(getMainLooper());

        mHandler.post(() -> {
            // Successful results are ignored here; only failures are handled, and each one
            // dismisses the progress dialog.
            if (!success) {
                mDialog.dismiss();

                runOnUiThread(() -> {
                    // Message codes pick the reaction: "3" shows the link warning, "11" starts the
                    // policy recovery flow, and anything else goes to configured popups or an
                    // error dialog.
                    if (message != null && message.equalsIgnoreCase("3")) {
                        DialogLinkWarning linkwar = new DialogLinkWarning();
                        try {
                            // Showing a fragment after the activity state is saved throws
                            // IllegalStateException; catching it drops the dialog instead of
                            // crashing.
                            linkwar.show(getSupportFragmentManager(), "errorLogin");
                        } catch (IllegalStateException ex) {
                        }
                    } else if (message != null && message.equalsIgnoreCase("11")) {
                        PolizzeIndDelegate polDelegate = new PolizzeIndDelegate(getSupportFragmentManager());
                        polDelegate.recuperaPolizze();
                    } else {

                        // Unlike the plain failure callback, this lookup asks for the "POPUP"
                        // parameter.
                        ParametroList parametroBeanArrayList = getParametroList(posizione, "AFTER_LOGIN_ERROR", "POPUP");
                        if (parametroBeanArrayList.size() > 0) {
                            executeParametri(parametroBeanArrayList);

                        } else {
                            DialogError err = new DialogError();
                            Bundle args = new Bundle();
                            // A null message shows the generic no-login text, a proxy code is
                            // mapped to its resource text, and any other message is shown
                            // verbatim.
                            if (message == null) {
                                String mMessage = getResources().getString(
                                        R.string.NO_LOGIN);
                                args.putString("error", mMessage);
                            } else if (message.equalsIgnoreCase("PROXY_AUTHENTICATION_ERROR")) {
                                String mMessage = getResources().getString(
                                        R.string.PROXY_AUTHENTICATION_ERROR);
                                args.putString("error", mMessage);
                            } else {
                                args.putString("error", message);
                            }
                            err.setArguments(args);
                            try {
                                err.show(getSupportFragmentManager(), "errorLogin");
                            } catch (IllegalStateException ex) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Linked from the layout as a click handler; without the camera permission it only asks for
     * it, and the scanner opens later from the grant callback.
     */
    public void gotoScannerCF(View v) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            Intent intent = new Intent(this, ScannerCFActivity.class);
            startActivityForResult(intent, CitrusConstants.SCANNER_CF_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the scanner result is handled; the result from password recovery is not read.
        switch (requestCode) {
            case CitrusConstants.SCANNER_CF_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanned code replaces whatever username was typed; a cancelled scan
                    // leaves the field unchanged.
                    String returnValue = data.getStringExtra("codice_fiscale");
                    mUsername.setText(returnValue);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    gotoScannerCF(getCurrentFocus());


                }
                break;
        }
    }



    public void privacy(View v) {
        // Categories are matched with case-sensitive equals here, unlike the case-insensitive
        // checks elsewhere; an unmatched category gets the last, default policy page.
        if ("FASIE".equals(appCategory)
                || "PMED".equals(appCategory)
                || "UBI".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.provider.example/privacy.html"));
            startActivity(browserIntent);
        } else if("FSI4ALL".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-b.example/privacy.html"));
            startActivity(browserIntent);
        } else if("BANKITALIA".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-c.example/pdf/Informativa_Privacy.pdf"));
            startActivity(browserIntent);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-d.example/privacy.html"));
            startActivity(browserIntent);
        }
    }

    public void recoverPassword(View view) {
        Intent intent = new Intent(this, RecuperaPasswordActivity.class);
        startActivityForResult(intent, CitrusConstants.RECUPERA_PASSWORD_ACTIVITY_REQUEST_CODE);
    }

    public void cancel(View view) {
        // Result code 3 tells the caller the user left without logging in.
        setResult(3);
        finish();
    }

    /**
     * Both fields must be non-empty; otherwise a warning is shown and no request or progress
     * dialog is started.
     */
    public void login(View view) {
        String userID = InstallationInitializer.id(this);
        // The loader is picked by app category and gets the installation ID plus the credentials
        // before login is called.
        CitrusDataLoader loader = CitrusDataLoader.getInstanceForCategory(appCategory, this);
        loader.setUserID(userID);
        mLoginUsername = mUsername.getText().toString();
        mLoginPassword = mPassword.getText().toString();

        if(mLoginUsername.isEmpty() || mLoginPassword.isEmpty()){
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.dialog_warning_title)
                    .content(DDRAdapter.fromHtml("Prima di procedere, per favore, inserire <b>USERNAME</b> e <b> PASSWORD</b>."))
                    .positiveText(R.string.ok)
                    .onPositive((dialog1, which) -> {

                    })
                    .build();
            dialog.show();

            return;
        }

        loader.setLogin(mLoginUsername);
        loader.setPassword(mLoginPassword);

        mDialog = new ProgressDialog(this);
        // Cancelling only closes the dialog; the login request keeps running and its callback
        // still dismisses mDialog.
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialog -> mDialog.dismiss());
        mDialog.setMessage(getString(R.string.login_attendere));
        mDialog.setCancelable(true);
        mDialog.show();

        // The result arrives later through the HandlerConnection methods of this activity.
        loader.login(this);
    }

    /**
     * Same sequence as login but with credentials passed in and no empty-field check; the category
     * is read from resources rather than the field.
     */
    public void onLogin(String username, String password) {
        String userID = InstallationInitializer.id(this);
        CitrusDataLoader loader = CitrusDataLoader
                .getInstanceForCategory(
                        getResources()
                                .getString(R.string.APP_CATEGORY),
                        this);
        mLoginUsername = username;
        mLoginPassword = password;
        loader.setUserID(userID);
        loader.setLogin(mLoginUsername);
        loader.setPassword(mLoginPassword);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialog -> mDialog.dismiss());
        mDialog.setMessage(getString(R.string.login_attendere));
        mDialog.setCancelable(true);
        mDialog.show();

        loader.login(this);

    }

    /**
     * May run before onCreate has set mPreferences, so the file is opened here when it is missing.
     */
    private void save() {

        if (mPreferences == null) {
            mPreferences = getSharedPreferences("it.melvaro.claim.mobile",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = mPreferences.edit();
        // When remember-me is on, the credentials and the flag are written together, so the next
        // onCreate refills both fields and ticks the box.
        if (rememberMe) {
            mEditor.putString("username", mLoginUsername);
            mEditor.putString("password", mLoginPassword);
            mEditor.putBoolean("connect", rememberMe);
            mEditor.putString("", "");
            mEditor.apply();
        } else {
            // clear removes every key in this file, not only the credentials, so the tutorial flag
            // and the privacy acceptance flag are dropped too.
            mEditor.clear().apply();

        }

    }

    private void createTutorial() {
        // The tutorial shows until something stores false under this key; a missing key counts as
        // true.
        if (mPreferences.getBoolean("login_tutorial", true)) {
            final LoginDialog mLoginDialog = new LoginDialog();
            mLoginDialog.show(getSupportFragmentManager(), "loginT");

        }

    }

    @SuppressWarnings("deprecation")
    private void setHtmlTextOnTextView(TextView textView, String text) {
        // The flagged overload is used only above API N; N and older use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

}
