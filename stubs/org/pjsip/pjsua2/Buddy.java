// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a contact of an account; with no presence server its state never changes, so onBuddyState is not called. Applications subclass it.
package org.pjsip.pjsua2;

public class Buddy {
    private Account account;
    private BuddyConfig config;
    private boolean deleted;

    public Buddy() {
    }

    public void create(Account acc, BuddyConfig cfg) throws Exception {
        if (acc == null || !acc.isValid()) {
            throw new Exception("Invalid account");
        }
        if (!Call.isSipUri(cfg.getUri())) {
            throw new Exception("Invalid buddy URI: " + cfg.getUri());
        }
        account = acc;
        config = cfg;
    }

    public boolean isValid() {
        return account != null && !deleted && account.isValid();
    }

    public void delete() {
        deleted = true;
    }

    public void onBuddyState() {
    }
}
