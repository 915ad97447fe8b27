/*
 * Declares a support Fragment with no view or behaviour of its own.
 */
package it.melvaro.claim.mobile.fragment;

import android.support.v4.app.Fragment;

public class RicercaFragment extends Fragment {

}
