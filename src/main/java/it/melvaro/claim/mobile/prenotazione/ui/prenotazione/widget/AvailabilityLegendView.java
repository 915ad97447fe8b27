/*
 * Vertical legend that, when inflated from XML, adds one row per DailyRange constant, in the
 * enum's declaration order. Each row pairs a coloured circle with the range's localized name. The
 * constructor walks the constants, builds a 24dp oval in the constant's colour resource, and
 * inflates a row layout that shows the oval in its image and the name in its text. Only the
 * two-argument constructor builds rows; the one-argument constructor leaves the layout empty.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.DailyRange;
import it.melvaro.claim.mobile.prenotazione.util.Util;

public class AvailabilityLegendView extends LinearLayout {

    public AvailabilityLegendView(Context context) {
        super(context);
    }

    public AvailabilityLegendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < DailyRange.values().length; i++) {
            DailyRange dailyRange = DailyRange.values()[i];

            /**
             * Prepare values
             */
            String label = context.getString(dailyRange.getNameResId());
            Drawable oval = builOvalDrawable(dailyRange.getColorId());

            /**
             * Build legend view
             */
            addView(buildTimetableLegendItem(inflater, this, oval, label));
        }
    }

    /**
     * The argument is resolved through ContextCompat.getColor, so it must be a colour resource id,
     * not an ARGB value. The 24dp intrinsic height and width are what the ImageView uses to size
     * the circle.
     */
    private Drawable builOvalDrawable(int color) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(ContextCompat.getColor(getContext(), color));
        oval.setIntrinsicHeight((int) Util.dp2px(getContext(), 24));
        oval.setIntrinsicWidth((int) Util.dp2px(getContext(), 24));

        return oval;
    }

    private View buildTimetableLegendItem(LayoutInflater inflater, ViewGroup contaienr, Drawable drawable, String text) {
        // Inflated with attachToRoot false so the container's layout params are applied, while the
        // caller adds the row itself with addView.
        View view = inflater.inflate(R.layout.prenotazione_availability_legend_item, contaienr, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.availability_legend_item_image);
        imageView.setImageDrawable(drawable);

        TextView textView = (TextView) view.findViewById(R.id.availability_legend_item_text);
        textView.setText(text);
        return view;
    }


}
