/*
 * Stand-in for the litesuits ORM (android-lite-orm): how a primary key gets its value.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
