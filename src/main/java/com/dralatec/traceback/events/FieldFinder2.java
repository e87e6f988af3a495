package com.dralatec.traceback.events;

import java.lang.reflect.Field;

/**
 * Field lookup for the attribution providers, done by FieldFinder.
 */
final class FieldFinder2 {

    private final FieldFinder fieldFinder = new FieldFinder();

    final FieldFinder2 getFinder() {
        return this;
    }

    final Field findField(Class classToSearchFor, Class typeToFind, int modifiersToInclude, boolean searchExactType,
            int modifiersToExclude, int superLevelLimit, boolean searchInSuperclass, int skipFields) {
        return fieldFinder.findFieldOfType(classToSearchFor, typeToFind, modifiersToInclude, searchExactType,
                modifiersToExclude, superLevelLimit, searchInSuperclass, skipFields);
    }
}
