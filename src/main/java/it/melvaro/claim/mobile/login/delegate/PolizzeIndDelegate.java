/*
 * Fetches the individual policies using the stored user name, password and app category. When the
 * reply arrives, it shows them in a DialogPolizzeIndividuali through the fragment manager given at
 * construction. No HandlerConnection is involved. cancel stops the request and any authentication
 * step that is set.
 */
package it.melvaro.claim.mobile.login.delegate;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPolizzeIndividuali;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourcePolizzeIndividuali;
import it.melvaro.claim.mobile.dialog.DialogPolizzeIndividuali;

public class PolizzeIndDelegate implements WebServiceConnector.EventDelegate {
    private FragmentManager fm;
    private DataSourcePolizzeIndividuali dataSourcePolizzeIndividuali;
    private CitrusUserInfo userInfo;
    private AuthenticateDelegate delegateAuth;
    private String appCategory;


    public PolizzeIndDelegate(FragmentManager fm) {
        this.fm = fm;
        dataSourcePolizzeIndividuali = new DataSourcePolizzeIndividuali(this);
        CitrusApplication application = CitrusApplication.getApplication();
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);
    }

    public void recuperaPolizze() {
        userInfo = CitrusUserInfo.getInstance();
        dataSourcePolizzeIndividuali.call(userInfo.getUserName(), userInfo.getPassword(), userInfo.getAppCategory());

    }

    @Override
    public void startRequest() {

    }

    @Override
    public void endSuccess() {
        CitrusPolizzeIndividuali citrusPolizzeIndividuali = dataSourcePolizzeIndividuali.getResponse();

        DialogFragment polizzeSelect = new DialogPolizzeIndividuali();
        Bundle args = new Bundle();
        // The response object goes into the bundle unchanged, null included; this compiles only
        // because CitrusPolizzeIndividuali is Serializable.
        args.putSerializable("it.melvaro.claim.mobile.dialog", citrusPolizzeIndividuali);
        polizzeSelect.setArguments(args);
        // The manager captured at construction is used when the reply arrives, which can be well
        // after recuperaPolizze has returned.
        polizzeSelect.show(fm, "errorLogin");
    }

    @Override
    public void endWithError(String msg) {

    }

    @Override
    public void cancel() {
        dataSourcePolizzeIndividuali.cancel();
        if (delegateAuth != null) {
            delegateAuth.cancel();
        }

    }
}
