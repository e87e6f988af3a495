/*
 * Finds fields by reflection and reads or replaces the listener objects that Android views and
 * media players keep in their own fields. Field searches flow from findFieldOfType or
 * findFieldByTypeName through findFirstField and collectFields into collectMatchingFields, which
 * picks candidate fields with getFieldsForDefinition and tests each with a FieldFilter. The shared
 * search buffers, the reused definition and filter, and the cached listener fields are only
 * touched while holding the ReflectionLock class monitor. Lookups that fail return null, except
 * the two listener setters, which send their exceptions to ErrorReporter.
 */
package com.dralatec.traceback.events;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FieldFinder {

    /**
     * Along with the two fields below, mixed into every character that decryptString produces.
     */
    private static char cipherMask = '\u5956';
    private static int cipherOffset;
    private static long cipherSeed;

    /**
     * Scratch rectangle reused by every isViewVisibleOnScreen call instead of allocating one per
     * call.
     */
    private Rect hitRect = new Rect();
    /**
     * Shared result buffer for findFieldByTypeName and findFirstField; it is cleared at the start
     * of each search, so its contents are only valid until the next search.
     */
    private List<Field> cachedFields;
    private FieldDefinitionImpl definition;
    private FieldFilter fieldFilter;

    /**
     * Listener fields resolved lazily on first use and then reused for every later view.
     */
    private Field touchListenerField;
    private Field clickListenerField;
    private Field listenerInfoField;
    private Field scrollListenerField;

    public static String findStaticString(Class staticClass,
            String regexp) {
        return findStringInClass(null, staticClass, regexp);
    }

    public static String findInstanceString(Object classInstance,
            String regexp) {
        return findStringInClass(classInstance, classInstance.getClass(), regexp);
    }

    private static String findStringInClass(Object classInstance,
            Class staticClass,
            String regexp) {

        // Only fields declared directly on the class are scanned; inherited String fields are
        // never examined.
        Field[] fields = staticClass.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            if (!fields[i].getType().equals(String.class)) {
                continue;
            }

            fields[i].setAccessible(true);
            try {
                // For an instance field with a null instance, get throws; the catch below skips
                // that field and the scan continues.
                String value = (String) fields[i].get(classInstance);

                if (value != null) {
                    Pattern pattern = Pattern.compile(regexp);
                    Matcher matcher = pattern.matcher(value);
                    // matches requires the whole value to fit the pattern, so "abc" does not match
                    // the regexp "b" but does match ".*b.*".
                    if (!matcher.matches()) {
                        continue;
                    }

                    // The first non-null String field that matches wins, in the order
                    // getDeclaredFields returns them.
                    return value;
                }
            } catch (Exception ex) {
            }
        }

        return null;
    }


    public final Field findFieldByTypeName(Class classToSearchFor, String typeName) {
        // Compares against the fully qualified type name, ignoring case, so the prefix
        // "android.media" matches a field of type MediaPlayer.
        FieldFilter filter = new FieldFilter() {
            @Override
            public boolean matches(Field field) {
                return field
                        .getType()
                        .getName()
                        .toLowerCase()
                        .startsWith(typeName.toLowerCase());
            }
        };

        // The class-wide lock guards cachedFields, which is shared with findFirstField.
        synchronized (ReflectionLock.class) {
            if (cachedFields == null) {
                cachedFields = new ArrayList<Field>();
            }
            cachedFields.clear();

            // This filter never has a definition set, so getFieldsForDefinition returns only the
            // declared fields, and the overridden matches skips the modifier, ignore-list and skip
            // checks.
            collectMatchingFields(classToSearchFor, filter, cachedFields);
            if (cachedFields.isEmpty()) {
                return null;
            }

            return cachedFields.get(0);
        }
    }

    public final <T> Field findFieldOfType(Class classToSearchFor, Class<T> typeToFind,
            int modifiersToInclude, boolean searchExactType, int modifiersToExclude,
            int superLevelLimit, boolean searchInSuperclass, int skipFields) {

        synchronized (ReflectionLock.class) {
            // One definition object is reconfigured on each call; holding the lock across
            // configure and search keeps another thread from changing it mid-search.
            if (definition == null) {
                definition = new FieldDefinitionImpl();
            }
            definition.configure(typeToFind, modifiersToInclude,
                    searchExactType, modifiersToExclude,
                    superLevelLimit, searchInSuperclass, skipFields);

            // Re-entering the same monitor inside findFirstField is allowed, since Java locks are
            // reentrant.
            return findFirstField(classToSearchFor, definition);
        }
    }

    public final Field findFirstField(Class classToSearchFor, FieldDefinition fieldDefinition) {
        synchronized (ReflectionLock.class) {
            if (cachedFields == null) {
                cachedFields = new ArrayList<Field>();
            }
            cachedFields.clear();

            collectFields(classToSearchFor, fieldDefinition, cachedFields);
            if (cachedFields.isEmpty()) {
                return null;
            }

            return cachedFields.get(0);
        }
    }

    public final List<Field> findAllFields(Class classToSearchFor, FieldDefinition fieldDefinition) {
        // A fresh list per call, so unlike findFirstField the caller owns the result and no shared
        // buffer is involved.
        List<Field> result = new ArrayList<Field>();

        collectFields(classToSearchFor, fieldDefinition, result);

        return result;
    }

    private void collectFields(Class classToSearchFor, FieldDefinition fieldDefinition,
            List<Field> fields) {

        synchronized (ReflectionLock.class) {
            if (fieldFilter == null) {
                fieldFilter = new FieldFilter();
            }

            // Setting the definition also resets the filter's skip counter, so each search starts
            // skipping from the first field again.
            fieldFilter.setDefinition(fieldDefinition);
            collectMatchingFields(classToSearchFor, fieldFilter, fields);
        }
    }

    private static void collectMatchingFields(Class staticClass, FieldFilter filter,
            List<Field> fields) {

        // The candidate fields come from the filter's definition, so it must be set before this
        // call.
        Field[] fieldsArray = getFieldsForDefinition(staticClass, filter.getDefinition());

        for (Field field : fieldsArray) {
            if (filter.matches(field)) {
                // Matching fields are made accessible here, so callers can read private fields
                // without further setup.
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    public static FieldDefinitionBuilder newFieldDefinitionBuilder() {
        return new FieldDefinitionImpl.FieldDefinitionImplBuilder();
    }

    public final boolean isViewVisibleOnScreen(View v) {
        // getGlobalVisibleRect overwrites the rectangle, so the result depends only on whether any
        // part of the view is visible on screen.
        v.getHitRect(hitRect);
        return v.getGlobalVisibleRect(hitRect);
    }

    public final View.OnClickListener getOnClickListener(View v) {
        try {
            // When the view keeps its listeners in a separate holder object, the listener is read
            // from that holder; otherwise from the view itself.
            Object listenerInfo = getListenerInfo(v);
            Class classToExtractFrom = View.class;
            Object classInstance = v;
            if (listenerInfo != null) {
                classToExtractFrom = listenerInfo.getClass();
                classInstance = listenerInfo;
            }

            synchronized (ReflectionLock.class) {
                if (clickListenerField == null) {
                    // The field is resolved against whichever class is used on the first call and
                    // then reused for every view afterwards.
                    clickListenerField = classToExtractFrom.getDeclaredField(decryptString(0, "\0\0\0\0", "", "", '\uc84e').intern());
                    clickListenerField.setAccessible(true);
                }
            }

            // Any failure, such as a missing field or a wrong owner type, falls through to the
            // null return.
            return (View.OnClickListener) clickListenerField.get(classInstance);
        } catch (Exception ex) {
        }

        return null;
    }

    public final View.OnTouchListener getOnTouchListener(View v) {
        try {
            Class classToExtractFrom = View.class;
            Object classInstance = v;
            Object listenerInfo = getListenerInfo(v);

            if (listenerInfo != null) {
                classToExtractFrom = listenerInfo.getClass();
                classInstance = listenerInfo;
            }

            synchronized (ReflectionLock.class) {
                if (touchListenerField == null) {
                    touchListenerField = classToExtractFrom.getDeclaredField(decryptString(0, "\0\0\0\0", "", "", '\ueccf').intern());
                    touchListenerField.setAccessible(true);
                }
            }

            // Like getOnClickListener, the cached field is resolved against the class used on the
            // first call.
            return (View.OnTouchListener) touchListenerField.get(classInstance);
        } catch (Exception ex) {
        }

        return null;
    }

    private Object getListenerInfo(View v) {
        try {
            // Only above API level 14 is the holder looked up; otherwise null is returned and
            // callers read the listener straight from the View.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                synchronized (ReflectionLock.class) {
                    if (listenerInfoField == null) {
                        listenerInfoField = View.class.getDeclaredField(decryptString(230264128, "\0\0\0\0", "", "", '\udde7').intern());
                        listenerInfoField.setAccessible(true);
                    }
                }

                return listenerInfoField.get(v);
            }
        } catch (Exception ex) {
        }

        return null;
    }

    public final void setOnCompletionListener(Class viewClass, Object viewContainer,
            MediaPlayer.OnCompletionListener listener) {
        try {
            // Arguments: no required or excluded modifiers, exact type match, superclass search
            // off, no skipped fields. With the superclass search off, the level limit of 16 has no
            // effect, so only viewClass's declared fields are searched.
            Field onCompletionListener = findFieldOfType(viewClass,
                    MediaPlayer.OnCompletionListener.class,
                    0, true, 0, 16, false, 0);
            if (onCompletionListener != null) {
                MediaPlayer.OnCompletionListener oldListener =
                        (MediaPlayer.OnCompletionListener) onCompletionListener.get(viewContainer);
                // A null existing listener is left unset, so the new listener is only installed by
                // chaining onto one that is already there.
                if (oldListener != null) {
                    // Already wrapped, nothing to chain.
                    if (oldListener instanceof ChainedCompletionListener) {
                        // Returning here keeps a second call from wrapping the chain again, so
                        // listener runs once per event rather than once per call.
                        return;
                    }
                    onCompletionListener.set(viewContainer, new ChainedCompletionListener(oldListener, listener));
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(decryptString(0, "\0\0\0\0", "", "", '\u5348').intern(),
                    decryptString(-1653188875, "\0\0\0\0", "", "", '\u55fe').intern(),
                    ex, false);
        }
    }

    public final void setOnPreparedListener(View playerContainerObject,
            MediaPlayer.OnPreparedListener listener) {
        try {
            // The field is always looked up on VideoView, whatever the runtime class of
            // playerContainerObject; reading it from an object that is not a VideoView throws and
            // is reported below.
            Field onPreparedListener = findFirstField(VideoView.class,
                    new FieldDefinitionImpl.FieldDefinitionImplBuilder()
                            .setTypeToFind(MediaPlayer.OnPreparedListener.class)
                            .build());
            if (onPreparedListener != null) {
                MediaPlayer.OnPreparedListener oldListener =
                        (MediaPlayer.OnPreparedListener) onPreparedListener.get(
                                playerContainerObject);
                if (oldListener != null) {
                    // Already wrapped, nothing to chain.
                    if (oldListener instanceof ChainedPreparedListener) {
                        return;
                    }

                    onPreparedListener.set(playerContainerObject, new ChainedPreparedListener(oldListener, listener));
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(decryptString(0, "\0\0\0\0", "", "", '\u5348').intern(),
                    decryptString(-1238426227, "\0\0\0\0", "", "", '\u8ece').intern(),
                    ex, false);
        }
    }

    public final AbsListView.OnScrollListener getOnScrollListener(AbsListView absListView) {
        try {
            Field onScrollListenerField = getScrollListenerField();
            // A null field means the lookup in getScrollListenerField failed, so null is returned.
            if (onScrollListenerField != null) {
                return (AbsListView.OnScrollListener) onScrollListenerField.get(absListView);
            }
        } catch (Exception ex) {
        }

        return null;
    }

    public final Field getScrollListenerField() {
        try {
            synchronized (ReflectionLock.class) {
                if (scrollListenerField == null) {
                    scrollListenerField = AbsListView.class.getDeclaredField(decryptString(766795506, "\0\0\0\0", "", "", '\u1fb6').intern());
                    scrollListenerField.setAccessible(true);
                }
            }

            return scrollListenerField;
        } catch (Exception ex) {
        }

        return null;
    }

    public static Field[] getAllFields(Class klass, boolean searchInSuperClasses, int superLevelLimit) {
        // getFields already includes inherited public fields, and concatFields drops the
        // duplicates.
        Field[] fields = concatFields(klass.getDeclaredFields(), klass.getFields());
        if (!searchInSuperClasses) {
            return fields;
        }

        Class superclass = klass.getSuperclass();
        int currentSuperLevel = 0;
        // The limit counts superclass levels: with 2, the parent and grandparent are added; with
        // 0, none are; a negative limit never equals the counter, so the walk goes up to Object.
        while (superclass != null && currentSuperLevel != superLevelLimit) {
            fields = concatFields(fields, superclass.getDeclaredFields());
            fields = concatFields(fields, superclass.getFields());

            superclass = superclass.getSuperclass();
            ++currentSuperLevel;
        }

        return fields;
    }

    public static Field[] concatFields(Field[] first, Field[] second) {
        // A public field is among both the declared and the public fields; it is kept once.
        Set<Field> all = new LinkedHashSet<Field>(Arrays.asList(first));
        all.addAll(Arrays.asList(second));

        return all.toArray(new Field[0]);
    }

    private static Field[] getFieldsForDefinition(Class classToSearchFor,
            FieldDefinition definition) {
        // A null definition, as with findFieldByTypeName's filter, means only the declared fields
        // are searched.
        if (definition == null) {
            return classToSearchFor.getDeclaredFields();
        }

        return definition.shouldSearchInSuperclass()
                ? getAllFields(classToSearchFor, definition.shouldSearchInSuperclass(),
                definition.getSuperLevelLimit())
                : classToSearchFor.getDeclaredFields();
    }

    // Decodes an obfuscated string literal with a rolling key.
    private static String decryptString(int seed, String state, String encrypted, String key, char keyMask) {
        // Works on copies of the key and state, so the arguments are never modified. The first key
        // character is XORed with keyMask and seed is added to the third state character. Each
        // position then advances the key stream through StringCipher.nextRound and XORs the input
        // character with keyStream[(i + 3) % 4] and the three static cipher values. The output has
        // the same length as encrypted.
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] encryptedChars = encrypted != null ? encrypted.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;

        char[] keyStream = keyChars.clone();
        char[] stateCopy = stateChars.clone();
        keyStream[0] = (char) (keyMask ^ keyStream[0]);
        stateCopy[2] += (char) seed;

        int length = encryptedChars.length;
        char[] decrypted = new char[length];
        for (int i = 0; i < length; i++) {
            StringCipher.nextRound(keyStream, stateCopy, i);
            decrypted[i] = (char) (encryptedChars[i] ^ keyStream[(i + 3) % 4] ^ cipherSeed ^ cipherOffset ^ cipherMask);
        }

        return new String(decrypted);
    }

    /**
     * Inner class whose skip counter changes during a scan, so one instance is reused only after
     * setDefinition resets it.
     */
    class FieldFilter {

        private FieldDefinition definition;
        private int skipCount;

        public final void setDefinition(FieldDefinition definition) {
            this.definition = definition;
            this.skipCount = definition.getSkipFields();
        }

        public final FieldDefinition getDefinition() {
            return definition;
        }

        public boolean matches(Field field) {
            if (definition == null) {
                return false;
            }

            // Every bit of the include mask must be present: with Modifier.STATIC as the mask only
            // static fields pass, and a mask of 0 lets every field through.
            if ((field.getModifiers() & definition.getModifiersToInclude()) !=
                    definition.getModifiersToInclude()) {
                return false;
            }

            // Any bit of the exclude mask rejects the field, so an exclude mask of 0 rejects
            // nothing.
            if ((field.getModifiers() & definition.getModifiersToExclude()) != 0) {
                return false;
            }

            if (definition.getTypesToIgnore().contains(field.getType())) {
                return false;
            }

            // An exact match compares types with equals; otherwise subtypes also match, so a
            // search for View accepts a TextView field.
            boolean typeMatches = definition.shouldSearchForExactType()
                    ? field.getType().equals(definition.getTypeToFind())
                    : definition.getTypeToFind().isAssignableFrom(field.getType());

            if (typeMatches) {
                // Only fields that pass every check use up the skip count: with skipFields 1, the
                // first such field is passed over and the second is returned.
                if (skipCount == 0) {
                    return true;
                } else {
                    --skipCount;
                }
            }

            return false;
        }
    }
}
