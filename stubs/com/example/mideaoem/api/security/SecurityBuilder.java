/*
 * Stand-in for the vendor's device library (not served): request signing. The SDK stand-in
 * carries the session in-process, so requests need no signature; this keeps the API's shape.
 */
package com.example.mideaoem.api.security;

public class SecurityBuilder {
    private static final SecurityBuilder INSTANCE = new SecurityBuilder();

    private SecurityBuilder() {
    }

    public static SecurityBuilder getInstance() {
        return INSTANCE;
    }
}
