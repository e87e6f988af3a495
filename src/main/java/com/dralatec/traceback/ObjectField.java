package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field bound to the object that holds it.
 *
 * @param <T> The type of the field's value
 */
public interface ObjectField<T> {
    T getValue();

    void setValue(T value);

    Field getField();
}
