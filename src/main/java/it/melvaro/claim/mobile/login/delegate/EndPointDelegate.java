/*
 * First step of the login chain. It sends the stored user name, password and app category to the
 * endpoint service and copies the reply into the shared user info. It then either ends the login
 * with an error or hands the caller to an AuthenticateDelegate. cancel also reaches the
 * authentication step once one has been started.
 */
package it.melvaro.claim.mobile.login.delegate;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceEndPoint;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

import java.util.Locale;

public class EndPointDelegate implements WebServiceConnector.EventDelegate {
    private final DataSourceEndPoint endPoint = new DataSourceEndPoint(this);
    private HandlerConnection mCaller;
    private CitrusUserInfo userInfo;
    private AuthenticateDelegate delegateAuth;
    private String appCategory;

    private CitrusDataLoader citrusDataLoader;


    public EndPointDelegate(CitrusDataLoader citrusDataLoader) {
        CitrusApplication application = CitrusApplication.getApplication();
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);
        this.citrusDataLoader = citrusDataLoader;
    }

    public void recuperaEndPoint(HandlerConnection startPoint) {
        userInfo = CitrusUserInfo.getInstance();
        mCaller = startPoint;
        endPoint.call(userInfo.getUserName(), userInfo.getPassword(), userInfo.getAppCategory());

    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
        endPoint.populateUserInfoEndPoint(userInfo);
        // Error codes are checked before the endpoint, so a reply with code 99 or 11 ends the
        // login even if an endpoint was also returned. For 99, a device in English gets the fixed
        // message "3", while a device in Italian gets the server's description.
        if ("99".equals(userInfo.getErrorCode())) {
            Locale locale = Locale.getDefault();
            String deviceLanguage = locale.getLanguage();
            if (!deviceLanguage.equals(Locale.ITALIAN.getLanguage()))
                mCaller.operationFinishWithStateAndMessage(false, "3");
            else
                mCaller.operationFinishWithStateAndMessage(false, userInfo.getErrorDescription());
            Answers.getInstance().logCustom(new CustomEvent("Login Failed").putCustomAttribute("Error", userInfo.getErrorDescription()));
        } else if ("11".equals(userInfo.getErrorCode())) {
            mCaller.operationFinishWithStateAndMessage(false, "11");
            Answers.getInstance().logCustom(new CustomEvent("Login Failed").putCustomAttribute("Error", "Individuali error"));
        } else if (userInfo.getRestfulEndpoint(CitrusApplication.getApplication()) != null) {
            delegateAuth = new AuthenticateDelegate(citrusDataLoader);
            delegateAuth.login(mCaller);
        } else {
            mCaller.operationFinishWithState(false);
            Answers.getInstance().logCustom(new CustomEvent("Login Failed").putCustomAttribute("Error", "Endpoint NULL"));
        }
    }

    @Override
    public void endWithError(String msg) {
        String message = null;
        // Only the proxy authentication failure is mapped to a message. Any other error reports
        // null to the caller, while the raw text still goes to the analytics event.
        if (msg.contains("Failed to authenticate with proxy")) {
            message = "PROXY_AUTHENTICATION_ERROR";
        }
        mCaller.operationFinishWithStateAndMessage(false, message);
        Answers.getInstance().logCustom(new CustomEvent("Login Failed").putCustomAttribute("Error", msg));
    }

    @Override
    public void cancel() {
        endPoint.cancel();
        if (delegateAuth != null) {
            delegateAuth.cancel();
        }
    }


}
