/*
 * Second step of the login chain. It runs the authentication request and, on success, marks the
 * shared user info as logged in. When a notification key and provider are both pending, it
 * registers the device for push. It then starts the configuration step with the same caller.
 * Errors go straight back to the caller and are logged as a failed-login event.
 */
package it.melvaro.claim.mobile.login.delegate;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceAuthenticate;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

public class AuthenticateDelegate implements WebServiceConnector.EventDelegate {
	private DataSourceAuthenticate auth = new DataSourceAuthenticate(this);
	private CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
	private HandlerConnection mCaller;
	private ConfigDelegate delegateConfig;

	private CitrusDataLoader citrusDataLoader;

	public AuthenticateDelegate(CitrusDataLoader citrusDataLoader) {
		this.citrusDataLoader = citrusDataLoader;
	}

	public void login(HandlerConnection caller) {
		auth.authenticate();
		mCaller = caller;
	}

	@Override
	public void startRequest() {

	}

	@Override
	public void endSuccess() {
		// Roles are filled before the logged flag is set, so they are in place by the time the
		// listener hears of the login.
		auth.populateUserInfoRoles(userInfo);
		userInfo.setLogged(true);
		Answers.getInstance().logLogin(new LoginEvent()
				.putCustomAttribute("id_utente", CitrusUserInfo.getInstance().getUserID()));

		// registrazione Push
		if (userInfo.getNotificationKey() != null && userInfo.getNotificationProvider() != null) {
			DataSourceNotifiche ds = new DataSourceNotifiche(new WebServiceConnector.DefaultEventDelegate());
			ds.registerDevice();
			// Clearing the key and provider makes registration happen once per pending pair; later
			// logins skip this block until both are set again.
			userInfo.setNotificationKey(null);
			userInfo.setNotificationProvider(null);
		}

		delegateConfig = new ConfigDelegate();
		delegateConfig.recuperaDatiConfig(mCaller);

		// This fires once the configuration request has been started, not when it completes. The
		// caller hears the final outcome through HandlerConnection.
		citrusDataLoader.onLoggedIn();
	}

	@Override
	public void endWithError(String msg) {
		mCaller.operationFinishWithStateAndMessage(false, msg);
		Answers.getInstance().logCustom(new CustomEvent("Login Failed").putCustomAttribute("Error", msg));
	}

	@Override
	public void cancel() {
		auth.cancel();
		if (delegateConfig != null) {
			delegateConfig.cancel();
		}
	}

}
