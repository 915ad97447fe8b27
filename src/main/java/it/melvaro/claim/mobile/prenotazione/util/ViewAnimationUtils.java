/*
 * Collapse animation that shrinks a view's layout height frame by frame and, on the last frame,
 * sets the view to GONE.
 */
package it.melvaro.claim.mobile.prenotazione.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimationUtils {

    /**
     * Shrinks the view's height to zero, then hides it.
     */
    public static void collapse(final View view) {
        // The measured height is used, so the view must already have been measured; a height of 0
        // gives the shortest animation, ending in GONE.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // The height is rounded down on each frame; for example, initialHeight 200 at
                    // interpolatedTime 0.25 gives 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation system that the view's bounds change during
                // the animation.
                return true;
            }
        };
        // One millisecond per dp of height, with a minimum of 1; for example, 300 px at density
        // 2.0 lasts 150 ms.
        animation.setDuration(Math.max(1, (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }
}
