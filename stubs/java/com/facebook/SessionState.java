// Stand-in for the Facebook SDK 3 API (com.facebook.SessionState).
package com.facebook;

/** The states a {@link Session} goes through. */
public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED
}
