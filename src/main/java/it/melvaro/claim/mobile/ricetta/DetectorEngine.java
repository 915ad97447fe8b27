package it.melvaro.claim.mobile.ricetta;

import android.content.Context;

/**
 * The detection engine a RicettaDetector is built with: the application context and the
 * detector options.
 */
public class DetectorEngine {
    private final Context mContext;
    private final IntValueParcel mOptions;

    /**
     * Pass the application context; an activity context kept here would outlive the activity.
     */
    public DetectorEngine(Context context, IntValueParcel options) {
        mContext = context;
        mOptions = options;
    }
}
