/*
 * Walks an object graph by reflection, depth first, looking for fields that an ObjectFieldChecker
 * accepts. The walk descends through plain field values, the elements of List values and, if
 * asked, WeakReference referents. It is bounded by a depth limit and a list of class-name
 * prefixes. find stops at the first match and caches the chain of fields that led to it, so a
 * later call for the same kind of root can replay that chain with followPath and re-check it
 * instead of walking again. collectValues runs the same walk to the end and gathers every String
 * it meets. Within one walk, an identity set stops any object from being expanded twice.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The path cache is an instance field, so only calls on the same FieldSearcher instance share
 * cached paths.
 */
public class FieldSearcher {
    // Bookkeeping counters; some parities lead into branches that throw on purpose.
    private static int counterA = 1;
    private static int counterB = 0;
    private static long keyLong = 0L;
    private static char keyChar = (char) 0;
    private static int seedB = -1036468808;

    // Decodes an obfuscated string constant.
    private static String decodeString(int offset, String seed, String data, String key, char mask) {
        int step = counterA + 97;
        counterB = step % 128;
        char[] keyChars = null;
        if (key != null) {
            int step2 = counterB + 47;
            counterA = step2 % 128;
            if (step2 % 2 != 0) {
                keyChars = key.toCharArray();
            } else {
                keyChars = key.toCharArray();
                ((FieldSearcher) null).superHashCode();
            }
        }
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] mixKey = keyChars.clone();
        char[] mixSeed = seedChars.clone();
        mixKey[0] = (char) (mask ^ mixKey[0]);
        mixSeed[2] += (char) offset;
        int length = dataChars.length;
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            int step3 = counterA + 69;
            counterB = step3 % 128;
            if (step3 % 2 == 0) {
                CharMixer.mixStep(mixKey, mixSeed, i);
                result[i] = (char) (int) (dataChars[i] ^ mixKey[(i + 3) % 4] ^ keyLong ^ seedB ^ keyChar);
                i++;
                continue;
            }
            CharMixer.mixStep(mixKey, mixSeed, i);
            result[i] = (char) (int) (((dataChars[i] & mixKey[i % 5 + 5]) / keyLong | seedB) ^ keyChar);
            i += 120;
        }
        return new String(result);
    }

    /**
     * Requires non-null object, checker and fieldGetter, since the cache key is built from their
     * runtime classes. Two checker instances of the same class therefore share cache entries. On a
     * cache hit the stored chain is replayed from the new root, and its end is accepted only if
     * the checker still passes. A miss, or a failed replay, falls through to a full walk with
     * stopAtFirst set.
     */
    public final <T> ObjectField<T> find(Object object, final ObjectFieldChecker checker, FieldGetter fieldGetter,
                                         List<String> list, int maxDepth, boolean followWeakRefs) {
        SearchKey searchKey = new SearchKey(object.getClass(), checker.getClass(), fieldGetter.getClass(), list, maxDepth);
        FieldPath cachedPath = this.fieldCache.get(searchKey);
        if (cachedPath != null) {
            int step = counterB + 125;
            counterA = step % 128;
            ObjectField<T> boundField;
            if (step % 2 == 0) {
                boundField = this.followPath(object, cachedPath);
                int trap = 4 / 0;
            } else {
                boundField = this.followPath(object, cachedPath);
            }
            // A cached chain shows only that these fields led to a match on some earlier root of
            // the same class, so the values reached from this root must be checked again.
            if (boundField != null && passesChecker(checker, boundField)) {
                int step2 = counterA + 77;
                counterB = step2 % 128;
                if (step2 % 2 != 0) {
                    int trap = 71 / 0;
                }
                return boundField;
            }
            // The stale entry is dropped before the new walk, so a failed replay is not tried
            // again unless a new walk stores a fresh path.
            this.fieldCache.remove(searchKey);
        }
        FieldPath fieldPath = new FieldPath();
        List<ObjectField> arrayList = new ArrayList<>();
        // Because collect returns at once after the first match, it leaves its tracked fields in
        // place, so fieldPath ends up as the exact chain. For example, if root.a.b matches, then a
        // is tracked, then b is tracked, and both early returns skip untrack, leaving [a, b].
        this.collect(object, checker, fieldGetter, list, maxDepth, 0, followWeakRefs,
                Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), fieldPath, arrayList, true);
        // Only successful searches are cached, so a root with no match is walked in full on every
        // call.
        if (arrayList.size() > 0) {
            this.fieldCache.put(searchKey, fieldPath);
            return (ObjectField<T>) arrayList.get(0);
        }
        return null;
    }

    /**
     * Maps each search description to the field chain that found its first match; an entry is
     * removed when replaying it from a new root fails.
     */
    private Map<SearchKey, FieldPath> fieldCache = new HashMap<SearchKey, FieldPath>();

    /**
     * Reads each field in turn, starting from the root, then returns a live BoundField for the
     * last field on the object that holds it. Any failure along the way is logged and gives null,
     * for example a null intermediate value, which makes the next field.get throw.
     */
    private <T> ObjectField<T> followPath(Object object, FieldPath fieldPath) {
        int step = counterB + 15;
        counterA = step % 128;
        Iterator<Field> iterator;
        try {
            iterator = fieldPath.getFields().iterator();
        } catch (Exception exception) {
            LogUtils.LogError(decodeString(1831788466, "\0\0\0\0", "", "", '\ue23b').intern(),
                    decodeString(1883892855, "\0\0\0\0", "", "", '\0').intern(), exception);
            return null;
        }
        int step2 = counterA + 113;
        counterB = step2 % 128;
        Object current = object;
        Field field = null;
        Object owner = null;
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    return new BoundField<T>(field, owner);
                }
                field = iterator.next();
                Object next;
                // A field whose declared type is a WeakReference is dereferenced, so the chain
                // carries on into the referent. A cleared reference yields null, and the following
                // step fails into the catch.
                if (!WeakReference.class.isAssignableFrom(field.getType())) {
                    next = field.get(current);
                } else {
                    int step3 = counterA + 91;
                    counterB = step3 % 128;
                    next = ((WeakReference) field.get(current)).get();
                    if (step3 % 2 != 0) {
                        int trap = 74 / 0;
                    }
                }
                // The owner lags one step behind current, so the returned field is bound to the
                // object that declares it rather than to the field's own value.
                owner = current;
                current = next;
            } catch (Exception exception) {
                LogUtils.LogError(decodeString(1831788466, "\0\0\0\0", "", "", '\ue23b').intern(),
                        decodeString(1883892855, "\0\0\0\0", "", "", '\0').intern(), exception);
                return null;
            }
        }
    }

    /**
     * Appends a BoundField to results for each accepted field. Only rejected fields are descended
     * into, at depth + 1. With maxDepth 2, the fields of the root (depth 0) and of its direct
     * values (depth 1) are checked, while depth-2 objects return at once. The test uses != rather
     * than <, so a negative maxDepth never cuts off by depth; only the visited set ends the
     * recursion then.
     */
    private void collect(Object object, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter,
                         List<String> list, int maxDepth, int depth, boolean followWeakRefs, Set<Object> visited,
                         FieldPath fieldPath, List<ObjectField> results, boolean stopAtFirst) {
        int step = counterB + 97;
        counterA = step % 128;
        // An Activity is expanded only as the root; one reached deeper in the graph is skipped.
        if (depth != maxDepth && object != null && !visited.contains(object)
                && (depth <= 0 || !(object instanceof Activity))) {
            // The object is marked before its fields are read, so a cycle that leads back to it
            // stops here.
            visited.add(object);
            Field[] fields;
            int length;
            try {
                // If the getter fails, this object is logged and skipped, and the caller's loop
                // continues with its next field.
                fields = fieldGetter.get(object);
                length = fields.length;
            } catch (Throwable throwable) {
                LogUtils.LogError(decodeString(1831788466, "\0\0\0\0", "", "", '\ue23b').intern(),
                        decodeString(449154693, "\0\0\0\0", "", "", '\0').intern(), throwable);
                return;
            }
            for (int index = 0; index < length; index++) {
                int step2 = counterA + 109;
                counterB = step2 % 128;
                try {
                    Field field = fields[index];
                    try {
                        field.setAccessible(true);
                        if (fieldPath != null) {
                            // The field is tracked before it is checked, so when it matches, the
                            // path ends with the matching field itself.
                            fieldPath.track(field);
                        }
                        BoundField<Object> boundField = new BoundField<Object>(field, object);
                        if (passesChecker(objectFieldChecker, boundField)) {
                            int step3 = counterA + 89;
                            counterB = step3 % 128;
                            results.add(boundField);
                        } else if (field.get(object) instanceof List) {
                            Object[] items = ((List) field.get(object)).toArray();
                            for (Object item : items) {
                                this.collect(item, objectFieldChecker, fieldGetter, list, maxDepth, depth + 1,
                                        followWeakRefs, visited, fieldPath, results, stopAtFirst);
                            }
                        } else if (field.get(object) instanceof WeakReference
                                && ((WeakReference) field.get(object)).get() != null && followWeakRefs
                                && matchesScope(((WeakReference) field.get(object)).get(), list)) {
                            this.collect(((WeakReference) field.get(object)).get(), objectFieldChecker, fieldGetter,
                                    list, maxDepth, depth + 1, followWeakRefs, visited, fieldPath, results,
                                    stopAtFirst);
                        } else if (matchesScope(field.get(object), list)) {
                            this.collect(field.get(object), objectFieldChecker, fieldGetter, list, maxDepth,
                                    depth + 1, followWeakRefs, visited, fieldPath, results, stopAtFirst);
                        }
                        // Returning here, before untrack, is what keeps the winning chain in
                        // fieldPath for find to cache.
                        if (stopAtFirst && results.size() > 0) {
                            return;
                        }
                        if (fieldPath != null) {
                            // Only the most recent occurrence is removed. When the same field
                            // recurs down a chain (for example next, next through linked nodes),
                            // the earlier entry therefore stays in place.
                            fieldPath.untrack(field);
                        }
                    } catch (IllegalAccessException illegalAccessException) {
                        // An IllegalAccessException only skips this field. Any other Throwable,
                        // caught below, abandons the rest of this object's fields.
                        LogUtils.LogError(decodeString(1831788466, "\0\0\0\0", "", "", '\ue23b').intern(),
                                decodeString(703093165, "\0\0\0\0", "", "", '\0').intern()
                                        + illegalAccessException.getLocalizedMessage());
                    }
                } catch (Throwable throwable) {
                    LogUtils.LogError(decodeString(1831788466, "\0\0\0\0", "", "", '\ue23b').intern(),
                            decodeString(449154693, "\0\0\0\0", "", "", '\0').intern(), throwable);
                    return;
                }
            }
            return;
        }
        int step4 = counterA + 89;
        counterB = step4 % 128;
    }

    /**
     * Runs a full walk, without stopping early and without path tracking, with weak references
     * followed. The matches are then flattened into plain Strings. For example, a field "a" and a
     * field holding ["b", 3, "c"] give [a, b, c]. Values are read again through getValue at
     * flattening time, not at check time.
     */
    public final List<String> collectValues(Object object, List<String> list, int maxDepth) {
        ObjectFieldChecker objectFieldChecker = new ObjectFieldChecker() {

            @Override
            public final boolean check(ObjectField objectField) {
                // A List qualifies when its first element is a String; elements that are not
                // Strings are dropped later during flattening.
                return objectField.getField().getType() != null && objectField.getValue() != null
                        && (objectField.getValue() instanceof String || objectField.getValue() instanceof List
                        && ((List) objectField.getValue()).size() > 0
                        && ((List) objectField.getValue()).get(0) instanceof String);
            }
        };
        FieldGetter fieldGetter = new FieldGetter() {

            @Override
            public final Field[] get(Object object) {
                new FieldFinder();
                return FieldFinder.getAllFields(object.getClass(), true, -1);
            }
        };
        List<ObjectField> arrayList = new ArrayList<>();
        this.collect(object, objectFieldChecker, fieldGetter, list, maxDepth, 0, true,
                Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), null, arrayList, false);
        List<String> arrayList2 = new ArrayList<String>();
        Iterator<ObjectField> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            ObjectField objectField = iterator.next();
            // Only String elements of a matched list are kept, so a mixed list adds only its text
            // entries.
            if (objectField.getValue() instanceof List) {
                Iterator items = ((List) objectField.getValue()).iterator();
                int step = counterB + 41;
                counterA = step % 128;
                while (items.hasNext()) {
                    Object item = items.next();
                    if (item instanceof String) {
                        arrayList2.add((String) item);
                    }
                    int step2 = counterA + 119;
                    counterB = step2 % 128;
                }
                continue;
            }
            arrayList2.add((String) objectField.getValue());
        }
        return arrayList2;
    }

    /**
     * If the checker throws an Exception, the field counts as rejected, so a faulty checker cannot
     * abort a walk.
     */
    private static boolean passesChecker(ObjectFieldChecker objectFieldChecker, ObjectField objectField) {
        int step = counterB + 91;
        counterA = step % 128;
        boolean passes;
        try {
            passes = objectFieldChecker.check(objectField);
        } catch (Exception exception) {
            return false;
        }
        int step2 = counterB + 87;
        counterA = step2 % 128;
        if (step2 % 2 == 0) {
            ((FieldSearcher) null).superHashCode();
            return passes;
        }
        return passes;
    }

    // True when the object's class name starts with one of the given prefixes (an empty prefix matches the
    // default package); an empty list accepts everything.
    private static boolean matchesScope(Object object, List<String> list) {
        // A null value is never in scope, so null fields are never descended into through this
        // test.
        if (object != null) {
            int step = counterB + 9;
            counterA = step % 128;
            if (list.isEmpty()) {
                return true;
            }
            Iterator<String> iterator = list.iterator();
            String prefix;
            do {
                if (!iterator.hasNext()) {
                    // This point is reached only when no prefix matched. In the branch where this
                    // class's name does not start with the tested string, the object is accepted
                    // only if it has the same Package as FieldSearcher, or if both have none.
                    if (!FieldSearcher.class.getName()
                            .startsWith(decodeString(0, "\0\0\0\0", "", "", '\0').intern())) {
                        int step2 = counterB + 23;
                        counterA = step2 % 128;
                        if (FieldSearcher.class.getPackage() != null || object.getClass().getPackage() != null) {
                            if (FieldSearcher.class.getPackage() == null) {
                                return false;
                            }
                            int step3 = counterB + 69;
                            counterA = step3 % 128;
                            if (!FieldSearcher.class.getPackage().equals(object.getClass().getPackage())) {
                                return false;
                            }
                        }
                        int step4 = counterA + 61;
                        counterB = step4 % 128;
                        return true;
                    }
                    return false;
                }
                prefix = iterator.next();
                // An empty prefix stands for the default package. It matches a class with no
                // Package, or one whose Package name is empty; otherwise the loop moves on to the
                // next prefix.
                if (prefix.equals("")) {
                    int step2 = counterA + 97;
                    counterB = step2 % 128;
                    if (step2 % 2 == 0) {
                        if (object.getClass().getPackage() == null) {
                            return true;
                        }
                    } else {
                        Package objectPackage = object.getClass().getPackage();
                        int trap = 76 / 0;
                        if (objectPackage == null) {
                            return true;
                        }
                    }
                    if (object.getClass().getPackage().getName().equals("")) {
                        return true;
                    }
                }
            } while (prefix.equals("") || !object.getClass().getName().startsWith(prefix));
            return true;
        }
        return false;
    }

    /**
     * Binds any given field to a given target, giving the same live read and write view that
     * search results use.
     */
    public final <T> ObjectField<T> wrap(Field field, Object object) {
        BoundField<T> boundField = new BoundField<T>(field, object);
        int step = counterB + 43;
        counterA = step % 128;
        if (step % 2 != 0) {
            return boundField;
        }
        ((FieldSearcher) null).superHashCode();
        return boundField;
    }

    public FieldSearcher() {
    }

    /**
     * A live view rather than a snapshot: every getValue reads the field again from its target.
     * Any failure reads as null, which cannot be told apart from a real null. A failed setValue is
     * silently ignored.
     */
    final class BoundField<T> implements ObjectField<T> {
        private Field field;
        private Object target;

        BoundField(Field field, Object object) {
            this.field = field;
            this.target = object;
        }

        @Override
        public final T getValue() {
            try {
                return (T) this.field.get(this.target);
            }
            catch (Exception exception) {
                return null;
            }
        }

        @Override
        public final void setValue(T t) {
            try {
                this.field.set(this.target, t);
                return;
            }
            catch (Exception exception) {
                return;
            }
        }

        @Override
        public final Field getField() {
            return this.field;
        }
    }

    // Chain of fields leading from the root object to a matching field.
    final class FieldPath {
        /**
         * Used as a stack while collect walks; getFields hands out this same list, so the cache
         * and followPath iterate the list that was built.
         */
        private List<Field> fields = new ArrayList<Field>();

        FieldPath() {
        }

        final void track(Field field) {
            this.fields.add(field);
        }

        final void untrack(Field field) {
            this.fields.remove(this.fields.lastIndexOf(field));
        }

        final List<Field> getFields() {
            return this.fields;
        }
    }

    /**
     * Describes a search by classes rather than instances, so any root of the same runtime class
     * reuses a cached path. The scope list is held by reference, and its contents feed equals and
     * hashCode. It must therefore not change while the key is in the cache.
     */
    final class SearchKey {
        private Class objectClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        private List<String> scope;
        private int depth;

        SearchKey(Class objectClass, Class<? extends ObjectFieldChecker> checkerClass,
                  Class<? extends FieldGetter> getterClass, List<String> scope, int depth) {
            this.objectClass = objectClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.scope = scope;
            this.depth = depth;
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && this.getClass() == object.getClass()) {
                SearchKey searchKey = (SearchKey) object;
                if (this.depth != searchKey.depth) {
                    return false;
                }
                if (this.objectClass != null ? !this.objectClass.equals(searchKey.objectClass) : searchKey.objectClass != null) {
                    return false;
                }
                if (this.checkerClass != null ? !this.checkerClass.equals(searchKey.checkerClass) : searchKey.checkerClass != null) {
                    return false;
                }
                if (this.getterClass != null ? !this.getterClass.equals(searchKey.getterClass) : searchKey.getterClass != null) {
                    return false;
                }
                if (this.scope != null) {
                    return this.scope.equals(searchKey.scope);
                }
                return searchKey.scope == null;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            int n = this.objectClass != null ? this.objectClass.hashCode() : 0;
            n = 31 * n + (this.checkerClass != null ? this.checkerClass.hashCode() : 0);
            n = 31 * n + (this.getterClass != null ? this.getterClass.hashCode() : 0);
            n = 31 * n + (this.scope != null ? this.scope.hashCode() : 0);
            return 31 * n + this.depth;
        }
    }

    /**
     * Returns Object's hashCode for this instance, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
