/*
 * Holds the criteria for a field lookup: the type wanted, modifier masks to include and exclude,
 * types to skip, whether the match must be exact, whether and how far to climb superclasses, and a
 * number of fields to skip. Values come either from configure, which sets all but the ignore set,
 * or from the nested builder, which only sets the type; everything else then keeps the Java
 * defaults of 0 and false.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of <code>FieldDefinition</code> used by {@link FieldFinder}.
 */
final class FieldDefinitionImpl implements FieldDefinition {
    private Class typeToFind;
    private int modifiersToInclude;
    private int modifiersToExclude;
    /**
     * Starts empty and is handed out as the live set, so callers add ignored types straight into
     * it.
     */
    private Set<Class> typesToIgnore = new HashSet<>();
    private boolean searchForExactType;
    private boolean searchInSuperclass;
    private int superLevelLimit;
    private int skipFields;

    FieldDefinitionImpl() {
    }

    final void configure(Class typeToFind, int modifiersToInclude, boolean searchForExactType,
            int modifiersToExclude, int superLevelLimit, boolean searchInSuperclass, int skipFields) {
        this.typeToFind = typeToFind;
        this.modifiersToInclude = modifiersToInclude;
        this.searchForExactType = searchForExactType;
        this.modifiersToExclude = modifiersToExclude;
        this.superLevelLimit = superLevelLimit;
        this.searchInSuperclass = searchInSuperclass;
        this.skipFields = skipFields;
    }

    @Override
    public final Class getTypeToFind() {
        return typeToFind;
    }

    @Override
    public final int getModifiersToInclude() {
        return modifiersToInclude;
    }

    @Override
    public final int getModifiersToExclude() {
        return modifiersToExclude;
    }

    @Override
    public final Set<Class> getTypesToIgnore() {
        return typesToIgnore;
    }

    @Override
    public final boolean shouldSearchForExactType() {
        return searchForExactType;
    }

    @Override
    public final boolean shouldSearchInSuperclass() {
        return searchInSuperclass;
    }

    @Override
    public final int getSuperLevelLimit() {
        return superLevelLimit;
    }

    @Override
    public final int getSkipFields() {
        return skipFields;
    }

    static final class FieldDefinitionImplBuilder implements FieldDefinitionBuilder {
        /**
         * The builder fills and returns this one instance, so two build calls give the same
         * object, and a setter called after build changes a definition already handed out.
         */
        private FieldDefinitionImpl definition = new FieldDefinitionImpl();

        FieldDefinitionImplBuilder() {
        }

        @Override
        public final FieldDefinitionImplBuilder setTypeToFind(Class typeToFind) {
            definition.typeToFind = typeToFind;
            return this;
        }

        @Override
        public final FieldDefinition build() {
            return definition;
        }
    }
}
