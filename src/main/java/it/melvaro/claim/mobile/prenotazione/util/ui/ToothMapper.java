/*
 * Maps tooth numbers 11–48 to a key colour and a drawable, so that a colour sampled from a
 * colour-coded tooth image can be turned back into a tooth. The fixed table holds 32 entries in
 * quadrant order, eight per quadrant, and every lookup and slicing method depends on that order.
 * Colour lookup scans the table and takes the first entry whose three channels all lie within a
 * small tolerance of the sample. The arch methods return fixed position ranges of the same table.
 */
package it.melvaro.claim.mobile.prenotazione.util.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import it.melvaro.claim.mobile.R;

import java.util.Arrays;

public final class ToothMapper {
    private int mRed;
    private int mGreen;
    private int mBlue;
    private int mToothIndex;
    private Integer mResId;

    public static final int URA_MIN_INDEX = 11;
    public static final int URA_MAX_INDEX = 18;
    public static final int ULA_MIN_INDEX = 21;
    public static final int ULA_MAX_INDEX = 28;
    public static final int LLA_MIN_INDEX = 31;
    public static final int LLA_MAX_INDEX = 38;
    public static final int LRA_MIN_INDEX = 41;
    public static final int LRA_MAX_INDEX = 48;

    /**
     * The tolerance applies to each channel with both ends included, so each key colour accepts a
     * 7×7×7 block of values; a red key of 255, for example, accepts reds from 252 to 258.
     */
    private static final int RGB_THRESHOLD = 3;
    /**
     * Order matters in two ways. The slicing methods take positions 0–7, 8–15, 16–23 and 24–31 as
     * teeth 11–18, 21–28, 31–38 and 41–48. Lookup returns the first match, so a sample that falls
     * within the tolerance of two entries resolves to the earlier one.
     */
    private static final ToothMapper TOOTH_MAPPER_ARRAY[] = {

            new ToothMapper(255, 0, 0, 11, R.drawable.ic_ura11),
            new ToothMapper(255, 0, 46, 12, R.drawable.ic_ura12),
            new ToothMapper(255, 0, 97, 13, R.drawable.ic_ura13),
            new ToothMapper(255, 0, 140, 14, R.drawable.ic_ura14),
            new ToothMapper(255, 0, 178, 15, R.drawable.ic_ura15),
            new ToothMapper(255, 0, 233, 16, R.drawable.ic_ura16),
            new ToothMapper(199, 0, 255, 17, R.drawable.ic_ura17),
            new ToothMapper(140, 0, 255, 18, R.drawable.ic_ura18),

            new ToothMapper(255, 63, 0, 21, R.drawable.ic_ula21),
            new ToothMapper(255, 114, 0, 22, R.drawable.ic_ula22),
            new ToothMapper(255, 178, 0, 23, R.drawable.ic_ula23),
            new ToothMapper(255, 221, 0, 24, R.drawable.ic_ula24),
            new ToothMapper(238, 255, 0, 25, R.drawable.ic_ula25),
            new ToothMapper(191, 255, 0, 26, R.drawable.ic_ula26),
            new ToothMapper(144, 255, 0, 27, R.drawable.ic_ula27),
            new ToothMapper(106, 255, 0, 28, R.drawable.ic_ula28),

            new ToothMapper(0x11, 0x11, 0x11, 31, R.drawable.ic_lla31),
            new ToothMapper(255, 200,  153, 32, R.drawable.ic_lla32),
            new ToothMapper(140,  255,  180, 33, R.drawable.ic_lla33),
            new ToothMapper(180,  255,  150, 34, R.drawable.ic_lla34),
            new ToothMapper(209,  255,  145, 35, R.drawable.ic_lla35),
            new ToothMapper(0,  255,  59, 36, R.drawable.ic_lla36),
            new ToothMapper(4,  255,  0, 37, R.drawable.ic_lla37),
            new ToothMapper(59,  255,  0, 38, R.drawable.ic_lla38),

            new ToothMapper(33, 33, 33, 41, R.drawable.ic_lra41),
            new ToothMapper(76,  76,  76, 42, R.drawable.ic_lra42),
            new ToothMapper(112,  112,  112, 43, R.drawable.ic_lra43),
            new ToothMapper(134,  134,  134, 44, R.drawable.ic_lra44),
            new ToothMapper(186,  120,  182, 45, R.drawable.ic_lra45),
            new ToothMapper(188,  188,  188, 46, R.drawable.ic_lra46),
            new ToothMapper(222,  224,  223, 47, R.drawable.ic_lra47),
            new ToothMapper(63,  0,  255, 48, R.drawable.ic_lra48)
    };

