package it.melvaro.claim.mobile.tutorial.rotore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.melvaro.claim.mobile.R;

/**
 * Classe per la gestione del Dialog Fragment per la rappresentazione del tutorial di primo avvio, in base
 * alle preferenze dell'utente il Dialog non verra visualizalto
 */
public class TutorialDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params; the dialog window is set to
        // full size in onCreateDialog instead.
        final View rootView = inflater.inflate(R.layout.tutorial_layout, null);
        rootView.findViewById(R.id.tutorial_id);

        //aggiungo al container il fragment di benvenuto da cui l'utente puo scegliere quale tipologia di
        //tutorial attivare
        this.getChildFragmentManager().beginTransaction().replace(R.id.tutorial_id, new WelcomeFragment(), "wf").commit();

        //checkbox delle preferenze utente per attivare i tutorial al lancio dell'applicazione
        final CheckBox noView= (CheckBox) rootView.findViewById(R.id.checkBoxTutorial);
        noView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // A checked box stores main_tutorial as false and an unchecked one stores true, so
                // the flag always means the opposite of the box.
                if(isChecked){
                    // Mode 0 is MODE_PRIVATE; both branches write to the same file and key.
                    SharedPreferences pref=getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                    SharedPreferences.Editor saver=pref.edit();
                    saver.putBoolean("main_tutorial", false);
                    saver.commit();
                }else{
                    SharedPreferences pref=getActivity().getSharedPreferences("it.melvaro.claim.mobile", 0);
                    SharedPreferences.Editor saver=pref.edit();
                    saver.putBoolean("main_tutorial", true);
                    saver.commit();
                }
            }
        });

        //pulsante per andare direttamente al menu
        Button gotoMenu= (Button) rootView.findViewById(R.id.menu_button);
        gotoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialDialog.this.dismiss();
            }
        });

        //pulsante per attaccare al layout il fragment che guida attraverso il tutorial
        Button gotoTutorial= (Button) rootView.findViewById(R.id.tutorial_button);
        gotoTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gestisco lo spostamento alla seconda vista del tutorial che contiene appunto il tutorial guidato
                TutorialDialog.this.disattivaRotore();
                LinearLayout parent=(LinearLayout)rootView.findViewById(R.id.main_tutorial);
                // Removes the welcome buttons so only the guided fragment's own controls stay on
                // screen.
                parent.removeView(rootView.findViewById(R.id.tutorial_container_button));
                TutorialDialog.this.getChildFragmentManager().beginTransaction().replace(R.id.tutorial_id, new BaloonMenuFragment(), "bf").commit();
            }
        });
        //se l'utente tocca al di fuori del dialog fragment chiuda la finestra
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root view is taken as a tap outside the content; it closes the
                // dialog and shows the bottom selector again.
                TutorialDialog.this.dismiss();
                // This call has no NullPointerException guard, unlike the back-key path.
                TutorialDialog.this.attivaRotore();
            }
        });
        return rootView;
    }

    /**
     * Disattiva il rotore in basso se l'utente durante l'avvio del tutorial ha selezionato di scegliere
     * il tutorial guidato.
     */
    private void disattivaRotore(){
        getActivity().findViewById(R.id.logo_rbm_centro_cerchio).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.ruota_selettore).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.base_selettore_icone).setVisibility(View.INVISIBLE);

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root =new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        // STYLE_NO_TITLE is passed as the window feature constant; it must be requested before
        // setContentView.
        dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        dialog.setContentView(root);
        //colora lo sfondo della finestra
        Drawable d = new ColorDrawable(Color.parseColor("#bfbfbf"));
        // Alpha 130 of 255 makes the grey background about half transparent, so the activity shows
        // through.
        d.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Handles the back key itself and returns true, so the selector is restored when the
        // dialog is cancelled this way.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean processed = false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Operazioni per riattivare il rotore selettore in basso

                    dialog.cancel();
                    processed = true;
                    try{
                        TutorialDialog.this.attivaRotore();
                    }catch(NullPointerException e){
                        //gestico l'errore se per caso viene allontanata la MainActivity
                    }
                }
                return processed;
            }
        });
        return dialog;
    }

    /**
    * Attiva gli elementi del menu selettore in basso, per la subattività del
    * tutorial i suddetti non servono visualizzarli quando disposti in alto
    * tramite il cerchio
    * @throws NullPointerException
    */
    private void attivaRotore() throws NullPointerException{
        getActivity().findViewById(R.id.base_selettore_icone).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ruota_selettore).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.logo_rbm_centro_cerchio).setVisibility(View.VISIBLE);
    }
}
