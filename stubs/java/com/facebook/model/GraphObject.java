// Stand-in for the Facebook SDK 3 API (com.facebook.model.GraphObject).
package com.facebook.model;

/** A Graph API JSON object. */
public interface GraphObject {
    /** The raw org.json value: a JSONArray for "data", a JSONObject for "picture", a String for "id". */
    Object getProperty(String propertyName);
}
