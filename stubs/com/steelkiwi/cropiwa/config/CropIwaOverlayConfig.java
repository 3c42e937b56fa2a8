// Part of the stand-in for CropIwa (com.steelkiwi.cropiwa; not served by the registry):
// how the crop region is chosen: its aspect ratio (none: the whole picture) and shape; apply() shows the changes.
package com.steelkiwi.cropiwa.config;

import android.view.View;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

public class CropIwaOverlayConfig {
    private final View view;
    private boolean dynamicCrop = true;
    private boolean zoomableCrop = true;
    private AspectRatio aspectRatio;
    private CropIwaShape cropShape = new CropIwaShape();

    /** The configuration of the given crop view's overlay. */
    public CropIwaOverlayConfig(View view) {
        this.view = view;
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean enabled) {
        dynamicCrop = enabled;
        return this;
    }

    public CropIwaOverlayConfig setZoomableCrop(boolean enabled) {
        zoomableCrop = enabled;
        return this;
    }

    public CropIwaOverlayConfig setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        return this;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape shape) {
        cropShape = shape;
        return this;
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    public void apply() {
        view.invalidate();
    }
}
