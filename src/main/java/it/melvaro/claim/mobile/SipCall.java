/*
 * Sets up a pjsua2 SIP endpoint. init creates the library, configures logging and the user agent,
 * opens a TLS transport, builds one account that registers over TLS with ICE, TURN and mandatory
 * SRTP, and then starts the library. The steps follow pjsua2's required order: libCreate, libInit,
 * transport and account creation, then libStart. The endpoint and the call observer are static, so
 * every instance shares them, and deinit destroys the library and clears the endpoint.
 */
package it.melvaro.claim.mobile;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountMediaConfig;
import org.pjsip.pjsua2.AccountNatConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AccountSipConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjsip_cred_data_type;
import org.pjsip.pjsua2.pjsip_transport_type_e;

class SipCall {
    /* Maintain reference to log writer to avoid premature cleanup by GC */
    private MyLogWriter logWriter;
    public static Endpoint ep = new Endpoint();
    /**
     * Holds the account created by init, once libStart succeeds.
     */
    public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();
    private ArrayList<MyAccountConfig> accCfgs = new ArrayList<MyAccountConfig>();
    private EpConfig epConfig = new EpConfig();
    private TransportConfig sipTpConfig = new TransportConfig();
    private String SIP_REALM = "*";
    private String SIP_USER = "SIP_USERNAME";
    private String SIP_PASSWD = "SIP_PASSWORD";
    private String SIP_URL = "sip.example";
    /**
     * Port of the outbound proxy; the local TLS transport is bound to 5060.
     */
    private int SIP_PORT = 5061;
    private String TURN_SERVER="sip.example:5349";
    private String TURN_USER="TURN_USERNAME";
    private String TURN_PASSWORD="TURN_PASSWORD";
    private String appDir;
    /**
     * pjsua2 log verbosity, applied both to the log writer and to the console.
     */
    private final int LOG_LEVEL = 4;

    /* Call observer */
    public static MyCallObserver observer;

    /* Init PJSUA2 library */
    public void init(MyCallObserver obs, String app_dir) {
        // Keeps the library's own worker threads.
        init(obs, app_dir, false);
    }

    public void init(MyCallObserver obs, String app_dir, boolean own_worker_thread) {
        observer = obs;
        appDir = app_dir;

        /* Create endpoint */
        try {
            // If the library cannot be created, init stops here and nothing else is configured.
            ep.libCreate();
            
        } catch (Exception e) {
        	
            return;
        }

        /* Override log level setting */
        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);
        

        /* Set log config. */
        LogConfig log_cfg = epConfig.getLogConfig();
        logWriter = new MyLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the carriage-return and newline bits of the decoration mask and keeps the rest,
        // so each message reaches the writer without a trailing line break.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        /* Set ua config. */
        UaConfig ua_cfg = epConfig.getUaConfig();
        ua_cfg.setUserAgent("Pjsua2 Android " + ep.libVersion().getFull());
        if (own_worker_thread) {
            // With zero worker threads and main-thread-only handling, the library starts no
            // threads of its own, and the application's thread must poll for events.
            ua_cfg.setThreadCnt(0);
            ua_cfg.setMainThreadOnly(true);
        }

        /* Init endpoint */
        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return;
        }

        /* Create TLS transport */
        try {
            TransportConfig tpCfg = new TransportConfig();
            tpCfg.setPort(5060);
            // A transport failure is only printed; init goes on to set up the account.
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, tpCfg);
        } catch (Exception e) {
            System.out.println(e);
        }
        
        /* Add account */
        AccountConfig accCfg = new AccountConfig();
        
        AccountRegConfig regConfig=accCfg.getRegConfig();
        // Registration goes to SIP_URL over TLS, for example sip:sip.example;transport=tls.
        regConfig.setRegistrarUri("sip:"+SIP_URL+";transport=tls");
        
        accCfg.setIdUri("sip:"+SIP_USER+"@"+SIP_URL);
        
        AccountNatConfig natCfg=accCfg.getNatConfig();
        natCfg.setIceEnabled(true);
        natCfg.setTurnEnabled(true);
        natCfg.setTurnServer(TURN_SERVER);
        natCfg.setTurnUserName(TURN_USER);
        natCfg.setTurnPassword(TURN_PASSWORD);

        
        AccountSipConfig sipCfg=accCfg.getSipConfig();
        
        AuthCredInfoVector creds = sipCfg.getAuthCreds();
        AuthCredInfo x=new AuthCredInfo();
        x.setRealm(SIP_REALM);
        x.setData(SIP_PASSWD);
        x.setUsername(SIP_USER);
        // The credential is a plain password sent with the digest scheme, and SIP_REALM "*" lets
        // it answer any realm.
        x.setDataType(pjsip_cred_data_type.PJSIP_CRED_DATA_PLAIN_PASSWD.swigValue());
        x.setScheme("digest");
        creds.add(x);

        StringVector proxies = sipCfg.getProxies();
        // Requests are routed through this outbound proxy on SIP_PORT over TLS.
        proxies.add("sip:"+SIP_URL+":"+SIP_PORT+";transport=tls");
        
        AccountMediaConfig mediaCfg = accCfg.getMediaConfig();
        // Calls without SRTP are refused, and the value 0 means SRTP does not require secure
        // signaling.
        mediaCfg.setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_MANDATORY);
        mediaCfg.setSrtpSecureSignaling(0);
        
        MyAccount myAcc = new MyAccount(accCfg);
        
        try {
            // A failure to create the account is ignored, and init still starts the library.
            myAcc.create(accCfg);
        } catch (Exception e) {
        }
        
        try {
			ep.libStart();
			

		} catch (Exception e) {
			// If start fails, the account is not added to accList.
			return;
		}

		
		accList.add(myAcc);
		
   }

    public void deinit() {
    	
    	
        Runtime.getRuntime().gc();
    	
        /* Try force GC to avoid late destroy of PJ objects as they should be
        * deleted before library is destroyed.
        */
        try {
            // Failures are ignored so that the endpoint object is still deleted and the static
            // reference cleared.
            ep.libDestroy();
            
        } catch (Exception e) {

        }

        ep.delete();
        // From here on ep is null for every instance.
        ep = null;
    }
}
