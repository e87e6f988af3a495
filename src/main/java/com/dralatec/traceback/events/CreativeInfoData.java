/*
 * Collects the URLs and type that describe one ad creative and turns them into a JSONObject. Each
 * single-value adder ignores null or empty strings and values already present. Each list adder
 * passes every element through copyUniqueUrls under the same rules, so each list keeps
 * first-insertion order without duplicates. toJSONObject then writes only non-empty lists, and the
 * creative type only once it has been set. Many methods also advance two static counters,
 * cycleIndex and cycleState, by storing a sum modulo 128; all instances share them.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ICreativeInfo;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeInfoData implements ICreativeInfo {
    // Rolling counters; some parities lead into branches that deliberately throw.
    private static int cycleIndex = 1;
    /**
     * Set by resetKeys and folded, together with the next two fields, into every character that
     * decodeString produces.
     */
    private static char xorKeyChar;
    private static int xorKeyInt;
    private static long xorKeyLong;
    /**
     * Tag passed to LogUtils.LogError when toJSONObject fails; it is decoded once in the static
     * initializer.
     */
    private static String logTag;
    /**
     * Partner counter to cycleIndex; it starts at 0 and is likewise kept within 0..127.
     */
    private static int cycleState;
    /**
     * Stays null until setCreativeType receives a non-null value, and toJSONObject omits the type
     * key while it is null.
     */
    private Advertising.CreativeType creativeType;

    /**
     * Source, destination and final URLs in insertion order; for destination and final URLs,
     * toJSONObject also writes the first element on its own.
     */
    private List<String> sourceUrls = new ArrayList<String>();
    private List<String> destUrls = new ArrayList<String>();
    private List<String> finalUrls = new ArrayList<String>();

    /**
     * Image, end-card image and icon URLs, each written as a whole array when it is non-empty.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private List<String> endCardImageUrls = new ArrayList<String>();
    private List<String> iconUrls = new ArrayList<String>();

    private List<String> videoUrls = new ArrayList<String>();

    static {
        // Must run before decodeString below, because decoding reads the three XOR key fields that
        // resetKeys sets.
        resetKeys();
        // intern() makes the tag share the canonical pooled String instance.
        logTag = decodeString(798463147, "\0\0\0\0", "", "", '\u7b86').intern();
        int next = cycleIndex + 25;
        cycleState = next % 128;
    }

    public CreativeInfoData() {
    }

    /**
     * Adds one source URL unless it is null, empty (TextUtils.isEmpty covers both) or already in
     * sourceUrls; contains compares with equals, so a URL that differs only in letter case is kept
     * as a separate entry.
     */
    @Override
    public void addSourceUrl(String sourceUrl) {
        int next = cycleIndex + 119;
        cycleState = next % 128;
        List<String> urls = sourceUrls;
        if (urls != null) {
            next = cycleState + 113;
            cycleIndex = next % 128;
            if (next % 2 == 0) {
                boolean empty = TextUtils.isEmpty(sourceUrl);
                int length = ((Object[]) null).length;
                if (empty) {
                    return;
                }
            } else if (TextUtils.isEmpty(sourceUrl)) {
                return;
            }
            // A linear contains scan keeps the list free of duplicates, and its cost grows with
            // the size of the list.
            if (!urls.contains(sourceUrl)) {
                urls.add(sourceUrl);
            }
        }
    }

    /**
     * Merges a whole list into sourceUrls through copyUniqueUrls; a null argument adds nothing.
     */
    @Override
    public void addSourceUrlList(List<String> sourceUrlList) {
        int next = cycleIndex + 75;
        cycleState = next % 128;
        if (next % 2 == 0) {
            copyUniqueUrls(sourceUrlList, sourceUrls);
        } else {
            copyUniqueUrls(sourceUrlList, sourceUrls);
            int length = ((Object[]) null).length;
        }
        next = cycleIndex + 73;
        cycleState = next % 128;
    }

    /**
     * Uses the same acceptance rules as addSourceUrl; the first destination URL accepted becomes
     * the single value that toJSONObject writes under destUrlKey.
     */
    @Override
    public void addDestUrl(String destUrl) {
        List<String> urls = destUrls;
        if (urls != null) {
            int next = cycleIndex + 59;
            cycleState = next % 128;
            if (next % 2 != 0) {
                boolean empty = TextUtils.isEmpty(destUrl);
                int length = ((Object[]) null).length;
                if (empty) {
                    return;
                }
            } else if (TextUtils.isEmpty(destUrl)) {
                return;
            }
            if (!urls.contains(destUrl)) {
                next = cycleIndex + 81;
                cycleState = next % 128;
                urls.add(destUrl);
                next = cycleIndex + 119;
                cycleState = next % 128;
            }
        }
    }

    /**
     * Merges into destUrls and keeps the incoming order for new entries, e.g. [a, b, a] merged
     * into [b] adds a, skips b and the second a, leaving [b, a].
     */
    @Override
    public void addDestUrlList(List<String> destUrlList) {
        int next = cycleState + 99;
        cycleIndex = next % 128;
        copyUniqueUrls(destUrlList, destUrls);
        next = cycleIndex + 91;
        cycleState = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Adds to finalUrls under the same null, empty and duplicate rules; finalUrls.get(0) later
     * becomes the finalUrlKey value.
     */
    @Override
    public void addFinalUrl(String finalUrl) {
        int next = cycleState + 93;
        cycleIndex = next % 128;
        List<String> urls;
        if (next % 2 == 0) {
            urls = finalUrls;
            int quotient = 27 / 0;
            if (urls == null) {
                return;
            }
        } else {
            urls = finalUrls;
            if (urls == null) {
                return;
            }
        }
        if (!TextUtils.isEmpty(finalUrl)) {
            next = cycleState + 57;
            cycleIndex = next % 128;
            if (!urls.contains(finalUrl)) {
                urls.add(finalUrl);
                next = cycleIndex + 47;
                cycleState = next % 128;
            }
        }
    }

    /**
     * Merges a list into finalUrls through copyUniqueUrls, so null or empty elements and repeats
     * are dropped.
     */
    @Override
    public void addFinalUrlList(List<String> finalUrlList) {
        int next = cycleIndex + 109;
        cycleState = next % 128;
        if (next % 2 != 0) {
            copyUniqueUrls(finalUrlList, finalUrls);
            ((CreativeInfoData) null).superHashCode();
        } else {
            copyUniqueUrls(finalUrlList, finalUrls);
        }
    }

    /**
     * Adds one image URL after checking the field, then emptiness, then membership, so an accepted
     * URL is always appended at the end of the list.
     */
    @Override
    public void addImageUrl(String imageUrl) {
        int next = cycleState + 51;
        cycleIndex = next % 128;
        List<String> urls;
        if (next % 2 == 0) {
            urls = imageUrls;
            int length = ((Object[]) null).length;
            if (urls == null) {
                return;
            }
        } else {
            urls = imageUrls;
            if (urls == null) {
                return;
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            next = cycleState + 7;
            cycleIndex = next % 128;
            if (next % 2 == 0) {
                boolean contains = urls.contains(imageUrl);
                int quotient = 94 / 0;
                if (contains) {
                    return;
                }
            } else if (urls.contains(imageUrl)) {
                return;
            }
            urls.add(imageUrl);
        }
    }

    /**
     * Merges a list into imageUrls with the same filtering as the single adder.
     */
    @Override
    public void addImageUrlList(List<String> imageUrlList) {
        int next = cycleIndex + 41;
        cycleState = next % 128;
        copyUniqueUrls(imageUrlList, imageUrls);
        next = cycleState + 83;
        cycleIndex = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Adds one end-card image URL, kept apart from imageUrls so that toJSONObject can write it
     * under its own key.
     */
    @Override
    public void addEndCardImageUrl(String imageUrl) {
        int next = cycleState + 123;
        cycleIndex = next % 128;
        List<String> urls;
        if (next % 2 == 0) {
            urls = endCardImageUrls;
            ((CreativeInfoData) null).superHashCode();
            if (urls == null) {
                return;
            }
        } else {
            urls = endCardImageUrls;
            if (urls == null) {
                return;
            }
        }
        next = cycleIndex + 125;
        cycleState = next % 128;
        if (next % 2 != 0) {
            boolean empty = TextUtils.isEmpty(imageUrl);
            ((CreativeInfoData) null).superHashCode();
            if (empty) {
                return;
            }
        } else if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (!urls.contains(imageUrl)) {
            next = cycleState + 39;
            cycleIndex = next % 128;
            urls.add(imageUrl);
        }
    }

    /**
     * Merges a list into endCardImageUrls through copyUniqueUrls.
     */
    @Override
    public void addEndCardImageUrlList(List<String> imageUrlList) {
        int next = cycleState + 103;
        cycleIndex = next % 128;
        if (next % 2 != 0) {
            copyUniqueUrls(imageUrlList, endCardImageUrls);
        } else {
            copyUniqueUrls(imageUrlList, endCardImageUrls);
            ((CreativeInfoData) null).superHashCode();
        }
        next = cycleState + 61;
        cycleIndex = next % 128;
    }

    /**
     * Adds one icon URL under the same null, empty and duplicate rules as the other single adders.
     */
    @Override
    public void addIconUrl(String imageUrl) {
        List<String> urls = iconUrls;
        if (urls != null) {
            int next = cycleState + 107;
            cycleIndex = next % 128;
            if (!TextUtils.isEmpty(imageUrl)) {
                next = cycleState + 53;
                cycleIndex = next % 128;
                if (!urls.contains(imageUrl)) {
                    next = cycleIndex + 107;
                    cycleState = next % 128;
                    urls.add(imageUrl);
                }
            }
        }
    }

    /**
     * Merges a list into iconUrls through copyUniqueUrls.
     */
    @Override
    public void addIconUrlList(List<String> imageUrlList) {
        int next = cycleState + 89;
        cycleIndex = next % 128;
        copyUniqueUrls(imageUrlList, iconUrls);
        next = cycleIndex + 29;
        cycleState = next % 128;
    }

    /**
     * Adds one video URL; videoUrls is the last list that toJSONObject writes.
     */
    @Override
    public void addVideoUrl(String videoUrl) {
        int next = cycleIndex + 97;
        cycleState = next % 128;
        List<String> urls;
        if (next % 2 == 0) {
            urls = videoUrls;
            if (urls == null) {
                return;
            }
        } else {
            urls = videoUrls;
            int length = ((Object[]) null).length;
            if (urls == null) {
                return;
            }
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            next = cycleState + 21;
            cycleIndex = next % 128;
            if (next % 2 == 0) {
                boolean contains = urls.contains(videoUrl);
                int quotient = 44 / 0;
                if (contains) {
                    return;
                }
            } else if (urls.contains(videoUrl)) {
                return;
            }
            urls.add(videoUrl);
            next = cycleIndex + 87;
            cycleState = next % 128;
        }
    }

    /**
     * Merges a list into videoUrls through copyUniqueUrls.
     */
    @Override
    public void addVideoUrlList(List<String> videoUrlList) {
        int next = cycleIndex + 51;
        cycleState = next % 128;
        copyUniqueUrls(videoUrlList, videoUrls);
        next = cycleIndex + 67;
        cycleState = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int quotient = 3 / 0;
    }

    /**
     * A null argument leaves any earlier type in place rather than clearing it, so the type can be
     * replaced but never returned to unset.
     */
    @Override
    public void setCreativeType(Advertising.CreativeType creativeType) {
        int next = cycleIndex + 3;
        cycleState = next % 128;
        if (next % 2 != 0) {
            int quotient = 14 / 0;
            if (creativeType == null) {
                return;
            }
        } else if (creativeType == null) {
            return;
        }
        this.creativeType = creativeType;
        next = cycleState + 49;
        cycleIndex = next % 128;
    }

    /**
     * Appends each element of src to dest in iteration order, skipping null or empty strings and
     * values dest already holds, including those added earlier in the same call. A null src adds
     * nothing.
     */
    private static void copyUniqueUrls(List<String> src, List<String> dest) {
        if (src != null) {
            int next = cycleIndex + 15;
            cycleState = next % 128;
            Iterator<String> iterator = src.iterator();
            next = cycleState + 33;
            cycleIndex = next % 128;
            while (iterator.hasNext()) {
                String current = iterator.next();
                // dest is checked for null on each element, so a null dest walks through src
                // without adding anything.
                if (dest != null && !TextUtils.isEmpty(current)) {
                    next = cycleIndex + 63;
                    cycleState = next % 128;
                    if (next % 2 == 0) {
                        if (dest.contains(current)) {
                            continue;
                        }
                    } else {
                        boolean contains = dest.contains(current);
                        int quotient = 35 / 0;
                        if (contains) {
                            continue;
                        }
                    }
                    dest.add(current);
                }
            }
        }
    }

    /**
     * Builds a fresh JSONObject on each call from the current list contents. Empty lists and a
     * null type produce no key at all, so an instance that was never filled yields an empty
     * object.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (creativeType != null) {
                int next = cycleState + 113;
                cycleIndex = next % 128;
                jsonObject.put(StringConstants.creativeTypeKey, creativeType.getValue());
            }
            if (sourceUrls.size() > 0) {
                jsonObject.put(StringConstants.sourceUrlsKey, new JSONArray(sourceUrls));
            }
            if (destUrls.size() > 0) {
                // With one destination URL only the single key is written; with two or more, the
                // first URL appears both alone and inside the full array, e.g. [a, b] gives
                // destUrlKey=a and destUrlsKey=[a, b].
                jsonObject.put(StringConstants.destUrlKey, destUrls.get(0));
                if (destUrls.size() > 1) {
                    jsonObject.put(StringConstants.destUrlsKey, new JSONArray(destUrls));
                }
            }
            // Final URLs follow the same layout as destination URLs: one key for the first value,
            // plus an array once there are at least two.
            if (finalUrls.size() > 0) {
                jsonObject.put(StringConstants.finalUrlKey, finalUrls.get(0));
                if (finalUrls.size() > 1) {
                    jsonObject.put(StringConstants.finalUrlsKey, new JSONArray(finalUrls));
                }
            }
            if (imageUrls.size() > 0) {
                jsonObject.put(StringConstants.imageUrlsKey, new JSONArray(imageUrls));
            }
            if (endCardImageUrls.size() > 0) {
                jsonObject.put(StringConstants.endCardImageUrlsKey, new JSONArray(endCardImageUrls));
            }
            if (iconUrls.size() > 0) {
                jsonObject.put(StringConstants.iconUrlsKey, new JSONArray(iconUrls));
            }
            // Returns early when there are no videos, which skips the counter update at the end of
            // the method.
            if (videoUrls.size() <= 0) {
                return jsonObject;
            }
            jsonObject.put(StringConstants.videoUrlsKey, new JSONArray(videoUrls));
        } catch (JSONException e) {
            LogUtils.LogError(logTag,
                    decodeString(0, "\0\0\0\0", "", "", '\uc8d0').intern(), e);
            return jsonObject;
        }
        int next = cycleState + 17;
        cycleIndex = next % 128;
        return jsonObject;
    }

    // Decodes an obfuscated string literal with a rolling XOR key.
    private static String decodeString(int offset, String seed, String data, String key, char mask) {
        int next = cycleState + 33;
        cycleIndex = next % 128;
        char[] keyChars = null;
        if (key != null) {
            keyChars = key.toCharArray();
            next = cycleIndex + 37;
            cycleState = next % 128;
        }
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        // key, seed and data must be non-null, because these clones and the length read below
        // dereference them without a check.
        char[] keyState = keyChars.clone();
        char[] seedState = seedChars.clone();
        // The mask changes only the first key character, and offset is added, truncated to a char,
        // to the third seed character, so seed needs at least three characters.
        keyState[0] = (char) (mask ^ keyState[0]);
        seedState[2] += (char) offset;
        // The output holds exactly as many characters as data.
        int length = dataChars.length;
        char[] result = new char[length];
        int index = 0;
        while (true) {
            if (index >= length) {
                String decoded = new String(result);
                next = cycleState + 23;
                cycleIndex = next % 128;
                if (next % 2 == 0) {
                    int size = ((Object[]) null).length;
                }
                return decoded;
            }
            next = cycleState + 125;
            cycleIndex = next % 128;
            if (next % 2 != 0) {
                // StringCipher.mixStep updates the key and seed state for this index before the
                // state is read, so each output character depends on every earlier step.
                StringCipher.mixStep(keyState, seedState, index);
                // XORs the data character with key slot (index + 3) % 4 and the three XOR key
                // fields; e.g. index 0 reads slot 3 and index 1 reads slot 0, so the key state
                // needs four characters.
                result[index] = (char) (int) (dataChars[index] ^ keyState[(index + 3) % 4] ^ xorKeyLong ^ xorKeyInt ^ xorKeyChar);
                index++;
                continue;
            }
            StringCipher.mixStep(keyState, seedState, index);
            result[index] = (char) (int) ((dataChars[index] ^ keyState[(index - 3) % 3]) + xorKeyLong + xorKeyInt ^ xorKeyChar);
            index += 108;
        }
    }

    /**
     * Restores the three XOR key fields that decodeString mixes into every output character; the
     * static initializer calls it before it decodes logTag.
     */
    static void resetKeys() {
        xorKeyInt = 0;
        xorKeyLong = 0L;
        xorKeyChar = 12356;
    }

    /**
     * Returns Object.hashCode() for this instance, which is the identity-based hash.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
