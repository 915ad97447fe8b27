/*
 * Inflates the main-menu layout and, on the first view creation after onCreate, plays an intro:
 * five menu images m5 to m1 slide down one after another, while their shadow images and titles
 * jump into matching places and fade in, followed by the left logo. Two anonymous
 * AnimationListeners drive two chains, and each reads the start offset of the animation that just
 * ended as a step number. The new animation it starts carries the next offset, so its end selects
 * the following case. The shadow chain starts first and, at its step 1, starts m5's slide, which
 * launches the menu chain. Both chains share animationDistance, computed from the screen height
 * before doAnimation runs, and the view fields bound in onCreateView.
 */
package it.melvaro.fsiforall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.fsiforall.R;

public class MenuFragment extends Fragment implements View.OnTouchListener {

	private ImageView logoFsi4All;
	private ImageView m1;
	private ImageView m2;
	private ImageView m3;
	private ImageView m4;
	private ImageView m5;
	private ImageView sOmbraBalloon;
	private ImageView s2;
	private ImageView s3;
	private ImageView s4;
	private ImageView s5;
	private ImageView logoFsi;
	private TextView contattiTitle;
	private TextView  prenotazioniTitle;
	private TextView ddrTitle;
	private TextView praticheTitle;
	private TextView ricercaStruttureTitle;
	/**
	 * Set to true only when m1's slide ends, which is the last step of the menu chain.
	 */
	boolean animationFinished = false;
	TextView labelView;
	int iSound;
	/**
	 * Base travel in pixels for every translation and layout shift in the intro. It is set in
	 * onCreateView before doAnimation reads it, so the intro must not start earlier.
	 */
	private int animationDistance;
	/**
	 * Set in onCreate and cleared after the first run, so the intro plays once per fragment
	 * instance. A view recreated without a new onCreate is shown with no intro.
	 */
	boolean animation;
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		animation=true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		// The fragment system adds the returned view to the container itself, so attachToRoot is
		// false.
		View rootView = inflater.inflate(
				R.layout.activity_mainmenu_linear, container, false);
		rootView.setOnTouchListener(this);

		m5 = (ImageView)rootView.findViewById(R.id.m_5);
		m4 = (ImageView)rootView.findViewById(R.id.m_4);
		m3 = (ImageView)rootView.findViewById(R.id.m_3);
		m2 = (ImageView)rootView.findViewById(R.id.m_2);
		m1 = (ImageView)rootView.findViewById(R.id.m_1);
		sOmbraBalloon = (ImageView)rootView.findViewById(R.id.s_ombra_balloon);
		s5 = (ImageView)rootView.findViewById(R.id.s_5);
		s4 = (ImageView)rootView.findViewById(R.id.s_4);
		s3 = (ImageView)rootView.findViewById(R.id.s_3);
		s2 = (ImageView)rootView.findViewById(R.id.s_2);
		contattiTitle = (TextView)rootView.findViewById(R.id.contattiTitle);

		prenotazioniTitle= (TextView)rootView.findViewById(R.id.praticheTitle);
		ddrTitle= (TextView)rootView.findViewById(R.id.ddrTitle);
		praticheTitle = (TextView)rootView.findViewById(R.id.prenotazioniTitle);
		ricercaStruttureTitle = (TextView)rootView.findViewById(R.id.ricercaStruttureTitle);
		logoFsi = (ImageView)rootView.findViewById(R.id.imageLogo_sinistra);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		
		// Integer division comes first: a 1920-pixel screen gives 1920/7 = 274, then 274*5 = 1370,
		// slightly less than the exact 1371.
		animationDistance = (height/7)*5;
		
		// doAnimation repeats this check and clearing of the flag, so either guard alone keeps the
		// intro to one run.
		if(animation){
			doAnimation();
			animation=false;
		}
		

