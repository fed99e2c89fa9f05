/*
 * Posts a native function array to the main-thread handler and blocks the calling thread until the
 * handler has run it and set notified.
 */
package com.ellaza.mapdal;

import android.os.Message;

class RunFunctionInMainThread {
	private final static String TAG = "[RunFunctionInMainThread]";
	
	protected boolean notified = false;
	protected void sendToMainThread(long[] pf)
	{
		Message msg = new Message();
		Object[] objs = new Object[2];
		objs[0] = pf;
		objs[1] = this;
		msg.obj = objs;
		NativeEnv.sendRunInMainThreadMessage(msg);
		
		try {
			synchronized (this) {
				while(!notified) {
					wait();
				}
			}
		} catch (InterruptedException e) {
			
		}
	}
}