    /**
     * Instances are built only by the table initialiser, so the set of mappers is fixed once the
     * class loads.
     */
    private ToothMapper(int red, int green, int blue, int toothIndex, Integer resId) {
        this.mRed = red;
        this.mGreen = green;
        this.mBlue = blue;
        this.mToothIndex = toothIndex;
        this.mResId = resId;
    }

    public int getToothIndex() {
        return mToothIndex;
    }

    public Integer getResId() {
        return mResId;
    }

    @Nullable
    public static ToothMapper getToothMapperFromRgb(int red, int green, int blue) {
        // Stays null when no entry matches, which callers must handle, as the @Nullable return
        // states.
        ToothMapper toothMapper = null;
        int rangeMin_RGB_R;
        int rangeMax_RGB_R;
        int rangeMin_RGB_G;
        int rangeMax_RGB_G;
        int rangeMin_RGB_B;
        int rangeMax_RGB_B;

        // Worked example: the sample (253, 2, 44) fails tooth 11 on blue, because 44 is outside
        // 0±3. It fits tooth 12 (255, 0, 46) on all three channels, so tooth 12 is returned.
        for(ToothMapper map : TOOTH_MAPPER_ARRAY) {

            // The bounds are not clamped to 0–255, so for keys at 0 or 255 part of the range can
            // never be reached by a real channel value.
            rangeMin_RGB_R = map.mRed - RGB_THRESHOLD;
            rangeMax_RGB_R = map.mRed + RGB_THRESHOLD;
            rangeMin_RGB_G = map.mGreen - RGB_THRESHOLD;
            rangeMax_RGB_G = map.mGreen + RGB_THRESHOLD;
            rangeMin_RGB_B = map.mBlue - RGB_THRESHOLD;
            rangeMax_RGB_B = map.mBlue + RGB_THRESHOLD;

            if(isInRange(red, rangeMin_RGB_R, rangeMax_RGB_R) &&
                    isInRange(green, rangeMin_RGB_G, rangeMax_RGB_G) &&
                    isInRange(blue, rangeMin_RGB_B, rangeMax_RGB_B)) {
                toothMapper = map;
                break;
            }

        }

        return toothMapper;
    }

    @NonNull
    public static ToothMapper[] getUpperArch() {
        // Copies positions 0–15, which are teeth 11 to 28. The new array holds the same mapper
        // objects, but writing into it does not change the table.
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 0, 16);
    }

    /**
     * Il primo quadrante
     */
    @NonNull
    public static ToothMapper[] getUpperRightArch() {
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 0, 8);
    }

    /**
     * Il secondo quadrante
     */
    @NonNull
    public static ToothMapper[] getUpperLeftArch() {
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 8, 16);
    }

    @NonNull
    public static ToothMapper[] getLowerArch() {
        // Positions 16–31, teeth 31 to 48, again returned as a new array.
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 16, 32);
    }

    /**
     * Il terzo quadrante
     */
    @NonNull
    public static ToothMapper[] getLowerLeftArch() {
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 16, 24);
    }

    /**
     * Il quarto quadrante
     */
    @NonNull
    public static ToothMapper[] getLowerRightArch() {
        return Arrays.copyOfRange(TOOTH_MAPPER_ARRAY, 24, 32);
    }


    @NonNull
    public static ToothMapper[] getToothMapperArray() {
        // Returns the table itself rather than a copy, so writing into the result changes what the
        // lookup and the arch methods see.
        return TOOTH_MAPPER_ARRAY;
    }

    /**
     * Inclusive at both ends.
     */
    private static boolean isInRange(int n, int min, int max) {
        return n >= min && n <= max;
    }


}
