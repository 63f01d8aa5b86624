/*
 * Declares a callback that receives a message string and a data string.
 */
package com.example.universalsdk.InterFace;

public interface CommonCallback {
    void callback(String message, String data);
}
