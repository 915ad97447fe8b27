// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: how a credential's secret is given.
package org.pjsip.pjsua2;

public enum pjsip_cred_data_type {
    PJSIP_CRED_DATA_PLAIN_PASSWD(0),
    PJSIP_CRED_DATA_DIGEST(1);

    private final int swigValue;

    pjsip_cred_data_type(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
