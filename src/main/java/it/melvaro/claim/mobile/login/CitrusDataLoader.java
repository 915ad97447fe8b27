/*
 * Entry point of the login flow. Callers get the single loader, store user ID, login and password
 * in the shared CitrusUserInfo, then call login, which hands control to an EndPointDelegate chain.
 * The chain later calls onLoggedIn, which forwards to whichever listener is current. logout clears
 * the logged flag and drops the singleton, so the next lookup builds a fresh loader.
 */
package it.melvaro.claim.mobile.login;

import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.login.delegate.EndPointDelegate;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

public class CitrusDataLoader {

    public interface Listener {
        public void onLoggedIn();
    }

    public CitrusDataLoader setListener(Listener listener) {
        this.listener = listener;
        return this;
    }


    private static CitrusDataLoader instance;

    private EndPointDelegate delegateEndPoint = new EndPointDelegate(this);
    private CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
    private Listener listener;

    private CitrusDataLoader(String appCategory, Listener listener) {
        userInfo.setAppCategory(appCategory);
        this.listener = listener;
    }

    /**
     * The category is applied only when a new instance is built. On later calls it is ignored and
     * only the listener is replaced.
     */
    public static synchronized CitrusDataLoader getInstanceForCategory(String appCategory, Listener listener) {
        if (instance == null)
            instance = new CitrusDataLoader(appCategory, listener);
        else
            instance.setListener(listener);

        return instance;
    }

    public void setUserID(String aID) {
        userInfo.setUserID(aID);
    }

    public String getUserID() {
        return userInfo.getUserID();
    }

    public void setLogin(String login) {
        userInfo.setUserName(login);
    }

    public void setPassword(String password) {
        userInfo.setPassword(password);
    }

    public void login(HandlerConnection startPoint) {
        delegateEndPoint.recuperaEndPoint(startPoint);
    }

    public void logout(){
        userInfo.setLogged(false);
        instance=null;
    }

    public void onLoggedIn(){
        listener.onLoggedIn();
    }

}
