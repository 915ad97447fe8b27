// Stand-in for the CompoundButtonGroup library (com.calroren.androidprojects.compoundbuttongroup), not the real library: a vertical group of check boxes or radio buttons made from app:entries (numCols a row, label before or after the box; attrs in res/values/attrs_compoundbuttongroup.xml), plus any CompoundButton children of its layout; radio mode keeps one checked.
package com.calroren.androidprojects.compoundbuttongroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompoundButtonGroup extends LinearLayout {
    /** Values of app:compoundType and app:labelOrder (attrs_compoundbuttongroup.xml). */
    public static final int CHECK_BOX = 0;
    public static final int RADIO = 1;
    public static final int LABEL_BEFORE = 0;
    public static final int LABEL_AFTER = 1;

    private final int compoundType;
    private final int labelOrder;
    private final int numCols;
    private final CompoundButton.OnCheckedChangeListener radioKeeper = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked && compoundType == RADIO) {
                for (CompoundButton other : getButtons()) {
                    if (other != button) {
                        other.setChecked(false);
                    }
                }
            }
        }
    };

    public CompoundButtonGroup(Context context) {
        this(context, null);
    }

    public CompoundButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The attr ids in this package's R (0x7f04...) cannot be pinned with Debian's aapt, which
        // keeps attrs as type 0x7f01, so the attrs of attrs_compoundbuttongroup.xml are looked up by name.
        String[] names = {"compoundType", "entries", "labelOrder", "numCols"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            compoundType = a.getInt(Arrays.binarySearch(sorted, ids[0]), CHECK_BOX);
            labelOrder = a.getInt(Arrays.binarySearch(sorted, ids[2]), LABEL_AFTER);
            numCols = Math.max(1, a.getInt(Arrays.binarySearch(sorted, ids[3]), 1));
            CharSequence[] entries = a.getTextArray(Arrays.binarySearch(sorted, ids[1]));
            if (entries != null) {
                addEntries(entries);
            }
        } finally {
            a.recycle();
        }
    }

    private void addEntries(CharSequence[] entries) {
        LinearLayout row = null;
        for (int i = 0; i < entries.length; i++) {
            if (i % numCols == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            CompoundButton button = compoundType == RADIO ? new RadioButton(getContext()) : new CheckBox(getContext());
            button.setText(entries[i]);
            if (labelOrder == LABEL_BEFORE) {
                // The box moves to the end of the label.
                TypedArray t = getContext().obtainStyledAttributes(new int[]{compoundType == RADIO
                        ? android.R.attr.listChoiceIndicatorSingle : android.R.attr.listChoiceIndicatorMultiple});
                Drawable box = t.getDrawable(0);
                t.recycle();
                button.setButtonDrawable(null);
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, box, null);
            }
            button.setOnCheckedChangeListener(radioKeeper);
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (CompoundButton button : getButtons()) {
            button.setOnCheckedChangeListener(radioKeeper);
        }
    }

    /** Positions (in layout order, from 0) of the checked buttons, ascending. */
    public List<Integer> getCheckedPositions() {
        ArrayList<Integer> checked = new ArrayList<>();
        List<CompoundButton> buttons = getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private List<CompoundButton> getButtons() {
        List<CompoundButton> buttons = new ArrayList<>();
        collect(this, buttons);
        return buttons;
    }

    private static void collect(ViewGroup group, List<CompoundButton> buttons) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                buttons.add((CompoundButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, buttons);
            }
        }
    }
}
