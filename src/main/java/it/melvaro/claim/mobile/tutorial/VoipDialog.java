/*
 * Shows a full-screen tutorial overlay with a title and a label taken from string resources, plus
 * a checkbox that writes the "login_tutorial" preference. onCreateDialog builds the translucent
 * full-screen window, and onCreateView fills it. Dismissal is wired to the close button and to
 * taps on the layout root.
 */
package it.melvaro.claim.mobile.tutorial;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

public class VoipDialog extends DialogFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        
          View rootView = inflater.inflate(R.layout.tutorial_voip_layout, null);
          
          TextView  textView1 =  (TextView) rootView.findViewById(R.id.textView1);
          // Both texts are set as plain strings from getString, so neither carries any styling.
          textView1.setText(getResources().getString(R.string.voip_title_tutorial));
          
          TextView  textView2 =  (TextView) rootView.findViewById(R.id.textView2);
          textView2.setText( getResources().getString(R.string.voip_label_tutorial));
          
          CheckBox noView =(CheckBox)rootView.findViewById(R.id.checkBoxTutorialLogin);
          
          
          // Checked writes false and unchecked writes true under the same "login_tutorial" key
          // that PraticheDialog uses. Each change is committed synchronously.
          noView.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener() {
              
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (isChecked) {

                      SharedPreferences pref = getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                      SharedPreferences.Editor saver = pref.edit();
                      saver.putBoolean("login_tutorial", false);
                      saver.commit();

                  } else {

                      SharedPreferences pref = getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                      SharedPreferences.Editor saver = pref.edit();
                      saver.putBoolean("login_tutorial", true);
                      saver.commit();
                  }
              }
          });

        Button chiudi = (Button) rootView.findViewById(R.id.chiudi_tutorial_login);
        chiudi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // Dismisses on clicks that reach the root itself, so tapping outside the button and
        // checkbox also closes the overlay.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        return rootView;
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
 
        // Placeholder content only; DialogFragment puts the view from onCreateView into this
        // dialog.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
     
        //creating the overlay dialog
      final Dialog master_popop = new Dialog(getActivity());
      master_popop.requestWindowFeature(1);
      
      master_popop.setContentView(root);
      
      // Alpha 130 out of 255 makes this background about half transparent, and setting it as the
      // window background also drops the default dialog frame.
      Drawable d = new ColorDrawable(Color.parseColor("#bfbfbf"));
      d.setAlpha(130);
      
      
      master_popop.getWindow().setBackgroundDrawable(d);

      // Matching parent in both directions makes the window cover the screen rather than wrap its
      // content.
      master_popop.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      
      return master_popop;
    }

    
}
