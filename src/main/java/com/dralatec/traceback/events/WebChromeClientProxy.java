/*
 * Forwards each WebView chrome callback to two WebChromeClient instances: first to a primary
 * client inside a try block, then to either the wrapped client or, when none was given, the
 * WebChromeClient defaults through super. An Exception thrown by the primary is caught and passed
 * to ErrorReporter with two labels decoded from a shared character table, and forwarding then goes
 * on. Only the wrapped client or super supplies return values, and exceptions from them reach
 * WebView unchanged. Two static counters shared by all instances are stepped along many paths,
 * including inside decode, and their parity picks branches.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * Implementing WebChromeClientWrapper lets code that holds the proxy get the wrapped client back
 * through getWrappedWebChromeClient.
 */
public final class WebChromeClientProxy extends WebChromeClient implements WebChromeClientWrapper {

    // Shared branch counters; on some parities a path deliberately throws.
    private static int counter = 1;
    /**
     * Like counter, every assignment reduces it modulo 128, so both stay in 0 to 127; it starts at
     * the int default 0, so with counter 1 a first onProgressChanged sets counter to 0 + 3 = 3.
     */
    private static int toggle;

    /**
     * Table that decode slices by offset and length; the report labels use back-to-back slices, 0
     * to 31, 31 to 69, 69 to 105 and onward, the last running from 975 to 1013, exactly the
     * table's length.
     */
    private static char[] encodedChars;

    /**
     * Multiplied by the character index in decode's XOR path; it is assigned only here, during
     * class initialization.
     */
    private static long cipherKey;
    static {
    try {
    // The 1013 must match where the last decoded slice ends (offset 975 plus 38 items); a new or
    // longer label needs a larger table and matching offsets.
    char[] cs = new char[1013];
    ByteBuffer.wrap(""
            .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 1013);

    encodedChars = cs;
    cipherKey = 3046072741995124511L;

    } catch (Throwable error) {
    // A static initializer cannot throw checked exceptions, such as the
    // UnsupportedEncodingException that getBytes declares, so rethrow lets the original throwable
    // out; the JVM then fails class initialization, wrapping non-Error throwables in
    // ExceptionInInitializerError, and later uses of the class fail too.
    throw rethrow(error);
    }
    }

    /**
     * The client whose answers WebView receives; it may be null, and then every callback falls
     * back to the WebChromeClient defaults through super.
     */
    private WebChromeClient wrappedClient;
    /**
     * Called first in every callback; its return values are dropped and any Exception it throws is
     * reported instead of propagated.
     */
    private WebChromeClient primaryClient;

    /**
     * Neither argument is checked: a null primaryClient makes each primary call throw
     * NullPointerException, which the catch blocks report before forwarding continues, and a null
     * wrappedClient selects the super defaults.
     */
    public WebChromeClientProxy(WebChromeClient wrappedClient, WebChromeClient primaryClient) {
        this.wrappedClient = wrappedClient;
        this.primaryClient = primaryClient;
    }

