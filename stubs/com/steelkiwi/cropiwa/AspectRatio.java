// Part of the stand-in for CropIwa (com.steelkiwi.cropiwa; not served by the registry):
// the width to height ratio of the crop region.
package com.steelkiwi.cropiwa;

public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
