/*
 * Maps a Field to the text of its value on target. An access failure becomes an unchecked
 * exception, and a null value becomes the text "null".
 */
package com.norteria.core;

import java.lang.reflect.Field;

final class FieldValueMapper implements Connection.MapListener<Field, String> {
    final Object target;

    FieldValueMapper(Object target) {
        this.target = target;
    }

    @Override
    public String map(Field field) {
        try {
            return String.valueOf(field.get(target));
        } catch (IllegalAccessException e) {
            throw new RuntimeException("转换异常", e);
        }
    }
}
