// Part of the stand-in for CameraKit (com.wonderkiln.camerakit; a camera is a device, and the library isn't served):
// told the result of a capture.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
