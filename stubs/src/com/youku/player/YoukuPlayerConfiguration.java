// Stand-in for the Youku player's YoukuPlayerConfiguration (com.youku.player): only the static the app
// reads, the user name.
package com.youku.player;

public class YoukuPlayerConfiguration {
	public static String userName;
}
