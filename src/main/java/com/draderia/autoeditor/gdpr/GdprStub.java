/*
 * Declares an empty public class with no fields or methods.
 */
package com.draderia.autoeditor.gdpr;

public class GdprStub {
}
