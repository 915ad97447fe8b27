/*
 * Runs a rotary function picker. Dragging turns the selector wheel, converts the touch angle into
 * one of four function indexes, plays a click and redraws a coloured balloon with a title and a
 * triangular pointer in the matching corner of the main layout. Releasing twice in a row on the
 * same index, or tapping the balloon, runs that function: a no-function dialog, a not-available
 * alert, or the booking screen. onCreate fills the parallel title and target tables and
 * onCreateView binds the views and the sound. The touch handler, drawRect and the balloon click
 * listener share the current index.
 */
package it.melvaro.claim.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.android.utils.ImageUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;
import it.melvaro.claim.mobile.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MenuDetailBallonFragment extends MenuDetailFragment implements View.OnTouchListener {

    /**
     * Sound id returned by SoundPool.load in onCreateView, passed to play on every drag step.
     */
    int iSound;

    private ImageView baseRuota;
    /**
     * Created in onCreateView with room for five simultaneous streams on the music stream.
     */
    private SoundPool sp;
    private CitrusStrutturaSanitaria struttura;

    Location location; // location
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    boolean animation;
    /**
     * Index of the function under the wheel right now, from getFunctionByAngle. It is -1 until the
     * first move or release, and drawRect and the balloon click listener read it.
     */
    private int functionActive = -1;
    /**
     * Index seen on the previous release that ran nothing. ACTION_UP runs a function only when the
     * new index equals it, so the first release on an index only arms it.
     */
    private int lastFunctionActive = -1;

    TextView labelView;
    /**
     * Titles by function index, parallel to aClassActivity.
     */
    private String[] functionsName;
    /**
     * Target per function index. Null means a function with no implementation yet, the private
     * marker classes mean unavailable services, and any other class is the booking screen.
     */
    private ArrayList<Class<?>> aClassActivity = new ArrayList<Class<?>>();
    boolean animationFinished = false;


    /**
     * Builds the int rectangle holder used by drawRect; for example (590, 300, 400, 200) means
     * origin 590,300 and size 400x200.
     */
    private CGRect CGRectMake(int x, int y, int width, int height) {

        CGRect rect = new CGRect();
        rect.origin.x = x;
        rect.origin.y = y;
        rect.size.width = width;
        rect.size.height = height;

        return rect;
    }

    /**
     * Converts origin plus size into absolute edges: origin 590,300 with size 400x200 gives left
     * 590, top 300, right 990 and bottom 500.
     */
    private Rect RectFromCGRect(CGRect cgRect) {

        Rect rect = new Rect();
        rect.left = cgRect.origin.x;
        rect.top = cgRect.origin.y;
        rect.right = cgRect.origin.x + cgRect.size.width;
        rect.bottom = cgRect.origin.y + cgRect.size.height;

        return rect;
    }

    private CGPoint CGPointMake(int x, int y) {

        CGPoint point = new CGPoint();
        point.x = x;
        point.y = y;

        return point;
    }


    public void onStart() {
        super.onStart();
    }

    /**
     * Resets the picker to no selection and fills the tables. Index i in functionsName and
     * aClassActivity describes the same function, so both must change together when a function is
     * added or reordered.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        animation = true;
        functionActive = -1;
        lastFunctionActive = -1;
        functionsName = new String[5];

        functionsName[0] = "FEEDBACK MEDIPLUS";
        functionsName[1] = "PORTAMI";
        functionsName[2] = "VEDI CON STREETVIEW";
        functionsName[3] = "PRENOTAZIONE ON-LINE";

        // Resolves the booking activity from the class name in R.string.PicActivity. Only the
        // runtime class of the returned object is kept, as the target for index 3.
        Activity pic = Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));

        // Cleared first so that a repeated onCreate on this instance still leaves exactly four
        // targets.
        aClassActivity.clear();
        aClassActivity.add(null);
        aClassActivity.add(Navigator.class);
        aClassActivity.add(StreetView.class);
        aClassActivity.add(pic.getClass());
    }

    public View onCreateView(LayoutInflater iInflater, ViewGroup iContainer, Bundle iBundle) {

        View iBalloonDetail = iInflater.inflate(R.layout.activity_detail_fragment, iContainer, false);
        // Touches on the fragment's root view reach onTouch, not only touches on the wheel image.
        iBalloonDetail.setOnTouchListener(this);

        Bundle b = getArguments();
        // Requires arguments holding a serialized structure under the key in
        // R.string.MenuDetailFragment. Without arguments, getArguments returns null and this line
        // throws.
        struttura = (CitrusStrutturaSanitaria) b.getSerializable(getResources().getString(R.string.MenuDetailFragment));

        baseRuota = (ImageView) iBalloonDetail.findViewById(R.id.base_selettore_icone);

        labelView = (TextView) iBalloonDetail.findViewById(R.id.balloon_title);

        /* Controlli audio */
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Load the sound
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so play calls made before loading finishes produce no
        // sound.
        iSound = sp.load(getActivity(), R.raw.ipod_click, 1);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return iBalloonDetail;
    }

    /**
     * Maps an angle to an index by removing the 40-degree offset the wheel is drawn with, dividing
     * into 90-degree sectors and rounding to nearest. For example 130 gives round(1.0) = 1, 84
     * gives round(0.49) = 0, and 85 gives round(0.5) = 1, since Math.round rounds halves up.
     */
    private Integer getFunctionByAngle(float iAngle) {

        float angleForFunction = 90;
        // Angles far enough below 40 or above 400 give indexes outside 0 to 3. Such an index
        // selects no function.
        float position = Math.round((iAngle - 40) / angleForFunction);

        return (int) position;
    }

    /**
     * Measures the touch angle around the centre of ruota_selettore, taken as left plus half width
     * and top plus half height. It turns the image to that angle minus the same 40 degrees
     * getFunctionByAngle removes, and returns the raw angle.
     */
    private BigDecimal rotateSelettore(MotionEvent event) {
        ImageView ssOnTouchListener = (ImageView) getView().findViewById(R.id.ruota_selettore);
        BigDecimal angle = new BigDecimal(ImageUtils.angleFromCenterPontByPosition(event.getX(), event.getY(), ssOnTouchListener.getWidth() / 2 + ssOnTouchListener.getLeft(), ssOnTouchListener.getHeight() / 2 + ssOnTouchListener.getTop()));
        ImageUtils.rotate(ssOnTouchListener, angle.floatValue() - 40);
        return angle;
    }

    /**
     * Acts only for ImageView or RelativeLayout sources. DOWN does nothing, MOVE previews the
     * selection and UP decides.
     */
    @Override
    public boolean onTouch(View iView, MotionEvent event) {

        if (iView instanceof ImageView || iView instanceof RelativeLayout) {

            final int action = MotionEventCompat.getActionMasked(event);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Every move event rotates the wheel, rebuilds the balloon and plays the
                    // click, even when the index has not changed.
                    BigDecimal angle = rotateSelettore(event);
                    functionActive = getFunctionByAngle(angle.floatValue());
                    drawRect();
                    sp.play(iSound, 1, 1, 0, 0, 1);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    BigDecimal angle = rotateSelettore(event);
                    functionActive = getFunctionByAngle(angle.floatValue());
                    // A function runs only on the second consecutive release on the same in-range
                    // index. lastFunctionActive keeps that index afterwards, so a further release
                    // there runs the function again.
                    if (lastFunctionActive == functionActive && functionActive >= 0 && functionActive < aClassActivity.size()) {
                        if (aClassActivity.get(functionActive) == null) {
                            workingProgress();
                        } else if (aClassActivity.get(functionActive) == StreetView.class) {
                            showServiceNotAvailableDialog();
                        } else if (aClassActivity.get(functionActive) == Navigator.class) {
                            showServiceNotAvailableDialog();
                        } else {
                            Intent prenotazioneIntent;
                            Context context = getContext();
                            // This boolean resource chooses the booking screen: true opens
                            // SceltaPacchettoActivity, false opens the class named by
                            // R.string.PicActivity.
                            boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);
                            if(newPicOdontoPrev){
                                prenotazioneIntent = new Intent(context, SceltaPacchettoActivity.class);
                            } else{
                                Activity pic = Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));
                                prenotazioneIntent = new Intent(context, pic.getClass());
                            }

                            startActivity(prenotazioneIntent);
                            // Finishing the host means going back from the booking screen skips
                            // this picker.
                            getActivity().finish();
                        }
                    } else {
                        // Arms the new index. An out-of-range index is stored too, but matching it
                        // later still runs nothing because of the range check.
                        lastFunctionActive = functionActive;
                    }

                    drawRect();
                    break;
                }
                default:
            }

        }

        // Always consumes the event. Returning false on DOWN would stop Android from sending the
        // later MOVE and UP events to this listener.
        return true;
    }

    /**
     * Used by both placeholder services: a one-button warning with no action on OK.
     */
    private void showServiceNotAvailableDialog(){

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.warning)
                .setMessage(R.string.error_not_available)
                .setPositiveButton(R.string.ok, null)
                .create();

        dialog.show();
    }

    /**
     * Replaces the balloon for functionActive. It sizes the balloon from the main layout, places
     * it in a corner around the wheel base, removes the previous balloon and arrow, then adds a
     * new balloon and a new triangle bitmap. Indexes outside 0 to 3 leave the screen unchanged. It
     * needs R.id.main_menu_id in the host to be a RelativeLayout, and needs baseRuota from
     * onCreateView.
     */
    private void drawRect() {


        RelativeLayout mainLayout = (RelativeLayout) getActivity().findViewById(R.id.main_menu_id);

        // A 1000x1800 layout gives a 400x200 balloon.
        int width = (int) (mainLayout.getWidth() / 2.5);
        int height = (int) mainLayout.getHeight() / 9;
        int distanceFromBorder = 10;
        int distanceFromBall = 20;
        int arrowDist = 15;
        int arrowHeight = 30;
        int arrowWidth = 30;


        CGRect baseRotaFrame = CGRectMake(
                0,
                0,
                mainLayout.getWidth(),
                mainLayout.getHeight());


        // Columns sit 10 px from each side. With width 1000 and a 400 px balloon, leftX is 10 and
        // rightX is 1000 - 10 - 400 = 590.
        int leftX = (int) (baseRotaFrame.origin.x + distanceFromBorder);
        int rightX = (int) (baseRotaFrame.size.width + baseRotaFrame.origin.x - distanceFromBorder - width);
        // topY puts the balloon's bottom edge 20 px above the wheel base, and bottomY starts 20 px
        // below it.
        int topY = (int) baseRuota.getTop() - distanceFromBall - height;
        int bottomY = (int) (baseRuota.getBottom() + distanceFromBall);
        CGPoint arrow1 = null, arrow2 = null, arrow3 = null;


        // A new balloon is inflated on each call and gets its own click listener.
        final View selfView = getActivity().getLayoutInflater().inflate(R.layout.balloon_view_item, mainLayout, false);
        selfView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the balloon runs the current function at once, with the same dispatch as
                // a release but without arming.
                if (functionActive < 0 || functionActive >= aClassActivity.size()) {
                    return;
                }
                if (aClassActivity.get(functionActive) == null) {
                    workingProgress();
                } else if (aClassActivity.get(functionActive) == StreetView.class) {
                    showServiceNotAvailableDialog();
                } else if (aClassActivity.get(functionActive) == Navigator.class) {
                    showServiceNotAvailableDialog();
                } else {
                    Intent prenotazioneIntent;
                    Context context = getContext();
                    boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);
                    if(newPicOdontoPrev){
                        prenotazioneIntent = new Intent(context, SceltaPacchettoActivity.class);
                    } else{
                        Activity pic = Utils.forName(Activity.class, getResources().getString(R.string.PicActivity));
                        prenotazioneIntent = new Intent(context, pic.getClass());
                    }

                    startActivity(prenotazioneIntent);
                    getActivity().finish();
                }

            }
        });


        labelView = (TextView) selfView.findViewById(R.id.balloon_title);
        CGRect frameView = CGRectMake(selfView.getLeft(), selfView.getTop(), selfView.getWidth(), selfView.getHeight());
        CGRect labelFrame = CGRectMake(labelView.getLeft(), labelView.getTop(), labelView.getWidth(), labelView.getHeight());


        // White and the 100x100 arrow params are defaults that each case below overwrites,
        // together with the frame and the three triangle corners.
        int iColor = Color.WHITE;
        RelativeLayout.LayoutParams paramsAV = new RelativeLayout.LayoutParams(100, 100);


        // Index 0 is top-right and index 3 is top-left, each with a downward triangle just below
        // the balloon. Index 1 is bottom-right and index 2 is bottom-left, each with an upward
        // triangle 30 px above it. Index 0 uses a redder orange.
        switch (functionActive) {
            case 0:
                // With rightX 590 and topY 300, the balloon sits at 620,300 and the arrow at
                // 620,500, right under it. Corners 30,0, 15,30 and 45,0 form a triangle pointing
                // down.
                frameView = CGRectMake(rightX + arrowHeight, topY, width, height);
                arrow1 = CGPointMake(arrowHeight, 0);
                arrow2 = CGPointMake(15, arrowHeight);
                arrow3 = CGPointMake(45, 0);
                paramsAV.leftMargin = frameView.origin.x;
                paramsAV.topMargin = frameView.origin.y + frameView.size.height;

                labelFrame.origin.y = 0;
                iColor = Color.rgb(255, 85, 51);
                break;
            case 1:
                // The balloon is raised by arrowHeight. The arrow sits a third of the width in
                // (400 / 3 = 133 px) and 30 px above the balloon, pointing up.
                frameView = CGRectMake(rightX + arrowHeight, bottomY - arrowHeight, width, height);
                arrow1 = CGPointMake(arrowDist, arrowHeight);
                arrow2 = CGPointMake(0, 0);
                arrow3 = CGPointMake(arrowHeight, arrowHeight);

                paramsAV.leftMargin = frameView.origin.x + (int) (width / 3);
                paramsAV.topMargin = frameView.origin.y - arrowHeight;
                labelFrame.origin.y = arrowHeight;
                iColor = Color.rgb(255, 136, 51);

                break;
            case 2:
                // Shifted 30 px left and up. The arrow starts half the width plus 30 px in from
                // the balloon's left edge.
                frameView = CGRectMake(leftX - arrowWidth, bottomY - arrowWidth, width, height);
                arrow1 = CGPointMake(0, arrowHeight);
                arrow2 = CGPointMake(15, 0);
                arrow3 = CGPointMake(arrowHeight, arrowHeight);

                paramsAV.leftMargin = frameView.origin.x + (int) (frameView.size.width / 2) + arrowHeight;
                paramsAV.topMargin = frameView.origin.y - arrowHeight;
                labelFrame.origin.y = 0;
                iColor = Color.rgb(255, 136, 51);
                break;
            case 3:
                // No shift in this case. The arrow hangs below the balloon, a third of the width
                // in, pointing down.
                frameView = CGRectMake(leftX, topY, width, height);
                arrow1 = CGPointMake(0, 0);
                arrow2 = CGPointMake(30, arrowHeight);
                arrow3 = CGPointMake(arrowDist, 0);

                paramsAV.leftMargin = frameView.origin.x + (int) (width / 3);
                paramsAV.topMargin = frameView.origin.y + frameView.size.height;

                labelFrame.origin.y = arrowHeight;
                iColor = Color.rgb(255, 136, 51);
                break;
            default:
                break;
        }

        // Only cases 0 to 3 set all three corners, so this check is the in-range test.
        if (arrow1 != null && arrow2 != null && arrow3 != null) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    frameView.size.width,
                    frameView.size.height);

            Rect rectMargins = RectFromCGRect(frameView);

            layoutParams.leftMargin = rectMargins.left;
            layoutParams.topMargin = rectMargins.top;
            layoutParams.rightMargin = rectMargins.right;
            layoutParams.bottomMargin = rectMargins.bottom;
            selfView.setLayoutParams(layoutParams);

            View viewToRemove = null;

            // Finds the child carrying balloon_item_id, the balloon from the previous call, so
            // only one balloon shows at a time.
            for (int i = 0; i < mainLayout.getChildCount(); i++) {
                View childView = mainLayout.getChildAt(i);
                if (childView.getId() == R.id.balloon_item_id) {
                    viewToRemove = childView;
                }
            }

            if (viewToRemove != null) {
                mainLayout.removeView(viewToRemove);
            }

            // The balloon is added with these params, which carry only the frame's left and top
            // margins at the balloon's size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameView.size.width, frameView.size.height);
            params.leftMargin = rectMargins.left;
            params.topMargin = rectMargins.top;
            mainLayout.addView(selfView, params);

            // A transparent 100x100 canvas that matches the arrow params. The triangle corners lie
            // between 0 and 45, so they fit.
            Bitmap pallet = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pallet);

            Path borderPath = new Path();
            borderPath.moveTo(arrow1.x, arrow1.y);
            borderPath.lineTo(arrow2.x, arrow2.y);
            borderPath.lineTo(arrow3.x, arrow3.y);
            borderPath.lineTo(arrow1.x, arrow1.y);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(iColor);
            canvas.drawPath(borderPath, paint);

            // The arrow view is looked up in the activity and detached from its current parent,
            // because addView rejects a view that already has a parent.
            ImageView arrowTopLeft = (ImageView) getActivity().findViewById(R.id.arrowView);

            if (arrowTopLeft.getParent() != null) {
                ((ViewGroup) arrowTopLeft.getParent()).removeView(arrowTopLeft);
            }

            arrowTopLeft.setImageBitmap(pallet);

            for (int i = 0; i < mainLayout.getChildCount(); i++) {
                View childView = mainLayout.getChildAt(i);
                if (childView.getId() == R.id.arrowView) {
                    viewToRemove = childView;
                }
            }

            if (viewToRemove != null) {
                mainLayout.removeView(viewToRemove);
            }

            // functionActive is 0 to 3 here, so the title lookup stays in range.
            labelView.setText(functionsName[functionActive]);
            mainLayout.addView(arrowTopLeft, paramsAV);
        }

    }


    /**
     * Shows DialogNoFunction through the host's support fragment manager, with no tag.
     */
    private void workingProgress() {
        DialogNoFunction nf = new DialogNoFunction();
        nf.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Empty classes used only as identity markers in aClassActivity for functions 1 and 2.
     */
    private class StreetView {
    }

    private class Navigator {
    }

    /**
     * Int geometry holders for drawRect. Unlike Rect, which stores edges, CGRect stores an origin
     * and a size.
     */
    class CGRect {
        CGPoint origin = new CGPoint();
        CGSize size = new CGSize();
    }

    class CGPoint {
        int x, y;
    }

    class CGSize {
        int width, height;
    }

}
