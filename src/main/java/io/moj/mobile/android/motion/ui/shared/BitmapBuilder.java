package io.moj.mobile.android.motion.ui.shared;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

import io.moj.motion.base.core.shared.AssetStatus;

/**
 * Builds the map marker bitmaps of one asset, one for each of its states, from its picture. The type and size name
 * the kind of marker, and with the asset key the cached bitmaps.
 */
public interface BitmapBuilder {

    String getType();

    String getSize();

    HashMap<AssetStatus, Bitmap> buildBitmapMap(Context context, Bitmap imageBitmap, int markerColor);
}
