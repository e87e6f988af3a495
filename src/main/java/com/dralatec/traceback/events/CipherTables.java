package com.dralatec.traceback.events;

/**
 * Tables of the hidden-string block decoder; empty here.
 */
final class CipherTables {
    static final CipherTables instance = new CipherTables();

    final int[][] sBox = {};
}
