/*
 * Loads the user's notifications through DataSourceNotifiche and shows each one as its own
 * NotificheFragment in the notificheList container. onCreate creates the data source and then
 * calls login. startInitialization inits the data source, sets the layout and fires the request,
 * and endSuccess takes the response and builds the view. An empty result still shows one fragment,
 * which carries a placeholder notification.
 */
package it.melvaro.claim.mobile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusNotifica;
import it.melvaro.claim.mobile.datasource.DataSourceNotifiche;
import it.melvaro.claim.mobile.fragment.NotificheFragment;

import java.util.List;

public class NotificheActivity extends BaseActivity implements WebServiceConnector.EventDelegate  {

	private static FragmentManager fm;
	
	List<CitrusNotifica> listaNotifiche;
	CitrusNotifica notifica;
	
	DataSourceNotifiche dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before login, because startInitialization uses it.
		dataSource = new DataSourceNotifiche(this);
		 
		 login(this);
	}

	@Override
	protected void startInitialization(Context aContext) {
		
		super.startInitialization(aContext, this);
		
		dataSource.init();		
		// The layout must be set before initView adds fragments, since it holds the notificheList
		// container.
		setContentView(R.layout.activity_notifiche);
		dataSource.call();
		
	}

	private void initView() {
		FragmentTransaction ft=null;
		
		// With no notifications, one fragment is added for a placeholder whose subject is "None",
		// so the list is never blank.
		if (listaNotifiche.size() == 0){
		
			CitrusNotifica tmp=new CitrusNotifica();
			tmp.setOggetto("None");
			
			fm = getSupportFragmentManager();
			ft = fm.beginTransaction();		
			NotificheFragment notifica = new NotificheFragment();
			
			Bundle args = new Bundle();
			
			args.putSerializable("it.melvaro.claim.mobile.fragment.NotificheFragment",tmp);
			
			notifica.setArguments(args);
			ft.add(R.id.notificheList, notifica, null);
			
			ft.commit();
		}else{
			
			// Each notification gets its own fragment and its own transaction, so three entries
			// give three fragments, added in list order.
			for (CitrusNotifica tmp:listaNotifiche){
				
				fm = getSupportFragmentManager();
				ft = fm.beginTransaction();		
				NotificheFragment notifica = new NotificheFragment();
				
				Bundle args = new Bundle();
				
				args.putSerializable("it.melvaro.claim.mobile.fragment.NotificheFragment",tmp);
				
				notifica.setArguments(args);
				ft.add(R.id.notificheList, notifica, null);
				
				ft.commit();

			}
		}
		stopInitialization(true);
	}
	
	@Override
	public void startRequest() {
		
	}

	@Override
	public void endSuccess() {
		listaNotifiche = dataSource.getResponse();
		initView();
	}

	@Override
	public void endWithError(String msg) {
		
	}
	
	public void onResume() {
		super.onResume();
		fm=getSupportFragmentManager();
	}

	@Override
	public void cancel() {
		dataSource.cancel();
	}
}
