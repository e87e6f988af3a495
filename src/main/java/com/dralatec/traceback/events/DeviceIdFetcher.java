/*
 * Reports Yandex Metrica's device id through the attribution callback, with Metrica's simple class
 * name as the source and an empty map.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

/**
 * Reports the device id that Yandex Metrica gives this install.
 */
final class DeviceIdFetcher implements AttributionProvider {

    @Override
    public final void start(final Context context, final AttributionCallback callback) {
        // The id is read inside the posted task, so on the main thread and not the caller's.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                callback.onAttribution(YandexMetrica.class.getSimpleName(), new HashMap<String, String>(),
                        YandexMetrica.getDeviceId(context));
            }
        });
    }
}
