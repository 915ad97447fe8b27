package it.melvaro.citrus2.login;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.melvaro.android.utils.InstallationInitializer;
import it.melvaro.citrus2.home.HomeFragment;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

/**
 * Login screen of the bottom-bar front: logs in through CitrusDataLoader (the host activity is the
 * loader's listener), then puts a HomeFragment in its own place and hands it to the host through
 * onLoginSucceeded.
 */
public class LoginFragment extends Fragment implements HandlerConnection {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onLoginSucceeded(HomeFragment mFragment);
    }

    private OnFragmentInteractionListener mListener;
    private EditText mUsername;
    private EditText mPassword;
    private TextView mError;
    private View mLoginButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_login_bottom, container, false);
        mUsername = (EditText) vRoot.findViewById(R.id.c2_login_username);
        mPassword = (EditText) vRoot.findViewById(R.id.c2_login_password);
        mError = (TextView) vRoot.findViewById(R.id.c2_login_error);
        mLoginButton = vRoot.findViewById(R.id.c2_login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return vRoot;
    }

    private void login() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            mError.setText(R.string.c2_login_empty);
            return;
        }
        mError.setText("");
        mLoginButton.setEnabled(false);
        CitrusDataLoader loader = CitrusDataLoader.getInstanceForCategory(
                getString(R.string.APP_CATEGORY), (CitrusDataLoader.Listener) getActivity());
        loader.setUserID(InstallationInitializer.id(getContext()));
        loader.setLogin(username);
        loader.setPassword(password);
        loader.login(this);
    }

    @Override
    public void operationFinishWithState(final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (success) {
                    HomeFragment home = HomeFragment.newInstance();
                    getFragmentManager().beginTransaction().replace(((View) getView().getParent()).getId(), home, getTag()).commitAllowingStateLoss();
                    mListener.onLoginSucceeded(home);
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public void operationFinishWithStateAndMessage(final boolean success, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !success) {
                    showError();
                }
            }
        });
    }

    @Override
    public void operationFinish() {
    }

    private void showError() {
        mLoginButton.setEnabled(true);
        mError.setText(R.string.c2_login_failed);
    }
}
