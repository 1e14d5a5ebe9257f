/*
 * Maps a Field to its declared name, for use as a key mapper in Connection.Interceptor.toMap.
 */
package com.norteria.core;

import java.lang.reflect.Field;

final class FieldNameMapper implements Connection.MapListener<Field, String> {
    @Override
    public String map(Field field) {
        return field.getName();
    }
}
