// Stand-in for the Baidu location SDK (com.baidu.location, place near a fix): only the members this app calls.
package com.baidu.location;

/** Only named by the app's location callback; the stand-in location device reports no nearby places. */
public class Poi {
}
