/*
 * Runs a one-pass guided tour of a selector wheel: each step swaps the wheel image and rotates it,
 * and when the rotation ends the next step's message is shown. Two parallel arrays hold the images
 * and messages, and the position field tracks the current step. onResume starts the chain, and
 * each animation's end listener moves position forward and schedules the next step. The close
 * button dismisses the hosting dialog and makes the activity's wheel views visible again.
 */
package it.melvaro.claim.mobile.tutorial.rotore;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

public class BaloonMenuFragment extends Fragment {

    /**
     * Wheel images, one per step; index i pairs with listMsg[i], so both arrays must keep the same
     * length and order.
     */
    private int[] listPosition = {R.drawable.ruota_selettore_start,R.drawable.ruota_selettore_pratiche,R.drawable.ruota_selettore_pic,R.drawable.ruota_selettore_contatti,R.drawable.ruota_selettore_ddr,R.drawable.ruota_selettore_cerca};
    private int[] listMsg={R.string.primo_step,R.string.t_lista_pratiche,R.string.t_pic,R.string.t_contatti,R.string.t_rimborsi,R.string.t_cerca_struttura};

    /**
     * Current step index, from 0 up to listPosition.length; it holds the length only until
     * animaRuota resets it to 0.
     */
    private int position=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tutorial_anim_mainmenu, container, false);
        Button chiudi= (Button) rootView.findViewById(R.id.chiudi_tutorial);
        chiudi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this fragment to be a child of a DialogFragment; after the
                // dismiss, attivaRotore shows the wheel views that TutorialDialog hid when the
                // tour started.
                DialogFragment win= (DialogFragment) getParentFragment();
                win.dismiss();
                // getActivity() yields null once the fragment is detached, so attivaRotore throws
                // a NullPointerException, which is swallowed here.
                try{
                    attivaRotore();
                }catch(NullPointerException e){
                    //gestico l'errore se per caso viene allontanata la MainActivity
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.animaRuota(0,0);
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

    private void animaRuota(long offset,int imageIndex){
        // An index equal to the array length means every step has run: the wheel returns to image
        // 0 and message 0 without animating, which ends the chain.
        if(imageIndex==listPosition.length){
            this.position=0;
            ImageView ruota= (ImageView) getView().findViewById(R.id.ruota_selettore);
            ruota.setImageDrawable(getResources().getDrawable(listPosition[this.position]));
            TextView testo= (TextView)getView().findViewById(R.id.messagio_function);
            testo.setText(listMsg[this.position]);}
        else{
            ImageView ruota= (ImageView) getView().findViewById(R.id.ruota_selettore);
            ruota.setImageDrawable(getResources().getDrawable(listPosition[imageIndex]));
            RotateAnimation animation;
            // The first step turns 35 degrees, the last index (5) turns 45 and each middle step
            // turns 70, all pivoting on the image centre for 2500 ms after the given offset.
            if(this.position==0){
                animation = new RotateAnimation(0,35,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }else if(imageIndex==listPosition.length-1){
                animation = new RotateAnimation(0,45,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }else{
                animation = new RotateAnimation(0,70,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(2500);
            animation.setStartOffset(offset);
            animation.setAnimationListener(new BallonAnimationListener());
            ruota.startAnimation(animation);
        }
    }

    private class BallonAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (getView() == null) {
                return;
            }
            // Order matters: animaRuota resets an overflowing position to 0 before the lookup
            // below, which keeps it in range; for example, after step 5 position becomes 6 and is
            // reset to 0, so listMsg[0] is shown.
            BaloonMenuFragment.this.animaRuota(3000,++BaloonMenuFragment.this.position);
            // getView() returns null once the fragment's view is gone, so an animation that ends
            // after dismissal stops the chain at the check above.
            TextView testo= (TextView)getView().findViewById(R.id.messagio_function);
            testo.setText(listMsg[BaloonMenuFragment.this.position]);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
