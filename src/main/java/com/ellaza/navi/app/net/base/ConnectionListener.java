/*
 * Callback that ConnectedReceiver invokes with each connectivity-change broadcast it receives.
 */
package com.ellaza.navi.app.net.base;

import android.content.Context;
import android.content.Intent;

public interface ConnectionListener {
	void onReceive(Context context, Intent intent);
}
