/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.selrelia.android.b2a.activity;

public final class Placeholder{}
