// Stand-in for the Baidu location SDK (com.baidu.location, address of a fix): only the members this app calls.
package com.baidu.location;

/** The address of a location fix; fields are null when the platform geocoder knows none. */
public class Address {
    public final String address;
    public final String district;

    public Address(String address, String district) {
        this.address = address;
        this.district = district;
    }
}