		return rootView;
	}
	
	/**
	 * Shows its view while the animation runs and keeps it VISIBLE when the animation ends, so a
	 * later animation can draw it.
	 */
	public class AlphaAnimationListener implements  Animation.AnimationListener{
		View view;
		/**
		 * Must be called before the animation starts, because both callbacks dereference view.
		 */
		public void setView(View view2) {
			view=view2;
		}
		public void onAnimationStart(Animation animation)
		{
			view.setVisibility(View.VISIBLE);
		}
		public void onAnimationEnd(Animation animation)
		{
			view.setVisibility(View.VISIBLE);
		}
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
	

	/**
	 * A 1ms fade that starts 1ms late and fills before and after, so the view holds toAlpha until
	 * another animation replaces it. With (1, 0) the view stays transparent. Callers attach only
	 * AlphaAnimationListener, so its offset of 1 never enters the step switches.
	 */
	public class AnimateAlphaHide extends AlphaAnimation{
		public AnimateAlphaHide(float fromAlpha, float toAlpha) {
			super(fromAlpha, toAlpha);
			this.setDuration(1);
			this.setStartOffset(1);
			this.setFillAfter(true);
			this.setFillBefore(true);
			this.setFillEnabled(true);
		}
	}
	
	public void doAnimation(){
		if(animation){
			animation = false;

			// Not started here. The shadow chain starts it in its case 1, which ties m5's slide to
			// the shadow's arrival.
			final TranslateAnimation animationTranslate1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, animationDistance);
			//AnimationListener in
			Animation.AnimationListener animationInListener = new Animation.AnimationListener() { 
				// Duration in ms for m4 to m1. m5 alone uses 1500.
				int iDuration = 800;
				@Override 
				public void onAnimationEnd(Animation animation) {
					// the start offset identifies the step of the sequence
					int animationOld = (int)animation.getStartOffset();
					switch (animationOld) {
					// Reached when m5's slide ends, since that animation's offset is 0.
					case 0:
		                	
						int deltaY;
						// m4 travels less than m5 by its own height: with a distance of 1370 and a
						// 200-pixel m4 it moves 1170.
						deltaY=animationDistance-m4.getHeight();
						TranslateAnimation animationTranslate1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, deltaY);  
						animationTranslate1.setDuration(iDuration);
						// Offset 1 makes this slide's end select case 1.
						animationTranslate1.setStartOffset(1);
						animationTranslate1.setFillAfter(true);
						animationTranslate1.setRepeatCount(0);
						animationTranslate1.setAnimationListener(this);
						m4.startAnimation(animationTranslate1);

						
						break;


					case 1:
		                
						// layout() uses m5's untranslated bounds, because a TranslateAnimation
						// does not move them. Adding animationDistance places the logo under where
						// m5 appears, right-aligned with m5, a quarter of its own height lower.
						// For example, m5 bottom 300, distance 1370 and logo height 80 give a top
						// of 1690 and a bottom of 1770.
						logoFsi.layout(m5.getRight() - logoFsi.getWidth(), 
		                				m5.getBottom() + animationDistance + (logoFsi.getHeight()/4),
		                				m5.getRight(), 
		                				m5.getBottom() + animationDistance + logoFsi.getHeight() + (logoFsi.getHeight()/4));
		                
		                int animationDistanceMobile;
						// Each later item subtracts the heights of the items already placed: with
						// 200-pixel items, m3 moves 970, m2 770 and m1 570.
						animationDistanceMobile=animationDistance-m3.getHeight()-m4.getHeight();
		                
		                Animation animationTranslate3 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, animationDistanceMobile);
		                
						animationTranslate3.setDuration(iDuration);
						animationTranslate3.setStartOffset(2);
						
						animationTranslate3.setFillAfter(true);
						animationTranslate3.setFillEnabled(true);
						animationTranslate3.setAnimationListener(this); 
						animationTranslate3.setRepeatCount(0);
						
						m3.startAnimation(animationTranslate3);
						
						break;

					case 2:

						
						// 3°
						int animationDistance2 = animationDistance-m2.getHeight()-m3.getHeight()-m4.getHeight();
		                
						Animation animationTranslate4= new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, animationDistance2);
						animationTranslate4.setDuration(iDuration);
						animationTranslate4.setStartOffset(3);
						
						animationTranslate4.setFillAfter(true);
						animationTranslate4.setFillEnabled(true);
						animationTranslate4.setAnimationListener(this); 
						animationTranslate4.setRepeatCount(0);
						

						m2.startAnimation(animationTranslate4);

		                break;

					case 3:

						// 4°
						int animationDistance3 = animationDistance-m2.getHeight()-m3.getHeight()-m4.getHeight()-m1.getHeight();
						Animation animationTranslate2= new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, animationDistance3);
						// Offset 10 rather than 4 sends this end to case 10, which closes the
						// chain.
						animationTranslate2.setStartOffset(10);
						
		                animationTranslate2.setFillEnabled(true);
		                animationTranslate2.setFillAfter(true);
		                
		                animationTranslate2.setDuration(iDuration);
		                animationTranslate2.setAnimationListener(this); 
						animationTranslate2.setRepeatCount(0);
						
						
						m1.startAnimation(animationTranslate2);

		                break;

					// Only m1's slide carries offset 10 in this listener, so this runs once per
					// intro.
					case 10:

		
						animationFinished = true;
		                break;

					default: 
		                break;
					}
				}
				@Override 
				public void onAnimationRepeat(Animation animation) { 
				} 
				@Override 
				public void onAnimationStart(Animation animation) { 
				} 
			};



			// The 1500ms duration makes m5's slide longer than the 800ms used for the other items.
			animationTranslate1.setDuration(1500);
			animationTranslate1.setStartOffset(0);
			animationTranslate1.setFillAfter(true);
			animationTranslate1.setRepeatCount(0);

			animationTranslate1.setAnimationListener(animationInListener); 



			//Translate ombra balloon
			final TranslateAnimation animationTranslateS1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0 , Animation.ABSOLUTE, animationDistance);
			// Duration and offset of 1ms make this a near-instant jump, and its fills keep the
			// shadow at the moved spot. The offset of 1 sends its end to case 1 of this listener.
			animationTranslateS1.setDuration(1);
			animationTranslateS1.setStartOffset(1);
			animationTranslateS1.setFillBefore(true);
			animationTranslateS1.setFillAfter(true);
			animationTranslateS1.setRepeatCount(0);
			animationTranslateS1.setFillEnabled(true);

			//AnimationListener in
			Animation.AnimationListener animationInListenerS = new Animation.AnimationListener() { 
				int iDuration = 800;
				@Override 
				public void onAnimationEnd(Animation animation) {
					// the start offset identifies the step of the sequence
					int animationOld = (int)animation.getStartOffset();
					switch (animationOld) {
					// Reached when the shadow's initial 1ms fade-out ends.
					case 0:
		                	
		                	// The listener is attached here, not at creation, and it leads to case
		                	// 1 once the jump finishes.
		                	animationTranslateS1.setAnimationListener(this);
		                	sOmbraBalloon.startAnimation(animationTranslateS1);

		                	//translate 
		                	s5.layout(s5.getLeft(), s5.getTop()+animationDistance,s5.getRight(), s5.getBottom()+animationDistance);
		                		
		                	s4.layout(s4.getLeft(), 	s4.getTop()+animationDistance-m4.getHeight(),s4.getRight(), 	s4.getBottom()+animationDistance-m4.getHeight());

		                	s3.layout(s3.getLeft(), 	s3.getTop()+animationDistance-m3.getHeight()-m4.getHeight(), s3.getRight(), s3.getBottom()+animationDistance-m3.getHeight()-m4.getHeight());

		                	s2.layout(s2.getLeft(), s2.getTop()+animationDistance-m2.getHeight()-m3.getHeight()-m4.getHeight(), s2.getRight(), s2.getBottom()+animationDistance-m2.getHeight()-m3.getHeight()-m4.getHeight());
		                		
		                	// contattiTitle moves by m5's travel plus half of m5's height, minus
		                	// its own full height.
		                	contattiTitle.layout(contattiTitle.getLeft(), contattiTitle.getTop()+animationDistance+(m5.getHeight()/2)-contattiTitle.getHeight(), contattiTitle.getRight(), contattiTitle.getBottom()+animationDistance+(m5.getHeight()/2)-contattiTitle.getHeight());

		                	// Each remaining title moves by its item's travel, less half that
		                	// item's height and half the title's height. This lines up the title's
		                	// middle with the item's middle, offset by the item's travel.
		                	prenotazioniTitle.layout(prenotazioniTitle.getLeft(), prenotazioniTitle.getTop()+animationDistance-(m4.getHeight()/2)-(prenotazioniTitle.getHeight()/2), prenotazioniTitle.getRight(), prenotazioniTitle.getBottom()+animationDistance-(m4.getHeight()/2)-(prenotazioniTitle.getHeight()/2));

		    				ddrTitle.layout(ddrTitle.getLeft(), ddrTitle.getTop()+animationDistance-(m3.getHeight()/2)-m4.getHeight()-ddrTitle.getHeight()/2, ddrTitle.getRight(), ddrTitle.getBottom()+ animationDistance-(m3.getHeight()/2)-m4.getHeight()-(ddrTitle.getHeight()/2));

		    				praticheTitle.layout(praticheTitle.getLeft(), praticheTitle.getTop()+animationDistance-(m2.getHeight()/2)-m3.getHeight()-m4.getHeight()-(praticheTitle.getHeight()/2), praticheTitle.getRight(), praticheTitle.getBottom()+animationDistance-(m2.getHeight()/2)-m3.getHeight()-m4.getHeight()-(praticheTitle.getHeight()/2));

		    				ricercaStruttureTitle.layout(ricercaStruttureTitle.getLeft(), ricercaStruttureTitle.getTop()+animationDistance-(m1.getHeight()/2)-m2.getHeight()-m3.getHeight()-m4.getHeight()-(ricercaStruttureTitle.getHeight()/2), ricercaStruttureTitle.getRight(), ricercaStruttureTitle.getBottom()+ animationDistance-(m1.getHeight()/2)-m2.getHeight()-m3.getHeight()-m4.getHeight()-(ricercaStruttureTitle.getHeight()/2));
		    				
		        			break;
						case 1:
							
							// translate ombra
							sOmbraBalloon.layout(sOmbraBalloon.getLeft(), sOmbraBalloon.getTop()+animationDistance, sOmbraBalloon.getRight(), sOmbraBalloon.getBottom()+animationDistance);

		                	// This 2000ms fade carries offset 2, so s5 starts fading only after
		                	// the shadow is fully shown.
		                	Animation animateAlpha2 = new AlphaAnimation(0, 1);
		                	animateAlpha2.setDuration(2000);
		                	animateAlpha2.setStartOffset(2);
		                	animateAlpha2.setFillAfter(true);
		                	animateAlpha2.setFillEnabled(true);
		                	animateAlpha2.setAnimationListener(this); 
		                	sOmbraBalloon.startAnimation(animateAlpha2);
		                    // Starts the menu chain, which runs alongside the shadow fade.
		                    // animationTranslate1 is declared final so this anonymous class can
		                    // use it.
		                    m5.startAnimation(animationTranslate1);

							break;

						// Each step from here fades in one shadow image with the next offset, plus
						// that item's title with no listener.
						case 2:
							//animateAlpha
		                	Animation animateAlpha3 = new AlphaAnimation(0,1);							                	
		                	animateAlpha3.setDuration(800);
		                	animateAlpha3.setStartOffset(3);
		                	
		                	animateAlpha3.setFillAfter(true);
		                	animateAlpha3.setFillEnabled(true);
		                	animateAlpha3.setAnimationListener(this); 
		                	s5.startAnimation(animateAlpha3);
		        			Animation animateAlphaShowCont = new AlphaAnimation(0, 1);
		                	animateAlphaShowCont.setDuration(iDuration);
		                	// The title fade gets no listener. With offset 1 it would re-enter
		                	// case 1, shift the shadow down another animationDistance and restart
		                	// m5's slide.
		                	animateAlphaShowCont.setStartOffset(1);
		                	animateAlphaShowCont.setFillAfter(true);
		                	animateAlphaShowCont.setFillBefore(true);
		                	animateAlphaShowCont.setFillEnabled(true);
		                	contattiTitle.startAnimation(animateAlphaShowCont);
		                	
		        			break;
					
						case 3:
							
							Animation animateAlpha4 = new AlphaAnimation(0,1);
		                	animateAlpha4.setDuration(iDuration);
		                	animateAlpha4.setStartOffset(4);
		                	animateAlpha4.setFillAfter(true);
		                	animateAlpha4.setFillEnabled(true);
		                	animateAlpha4.setAnimationListener(this); 
		                	s4.startAnimation(animateAlpha4);
		                	
		                	Animation animateAlphaShowPren = new AlphaAnimation(0, 1);
		                	animateAlphaShowPren.setDuration(iDuration);
		                	animateAlphaShowPren.setStartOffset(1);
		                	animateAlphaShowPren.setFillAfter(true);
		                	animateAlphaShowPren.setFillBefore(true);
		                	animateAlphaShowPren.setFillEnabled(true);
		                  	prenotazioniTitle.startAnimation(animateAlphaShowPren);
		                	
		        			
		        			break;
					
						case 4:
							
							Animation animateAlpha5 = new AlphaAnimation(0,1);
		                	animateAlpha5.setDuration(iDuration);
		                	// Offset 5 sends the end of s3's fade to case 5.
		                	animateAlpha5.setStartOffset(5);
		                	animateAlpha5.setFillAfter(true);
		                	animateAlpha5.setFillEnabled(true);
		                	animateAlpha5.setAnimationListener(this); 
		                	s3.startAnimation(animateAlpha5);
		                	Animation animateAlphaShowDDR = new AlphaAnimation(0,1);
		                	animateAlphaShowDDR.setDuration(iDuration);
		                	animateAlphaShowDDR.setStartOffset(1);
		                	animateAlphaShowDDR.setFillAfter(true);
		                	animateAlphaShowDDR.setFillBefore(true);
		                	animateAlphaShowDDR.setFillEnabled(true);
		                	ddrTitle.startAnimation(animateAlphaShowDDR);
		                	
		        			break;
					
						case 5:
							
							Animation animateAlpha6 = new AlphaAnimation(0, 1);
		                	animateAlpha6.setDuration(iDuration);
		                	// Offset 10 skips the unused numbers 6 to 9 and sends the end to case
		                	// 10.
		                	animateAlpha6.setStartOffset(10);
		                	animateAlpha6.setFillAfter(true);
		                	animateAlpha6.setFillEnabled(true);
		                	animateAlpha6.setAnimationListener(this); 
		                	s2.startAnimation(animateAlpha6);
		                	
		                	Animation animateAlphaShowPrat = new AlphaAnimation(0, 1);
		                	animateAlphaShowPrat.setDuration(iDuration);
		                	// This fade has a listener, unlike the earlier title fades, so its end
		                	// also reaches case 10.
		                	animateAlphaShowPrat.setStartOffset(10);
		                	animateAlphaShowPrat.setFillAfter(true);
		                	animateAlphaShowPrat.setFillBefore(true);
		                	animateAlphaShowPrat.setFillEnabled(true);
		                	animateAlphaShowPrat.setAnimationListener(this); 
		                	praticheTitle.startAnimation(animateAlphaShowPrat);
		                	break;
					
						// Fades in ricercaStruttureTitle after s2 and praticheTitle.
						case 10:
		                	
		                	Animation animateAlphaShowRic = new AlphaAnimation(0, 1);
		                	animateAlphaShowRic.setDuration(iDuration);
		                	// Offset 11 sends the end to case 11, which fades in the logo.
		                	animateAlphaShowRic.setStartOffset(11);
		                	animateAlphaShowRic.setFillAfter(true);
		                	animateAlphaShowRic.setFillBefore(true);
		                	animateAlphaShowRic.setFillEnabled(true);
		                	animateAlphaShowRic.setAnimationListener(this); 
		                	ricercaStruttureTitle.startAnimation(animateAlphaShowRic);

		                	break;
						case 11:
		                	
		                	Animation animateAlphaShowLogo = new AlphaAnimation(0, 1);
		                	animateAlphaShowLogo.setDuration(iDuration);
		                	animateAlphaShowLogo.setStartOffset(12);
		                	animateAlphaShowLogo.setFillAfter(true);
		                	animateAlphaShowLogo.setFillBefore(true);
		                	animateAlphaShowLogo.setFillEnabled(true);
		                	animateAlphaShowLogo.setAnimationListener(this); 
		                	logoFsi.startAnimation(animateAlphaShowLogo);
		        			
		        			break;
						case 12:
		                	
		                	Animation animateAlphaShowLogo4all = new AlphaAnimation(0, 1);
		                	animateAlphaShowLogo4all.setDuration(iDuration);
		                	animateAlphaShowLogo4all.setStartOffset(12);
		                	animateAlphaShowLogo4all.setFillAfter(true);
		                	animateAlphaShowLogo4all.setFillBefore(true);
		                	animateAlphaShowLogo4all.setFillEnabled(true);
		                	
		        			break;
					
						default: 
		                	break;
					}
				}
				@Override 
				public void onAnimationRepeat(Animation animation) { 
				} 
				@Override 
				public void onAnimationStart(Animation animation) { 
				} 
			};
			//animation ombra
			Animation animateAlpha1 = new AlphaAnimation(1, 0);
        	// Offset 0 makes this 1ms fade-out the entry step, and its end runs case 0. The fills
        	// keep the shadow transparent until the fade-in in case 1.
        	animateAlpha1.setDuration(1);
        	animateAlpha1.setStartOffset(0);
        	animateAlpha1.setFillBefore(true);
        	animateAlpha1.setFillAfter(true);
        	animateAlpha1.setFillEnabled(true);
        	animateAlpha1.setAnimationListener(animationInListenerS); 
        	
        	// One instance is started on s5 to s2 and the logo, so all five hold alpha 0 until
        	// their own fade-ins replace it. It has no listener, so its offset of 1 reaches
        	// neither switch.
        	Animation animateAlphaHide = new AlphaAnimation(1, 0);
        	animateAlphaHide.setDuration(1);
        	animateAlphaHide.setStartOffset(1);
        	animateAlphaHide.setFillAfter(true);
			animateAlphaHide.setFillBefore(true);
			animateAlphaHide.setFillEnabled(true);
        	
        	// Each title gets its own hide animation and listener pair, because each listener
        	// keeps a single view.
        	AnimateAlphaHide animateAlphaHide1 = new AnimateAlphaHide(1, 0);
        	AlphaAnimationListener alphaListener = new AlphaAnimationListener();
        	alphaListener.setView(contattiTitle);
        	animateAlphaHide1.setAnimationListener(alphaListener);
        	// Hidden beforehand so the title stays unseen until the fade's listener makes it
        	// visible; the fade's fill then keeps it transparent.
        	contattiTitle.setVisibility(View.INVISIBLE);
        	contattiTitle.startAnimation(animateAlphaHide1);
        	
        	AnimateAlphaHide animateAlphaHide4 = new AnimateAlphaHide(1, 0);
        	AlphaAnimationListener alphaListener4 = new AlphaAnimationListener();
        	alphaListener4.setView(prenotazioniTitle);
        	animateAlphaHide4.setAnimationListener(alphaListener4);
        	prenotazioniTitle.setVisibility(View.INVISIBLE);
        	prenotazioniTitle.startAnimation(animateAlphaHide4);
			
			AlphaAnimationListener alphaListener2= new AlphaAnimationListener();
        	alphaListener2.setView(ddrTitle);
        	AnimateAlphaHide animateAlphaHide2 = new AnimateAlphaHide(1, 0);
        	animateAlphaHide2.setAnimationListener(alphaListener2);
        	ddrTitle.setVisibility(View.INVISIBLE);
        	ddrTitle.startAnimation(animateAlphaHide2);
        	
        	AnimateAlphaHide animateAlphaHide3 = new AnimateAlphaHide(1, 0);
        	AlphaAnimationListener alphaListener3 = new AlphaAnimationListener();
        	alphaListener3.setView(praticheTitle);
        	animateAlphaHide3.setAnimationListener(alphaListener3);
        	praticheTitle.setVisibility(View.INVISIBLE);
        	praticheTitle.startAnimation(animateAlphaHide3);
        	
        	AnimateAlphaHide animateAlphaHide5 = new AnimateAlphaHide(1, 0);
        	AlphaAnimationListener alphaListener5 = new AlphaAnimationListener();
        	alphaListener5.setView(ricercaStruttureTitle);
        	animateAlphaHide5.setAnimationListener(alphaListener5);
        	ricercaStruttureTitle.setVisibility(View.INVISIBLE);
        	ricercaStruttureTitle.startAnimation(animateAlphaHide5);
	        
	        s5.startAnimation(animateAlphaHide);
	        s4.startAnimation(animateAlphaHide);
	        s3.startAnimation(animateAlphaHide);
	        s2.startAnimation(animateAlphaHide);
	        logoFsi.startAnimation(animateAlphaHide);

			
			// Starting the shadow's fade-out launches the whole intro through case 0 of
			// animationInListenerS.
			sOmbraBalloon.startAnimation(animateAlpha1);

		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the root view's default handling still
		// runs.
		return false;
	}

}
