/*
 * Declares an empty class with no fields, methods or state.
 */
package com.zalbero.dongmibangshou.base;

public class BaseWebView {
}
