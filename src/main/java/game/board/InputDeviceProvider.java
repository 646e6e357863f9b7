/*
 * Abstracts input device lookup and change notification, so callers depend only on this interface.
 * InputDeviceManager implements it with the platform InputManager. Callbacks receive the device id
 * for each added, changed or removed event.
 */
package game.board;

import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

public interface InputDeviceProvider {
   InputDevice getInputDevice(int deviceId);

   int[] getInputDeviceIds();

   void onMotionEvent(MotionEvent event);

   void addInputDeviceListener(InputDeviceProvider.InputDeviceCallback callback, Handler handler);

   void removeInputDeviceListener(InputDeviceProvider.InputDeviceCallback callback);

   public interface InputDeviceCallback {
      void onInputDeviceAdded(int deviceId);

      void onInputDeviceChanged(int deviceId);

      void onInputDeviceRemoved(int deviceId);
   }
}
