/*
 * Declares a public class with no fields or methods.
 */
package com.example.universalsdk.Juhe.View;

public class JuHeAgeTips {
}
