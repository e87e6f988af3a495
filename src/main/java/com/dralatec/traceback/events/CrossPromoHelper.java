package com.dralatec.traceback.events;

import android.content.Context;

/**
 * Holds what the cross promotion needs: the app context and the event reporter.
 */
final class CrossPromoHelper {
    private Context context;
    private EventReporter eventReporter;

    static CrossPromoHelper create(Context context, EventReporter eventReporter) {
        CrossPromoHelper helper = new CrossPromoHelper();
        helper.context = context.getApplicationContext();
        helper.eventReporter = eventReporter;
        return helper;
    }
}
