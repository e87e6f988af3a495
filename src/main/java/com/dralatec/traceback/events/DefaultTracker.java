package com.dralatec.traceback.events;

/**
 * The provider present in every app. It has no attribution library to ask, so it reports nothing.
 */
final class DefaultTracker implements AttributionProvider {
}
