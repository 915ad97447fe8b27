/*
 * Yes/no selector made of two side-by-side option tiles, one holding true and one false, with the
 * chosen boolean kept in value. Both tiles start inactive, so value reads false until a choice is
 * made, even though neither tile shows it. Tapping a tile calls setValue with that tile's own
 * boolean. setValue restyles the pair, giving the chosen tile a green background and white text
 * and the other a white background and grey text, and then notifies the listener.
 * setValueWithoutOnChangeCallback restyles without notifying, for setting a state from code.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

public class ToggleGroup extends LinearLayout {

    /**
     * Tile height in dp, converted to pixels for the current device in the tile constructor.
     */
    private final static int HEIGHT_DP = 64;

    /**
     * Builders
     */

    public interface Listener {
        void onValueChanged(boolean newValue);
    }

    /**
     * Optional; while it is null, changes are only applied visually.
     */
    Listener listener;

    public ToggleGroup setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * Attributes
     */

    boolean value;

    /**
     * Views
     */
    ToggleBtnOption trueBtn;
    ToggleBtnOption falseBtn;

    public ToggleGroup(Context context) {
        this(context, null);
    }

    public ToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        trueBtn = new ToggleBtnOption(context, attrs, true, R.string.yes);
        falseBtn = new ToggleBtnOption(context, attrs, false, R.string.no);
        trueBtn.inactive();
        falseBtn.inactive();

        addView(trueBtn);
        addView(falseBtn);
    }

    /**
     * Afterwards exactly one tile is active, so the pair always shows a single choice.
     */
    public void setValueWithoutOnChangeCallback(boolean value) {
        this.value = value;

        if (value) {
            trueBtn.active();
            falseBtn.inactive();
        } else {
            trueBtn.inactive();
            falseBtn.active();
        }
    }

    /**
     * The listener is called even when the new value equals the current one, for example when the
     * user taps the tile that is already selected.
     */
    public void setValue(boolean value) {
        setValueWithoutOnChangeCallback(value);

        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    /**
     * Converts dp to pixels with the current display metrics; for example 4dp becomes 12px at
     * density 3.
     */
    private float dp2Px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * One tile, stacking an optional image, an upper-case label and an optional check mark
     * vertically. Its value is the boolean the tile sets when tapped, not a selection state.
     */
    class ToggleBtnOption extends LinearLayout {

        ImageView imageView;
        TextView txtLabel;
        ImageView imgAccept;
        int activeImageId;
        int inactiveImageId;

        boolean value;

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTxtLabel() {
            return txtLabel;
        }

        public ImageView getImgAccept() {
            return imgAccept;
        }

        public ToggleBtnOption(Context context, AttributeSet attrs, boolean value, @StringRes int labelId) {
            this(context, attrs, value, labelId, -1, -1);
        }

        /**
         * Image ids of -1 mean no image. The image view is built only for a positive inactive id,
         * and with -1 ids active() and inactive() skip the image.
         */
        public ToggleBtnOption(Context context, AttributeSet attrs, boolean value, @StringRes int labelId, @DrawableRes int activeImageId, @DrawableRes int inactiveImageId) {
            super(context, attrs);

            this.activeImageId = activeImageId;
            this.inactiveImageId = inactiveImageId;

            this.value = value;

            setOrientation(VERTICAL);

            /**
             * Set params
             */
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP, getContext().getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params, imageParams, txtViewParams;
            // Zero width with weight 1 makes the two tiles split the row equally.
            params = new LayoutParams(0, heightPx);

            params.weight = 1;
            setGravity(Gravity.CENTER);

            setLayoutParams(params);
            params.setMargins(20, 20, 20, 20);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(8);
            }

            /**
             * Build image view
             */
            if (inactiveImageId > 0) {
                imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageView = new ImageView(getContext());
                imageView.setImageResource(inactiveImageId);
                imageView.setLayoutParams(imageParams);
                addView(imageView);
            }

            /**
             * Build text view
             */
            txtViewParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txtLabel = new TextView(getContext());
            txtLabel.setLayoutParams(txtViewParams);
            txtLabel.setGravity(Gravity.CENTER);
            txtLabel.setText(context.getString(labelId).toUpperCase());
            txtLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            addView(txtLabel);

            /**
             * Build image accept
             */

            if (getImgAccept() != null) {
                addView(imgAccept);
            }
            // The lambda captures the constructor's value parameter, so each tile always sets its
            // own boolean on the outer group.
            setOnClickListener(view -> setValue(value));
        }

        /**
         * Builds a white check mark with a 20px top margin but does not add it to the tile.
         */
        public void setAcceptImage(Context context) {
            imgAccept = new ImageView(getContext());
            imgAccept.setImageResource(R.drawable.ic_done);

            LayoutParams imgAcceptParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgAcceptParams.setMargins(0, 20, 0, 0);
            imgAccept.setLayoutParams(imgAcceptParams);
            imgAccept.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
        }

        public void active() {
            if (activeImageId != -1) {
                getImageView().setImageResource(activeImageId);
            }
            getTxtLabel().setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            if (getImgAccept() != null) {
                getImgAccept().setVisibility(View.VISIBLE);
            }

            float cornerRadius = dp2Px(4);
            // RoundRectShape takes eight radii, an x and a y for each of the four corners; all are
            // 4dp here.
            float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

            RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable sd = new ShapeDrawable(shape);

            sd.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.material_green300));

            setBackground(sd);
        }

        /**
         * Counterpart of active(). The check mark becomes INVISIBLE rather than GONE, so the tile
         * keeps its size when toggled.
         */
        public void inactive() {
            if (inactiveImageId != -1) {
                getImageView().setImageResource(inactiveImageId);
            }
            getTxtLabel().setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));

            if (getImgAccept() != null) {
                getImgAccept().setVisibility(View.INVISIBLE);
            }

            float cornerRadius = dp2Px(4);
            float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

            RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable sd = new ShapeDrawable(shape);

            sd.getPaint().setColor(ContextCompat.getColor(getContext(), android.R.color.white));

            setBackground(sd);

        }
    }


}
