/*
 * The four HTTP verbs a Request can carry, as fixed constants.
 */
package com.brinobex.android.prep.loader;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
