package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TracebackManager$7 extends BroadcastReceiver {
    private TracebackManager owner;

    TracebackManager$7(TracebackManager g1) {
        this.owner = g1;
    }

    @Override
    public final void onReceive(final Context cntxt, final Intent intent) {
        DeviceInfo.updateBatteryInfo(intent);
    }
}
