// Stand-in for the Facebook SDK 3 API (com.facebook.model.GraphUser).
package com.facebook.model;

/** A Graph API user. */
public interface GraphUser extends GraphObject {
}
