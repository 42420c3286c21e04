/*
 * Lifecycle of a download record, stored in the database by constant name.
 */
package com.solsaza.client.enums;

public enum TaskStatus {
    DOWNLOADING,
    SUCCESS,
    INSTALLED
}
