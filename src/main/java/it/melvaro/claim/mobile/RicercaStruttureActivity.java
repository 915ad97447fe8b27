/*
 * Hosts the health-facility search. Once the user is logged in, onResume builds a search fragment
 * from the launching intent's extras; otherwise it opens the login screen for a result. The
 * fragment reports a chosen facility through setPicData, which returns it to the caller and closes
 * the activity. The public constants are extra keys shared by intents and fragment arguments, and
 * IntentBuilder assembles a launch intent that carries only the starting point.
 */
package it.melvaro.claim.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureInt;
import it.melvaro.claim.mobile.login.LoginActivity;
import it.melvaro.claim.mobile.utils.Utils;

public class RicercaStruttureActivity extends BaseActivity implements RicercaStruttureInt {


    /**
     * These keys serve both as intent extras and as fragment argument names, copied across one to
     * one in onResume.
     */
    public static final String STARTING_POINT = "STARTING_POINT";
    public static final String PRESTAZIONE = "prestazione";
    public static final String ADD_TO_PIC = "add_to_pic";
    public static final String IS_APPUNTAMENTO_SI = "IS_APPUNTAMENTO_SI";
    public static final String ADD_TO_PIC_PRESTAZIONE = "add_to_pic_prestazione";

    /**
     * Used as the fragment tag looked up in onBackPressed and as the back-stack entry name popped
     * there.
     */
    public static final String TAG_FRAGMENT_LISTA_STRUTTUREVM = "TAG_FRAGMENT_LISTA_STRUTTUREVM";

    public enum StartingPoint {
        HOME, PIC, OTHER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // relax the thread policy for this activity
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment is built on resume when the container holds none yet, so a user returning
        // from login gets the search screen without restarting the activity.
        if (CitrusUserInfo.getInstance().isLogged() && getSupportFragmentManager().findFragmentById(R.id.base_linear_container) == null) {
            Bundle args = new Bundle();
            // Missing extras become false for the flags and null for the prestazione string and
            // the starting point. For example, an intent from IntentBuilder fills only
            // STARTING_POINT.
            args.putBoolean(ADD_TO_PIC, getIntent().getBooleanExtra(ADD_TO_PIC, false));
            args.putString(PRESTAZIONE, getIntent().getStringExtra(PRESTAZIONE));
            args.putBoolean(ADD_TO_PIC_PRESTAZIONE, getIntent().getBooleanExtra(ADD_TO_PIC_PRESTAZIONE, false));
            args.putSerializable(STARTING_POINT, getIntent().getSerializableExtra(STARTING_POINT));
            args.putBoolean(IS_APPUNTAMENTO_SI, getIntent().getBooleanExtra(IS_APPUNTAMENTO_SI, false));
            // The layout is set only in this branch, just before the fragment is added to its
            // container.
            setContentView(R.layout.base_linear_container);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Class<RicercaFragment> c = RicercaFragment.class;
            String ricercaFragmentClassString = getResources().getString(R.string.ricercaFragment);
            // The concrete fragment class is resolved by name from R.string.ricercaFragment and
            // typed as RicercaFragment.
            RicercaFragment cs = Utils.forName(c, ricercaFragmentClassString);
            cs.setArguments(args);
            ft.add(R.id.base_linear_container, cs, "f1");
            ft.commit();
        } else if (!CitrusUserInfo.getInstance().isLogged()) {
            // Login is started for a result with LOGIN_ACTIVITY_REQUEST_CODE. On return onResume
            // runs again and builds the fragment if the user is now logged in.
            startLoginActivity();
        }
        // Called on every resume, whichever branch ran.
        stopInitialization(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow takes the same path as the back key.
                onBackPressed();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);

        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LISTA_STRUTTUREVM);

        if (fragment != null) {

            // The list fragment's back-stack entry and every entry above it are popped before the
            // default back handling runs.
            getSupportFragmentManager().popBackStack(TAG_FRAGMENT_LISTA_STRUTTUREVM, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
        super.onBackPressed();
    }

    @Override
    public void setPicData(CitrusStrutturaSanitaria san) {
        final Intent resultIntent = new Intent();
        // The chosen facility is returned under RICERCA_STRUTTURA_KEY with RESULT_OK.
        resultIntent.putExtra("RICERCA_STRUTTURA_KEY", san);

        setResult(RESULT_OK, resultIntent);
          finish();
    }

    private void startLoginActivity() {

        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivityForResult(intent, CitrusConstants.LOGIN_ACTIVITY_REQUEST_CODE);

    }

    public static final class IntentBuilder {

        private Bundle mExtras;

        /**
         * Private, so instances come only from getBuilder.
         */
        private IntentBuilder() {
            mExtras = new Bundle();
        }

        public static IntentBuilder getBuilder() {
            return new IntentBuilder();
        }

        public IntentBuilder withStartingPoint(StartingPoint startingPoint) {
            mExtras.putSerializable(STARTING_POINT, startingPoint);
            return this;
        }

        public Intent build(Context context) {
            final Intent intent = new Intent(context, RicercaStruttureActivity.class);

            intent.putExtras(mExtras);

            return intent;
        }
    }
}
