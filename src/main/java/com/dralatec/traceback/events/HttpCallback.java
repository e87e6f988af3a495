/*
 * Interface with one method called when a request succeeds and another called with a message when
 * it fails.
 */
package com.dralatec.traceback.events;

public interface HttpCallback {
  void onSuccess(TracebackRecord record);

  void onFailure(TracebackRecord record, String message);
}
