package com.dralatec.traceback.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

public final class ContentLoader {

    private boolean           isReleased = false;
    private Context           appContext;

    NetworkReceiver           networkReceiver;

    public final NetworkReceiver getNetworkReceiver() {
        return networkReceiver;
    }

    public ContentLoader(final Context context) {
        this.appContext = context.getApplicationContext();
        this.networkReceiver = new NetworkReceiver(context.getApplicationContext());
    }

    public final void release() {
        networkReceiver.unregister();
        isReleased = true;
    }

    @TargetApi(3)
    public final void fetch(final String url, final JSONObject params, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.LogError(ContentLoader.logTag, decryptString((byte)57, "", 77).intern());
            return;
        } else {
            executeTask(callback, new Source() {
                @Override
                public TracebackRecord get() {
                    return HttpClient.postJson(params, url);
                }
            });
        }
    }

    final void executeTask(final HttpCallback callback, final Source source) {
        if (isReleased) {
            LogUtils.LogError(ContentLoader.logTag, decryptString((byte)54, "", 63).intern());
            return;
        } else {
            VersionUtils.executeAsync(new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... parameters) {
                    final HttpCallback taskCallback = (HttpCallback) parameters[0];
                    final Source taskSource = (Source) parameters[1];
                    if (!networkReceiver.isConnected()) {
                        // retry once the network becomes available
                        networkReceiver.register(new Task() {
                            @Override
                            public void execute() {
                                networkReceiver.unregister(this);
                                executeTask(taskCallback, taskSource);
                            }
                        });
                        return null;
                    }
                    try {
                        final TracebackRecord record = taskSource.get();
                        if (record == null)
                        {
                            TaskRunner.runOnMainThread(new SafeRunnable() {
                                @Override
                                public void safeRun() throws Exception {
                                    final int errorCode = record == null ? -1
                                                                  : record.getSource().getCode();
                                    taskCallback.onFailure(record,
                                                           decodeXor('\uc157', 0, 69).intern() + errorCode);
                                }
                            });
                        }
                        else
                        {
                            final String body = HttpClient.extractBody(record);
                            LogUtils.LogDebug(ContentLoader.logTag, decodeBlocks(new int[]{}, 46).intern() + body);
                            TaskRunner.runOnMainThread(new SafeRunnable() {
                                @Override
                                public void safeRun() throws Exception {
                                    taskCallback.onSuccess(record);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        TaskRunner.runOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() throws Exception {
                                taskCallback.onFailure(null, decodeBlocks(new int[]{}, 30).intern() + e.getLocalizedMessage());
                            }
                        });
                    }
                    return null;
                }
            }, callback, source);
        }
    }

    interface Source {
        public TracebackRecord get();
    }

    private static char[] charTable;
    private static char cipherKey;
    static String logTag;
    static {
        initKeys();
        logTag = decryptString((byte)62, "", 21).intern();
    }

    // Pair-wise table substitution; equal pairs are only shifted by delta.
    private static String decryptString(byte delta, String str, int length) {
        char[] strChars = str != null ? str.toCharArray() : (char[])null;
        char[] table = charTable;
        char cKey = cipherKey;
        char[] chars = new char[length];
        if(length % 2 != 0) {
            length--;
            chars[length] = (char)(strChars[length] - delta);
        }
        if(length > 1) {
            for(int k = 0; k < length; k += 2) {
                char chl = strChars[k];
                char chr = strChars[k+1];
                if(chl != chr) {
                    int al = IntMath.divide(chl, cKey);
                    int ar = IntMath.remainder(chl, cKey);
                    int bl = IntMath.divide(chr, cKey);
                    int br = IntMath.remainder(chr, cKey);
                    if(ar != br) {
                        if(al != bl) {
                            int left = IntMath.multiplyAdd(al, br, cKey);
                            int right = IntMath.multiplyAdd(bl, ar, cKey);
                            chars[k] = table[left];
                            chars[k+1] = table[right];
                        } else {
                            ar = IntMath.previousIndex(ar, cKey);
                            br = IntMath.previousIndex(br, cKey);
                            int left = IntMath.multiplyAdd(al, ar, cKey);
                            int right = IntMath.multiplyAdd(bl, br, cKey);
                            chars[k] = table[left];
                            chars[k+1] = table[right];
                        }
                    } else {
                        al = IntMath.previousIndex(al, cKey);
                        bl = IntMath.previousIndex(bl, cKey);
                        int left = IntMath.multiplyAdd(al, ar, cKey);
                        int right = IntMath.multiplyAdd(bl, br, cKey);
                        chars[k] = table[left];
                        chars[k+1] = table[right];
                    }
                } else {
                    chars[k] = (char)(chl - delta);
                    chars[k+1] = (char)(chr - delta);
                }
            }
        }
        return new String(chars);
    }

    static void initKeys() {
        cipherKey = '\u0006';
        charTable = new char[] {
        };
    }

    private static int[] blockKey = {};

    // Each int pair holds four chars that are run through the block cipher.
    private static String decodeBlocks(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        int[] key = (int[]) blockKey.clone();
        for (int k = 0; k < data.length; k += 2) {
            block[0] = (char) (data[k] >> 16);
            block[1] = (char) data[k];
            block[2] = (char) (data[k + 1] >> 16);
            block[3] = (char) data[k + 1];
            BlockCipher.process(block, key, false);
            int pos = k << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
        }
        return new String(chars, 0, length);
    }

    private static char[] xorTable = {};
    private static long xorMultiplier = 2214503160307130785L;

    // XOR of the table entry with a position-dependent mask and the key char.
    private static String decodeXor(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int k = 0; k < length; k++) {
            chars[k] = (char) (int) (xorTable[offset + k] ^ k * xorMultiplier ^ key);
        }
        return new String(chars);
    }
}
