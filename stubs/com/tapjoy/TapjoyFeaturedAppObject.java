// Stand-in for the Tapjoy SDK: the featured app handed to TapjoyFeaturedAppNotifier (no members are read).
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
