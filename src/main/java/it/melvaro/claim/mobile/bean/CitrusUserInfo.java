package it.melvaro.claim.mobile.bean;

import android.content.Context;

import it.melvaro.claim.mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Singleton per la memorizzazione delle informazioni dell'utente e funzioni di ausilio.
 * 
 */
public class CitrusUserInfo implements Serializable 
{
	private static final long serialVersionUID = 1689008897688780245L;

	/**
	 * One process-wide instance, created lazily by getInstance; all fields are shared state for
	 * the signed-in user.
	 */
	private static CitrusUserInfo user; 
	private String userName;
	private String password;
	private List<String> endPoints = new ArrayList<String>();
	private List<String> roles;
	private String appCategory;
	private boolean logged = false;
	private String errorDescription;
	private String errorCode;
	private String errorSubcode;
	private String userID;
	private String notificationProvider;
	private String notificationKey;
	private String tipoMessaggio;
	private CitrusConfig citrusConfig;
	private CitrusNominativo nominativo;
	
	/**
	 * Singleton
	 */
	private CitrusUserInfo()
	{
		// Do Nothing
	}	
	
	/**
	 * Stores the caller's list itself, not a copy; passing null is allowed and makes the endpoint
	 * getters fall back to the default.
	 */
	public CitrusUserInfo setEndPoints(List<String> endPoints) {
		this.endPoints = endPoints;
		return this;
	}

	/**
	 * Permette di istanziare l'oggetto una sola volta nel contesto dell'applicazione.
	 */
	public static synchronized CitrusUserInfo getInstance()
	{
		if (user == null)
			user = new CitrusUserInfo();
		return user;
	}

	
	
	public String getTipoMessaggio() {
		return tipoMessaggio;
	}

	public void setTipoMessaggio(String tipoMessaggio) {
		this.tipoMessaggio = tipoMessaggio;
	}

	/**
	 * Resets every field to its initial value except tipoMessaggio, which survives a logout.
	 */
	private void clear()
	{
		userName = null;
		password = null;
		// A fresh empty list rather than null keeps hasEndpoints false without a null check
		// elsewhere.
		endPoints = new ArrayList<String>();
		roles = null;
		appCategory = null;
		errorDescription = null;
		errorCode = null;
		errorSubcode = null;
		logged = false;
		userID = null;
		notificationProvider = null;
		notificationKey = null;
		citrusConfig = null;
		nominativo = null;
		
	}
	
	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * @return il primo endpoint utilizzabile
	 */
	public String getRestfulEndpoint(Context aContesto)
	{
		// Index 0 is the REST base; with an empty or null list the resource default is returned
		// instead.
		return hasEndpoints() ? endPoints.get(0) : getDefaultEndpoint(aContesto);
	}

	/**
	 * @return il secondo endpoint utilizzabile
	 */
	public String getServiceEndpoint(Context aContesto)
	{
		// Needs at least two endpoints; with only one the default is returned, not
		// endPoints.get(0). Example: ["a","b"] gives "b/iscritto/".
		return hasEndpoints() && endPoints.size() > 1 ? endPoints.get(1) + "/" + Routes.ISCRITTO +"/": getDefaultEndpoint(aContesto);
	}

	private boolean hasEndpoints()
	{
		return endPoints != null && !endPoints.isEmpty();
	}

	/**
	 * @return l'endpoint di default
	 */
	public String getDefaultEndpoint(Context aContesto)
	{
		return aContesto.getResources().getString(R.string.DEFAULT_ENDPOINT);
	}

	/**
	 * @return the roles
	 */
	public List<String> getRoles()
	{
		return roles;
	}

	/**
	 * @param roles
	 *            the roles to set
	 */
	public void setRoles(List<String> roles)
	{
		this.roles = roles;
	}

	/**
	 * @return the logged
	 */
	public boolean isLogged()
	{
		return logged;
	}

	/**
	 * @param logged
	 *            the logged to set; false azzera tutti i dati utente
	 */
	public void setLogged(boolean logged)
	{
		// false wipes all user data via clear(), so a later setLogged(true) finds username, roles
		// and endpoints gone.
		if (!logged)
			clear();
		else
			this.logged = logged;
	}

	/**
	 * @return the appCategory
	 */
	public String getAppCategory()
	{
		return appCategory;
	}

	/**
	 * @param appCategory
	 *            the appCategory to set
	 */
	public void setAppCategory(String appCategory)
	{
		this.appCategory = appCategory;
	}

	/**
	 * Verifica se il ruolo passato è presente tra i ruoli utente
	 */
	public boolean isUserInRole(String role)
	{
		boolean presente = false;
		// A null role or null role list yields false; matching ignores case, so "ADMIN" matches
		// "admin".
		if (roles != null && role != null)
		{
			for(String cur : roles)
			{
				// A null entry in roles would throw here.
				if (cur.equalsIgnoreCase(role))
				{
					presente = true;
					break;
					
				}
			}
		}
		return presente;
	}

	/**
	 * @return the errorDescription
	 */
	public String getErrorDescription()
	{
		return errorDescription;
	}

	/**
	 * @param errorDescription
	 *            the errorDescription to set
	 */
	public void setErrorDescription(String errorDescription)
	{
		this.errorDescription = errorDescription;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setUserID(String aID) {
		this.userID = aID;
	}

	public String getUserID() {
		return this.userID;
	}

	public String getNotificationProvider() {
		return notificationProvider;
	}

	public void setNotificationProvider(String notificationProvider) {
		this.notificationProvider = notificationProvider;
	}

	public String getNotificationKey() {
		return notificationKey;
	}

	public void setNotificationKey(String notificationKey) {
		this.notificationKey = notificationKey;
	}

	public String getErrorSubcode() {
		return errorSubcode;
	}

	public void setErrorSubcode(String aErrorSubCode) {
		this.errorSubcode = aErrorSubCode;
	}

	public CitrusConfig getCitrusConfig() {
		return citrusConfig;
	}

	public void setCitrusConfig(CitrusConfig citrusConfig) {
		this.citrusConfig = citrusConfig;
	}

	/**
	 * @return the nominativo
	 */
	public CitrusNominativo getNominativo() {
		return nominativo;
	}

	/**
	 * @param nominativoCitrus the nominativo to set
	 */
	public void setNominativo(CitrusNominativo nominativoCitrus) {
		this.nominativo = nominativoCitrus;
	}

	private static class Routes 
	{
		private static final String MOBILE = "mobile";
		private static final String ISCRITTO = "iscritto";
	}
}
