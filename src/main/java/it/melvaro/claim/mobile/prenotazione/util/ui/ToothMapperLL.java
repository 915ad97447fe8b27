/*
 * A layout that takes every touch away from its children, records each distinct touch point of a
 * gesture, and on finger-up hands the collected points to a listener taken from the hosting
 * Activity or Fragment. The point list is static, so all instances share one buffer. That buffer
 * is cleared only after a listener has received it.
 */
package it.melvaro.claim.mobile.prenotazione.util.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ToothMapperLL  extends LinearLayout {

    private static final String TAG = ToothMapperLL.class.getSimpleName();

    public interface Listener {
        void onXyListSelected(List<Pair<Integer, Integer>> xyList);
    }

    private Listener mListener = null;

    /**
     * Shared by every instance. While no listener is set, points keep building up across gestures
     * because nothing clears them.
     */
    private static List<Pair<Integer, Integer>> mXyList = new ArrayList<>();


    public ToothMapperLL(Context context) {
        super(context);
    }

    public ToothMapperLL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToothMapperLL(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means children never receive touches; all of them arrive
        // at onTouchEvent.
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels, so nearby samples of a slow drag often
        // collapse into one point.
        Pair<Integer, Integer> xy = new Pair<>((int) event.getX(), (int) event.getY());

        // Stop anoyance long press + drag (remove duplicate)!
        if (!mXyList.contains(xy)) {
            mXyList.add(xy);
        }

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // The listener gets the same list object that is cleared as soon as it
                    // returns, so it must copy the points if it keeps them.
                    mListener.onXyListSelected(mXyList);
                    mXyList.clear();
                }
                break;
            default:
                // Moves, cancels and any other actions land here: performClick runs for each one,
                // and the base class decides the return value.
                performClick();
                return super.onTouchEvent(event);
        }
        return true;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }


    public void setListener(Activity activity, Fragment fragment) {
        // The activity wins when both are given. A non-null host that does not implement Listener
        // leaves the previous listener in place, and only two nulls clear it.
        if(activity != null) {
            if(activity instanceof Listener) {
                mListener = (Listener) activity;
            }
        } else if(fragment != null) {
            if(fragment instanceof Listener) {
                mListener = (Listener) fragment;
            }
        } else {
            mListener = null;
        }
    }
}
