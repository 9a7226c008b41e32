/*
 * Turns a battery-low broadcast into a call that sets the controller's battery level.
 */
package com.solvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLowReceiver extends BroadcastReceiver {

    BatteryLowReceiver(MenuController menuController)
    {
      controller = menuController;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Sends a fixed 0.0 and never reads the intent's extras.
      controller.setBatteryLevel(0.0F);
    }
    
    final MenuController controller;
  }
