// Part of the backend stand-in (see StubServer): registers the routes of each part (account, content, social).
package com.torvifen.stub;

public class Routes {
	static void register(StubServer s) {
		AccountRoutes.register(s);
		ContentRoutes.register(s);
		SocialRoutes.register(s);
	}
}
