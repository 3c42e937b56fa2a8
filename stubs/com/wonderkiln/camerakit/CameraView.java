// Stand-in for CameraKit's CameraView (com.wonderkiln.camerakit; a camera is a device, and the library isn't
// served): a plain view with no preview. While started, a capture is a small JPEG taken with the phone's back camera
// (android.hardware.Camera); with cropOutput it has the view's shape. Stopped, a capture gives none.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private static final int PICTURE_WIDTH = 320;
    private static final int PICTURE_HEIGHT = 240;
    private boolean started;
    private boolean cropOutput;
    private int flash = CameraKit.Constants.FLASH_OFF;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public boolean getCropOutput() {
        return cropOutput;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    /** The picture comes on the main thread, after this call returns. */
    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!started) {
            main.post(() -> callback.callback(null));
            return;
        }
        int height = cropOutput && getWidth() > 0 && getHeight() > 0
                ? Math.max(1, PICTURE_WIDTH * getHeight() / getWidth()) : PICTURE_HEIGHT;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureSize(PICTURE_WIDTH, height);
        camera.setParameters(parameters);
        camera.takePicture(null, null, (jpeg, taken) -> {
            camera.release();
            main.post(() -> callback.callback(new CameraKitImage(jpeg)));
        });
    }
}
