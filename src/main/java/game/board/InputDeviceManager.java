/*
 * Implements InputDeviceProvider on top of the platform InputManager taken from the context.
 * Device lookups pass straight through. Each registered callback is wrapped in an adapter that
 * forwards device added, changed and removed events. A map from callback to adapter lets removal
 * unregister the same adapter object that was registered.
 */
package game.board;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The InputManager device listener API needs API level 16. This annotation only silences the lint
 * check.
 */
@TargetApi(16)
public class InputDeviceManager implements InputDeviceProvider {
   public final InputManager mInputManager;
   public final Map<InputDeviceProvider.InputDeviceCallback, InputDeviceManager.InputDeviceListenerAdapter> mListenerMap;

   public InputDeviceManager(Context context) {
      // "input" is the value of Context.INPUT_SERVICE.
      this.mInputManager = (InputManager)context.getSystemService("input");
      this.mListenerMap = new HashMap<>();
   }

   @Override
   public InputDevice getInputDevice(int id) {
      return this.mInputManager.getInputDevice(id);
   }

   @Override
   public int[] getInputDeviceIds() {
      return this.mInputManager.getInputDeviceIds();
   }

   @Override
   public void onMotionEvent(MotionEvent e) {
   }

   @Override
   public void addInputDeviceListener(InputDeviceProvider.InputDeviceCallback callback, Handler handler) {
      // Registering the same callback twice replaces its map entry, so a later remove unregisters
      // only the newest adapter.
      InputDeviceManager.InputDeviceListenerAdapter listener = new InputDeviceManager.InputDeviceListenerAdapter(callback);
      this.mInputManager.registerInputDeviceListener(listener, handler);
      this.mListenerMap.put(callback, listener);
   }

   @Override
   public void removeInputDeviceListener(InputDeviceProvider.InputDeviceCallback callback) {
      // For an unknown callback, remove returns null and nothing is unregistered.
      InputDeviceManager.InputDeviceListenerAdapter listener = this.mListenerMap.remove(callback);
      if (listener != null) {
         this.mInputManager.unregisterInputDeviceListener(listener);
      }
   }

   /**
    * Bridges the platform listener interface to the game's callback interface by forwarding each
    * device id unchanged.
    */
   static class InputDeviceListenerAdapter implements InputManager.InputDeviceListener {
      public final InputDeviceProvider.InputDeviceCallback callback;

      public InputDeviceListenerAdapter(InputDeviceProvider.InputDeviceCallback callback) {
         this.callback = callback;
      }

      @Override
      public void onInputDeviceAdded(int deviceId) {
         this.callback.onInputDeviceAdded(deviceId);
      }

      @Override
      public void onInputDeviceChanged(int deviceId) {
         this.callback.onInputDeviceChanged(deviceId);
      }

      @Override
      public void onInputDeviceRemoved(int deviceId) {
         this.callback.onInputDeviceRemoved(deviceId);
      }
   }
}
