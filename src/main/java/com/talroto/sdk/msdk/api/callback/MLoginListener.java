/*
 * MLoginHandle calls it before the game's own success listener; uinfo may be empty.
 */
package com.talroto.sdk.msdk.api.callback;

/**
 * Receives the token and user info once the server has verified a channel login.
 */
public interface MLoginListener {

	void data(String oauth, String uinfo);
}
