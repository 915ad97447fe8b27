/*
 * Static helpers for the booking screens. They build a button tint list from one colour resource,
 * wrap text in an HTML tag, and parse HTML into a Spanned on both older and newer API levels. They
 * also tint a drawable without touching other users of the same resource, and convert dp to
 * pixels.
 */
package it.melvaro.claim.mobile.prenotazione.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

public class Util {

    /**
     * The tags wrapWithHtmlTag can put around a text; tag is the element name written inside the
     * angle brackets.
     */
    public enum TagHtml {
        BOLD("b");

        private final String tag;

        TagHtml(String tag) {
            this.tag = tag;
        }
    }

    /**
     * A tint list of the one colour resource, for every state of a button.
     */
    public static ColorStateList getButtonColorStateList(Context context, int colorId) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, colorId));
    }

    /**
     * For example ("12", BOLD) gives "&lt;b&gt;12&lt;/b&gt;".
     */
    public static String wrapWithHtmlTag(String text, TagHtml tagHtml) {
        // The text is inserted as it is, without escaping, so any markup inside it is parsed too
        // when the result goes through buildSpanned.
        return "<" + tagHtml.tag + ">" + text + "</" + tagHtml.tag + ">";
    }

    @SuppressWarnings("deprecation")
    public static Spanned buildSpanned(String html) {
        // From Android N, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY keeps the
        // behaviour of the one-argument form. That older form is deprecated from N on, which is
        // why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The drawable, mutated so the tint does not reach other users of the same resource.
     */
    public static Drawable getTintedVectorDrawable(Context context, int drawableId, int colorId) {
        // wrap makes the drawable tintable through DrawableCompat on older API levels as well.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    public static float dp2px(Context context, float dp) {
        // Multiplies by the screen density; for example, 16 dp on a screen of density 2.0 gives
        // 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
