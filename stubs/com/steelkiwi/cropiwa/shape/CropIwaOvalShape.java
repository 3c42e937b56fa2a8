// Part of the stand-in for CropIwa (com.steelkiwi.cropiwa; not served by the registry):
// an oval crop region: the saved picture is transparent outside the oval.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaOvalShape extends CropIwaShape {
    public CropIwaOvalShape(CropIwaOverlayConfig config) {
    }

    @Override
    public void drawOutline(Canvas canvas, RectF region) {
        canvas.drawOval(region, getGridPaint());
    }

    @Override
    public Bitmap applyMask(Bitmap cropped) {
        Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(oval).drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
        return oval;
    }
}
