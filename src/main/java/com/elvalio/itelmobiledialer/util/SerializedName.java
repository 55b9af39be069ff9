/*
 * Marks a field with a name string, kept at runtime so the name can be read through reflection.
 */
package com.elvalio.itelmobiledialer.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface SerializedName
{
    public String value();
}
