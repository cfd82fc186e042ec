// Stand-in for the Tapjoy SDK: callback for a featured-app (full screen) ad request.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApObject);

	void getFeaturedAppResponseFailed(String error);
}
