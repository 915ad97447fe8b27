/*
 * Shows a main menu as a wheel. Touches around the wheel's centre rotate the wheel image and pick
 * one of five sectors. For that sector, a coloured balloon with its label and an arrow appears
 * beside the wheel. onCreate fills two parallel lists, the labels and the activity class to open,
 * and the sector number indexes both. onCreateView wires the touch listener and click sound and
 * starts the entry animation, and touches stay ignored until the doAnimation chain sets
 * animationFinished. A sector's activity opens after two successive releases on the same sector,
 * or when its balloon is clicked.
 */
package it.melvaro.claim.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.android.utils.ImageUtils;
import it.melvaro.claim.mobile.ContattiActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;
import it.melvaro.claim.mobile.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MenuFragment extends Fragment implements View.OnTouchListener  {

    // variables
    private static int SPLASH_TIME_OUT = 1000;
    private ImageView ruota;
    private ImageView logo;
    boolean animation;
    /**
     * Sector found by the last move or release, as returned by getFunctionByAngle, and -1 before
     * any touch. It indexes both functionsName and aClassActivity, but it can fall outside 0..4,
     * so every use range-checks it.
     */
    private int functionActive = -1;
    /**
     * Sector of the previous release; a release opens an activity only when its sector equals this
     * value.
     */
    private int lastFunctionActive = -1;
    /**
     * Activity classes parallel to functionsName: entry i opens the screen labelled
     * functionsName[i], so both must keep the same order and length.
     */
    private ArrayList<Class>aClassActivity = new ArrayList<Class>();
    private String[] functionsName;
    /**
     * Set only at the last step of the entry animation; until then onTouch leaves every event
     * unhandled.
     */
    boolean animationFinished = false;
    private RelativeLayout baseRuota;
    TextView labelView;
    private SoundPool sp;
    int iSound;
    /**
     * Vertical step of the bounce in doAnimation, one seventh of the screen height.
     */
    private int animationDistance;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean newPicFull = getResources().getBoolean(R.bool.new_pic_full);
        boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);

        // Re-armed on each onCreate, so onCreateView plays the entry animation once for each
        // created fragment.
        animation = true;
        functionActive = -1;
        lastFunctionActive = -1;
        functionsName = new String[5];
        functionsName[0] = "LE MIE PRATICHE";
        functionsName[1] = "PRENOTAZIONE ON-LINE";
        functionsName[2] = "CONTATTI";
        functionsName[3] = "DOMANDA DI RIMBORSO";
        functionsName[4] = "RICERCA STRUTTURE";

        // Obtained through Utils.forName from the name in the PicActivity string resource on every
        // creation, though its class is used only when both flags are false.
        Activity picActivity = Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));

        aClassActivity.clear();
        aClassActivity.add(ListaPraticheActivity.class);

        // With either new_pic flag true, the second sector opens SceltaPacchettoActivity instead
        // of the configured activity.
        if (!newPicFull && !newPicOdontoPrev)
            aClassActivity.add(picActivity.getClass());
        else
            aClassActivity.add(SceltaPacchettoActivity.class);
        aClassActivity.add(ContattiActivity.class);
        aClassActivity.add(ActivityDDRPager.class);
        aClassActivity.add(RicercaStruttureActivity.class);



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_mainmenu, container, false);

        // Touches on the whole root view drive the wheel; the angle is measured from the wheel
        // container's centre, not from the touched view.
        rootView.setOnTouchListener(this);

        logo = (ImageView) rootView.findViewById(R.id.logo_rbm_centro_cerchio);
        ruota = (ImageView) rootView.findViewById(R.id.ruota_selettore);
        baseRuota = (RelativeLayout)rootView.findViewById(R.id.animator_container) ;
        labelView = (TextView)rootView.findViewById(R.id.balloon_title);

        // The volume keys then adjust the music stream, the same stream the click sound is played
        // on.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // Up to five click sounds may overlap, which matters because onTouch plays one on every
        // move event.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        this.iSound = this.sp.load(getActivity(), R.raw.ipod_click, 1);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        // Example: a 1920 px tall screen gives 274 px, so the bounce moves the wheel by 274 px and
        // by 411 px (1.5 times).
        animationDistance = height/7;

        if (animation)
        {
            doAnimation();
            animation = false;
        }

        return rootView;



    }

    private Integer getFunctionByAngle(float angle) {



        // With five entries each sector spans 72 of the 360 units.
        float angleForFunction = 360 / (float) functionsName.length;



        // The 40 offset is the same one rotateSelettore subtracts before turning the wheel image,
        // so the drawn wheel and the chosen sector agree. Example: angle 130 gives (130-40)/72 =
        // 1.25, rounded to sector 1; angle 10 gives -0.42, rounded to 0. An angle below 4 gives -1
        // and one of 364 or more gives 5, so callers must range-check the result.
        float position = Math.round((angle - 40) / angleForFunction);



        return (int) position;



    }

    private BigDecimal rotateSelettore(MotionEvent event) {

        // The centre is animator_container's midpoint in its parent's coordinates, compared with
        // the touch coordinates carried by the event.
        View splash = getView().findViewById(R.id.animator_container);

        BigDecimal angle = new BigDecimal(

                ImageUtils.angleFromCenterPontByPosition(

                        event.getX(),

                        event.getY(),

                        splash.getWidth() / 2 + splash.getLeft(),

                        splash.getHeight() / 2 + splash.getTop()));



        // The wheel image turns by the angle minus 40, the same offset getFunctionByAngle removes,
        // and the unshifted angle is returned for that method.
        ImageUtils.rotate((ImageView) getView().findViewById(R.id.ruota_selettore),

                angle.floatValue() - 40);

        return angle;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false before the entry animation ends leaves the gesture unconsumed, so the
        // wheel neither turns nor launches while it is still bouncing.
        if (!animationFinished)
            return false;

        if (!((v instanceof ImageView)) && !((v instanceof RelativeLayout))) {

            // if the selected item is neither the wheel nor the center, i skip the touch event
            return true;

        }

        int action = MotionEventCompat.getActionMasked(event);

        BigDecimal angle;

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                // ACTION_DOWN does nothing here, but reaching the final return true consumes it,
                // so the move and up events of the gesture keep arriving.
                break;
            case (MotionEvent.ACTION_MOVE):
                // Each move re-rotates the wheel, recomputes the sector, rebuilds the balloon and
                // plays the click, even when the sector has not changed.
                angle = rotateSelettore(event);
                functionActive = getFunctionByAngle(angle.floatValue());

                drawRect();
                sp.play(iSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case (MotionEvent.ACTION_UP):
                angle = rotateSelettore(event);
                functionActive = getFunctionByAngle(angle.floatValue());

                // Two-step launch: the first release on a sector only records it, and a later
                // release on the same sector opens its activity. lastFunctionActive stays set
                // after a launch, so the next release there launches again at once.
                if (lastFunctionActive == functionActive) {
                    if(functionActive>=0 && functionActive < aClassActivity.size()){
                    Intent i = new Intent(this.getView().getContext(), aClassActivity.get(functionActive));
                        startActivity(i);
                    }
                    else{
                        // An index of -1 or 5 from getFunctionByAngle is logged instead of being
                        // used to pick a class.
                        Log.w("MenuFragment", "index: "+functionActive+" but the menu has only "+aClassActivity.size()+" elements");
                    }
                } else {
                    lastFunctionActive = functionActive;
                }

               // Redraws the balloon for the released sector, whether or not an activity was
               // started.
               drawRect();



                break;
            case (MotionEvent.ACTION_CANCEL):
                break;
            case (MotionEvent.ACTION_OUTSIDE):
                break;

            default :

        }

        return true;
    }

    /**
     * Rebuilds the label balloon and the pointer arrow for functionActive inside the activity's
     * main_menu_id layout, replacing the previous ones. Sizes come from that layout: for 1080 x
     * 1920 the label is 432 x 213 px, oLeft is 10 and oRight is 1080 - 10 - 432 = 638. oTop puts
     * the label's top edge 20 px plus one label height above the wheel container, and oBottom is
     * 20 px below it. When functionActive is outside 0..4, nothing is added or removed.
     */
    private void drawRect()

    {

        RelativeLayout main_menu_id =(RelativeLayout )getActivity().findViewById(R.id.main_menu_id) ;

        int widthLabel = (int) (main_menu_id.getWidth() / 2.5);

        int heightLabel = main_menu_id.getHeight() / 9;

        int marginTestoDaBordoS = 10;

        int doistanzaFraRuotaEBox = 20;

        // Arrow triangle dimensions: a half-width of 15 and a 30 px side, drawn inside a 100 x 100
        // bitmap.
        int spessore = 15;

        int larghezza = spessore * 2;

        int altezza = larghezza;
        ImageUtils.CGRect boundsOfImgW = ImageUtils.CGRectMake(0, 0, main_menu_id.getWidth(), main_menu_id.getHeight());

        int oLeft = boundsOfImgW.origin.x + marginTestoDaBordoS;
        int oRight = boundsOfImgW.size.width + boundsOfImgW.origin.x - marginTestoDaBordoS - widthLabel;
        int oTop = baseRuota.getTop() - doistanzaFraRuotaEBox - heightLabel;
        int oBottom = baseRuota.getBottom() + doistanzaFraRuotaEBox;


        ImageUtils.CGPoint p1 = null;
        ImageUtils.CGPoint p2 = null;
        ImageUtils.CGPoint p3 = null;

        int iColor = -1;

        // A new balloon is inflated on every call; its click handler reads functionActive at click
        // time, not when the balloon is built.
        final View selfView=getActivity().getLayoutInflater().inflate(R.layout.balloon_view_item, main_menu_id, false);
        selfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // at this time the function has been touched
                // so the onClick method is comoed by the
                // ontouch() event (overlapped on the element
                // so ontouch() doens't take place
                // but the onclick() activatis the selected function

                if (functionActive >= 0 && functionActive < aClassActivity.size()) {
                    Intent tmpIntent= new Intent(selfView.getContext(),aClassActivity.get(functionActive));
                    startActivity(tmpIntent);
                }
            } });


        // labelView now refers to the new balloon's title, replacing the view found in
        // onCreateView.
        labelView = (TextView) selfView.findViewById(R.id.balloon_title);

        ImageUtils.CGRect myRect = ImageUtils.CGRectMake(selfView.getLeft(), selfView.getTop(), selfView.getWidth(), selfView.getHeight());
        ImageUtils.CGRect textRect = ImageUtils.CGRectMake(labelView.getLeft(), labelView.getTop(), labelView.getWidth(), labelView.getHeight());



        // Layout size of the arrow bitmap; each case below sets its margins next to the balloon.
        RelativeLayout.LayoutParams paramsAV = new RelativeLayout.LayoutParams(100, 100);



        // Each case places the balloon at a corner or at the bottom centre, sets three triangle
        // vertices within the 100 x 100 bitmap, and picks a colour; sectors 0 and 4 use a redder
        // tone than sectors 1 to 3.
        switch (functionActive)

        {

            case (0):
                // LE MIE PRATICHE in alto a dx
                myRect = ImageUtils.CGRectMake(oRight, oTop, widthLabel, heightLabel);
                p1 = ImageUtils.CGPointMake(altezza, 0);
                p2 = ImageUtils.CGPointMake(spessore, altezza);
                p3 = ImageUtils.CGPointMake(spessore * 3, 0);


                // The arrow sits just below the balloon's bottom edge, aligned with its left side.
                paramsAV.leftMargin = myRect.origin.x ;
                paramsAV.topMargin = myRect.origin.y + myRect.size.height;

                textRect.origin.y = 0;
                iColor = Color.rgb(255, 85, 51);

                break;

            case (1):
                // PRENOTAZIONE in basso a dx

                myRect = ImageUtils.CGRectMake(oRight + altezza, oBottom - altezza, widthLabel, heightLabel);
                p1 = ImageUtils.CGPointMake(spessore, altezza);
                p2 = ImageUtils.CGPointMake(0, 0);
                p3 = ImageUtils.CGPointMake(altezza, altezza);

                // Here the arrow sits 30 px above the balloon's top edge, a third of the way
                // across it.
                paramsAV.leftMargin = myRect.origin.x + widthLabel / 3;
                paramsAV.topMargin = myRect.origin.y - altezza;

                textRect.origin.y = altezza;
                iColor = Color.rgb(255, 136, 51);


                break;


            case (2):
                // CONTATTI in basso al centro
                myRect = ImageUtils.CGRectMake(main_menu_id.getWidth() / 2 - widthLabel / 2 + spessore, oBottom, widthLabel, heightLabel);
                p1 = ImageUtils.CGPointMake(0, altezza);
                p2 = ImageUtils.CGPointMake(spessore, 0);
                p3 = ImageUtils.CGPointMake(altezza, altezza);

                // The arrow sits 30 px above the balloon, starting 30 px right of its horizontal
                // centre.
                paramsAV.leftMargin = myRect.origin.x + myRect.size.width / 2 + altezza;
                paramsAV.topMargin = myRect.origin.y - altezza;
                textRect.origin.y = 0;
                iColor = Color.rgb(255, 136, 51);

                break;

            case (3):

                // DOMANDA DI RIMBORSO in basso a sx
                myRect = ImageUtils.CGRectMake(oLeft - larghezza, oBottom - larghezza, widthLabel, heightLabel);
                p1 = ImageUtils.CGPointMake(0, altezza);
                p2 = ImageUtils.CGPointMake(altezza, 0);
                p3 = ImageUtils.CGPointMake(spessore, altezza);

                // The arrow sits 30 px above the balloon, a third of the way across it.
                paramsAV.leftMargin = myRect.origin.x + myRect.size.width / 3;
                paramsAV.topMargin = myRect.origin.y - altezza;
                textRect.origin.y = altezza;
                iColor = Color.rgb(255, 136, 51);
                break;

            case (4):
                // RICERCA STRUTTURE in alto a sx
                myRect = ImageUtils.CGRectMake(oLeft, oTop, widthLabel, heightLabel);
                p1 = ImageUtils.CGPointMake(0, 0);
                p2 = ImageUtils.CGPointMake(larghezza, altezza);
                p3 = ImageUtils.CGPointMake(spessore, 0);
                // The arrow hangs below the balloon's bottom edge, starting at its horizontal
                // centre.
                paramsAV.leftMargin = myRect.origin.x + myRect.size.width / 2;
                paramsAV.topMargin = myRect.origin.y + myRect.size.height;
                textRect.origin.y = 0;
                iColor = Color.rgb(255, 85, 51);
                break;

            default:
                break;
        }

        // The points stay null only when functionActive matched no case, which also keeps the
        // functionsName lookup below within 0..4.
        if (p1 != null && p2 != null && p3 != null) {

            // ViewBalloon
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(myRect.size.width,myRect.size.height);
            Rect rect2 = ImageUtils.RectFromCGRect(myRect);
            lp2.leftMargin = rect2.left;
            lp2.topMargin = rect2.top;
            lp2.rightMargin = rect2.right;
            lp2.bottomMargin = rect2.bottom;
            selfView.setLayoutParams(lp2);

            // remove the old balloon because it is repositioned
            View vv = null;
            // Any earlier balloon is found by its id and removed so that only one is shown; if
            // several match, only the last one found is removed.
            for (int i=0;i<main_menu_id.getChildCount();i++)
            {
                View v3 = (View) main_menu_id.getChildAt(i);
                if (v3.getId() == R.id.balloon_item_id)
                    vv = v3;
            }

            if (vv != null)
                main_menu_id.removeView(vv);

            // Add ViewBalloon to Layout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myRect.size.width, myRect.size.height);
            params.leftMargin = rect2.left;
            params.topMargin = rect2.top;
            // The margins taken from the target rectangle are what place the balloon inside the
            // RelativeLayout.
            main_menu_id.addView(selfView,params);

            // The triangle is drawn as a closed, filled and stroked path on a fresh 100 x 100
            // bitmap, matching the arrow's 100 x 100 layout size.
            Bitmap pall = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pall);
            android.graphics.Path ePath = new android.graphics.Path();
            ePath.moveTo(p1.x, p1.y);
            ePath.lineTo(p2.x, p2.y);
            ePath.lineTo(p3.x, p3.y);
            ePath.lineTo(p1.x, p1.y);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(iColor);
            canvas.drawPath(ePath, paint);

            // ARROW
            ImageView iv = (ImageView) getActivity().findViewById(R.id.arrowView);
            // The same arrow view is reused: it is detached from its current parent before being
            // re-added with the new margins.
            if (iv.getParent() != null)
                ((ViewGroup)iv.getParent()).removeView(iv);
            iv.setImageBitmap(pall);
            // remove the old arrow
            for (int i=0;i<main_menu_id.getChildCount();i++)
            {
                View v3 = (View) main_menu_id.getChildAt(i);
                if (v3.getId() == R.id.arrowView)
                    vv = v3;
            }
            if (vv != null)
                main_menu_id.removeView(vv);

            // The label text is set only here, after the index has been validated by the matched
            // case.
            labelView.setText(functionsName[functionActive]);
            main_menu_id.addView(iv, paramsAV);

        }
    }


    /**
     * Plays the entry bounce of the wheel container as a chain of translations, then fades in the
     * wheel and logo and enables touch. Each animation's start offset doubles as its step number
     * (0 to 7 ms, too short to notice), and onAnimationEnd reads it to choose the next step. With
     * d = animationDistance, the layout moves by +d, -1.5d, +1.5d, -d, +d and -d, summing to zero,
     * so the container ends where it started. Seven 500 ms translations keep touch disabled for
     * about 3.5 s.
     */
    public void doAnimation()
    {
        Animation.AnimationListener al = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {

                // The start offset is the step index that identifies which animation just ended.
                int x = (int) animation.getStartOffset();
                switch (x) {
                    case 0:

                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -(int)(animationDistance*1.5));
                        translateAnimation.setDuration(500);
                        translateAnimation.setStartOffset(1);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setFillEnabled(true);
                        translateAnimation.setAnimationListener(this);
                        translateAnimation.setRepeatCount(0);

                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() + animationDistance, baseRuota.getRight(), baseRuota.getBottom() + animationDistance);
                        // The layout call above moves the container to where the fill-after
                        // translation left it, so the next translation starts from the visible
                        // position instead of jumping back.
                        baseRuota.startAnimation(translateAnimation);
                        break;

                    case 1:

                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (int)(animationDistance*1.5));
                        translateAnimation2.setDuration(500);
                        translateAnimation2.setStartOffset(2);
                        translateAnimation2.setFillAfter(true);
                        translateAnimation2.setFillEnabled(true);
                        translateAnimation2.setAnimationListener(this);
                        translateAnimation2.setRepeatCount(0);

                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() - (int)(animationDistance*1.5), baseRuota.getRight(), baseRuota.getBottom() - (int)(animationDistance*1.5));
                        baseRuota.startAnimation(translateAnimation2);
                        break;

                    case 2:

                        TranslateAnimation translateAnimation3 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -animationDistance);
                        translateAnimation3.setDuration(500);
                        translateAnimation3.setStartOffset(3);
                        translateAnimation3.setFillAfter(true);
                        translateAnimation3.setFillEnabled(true);
                        translateAnimation3.setAnimationListener(this);
                        translateAnimation3.setRepeatCount(0);

                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() + (int)(animationDistance*1.5), baseRuota.getRight(), baseRuota.getBottom() + (int)(animationDistance*1.5));
                        baseRuota.startAnimation(translateAnimation3);

                        break;

                    case 3:

                        TranslateAnimation translateAnimation4 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, animationDistance);
                        translateAnimation4.setDuration(500);
                        translateAnimation4.setStartOffset(4);
                        translateAnimation4.setFillEnabled(true);
                        translateAnimation4.setFillAfter(true);
                        translateAnimation4.setAnimationListener(this);
                        translateAnimation4.setRepeatCount(0);

                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() - animationDistance, baseRuota.getRight(), baseRuota.getBottom() - animationDistance);
                        baseRuota.startAnimation(translateAnimation4);

                        break;

                    case 4:

                        TranslateAnimation translateAnimation5 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -animationDistance);
                        translateAnimation5.setDuration(500);
                        translateAnimation5.setStartOffset(5);
                        translateAnimation5.setFillAfter(true);
                        translateAnimation5.setAnimationListener(this);
                        translateAnimation5.setRepeatCount(0);
                        translateAnimation5.setFillEnabled(true);


                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() + animationDistance, baseRuota.getRight(), baseRuota.getBottom() + animationDistance);
                        baseRuota.startAnimation(translateAnimation5);

                        break;

                    case 5:

                        TranslateAnimation translateAnimation6 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                        translateAnimation6.setDuration(500);
                        translateAnimation6.setStartOffset(6);
                        translateAnimation6.setFillAfter(true);
                        translateAnimation6.setAnimationListener(this);
                        translateAnimation6.setRepeatCount(0);
                        translateAnimation6.setFillEnabled(true);

                        // fissa la nuova posizione
                        baseRuota.layout(baseRuota.getLeft(), baseRuota.getTop() - animationDistance, baseRuota.getRight(), baseRuota.getBottom() - animationDistance);
                        baseRuota.startAnimation(translateAnimation6);

                        break;

                    case 6:

                        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setStartOffset(7);
                        ruota.startAnimation(alphaAnimation);
                        logo.startAnimation(alphaAnimation);

                        // This fade has no listener, so the chain stops here, and touch handling
                        // is enabled as soon as the fade begins.
                        animationFinished = true;

                        break;


                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }



        };

        // The long start offset keeps the wheel and logo transparent while the container bounces,
        // because an animation shows its starting alpha before it begins; step 6 later replaces
        // this with the real fade-in.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(5);
        alphaAnimation.setStartOffset(50000);
        ruota.startAnimation(alphaAnimation);
        logo.startAnimation(alphaAnimation);

        AnimationSet finalSet	= new AnimationSet(false);
        finalSet.setDuration(0);

        int[]loc = new int[2];

        baseRuota.getLocationOnScreen(loc);

        // First step: move down by animationDistance with start offset 0, the value that sends the
        // listener to case 0.
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, animationDistance);
        finalSet.addAnimation(translateAnimation);

        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset(0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(al);



        // Only this translation is started directly; every later step is started from the
        // listener.
        baseRuota.startAnimation(translateAnimation);


    }

}
