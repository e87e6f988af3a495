package com.dralatec.traceback;

/**
 * Decides whether a field is the one searched for.
 */
public interface ObjectFieldChecker {
    boolean check(ObjectField objectField);
}
