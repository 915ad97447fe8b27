/*
 * Shows a fixed full-screen tutorial overlay whose text is built from eleven string resources with
 * bold sections, plus a checkbox that writes the "login_tutorial" preference. onCreateDialog
 * prepares a translucent full-screen window, and onCreateView supplies its content. The close
 * button and the layout root both dismiss it.
 */
package it.melvaro.claim.mobile.tutorial;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

public class PraticheDialog extends DialogFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        
          View rootView = inflater.inflate(R.layout.tutorial_pratiche_layout, null);
          
          TextView  textView1 =  (TextView) rootView.findViewById(R.id.textView1);
          // The pieces are joined into one HTML string and parsed by Html.fromHtml. Resources 1,
          // 3, 6 and 9 are wrapped in <b>, and pairs of <br/> separate the paragraphs. Because the
          // resource text is parsed as markup, a '<' or '&' inside any of those strings is read as
          // HTML rather than shown literally.
          textView1.setText(Html.fromHtml("<b>"+getResources().getString(R.string.PRATICHE_TUTORIAL_1)+"</b><br/><br/>"+getResources().getString(R.string.PRATICHE_TUTORIAL_2)+"<b> "+getResources().getString(R.string.PRATICHE_TUTORIAL_3)+" </b> "+getResources().getString(R.string.PRATICHE_TUTORIAL_4)+"<br/><br/>"+getResources().getString(R.string.PRATICHE_TUTORIAL_5)+"<b> "+getResources().getString(R.string.PRATICHE_TUTORIAL_6)+" </b>"+getResources().getString(R.string.PRATICHE_TUTORIAL_7)+"<br/><br/>"+getResources().getString(R.string.PRATICHE_TUTORIAL_8)+"<b>  "+getResources().getString(R.string.PRATICHE_TUTORIAL_9)+" </b> "+getResources().getString(R.string.PRATICHE_TUTORIAL_10)+"<br /><br />"+getResources().getString(R.string.PRATICHE_TUTORIAL_11)));
          
          CheckBox noView =(CheckBox)rootView.findViewById(R.id.checkBoxTutorialLogin);
          
          
          // Checked stores false and unchecked stores true under "login_tutorial", committed
          // synchronously on each change. VoipDialog writes the same key, so the last toggle in
          // either dialog decides the stored value.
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

        // A click on the root view dismisses too, so taps on empty areas of the overlay close it
        // as well as the button.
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
 
        // Empty layout that serves as the dialog's content until DialogFragment puts the view from
        // onCreateView in its place.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
     
        //creating the overlay dialog
      final Dialog master_popop = new Dialog(getActivity());
      master_popop.requestWindowFeature(1);
      
      master_popop.setContentView(root);
      
      // The background alpha is 130 of 255, roughly half opaque; set as the window background, it
      // replaces the default frame so the underlying screen shows through.
      Drawable d = new ColorDrawable(Color.parseColor("#bfbfbf"));
      d.setAlpha(130);
      
      
      master_popop.getWindow().setBackgroundDrawable(d);

      // The full-width, full-height layout is applied after setContentView so the overlay spans
      // the whole screen.
      master_popop.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      
      return master_popop;
    }

    
}
