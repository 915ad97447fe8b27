/*
 * Builds a four-button menu for one CitrusStrutturaSanitaria, which is read from the fragment
 * arguments under a key taken from string resources. Three buttons only show a "not available"
 * alert. The PIC button starts one of two activities, chosen by a boolean resource, and then
 * finishes the host activity. The public open methods take a View argument and read the
 * coordinates of the structure that onCreateView stores, so onCreateView must run before any of
 * them is called.
 */
package it.melvaro.claim.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;
import it.melvaro.claim.mobile.utils.Utils;

public class MenuDetailFallFragment extends MenuDetailFragment implements View.OnTouchListener{

    int iSound;
    TextView labelView;
    boolean animation;
    private Button streetviewTitle, portamiTitle, picTitle, feedbackTitle;

    private CitrusStrutturaSanitaria struttura;
    boolean animationFinished = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.activity_maindetail_menu_linear, container, false);
        // The fragment listens to touches on its own root view, and onTouch decides whether they
        // are consumed.
        rootView.setOnTouchListener(this);
        Bundle b = getArguments();
        // The caller must store the structure under the same text as the MenuDetailFragment string
        // resource. The stored struttura is later read by openStreetview and openPortami.
        struttura = (CitrusStrutturaSanitaria) b.getSerializable(getResources().getString(R.string.MenuDetailFragment));

        streetviewTitle = (Button) rootView.findViewById(R.id.streetviewTitle);
        portamiTitle = (Button) rootView.findViewById(R.id.portamiTitle);
        picTitle = (Button) rootView.findViewById(R.id.picTitle);
        feedbackTitle = (Button) rootView.findViewById(R.id.feedbackTitle);

        picTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = null;
                // When the flag is true, the button opens the package selection screen. When it is
                // false, it opens the PIC activity named in resources.
                boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);
                if(newPicOdontoPrev){
                    intent = new Intent(context, SceltaPacchettoActivity.class);
                }
                else{
                    // PIC activity class is resolved by name from resources
                    Activity picActivity = (Activity) Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));
                    // The cast shows that Utils.forName yields an Activity object here. Only its
                    // class is used, to build an explicit intent.
                    intent = new Intent(context, picActivity.getClass());
                }
                startActivity(intent);
                // Finishing the host means that pressing Back on the new screen does not return to
                // this menu.
                getActivity().finish();
            }
        });

        portamiTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showServiceNotAvailableDialog();
            }
        });

        streetviewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showServiceNotAvailableDialog();
            }
        });

        feedbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               showServiceNotAvailableDialog();
            }
        });

        return rootView;
    }

    private void showServiceNotAvailableDialog() {
        // Because the positive button has a null listener, tapping OK only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.warning).setMessage(R.string.error_not_available).setPositiveButton(R.string.ok ,null).create();
        alertDialog.show();
    }

    public void openPic(View view){
        Activity picActivity = (Activity) Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));
        Intent intent = new Intent(getActivity(), picActivity.getClass());
        startActivity(intent);
    }

    public void openStreetview(View view){
        // Both coordinates must be non-null and non-empty. If either check fails, a DialogError
        // with the no_coordinate text is shown and no view intent is launched.
        if(struttura.getLatitude()!= null && !"".equals(struttura.getLatitude())
                    && struttura.getLongitude()!= null && !"".equals(struttura.getLongitude())) {

            Intent streetView = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.streetview:cbll=" + struttura.getLatitude() + "," + struttura.getLongitude()
                            + "&cbp=1,99.56,,1,-5.27&mz=21"));
            startActivity(streetView);
        }else{
            DialogError erDialog = new DialogError();
            Bundle argError = new Bundle();
            argError.putString("error", getResources().getString(R.string.no_coordinate));
            erDialog.setArguments(argError);
            // This is the same error path as in openPortami, shown under the tag "errCon".
            erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
        }
    }

    public void openPortami(View view){
        if(struttura.getLatitude()!= null && !"".equals(struttura.getLatitude())
                    && struttura.getLongitude()!= null && !"".equals(struttura.getLongitude())) {
            Intent navigator = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + struttura.getLatitude() + "," + struttura.getLongitude()));

            startActivity(navigator);
        }else{

            DialogError erDialog = new DialogError();
            Bundle argError = new Bundle();
            argError.putString("error", getResources().getString(R.string.no_coordinate));
            erDialog.setArguments(argError);
            erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
        }
    }

    public void openFeedback(View view){

        workingProgress();
    }

    private void workingProgress() {
        DialogNoFunction nf = new DialogNoFunction();
        // The dialog is shown with a null tag, so it cannot be found again through
        // findFragmentByTag.
        nf.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the event unconsumed, so the root view's own touch handling still
        // runs.
        return false;
    }
}
