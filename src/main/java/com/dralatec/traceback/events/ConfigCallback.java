/*
 * Receives a ReportManager through onConfigReceived once configuration has arrived.
 */
package com.dralatec.traceback.events;

public interface ConfigCallback {
    void onConfigReceived(ReportManager reportManager);
}
