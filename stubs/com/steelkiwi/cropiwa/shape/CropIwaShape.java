// Part of the stand-in for CropIwa (com.steelkiwi.cropiwa; not served by the registry):
// the crop region's shape, here a rectangle, and the paint of its outline.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class CropIwaShape {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropIwaShape() {
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2f);
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    public void drawOutline(Canvas canvas, RectF region) {
        canvas.drawRect(region, gridPaint);
    }

    /** The cropped picture in this shape; a rectangle keeps all of it. */
    public Bitmap applyMask(Bitmap cropped) {
        return cropped;
    }
}
