/*
 * Three outcomes of a permission lookup: granted, denied, not found.
 */
package com.zalbero.dongmibangshou.util.permissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
