package com.dralatec.traceback.events;

/**
 * The monitor that serializes reflective lookups.
 */
final class ReflectionLock {
    private ReflectionLock() {
    }
}
