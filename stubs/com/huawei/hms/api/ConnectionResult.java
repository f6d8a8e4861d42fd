// Stand-in for Huawei HMS: why a connection failed (a type only: nothing here reads it).
package com.huawei.hms.api;

/**
 * Empty here, unlike the HMS ConnectionResult, which carries an error code.
 */
public class ConnectionResult {
}
