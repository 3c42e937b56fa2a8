// Part of the stand-in for CameraKit (com.wonderkiln.camerakit; a camera is a device, and the library isn't served):
// a captured picture as JPEG bytes.
package com.wonderkiln.camerakit;

public class CameraKitImage {
    private final byte[] jpeg;

    public CameraKitImage(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public byte[] getJpeg() {
        return jpeg;
    }
}
