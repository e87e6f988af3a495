package com.dralatec.traceback;

/**
 * Receives the events of an ad's web view: the web view, and the activity it is in.
 */
public interface IWebViewAdListener extends IAdListener<Object, Object> {
}
