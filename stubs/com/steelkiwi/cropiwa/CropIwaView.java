// Stand-in for CropIwa's CropIwaView (com.steelkiwi.cropiwa; not served by the registry): shows the picture at the
// given Uri with the crop region outlined; the region is the largest centred one of the overlay's aspect ratio (the
// whole picture when none is set). crop() cuts that region out, in the overlay's shape, saves it where the save
// configuration says, and tells the listener.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends FrameLayout {
    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this);
    private CropSaveCompleteListener saveCompleteListener;
    private Bitmap image;

    public CropIwaView(Context context) {
        this(context, null, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    public void setImageUri(Uri uri) {
        image = null;
        if (uri != null) {
            try (InputStream in = open(uri)) {
                image = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("CropIwaView", "Cannot read " + uri, e);
            }
        }
        invalidate();
    }

    public void crop(CropIwaSaveConfig saveConfig) {
        if (image == null) return;
        Rect region = cropRegion(image.getWidth(), image.getHeight());
        Bitmap cropped = overlayConfig.getCropShape().applyMask(
                Bitmap.createBitmap(image, region.left, region.top, region.width(), region.height()));
        Uri destination = saveConfig.getDstUri();
        try (OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath()) : getContext().getContentResolver().openOutputStream(destination)) {
            cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out);
        } catch (IOException e) {
            // A failed save is only logged, and the listener is not called; CropIwa passes such
            // failures to the view's error listener, which this stub does not offer.
            Log.w("CropIwaView", "Cannot save " + destination, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (saveCompleteListener != null) saveCompleteListener.onCroppedRegionSaved(destination);
        });
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContext().getContentResolver().openInputStream(uri);
    }

    /** The largest centred region of the overlay's aspect ratio within a picture of that size. */
    private Rect cropRegion(int width, int height) {
        // The region is always the largest centred one of the ratio, fixed in place: this stub
        // reads no touches, unlike CropIwa, where the user can move the crop area and zoom the
        // picture, and can resize the area when dynamic crop is on.
        AspectRatio ratio = overlayConfig.getAspectRatio();
        int w = width;
        int h = height;
        if (ratio != null && ratio.getWidth() > 0 && ratio.getHeight() > 0) {
            w = Math.min(width, height * ratio.getWidth() / ratio.getHeight());
            h = Math.min(height, w * ratio.getHeight() / ratio.getWidth());
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + Math.max(1, w), top + Math.max(1, h));
    }

    /** The picture fitted in the view, and the crop region's outline over it. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float left = (getWidth() - image.getWidth() * scale) / 2;
        float top = (getHeight() - image.getHeight() * scale) / 2;
        canvas.drawBitmap(image, null, new RectF(left, top, getWidth() - left, getHeight() - top), null);
        Rect region = cropRegion(image.getWidth(), image.getHeight());
        overlayConfig.getCropShape().drawOutline(canvas, new RectF(left + region.left * scale, top + region.top * scale,
                left + region.right * scale, top + region.bottom * scale));
    }
}
