package it.melvaro.claim.mobile.barcode.camera;

/**
 * One key/value pair of the native image processing (JNIUtils.processImage), e.g. "rectRicetta.x"
 * with its coordinate or "rotate" with the document angle in degrees.
 */
public class OCRReturnValue {
    private String key;
    private double value;

    /**
     * Set only here; the pair has no setters.
     */
    public OCRReturnValue(String key, double value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }
}
