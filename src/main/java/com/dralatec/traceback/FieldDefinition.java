package com.dralatec.traceback;

import java.util.Set;

/**
 * Describes a field to look up by reflection.
 */
public interface FieldDefinition {
    Class getTypeToFind();

    int getModifiersToInclude();

    int getModifiersToExclude();

    Set<Class> getTypesToIgnore();

    boolean shouldSearchForExactType();

    boolean shouldSearchInSuperclass();

    int getSuperLevelLimit();

    int getSkipFields();
}
