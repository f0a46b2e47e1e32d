/*
 * Stand-in for the litesuits ORM (android-lite-orm), which no registry serves: only the members the
 * app's code calls, keeping rows in SQLite (see LiteOrm).
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Column {
    String value();
}
