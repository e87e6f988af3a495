/*
 * Background task that performs one GET for a queued value, optionally unwraps a signed response,
 * then stores the result and delivers it. Arguments arrive as URL, key and listener, in that
 * order. Whenever the device is found offline, a RetryCallback is registered with the network
 * receiver so the request is enqueued again later. A successful body is written with a timestamp
 * and then posted to the listener on the main thread.
 */
package com.dralatec.traceback.events;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONObject;

final class FetchTask extends AsyncTask<Object, Object, Object> {
    final ConnectivityCallback connectivity;

    FetchTask(ConnectivityCallback connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // These are declared outside the try so the retry paths in the later catch can still pass
        // them on; they stay null if a cast fails.
        String url = null;
        String key = null;
        OnValueReceivedListener listener = null;

        try {
            url = (String) args[0];
            key = (String) args[1];
            listener = (OnValueReceivedListener) args[2];

            // Without a connection the request is retried once the network receiver reports back
            if (!this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().isConnected()) {
                this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().register(new RetryCallback(this, url, key, listener));
                return null;
            }
        } catch (Exception e) {
            // A malformed argument array or a failing connectivity check ends the task after a
            // report, with no retry.
            ErrorReporter.report(
                decodeString('\0', 0, 15).intern(),
                decodeString('\u77ce', 15, 33).intern(),
                e,
                false
            );
            return null;
        }

        try {
            TracebackRecord record = HttpClient.get(url);
            // A null record or any status other than 200 is dropped, and it is retried only if
            // connectivity is gone at that moment.
            if (record == null || record.getSource().getCode() != HttpURLConnection.HTTP_OK) {
                if (!this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().isConnected()) {
                    this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().register(new RetryCallback(this, url, key, listener));
                }
                return null;
            }

            String body = HttpClient.extractBody(record);
            JSONObject json = new JSONObject(body);
            String signature = json.optString(decodeString('\0', 134, 3).intern());

            // When the JSON has a non-empty signature field, the value becomes the combination of
            // signature, shared key, content and timestamp; otherwise the raw body is kept.
            if (!TextUtils.isEmpty(signature)) {
                String content = json.optString(decodeString('\0', 137, 2).intern());
                String timestamp = json.optString(decodeString('\0', 139, 4).intern());
                body = Clock.combine(signature, RemoteValueFetcher.sharedKey, content, timestamp);
            }

            // A body the named charset cannot encode is reported together with its URL and
            // discarded, so it is neither cached nor delivered.
            if (!Charset.forName(decodeString('\0', 48, 8).intern()).newEncoder().canEncode(body)) {
                ErrorReporter.report(
                    decodeString('\0', 0, 15).intern(),
                    new StringBuilder()
                        .append(decodeString('\0', 56, 22).intern())
                        .append(url)
                        .append(decodeString('\0', 78, 23).intern())
                        .toString(),
                    null,
                    false
                );
                return null;
            }

            // An empty result is skipped. Otherwise the value is written to the store before the
            // delivery is posted.
            if (!TextUtils.isEmpty(body)) {
                this.connectivity.cacheLoader.fetcher.connector.putValueWithTime(key, body);
                TaskRunner.postToMainThread(new ValueDeliveryTask(this, listener, key, body));
            }

        } catch (Exception e) {
            // Any fetch or parse failure leads to a retry if the device is offline; otherwise it
            // is reported with the URL.
            try {
                if (!this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().isConnected()) {
                    this.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().register(new RetryCallback(this, url, key, listener));
                    return null;
                }

                ErrorReporter.report(
                    decodeString('\0', 0, 15).intern(),
                    new StringBuilder()
                        .append(decodeString('\u9390', 101, 33).intern())
                        .append(url)
                        .toString(),
                    e,
                    false
                );

            } catch (Exception inner) {
                // If the offline check or the report itself throws, the generic failure report is
                // used instead.
                ErrorReporter.report(
                    decodeString('\0', 0, 15).intern(),
                    decodeString('\u77ce', 15, 33).intern(),
                    inner,
                    false
                );
            }
        }

        return null;
    }

    // ==== String decode logic ====

    private static char[] encodedChars = {};
    private static long xorSeed = -3679745996904043976L;

    /**
     * Each char is the table entry at offset plus i, XORed with i times the seed and with the key;
     * offset plus length must stay within the table.
     */
    private static String decodeString(char xorKey, int offset, int length) {
        char[] buffer = new char[length];

        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (encodedChars[offset + i] ^ i * xorSeed ^ xorKey);
        }

        return new String(buffer);
    }
}
