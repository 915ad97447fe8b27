// Stand-in for Google Play services vision (com.google.android.gms.vision.barcode), not the real library: detect() hands the frame's luminance on to ZXing (com.google.zxing:core), limited to the formats set on the Builder, and returns each barcode it reads.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * isOperational is not overridden, so it stays true here. The library's BarcodeDetector reports
 * false until its native detector is available on the device.
 */
public final class BarcodeDetector extends Detector<Barcode> {
    /** The formats of Barcode and the ZXing format each one is read as. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Barcode.CODE_128, BarcodeFormat.CODE_128);
        FORMATS.put(Barcode.CODE_39, BarcodeFormat.CODE_39);
        FORMATS.put(Barcode.DATA_MATRIX, BarcodeFormat.DATA_MATRIX);
        FORMATS.put(Barcode.EAN_13, BarcodeFormat.EAN_13);
        FORMATS.put(Barcode.QR_CODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Barcode.PDF417, BarcodeFormat.PDF_417);
    }

    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer data = frame.getGrayscaleImageData().duplicate();
        data.rewind();
        byte[] luminance = new byte[width * height];
        data.get(luminance);

        List<BarcodeFormat> possible = new ArrayList<>();
        for (Map.Entry<Integer, BarcodeFormat> format : FORMATS.entrySet()) {
            // Only the six formats in FORMATS can be read, even under ALL_FORMATS. The library's
            // detector also reads others, such as EAN_8, UPC_A and AZTEC, which have no constant
            // in this stub.
            if (formats == Barcode.ALL_FORMATS || (formats & format.getKey()) != 0) {
                possible.add(format.getValue());
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);

        SparseArray<Barcode> barcodes = new SparseArray<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)));
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                // Corner points are left null, unlike the library, which fills them from where the
                // barcode was found. Both rawValue and displayValue get ZXing's decoded text.
                barcodes.append(barcodes.size(), new Barcode(formatOf(result.getBarcodeFormat()), result.getText(), result.getText(), null));
            }
        } catch (NotFoundException e) {
            // no barcode in this frame
        }
        return barcodes;
    }

    private static int formatOf(BarcodeFormat read) {
        for (Map.Entry<Integer, BarcodeFormat> format : FORMATS.entrySet()) {
            if (format.getValue() == read) {
                return format.getKey();
            }
        }
        return Barcode.ALL_FORMATS;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
