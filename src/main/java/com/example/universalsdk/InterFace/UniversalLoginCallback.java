/*
 * Declares a public interface that has no methods to implement.
 */
package com.example.universalsdk.InterFace;

public interface UniversalLoginCallback {
}