    /**
     * Returns the wrapped client, or null when none was given; with counter at its initial 1, i is
     * 56 and i2 is 76, both even, so neither parity branch runs.
     */
    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        int i = counter + 55;
        toggle = i % 128;
        WebChromeClient webChromeClient = this.wrappedClient;
        if (i % 2 != 0) {
            ((WebChromeClientProxy) null).superHashCode();
        }
        int i2 = counter + 75;
        toggle = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 81 / 0;
        }
        return webChromeClient;
    }

    /**
     * Sets the pattern that every callback below follows: primary call, report on Exception, then
     * forward to wrapped or super.
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int i = toggle + 3;
        counter = i % 128;
        try {
            this.primaryClient.onProgressChanged(view, newProgress);
            int i2 = counter + 37;
            toggle = i2 % 128;
        } catch (Exception e) {
            // Every report call in the class decodes the same first label (offset 0, 31 items,
            // same mask); only the second label is specific to each callback, here the slice from
            // 31 to 69.
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 31, 38).intern(), e, false);
        }
        // Returning right after the wrapped call means super is not called as well, so the wrapped
        // client fully replaces the default behaviour.
        if (this.wrappedClient != null) {
            int i3 = toggle + 25;
            counter = i3 % 128;
            this.wrappedClient.onProgressChanged(view, newProgress);
            return;
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Same sequence; its second label is the slice from 69 to 105, and the wrapped client gets the
     * title only after the primary has finished with it.
     */
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            this.primaryClient.onReceivedTitle(view, title);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u1ee9', 69, 36).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onReceivedTitle(view, title);
            int i = counter + 19;
            toggle = i % 128;
            if (i % 2 != 0) {
                int i2 = 26 / 0;
            }
            return;
        }
        int i3 = counter + 65;
        toggle = i3 % 128;
        this.wrappedClient.onReceivedTitle(view, title);
        if (i3 % 2 != 0) {
            ((WebChromeClientProxy) null).superHashCode();
        }
    }

    /**
     * Both clients receive the same Bitmap instance, so the wrapped client sees it in whatever
     * state the primary left it; label slice 105 to 140.
     */
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            this.primaryClient.onReceivedIcon(view, icon);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u4b77', 105, 35).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onReceivedIcon(view, icon);
            int i = counter + 71;
            toggle = i % 128;
            return;
        }
        int i3 = counter + 17;
        toggle = i3 % 128;
        if (i3 % 2 == 0) {
            this.wrappedClient.onReceivedIcon(view, icon);
            return;
        }
        this.wrappedClient.onReceivedIcon(view, icon);
        int length = ((Object[]) null).length;
    }

    /**
     * Forwards the touch-icon URL and precomposed flag unchanged; label slice 140 to 183.
     */
    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            this.primaryClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\ucefd', 140, 43).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i = counter + 113;
            toggle = i % 128;
            this.wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
            int i2 = toggle + 83;
            counter = i2 % 128;
            return;
        }
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /**
     * The same CustomViewCallback goes to both clients, so either one may use it to end the custom
     * view; label slice 183 to 220.
     */
    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        int i = toggle + 33;
        counter = i % 128;
        try {
            this.primaryClient.onShowCustomView(view, callback);
            int i2 = counter + 31;
            toggle = i2 % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u52a0', 183, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * Deprecated overload with a requested orientation; it reports under the same slice as the
     * two-argument overload (offset 183, 37 items), so the report does not tell the two apart.
     */
    @Override // android.webkit.WebChromeClient
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        try {
            this.primaryClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u52a0', 183, 37).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onShowCustomView(view, requestedOrientation, callback);
            int i = toggle + 85;
            counter = i % 128;
            if (i % 2 == 0) {
                int i3 = 3 / 0;
            }
            return;
        }
        int i2 = toggle + 41;
        counter = i2 % 128;
        if (i2 % 2 == 0) {
            this.wrappedClient.onShowCustomView(view, requestedOrientation, callback);
            ((WebChromeClientProxy) null).superHashCode();
            return;
        }
        this.wrappedClient.onShowCustomView(view, requestedOrientation, callback);
    }

    /**
     * No arguments to pass on; label slice 220 to 257.
     */
    @Override
    public final void onHideCustomView() {
        try {
            this.primaryClient.onHideCustomView();
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u64c5', 220, 37).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onHideCustomView();
            return;
        }
        int i = toggle + 67;
        counter = i % 128;
        if (i % 2 != 0) {
            this.wrappedClient.onHideCustomView();
        } else {
            this.wrappedClient.onHideCustomView();
            int i2 = 69 / 0;
        }
        counter = (toggle + 19) % 128;
    }

    /**
     * The primary's boolean is ignored; only the wrapped client's answer, or super's default of
     * false, tells WebView whether a new window is being created, though both clients get the same
     * resultMsg.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        int i = toggle + 25;
        counter = i % 128;
        try {
            this.primaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            if (i % 2 == 0) {
                int i4 = 31 / 0;
            }
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 257, 35).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        int i2 = toggle + 99;
        counter = i2 % 128;
        // Kept in a local so the counter steps below run before the value is returned.
        boolean onCreateWindow = this.wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = counter + 85;
        toggle = i3 % 128;
        return onCreateWindow;
    }

    /**
     * Forwards the focus request; label slice 257 to 292.
     */
    @Override
    public final void onRequestFocus(WebView view) {
        int i2 = toggle + 5;
        counter = i2 % 128;
        try {
            this.primaryClient.onRequestFocus(view);
            if (i2 % 2 == 0) {
                ((WebChromeClientProxy) null).superHashCode();
            }
            int i3 = toggle + 99;
            counter = i3 % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u779a', 292, 35).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onRequestFocus(view);
            return;
        }
        int i5 = toggle + 69;
        counter = i5 % 128;
        this.wrappedClient.onRequestFocus(view);
    }

    /**
     * Forwards the close request for the given window; label slice 292 to 327.
     */
    @Override
    public final void onCloseWindow(WebView window) {
        int i3 = toggle + 63;
        counter = i3 % 128;
        try {
            this.primaryClient.onCloseWindow(window);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 327, 34).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onCloseWindow(window);
            return;
        }
        int i5 = counter + 43;
        toggle = i5 % 128;
        if (i5 % 2 == 0) {
            this.wrappedClient.onCloseWindow(window);
        } else {
            this.wrappedClient.onCloseWindow(window);
            ((WebChromeClientProxy) null).superHashCode();
        }
    }

    /**
     * Both clients get the same JsResult, but only the wrapped or default boolean reaches WebView;
     * the default of false leaves WebView to show its own dialog. Label slice 327 to 361.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            this.primaryClient.onJsAlert(view, url, message, result);
            toggle = (counter + 61) % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 361, 30).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i = counter + 5;
            toggle = i % 128;
            return this.wrappedClient.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Same handling as onJsAlert with the shared JsResult; label slice 361 to 391.
     */
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        int i = counter + 3;
        toggle = i % 128;
        try {
            this.primaryClient.onJsConfirm(view, url, message, result);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u4239', 391, 32).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i3 = counter + 85;
            toggle = i3 % 128;
            if (i3 % 2 == 0) {
                return this.wrappedClient.onJsConfirm(view, url, message, result);
            }
            boolean onJsConfirm = this.wrappedClient.onJsConfirm(view, url, message, result);
            int i4 = 84 / 0;
            return onJsConfirm;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * The primary's answer is dropped; whether the prompt is handled depends on the wrapped client
     * or the default. Label slice 391 to 423.
     */
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        int i2 = toggle + 91;
        counter = i2 % 128;
        try {
            this.primaryClient.onJsPrompt(view, url, message, defaultValue, result);
            if (i2 % 2 == 0) {
                ((WebChromeClientProxy) null).superHashCode();
            }
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 423, 31).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        int i5 = toggle + 43;
        counter = i5 % 128;
        return this.wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Same JsResult sharing as the other dialog callbacks; label slice 423 to 454.
     */
    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        int i = counter + 25;
        toggle = i % 128;
        try {
            this.primaryClient.onJsBeforeUnload(view, url, message, result);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 454, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i3 = counter + 5;
            toggle = i3 % 128;
            if (i3 % 2 == 0) {
                return this.wrappedClient.onJsBeforeUnload(view, url, message, result);
            }
            boolean onJsBeforeUnload = this.wrappedClient.onJsBeforeUnload(view, url, message, result);
            ((WebChromeClientProxy) null).superHashCode();
            return onJsBeforeUnload;
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * Deprecated quota callback; both clients get the same QuotaUpdater, so either can answer
     * through it. Label slice 454 to 491.
     */
    @Override // android.webkit.WebChromeClient
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            this.primaryClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\ua011', 491, 44).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i2 = toggle + 89;
            counter = i2 % 128;
            if (i2 % 2 == 0) {
                this.wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                int i3 = 76 / 0;
                return;
            }
            this.wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            return;
        }
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        counter = (toggle + 117) % 128;
    }

    /**
     * Deprecated app-cache size callback; the QuotaUpdater is shared as above. Label slice 491 to
     * 535.
     */
    @Override // android.webkit.WebChromeClient
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            this.primaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u76ec', 535, 45).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            int i = counter + 17;
            toggle = i % 128;
            if (i % 2 != 0) {
                int length = ((Object[]) null).length;
                return;
            }
            return;
        }
        int i2 = counter + 97;
        toggle = i2 % 128;
        this.wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    /**
     * Both clients get the same GeolocationPermissions.Callback for the origin; label slice 535 to
     * 580.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        int i2 = counter + 63;
        toggle = i2 % 128;
        try {
            this.primaryClient.onGeolocationPermissionsShowPrompt(origin, callback);
            if (i2 % 2 != 0) {
                ((WebChromeClientProxy) null).superHashCode();
            }
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 580, 55).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i = toggle + 109;
            counter = i % 128;
            this.wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * Label slice 580 to 635; the wrapped client is called before the counter step, so an
     * exception from it skips that step.
     */
    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsHidePrompt() {
        int i2 = counter + 57;
        toggle = i2 % 128;
        try {
            this.primaryClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\ubb9e', 635, 55).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onGeolocationPermissionsHidePrompt();
            int i = toggle + 5;
            counter = i % 128;
            return;
        }
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Both clients get the same PermissionRequest object, so a grant or deny by the primary
     * applies to the request the wrapped client then sees; label slice 635 to 690.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        int i = toggle + 49;
        counter = i % 128;
        try {
            this.primaryClient.onPermissionRequest(request);
            int i2 = counter + 51;
            toggle = i2 % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 690, 40).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onPermissionRequest(request);
            return;
        }
        this.wrappedClient.onPermissionRequest(request);
    }

    /**
     * Forwards the cancellation for that same request object; label slice 690 to 730.
     */
    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        int i2 = toggle + 95;
        counter = i2 % 128;
        try {
            this.primaryClient.onPermissionRequestCanceled(request);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\u6d43', 730, 48).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            super.onPermissionRequestCanceled(request);
            return;
        }
        int i4 = counter + 95;
        toggle = i4 % 128;
        this.wrappedClient.onPermissionRequestCanceled(request);
    }

    /**
     * Deprecated; the primary's boolean is discarded and the result comes from the wrapped client
     * or super. Label slice 730 to 778.
     */
    @Override // android.webkit.WebChromeClient
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            this.primaryClient.onJsTimeout();
            counter = (toggle + 117) % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 778, 32).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            boolean onJsTimeout = super.onJsTimeout();
            int i = counter + 5;
            toggle = i % 128;
            if (i % 2 == 0) {
                return onJsTimeout;
            }
            ((WebChromeClientProxy) null).superHashCode();
            return onJsTimeout;
        }
        int i2 = counter + 35;
        toggle = i2 % 128;
        return this.wrappedClient.onJsTimeout();
    }

    /**
     * Deprecated string form; it reports under the same slice as the ConsoleMessage overload
     * (offset 810, 37 items). The primary itself is reported under the slice from 778 to 810.
     */
    @Override // android.webkit.WebChromeClient
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            this.primaryClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 810, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i2 = counter + 103;
            toggle = i2 % 128;
            if (i2 % 2 != 0) {
                this.wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
                int i3 = 11 / 0;
                return;
            }
            this.wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
            return;
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
        int i4 = toggle + 15;
        counter = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 88 / 0;
        }
    }

    /**
     * Returns the wrapped client's answer or super's; the primary's answer about whether it
     * handled the message has no effect.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        int i2 = toggle + 29;
        counter = i2 % 128;
        try {
            this.primaryClient.onConsoleMessage(consoleMessage);
            int i3 = counter + 19;
            toggle = i3 % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 810, 37).intern(), e, false);
        }
        if (this.wrappedClient == null) {
            return super.onConsoleMessage(consoleMessage);
        }
        int i4 = counter + 119;
        toggle = i4 % 128;
        return this.wrappedClient.onConsoleMessage(consoleMessage);
    }

    /**
     * The primary's Bitmap is fetched only for its side effects and then dropped; the poster comes
     * from the wrapped client or super. Label slice 847 to 889.
     */
    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap bitmap;
        int i2 = counter + 125;
        toggle = i2 % 128;
        try {
            this.primaryClient.getDefaultVideoPoster();
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 847, 42).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i5 = toggle + 53;
            counter = i5 % 128;
            if (i5 % 2 == 0) {
                bitmap = this.wrappedClient.getDefaultVideoPoster();
                int i6 = 71 / 0;
            } else {
                bitmap = this.wrappedClient.getDefaultVideoPoster();
            }
            return bitmap;
        }
        bitmap = super.getDefaultVideoPoster();
        int i7 = counter + 87;
        toggle = i7 % 128;
        return bitmap;
    }

    /**
     * The primary's View is discarded in the same way; label slice 889 to 937.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        try {
            this.primaryClient.getVideoLoadingProgressView();
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 889, 48).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i = counter + 119;
            toggle = i % 128;
            View videoLoadingProgressView = this.wrappedClient.getVideoLoadingProgressView();
            int i3 = counter + 9;
            toggle = i3 % 128;
            return videoLoadingProgressView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Both clients get the same ValueCallback, so both may answer it; label slice 937 to 975.
     */
    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        int i2 = counter + 53;
        toggle = i2 % 128;
        try {
            this.primaryClient.getVisitedHistory(callback);
            if (i2 % 2 != 0) {
                ((WebChromeClientProxy) null).superHashCode();
            }
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 937, 38).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i4 = counter + 55;
            toggle = i4 % 128;
            if (i4 % 2 != 0) {
                this.wrappedClient.getVisitedHistory(callback);
                ((WebChromeClientProxy) null).superHashCode();
                return;
            }
            this.wrappedClient.getVisitedHistory(callback);
            return;
        }
        super.getVisitedHistory(callback);
    }

    /**
     * The last label slice, 975 to 1013, ends at the table's length; both clients get the same
     * filePathCallback, but only the wrapped or default boolean is returned.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            this.primaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Exception e) {
            ErrorReporter.report(decode('\u4a4c', 0, 31).intern(), decode('\0', 975, 38).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            int i3 = toggle + 89;
            counter = i3 % 128;
            if (i3 % 2 != 0) {
                return this.wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            boolean onShowFileChooser = this.wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            ((WebChromeClientProxy) null).superHashCode();
            return onShowFileChooser;
        }
        boolean onShowFileChooser2 = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        int i = counter + 97;
        toggle = i % 128;
        if (i % 2 == 0) {
            return onShowFileChooser2;
        }
        int i2 = 98 / 0;
        return onShowFileChooser2;
    }

    // Decodes a slice of the encoded character table.
    private static String decode(char mask, int offset, int items) {
        // Allocates exactly items chars; the loop picks a formula by the parity of toggle + 19,
        // and since the loop writes only counter, the choice stays fixed for the whole call: when
        // toggle is even, every character takes the XOR path.
        char[] cArr = new char[items];
        int i2 = 0;
        while (i2 < items) {
            int i4 = toggle + 19;
            counter = i4 % 128;
            if (i4 % 2 != 0) {
                // XOR path: the table char at offset + i, XORed with i times cipherKey (done in
                // long) and with mask, then cut to its low 16 bits; at i = 0 the product is 0, so
                // the first char is just the table char XOR mask.
                cArr[i2] = (char) (int) (encodedChars[offset + i2] ^ i2 * cipherKey ^ mask);
                i2++;
            } else {
                cArr[i2] = (char) (int) (encodedChars[offset << i2] * (i2 & cipherKey) + mask);
                i2 += 81;
            }
            int i5 = toggle + 77;
            counter = i5 % 128;
        }
        return new String(cArr);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, and the erased cast lets the
        // original throwable leave without a throws clause; the return type only lets callers
        // write throw rethrow(e) so the compiler treats that branch as ending.
        throw (T) throwable;
    }

    /**
     * Calls the hashCode inherited through WebChromeClient; this class declares no hashCode of its
     * own.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
