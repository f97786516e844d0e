// Stand-in for the MSA device-id SDK (not on Maven Central): supplies the device's ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
