/*
 * Stand-in for the vendor's device library (not served): the base of the device protocol beans.
 * A request bean gives its body through toBytes(); a reply bean carries what was parsed.
 */
package com.example.mideaoem.bean;

public class DeviceBean {
    public byte deviceType;
    public byte proVersion;

    /** The message body that follows the 10-byte header. A reply bean has none to send. */
    public byte[] toBytes() {
        return new byte[0];
    }
}
