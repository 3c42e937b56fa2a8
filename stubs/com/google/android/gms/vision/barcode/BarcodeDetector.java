// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector of Google Play services (the real one runs a
// native detector module of the Play-services host, which can't run here): decodes CODE_128, the one format the app
// asks for, from the frame's bitmap or grayscale data with ZXing's decoder.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

/**
 * Decodes one CODE_128 barcode per frame with ZXing, where the real detector finds several
 * barcodes in many formats. detect honours only the CODE_128 bit of the builder's formats and
 * returns at most one barcode, under key 0. Its corner points are ZXing's result points, which are
 * two points for a one-dimensional code, not the four corners the real detector gives.
 */
public final class BarcodeDetector extends Detector<Barcode> {
    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        if (formats != Barcode.ALL_FORMATS && (formats & Barcode.CODE_128) == 0) return found;
        LuminanceSource source = luminance(frame);
        if (source == null) return found;
        try {
            Result result = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            Barcode barcode = new Barcode();
            barcode.format = Barcode.CODE_128;
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            ResultPoint[] points = result.getResultPoints();
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            found.append(0, barcode);
        } catch (ReaderException notFound) {
            // no CODE_128 barcode in this frame
        }
        return found;
    }

    private static LuminanceSource luminance(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        ByteBuffer data = frame.getGrayscaleImageData();
        if (data == null) return null;
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        return new PlanarYUVLuminanceSource(bytes, width, height, 0, 0, width, height, false);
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
