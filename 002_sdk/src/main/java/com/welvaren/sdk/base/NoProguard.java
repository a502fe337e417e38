package com.welvaren.sdk.base;

/** Marker: classes that implement it keep their names when the code is shrunk. */
public interface NoProguard {
}
