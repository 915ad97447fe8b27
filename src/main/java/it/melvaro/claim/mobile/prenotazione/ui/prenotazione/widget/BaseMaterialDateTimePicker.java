/*
 * Base for text fields that show a date or time and open a picker dialog instead of a keyboard.
 * The constructor takes the display format from the subclass's getFormat, reads the icon_visible
 * attribute and, when it is true, adds the subclass's icon tinted grey at the end of the field.
 * Gaining focus or a click hides the soft keyboard and calls the subclass's dialog hook, which
 * reads min, max and value. setValue stores the date and writes it as formatted text.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calroren.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.util.Util;

import java.util.Date;

public abstract class BaseMaterialDateTimePicker extends MaterialEditText {

    protected Context context;

    /**
     * Attributes
     */

    protected Date min = null;
    protected Date max = null;
    /**
     * Holds the current time at construction until set; subclasses open their dialog on it.
     */
    protected Date value = new Date();

    protected String format = "dd-MM-yyyy";

    protected boolean isIconVisible = true;

    /**
     * Builders
     */

    public BaseMaterialDateTimePicker setMin(Date min) {
        this.min = min;
        return this;
    }

    public BaseMaterialDateTimePicker setMax(Date max) {
        this.max = max;
        return this;
    }

    public BaseMaterialDateTimePicker setFormat(String format) {
        this.format = format;
        return this;
    }

    public BaseMaterialDateTimePicker setIconVisible(boolean iconVisible) {
        isIconVisible = iconVisible;
        return this;
    }

    public BaseMaterialDateTimePicker(Context context) {
        this(context, null);
    }

    public BaseMaterialDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        /**
         * Get default format
         */
        format = getFormat();


        // Both date and time subclasses read from the MaterialTimePicker styleable. The TypedArray
        // is recycled in finally so it is released even if reading fails.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialTimePicker, 0, 0);

        try {
            isIconVisible = ta.getBoolean(R.styleable.MaterialTimePicker_icon_visible, true);
        } finally {
            ta.recycle();
        }

        /**
         * Set listener
         */
        setInputType(InputType.TYPE_NULL);
        setOnFocusChangeListener((view, b) -> {
            if (b) {
                showPickerDialog(view);
            }
        });
        setOnClickListener(view -> showPickerDialog(view));

        if (isIconVisible) {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    Util.getTintedVectorDrawable(context, getIcon(), R.color.material_grey500),
                    null);

        }

    }

    /**
     * Hook methods
     */

    protected void showPickerDialog(View v) {
        // The dialog is shown through a FragmentActivity, so any other context, such as an
        // application context, fails here with a RuntimeException.
        if (!(context instanceof FragmentActivity)) {
            throw new RuntimeException("The context of Material Date Time Picker is not a Fragment Activity");
        }

        FragmentActivity activity = (FragmentActivity) context;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        showPickerDialog(activity);
    }

    /**
     * Public methods
     */

    public void setValue(Date value) {
        this.value = value;
        setText(new WDate(value).format(format));

    }

    /**
     * Changes the dialog's initial selection without touching the displayed text.
     */
    public void setValueOnlyPicker(Date value) {
        this.value = value;
    }

    protected abstract void showPickerDialog(FragmentActivity activity);

    protected abstract String getFormat();

    protected abstract int getIcon();
}
