/*
 * Hands each broadcast intent it receives to DeviceInfo.updateBatteryInfo on the thread onReceive
 * runs on; which intents arrive depends on the filter it is registered with.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    private TracebackManager owner;

    BatteryReceiver(TracebackManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        DeviceInfo.updateBatteryInfo(intent);
    }
}
