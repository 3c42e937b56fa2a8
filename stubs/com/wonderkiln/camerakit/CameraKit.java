// Part of the stand-in for CameraKit (com.wonderkiln.camerakit; a camera is a device, and the library isn't served):
// the flash modes.
package com.wonderkiln.camerakit;

public final class CameraKit {
    private CameraKit() {
    }

    public static final class Constants {
        public static final int FLASH_OFF = 0;
        public static final int FLASH_TORCH = 3;

        private Constants() {
        }
    }
}
