/*
 * Static helpers drive a Camera's flash. turnFlashOff and turnTorchOn each check that the
 * Parameters list the wanted mode, write it back with setParameters, then stop or start the
 * preview, and getFlashMode2 reads the current mode. Both switches swallow every exception, so a
 * failed change leaves no trace for the caller.
 */
package com.brinedor.locker.Utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class CameraFlash
{
  /**
   * Built on the first torch request and reused by all later ones, so repeated torch calls
   * allocate no new texture.
   */
  private static SurfaceTexture sTorchTexture;
  public static void turnFlashOff(Camera.Parameters paramParameters, Camera paramCamera)
  {
      try {
          // Null parameters, or a device that reports no flash modes, skip the change entirely.
          if ((paramParameters != null) && (paramParameters.getSupportedFlashModes() != null) && (paramParameters.getSupportedFlashModes().contains("off")))
          {
              paramParameters.setFlashMode("off");
              paramCamera.setParameters(paramParameters);
              paramCamera.stopPreview();
          }
      }catch (Exception e){
          ;
      }
  }

    /**
     * Switches to torch mode if it is supported. The shared SurfaceTexture gives the preview a
     * target, so startPreview can run without a visible surface.
     */
    public static void turnTorchOn(Camera.Parameters paramParameters,Camera paramCamera)
    {
        try{
            if ((paramParameters != null) && paramParameters.getSupportedFlashModes() != null && (paramParameters.getSupportedFlashModes().contains("torch"))){
                paramParameters.setFlashMode("torch");
                paramCamera.setParameters(paramParameters);

                if (sTorchTexture == null) {
                    sTorchTexture = new SurfaceTexture(0);
                }
                paramCamera.setPreviewTexture(sTorchTexture);
                paramCamera.startPreview();

            }
        } catch(Exception ex){

        }
    }

    public static String getFlashMode2(Camera paramCamera)
    {
        // Android returns null here when the device does not support flash.
        Camera.Parameters locaParameters = paramCamera.getParameters();
        return locaParameters.getFlashMode();
    }
}
