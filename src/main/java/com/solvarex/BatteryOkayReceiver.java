/*
 * Turns a battery-okay broadcast into a call that sets the controller's battery level.
 */
package com.solvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryOkayReceiver extends BroadcastReceiver {

    BatteryOkayReceiver(MenuController menuController) {
        controller = menuController;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Sends a fixed 100 and never reads the intent's extras.
        controller.setBatteryLevel(100F);
    }

    final MenuController controller;
}
