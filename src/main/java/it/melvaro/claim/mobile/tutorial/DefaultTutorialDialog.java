/*
 * Shows a full-screen tutorial overlay whose message and preference key are supplied by the
 * caller, with a checkbox that writes a boolean preference. The caller must call setMessageKey and
 * setPrefTutorial before the fragment builds its view. onCreateDialog creates the translucent
 * full-screen window, and onCreateView fills it with the inflated layout. Tapping the close button
 * or the layout root dismisses the fragment.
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

public class DefaultTutorialDialog extends DialogFragment{
    
    /**
     * Preference key the checkbox writes to; it is read only inside the checkbox listener, when
     * the user toggles the box.
     */
    protected String prefTutorial;
    
    /**
     * String resource id for the message. It stays 0 unless setMessageKey runs before
     * onCreateView, and getString cannot resolve 0.
     */
    protected int messageKey;
    

    
    public void setPrefTutorial(String prefTutorial) {
        this.prefTutorial = prefTutorial;
    }

    

    public void setMessageKey(int messageKey) {
        this.messageKey = messageKey;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        
          View rootView = inflater.inflate(R.layout.tutorial_default_layout, null);
          
       
          TextView  textView =  (TextView) rootView.findViewById(R.id.textViewTutorial);
          
          String textTutorial = getResources().getString(messageKey);
            
          
          textView.setText(textTutorial);
          
          
          
          
          CheckBox noView =(CheckBox)rootView.findViewById(R.id.checkBoxTutorialDefault);
              
          // Each toggle commits at once: checked stores false under prefTutorial and unchecked
          // stores true, so the stored value is the inverse of the box. commit() writes
          // synchronously on the UI thread.
          noView.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener() {
              
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (isChecked) {

                      SharedPreferences pref = getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                      SharedPreferences.Editor saver = pref.edit();
                      saver.putBoolean(prefTutorial, false);
                      saver.commit();

                  } else {

                      SharedPreferences pref = getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                      SharedPreferences.Editor saver = pref.edit();
                      saver.putBoolean(prefTutorial, true);
                      saver.commit();
                  }
              }
          });

        Button chiudi = (Button) rootView.findViewById(R.id.chiudi_tutorial_default);
        chiudi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // Clicks that reach the root view itself also dismiss, so tapping parts of the overlay not
        // taken by the button or checkbox closes the tutorial.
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
 
        // Empty placeholder content for the window; DialogFragment later puts the view returned by
        // onCreateView into this dialog.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
     
        //creating the overlay dialog
      final Dialog master_popop = new Dialog(getActivity());
      master_popop.requestWindowFeature(1);
      
      master_popop.setContentView(root);
      
      // Alpha 130 out of 255 leaves this color roughly half opaque, so the screen beneath stays
      // visible; using it as the window background also drops the default dialog frame.
      Drawable d = new ColorDrawable(Color.parseColor("#bfbfbf"));
      d.setAlpha(130);
      
      
      master_popop.getWindow().setBackgroundDrawable(d);

      // Stretching the window to match parent in both directions after setContentView makes the
      // overlay cover the whole screen instead of wrapping its content.
      master_popop.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      
      return master_popop;
    }
    
    
    

}
