// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a SIP account; with a registrar set, registration is accepted locally (200 OK, no server) and reported through onRegState on the main thread. Applications subclass it.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private int id = -1;
    private boolean deleted;

    public Account() {
    }

    public void create(AccountConfig cfg) throws Exception {
        create(cfg, false);
    }

    public void create(AccountConfig cfg, boolean makeDefault) throws Exception {
        Endpoint ep = Endpoint.current();
        if (ep == null || !ep.isInitialized()) {
            throw new Exception("pjsua not initialized");
        }
        if (id >= 0) {
            throw new Exception("Account already created");
        }
        if (!Call.isSipUri(cfg.getIdUri())) {
            throw new Exception("Invalid account ID URI: " + cfg.getIdUri());
        }
        config = cfg;
        id = ep.newAccountId();
        ep.log(4, "pjsua_acc.c", "Account " + cfg.getIdUri() + " added with id " + id);
        if (!cfg.getRegConfig().getRegistrarUri().isEmpty()) {
            register(ep, true);
        }
    }

    public void setRegistration(boolean renew) throws Exception {
        Endpoint ep = Endpoint.current();
        if (!isValid() || config.getRegConfig().getRegistrarUri().isEmpty()) {
            throw new Exception("Account has no registration");
        }
        register(ep, renew);
    }

    private void register(final Endpoint ep, final boolean renew) {
        final int expiration = renew ? (int) config.getRegConfig().getTimeoutSec() : 0;
        ep.post(new Runnable() {
            @Override
            public void run() {
                if (isValid()) {
                    ep.log(4, "pjsua_acc.c", config.getIdUri() + ": " + (renew ? "registration" : "unregistration")
                            + " success, status=200 (OK), will re-register in " + expiration + " seconds");
                    onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", expiration));
                }
            }
        });
    }

    public boolean isValid() {
        return id >= 0 && !deleted && Endpoint.current() != null && Endpoint.current().isInitialized();
    }

    public int getId() {
        return id;
    }

    AccountConfig getConfig() {
        return config;
    }

    /**
     * Only flags the account, so isValid turns false and pending registration reports are dropped.
     * pjsua2's delete also removes the account from the library.
     */
    public void delete() {
        deleted = true;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
