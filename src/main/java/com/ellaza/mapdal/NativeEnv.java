/*
 * Bridges Java and a native navigation core loaded from the mapbar_navicore library. init records
 * its calling thread as the main thread, normalises the root directory, starts the native core and
 * reports asset offsets and lengths inside the APK. It also sets up a Handler and a 20 ms Timer
 * whose ticks call native run under SyncObject. Native code runs functions on that thread through
 * runFunctionInMainThread, which calls them inline or posts them and blocks. cleanup stops the
 * pump and shuts the native side down; mInited makes repeated init or cleanup calls do nothing.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeEnv {
	private final static String TAG = "[NativeEnv]";
	
	public static Object SyncObject = new Object();
	
	private final static int NATIVE_TIMER_PUMP = 1;
	private final static int NATIVE_MAIN_THREAD_PUMP = 2;

	private static boolean mInited = false;
	private static Handler mHandler = null;
	private static Timer mTimer = null;
	private static TimerTask mTimerTask = null;
	private static int mScreenHeight = 0;
	private static int mScreenWidth = 0;
	private static String mSerialNumber = null;
	private static String mAppRootDirectory = null;
	private static String mAppName = null;
	private static int mDpi = 0;
	private static Context mContext = null;
	private static long mMainThreadId = 0;

	static {
		System.loadLibrary("mapbar_navicore");
	}

	/**
	 * Walks the asset tree under "res" using a list as a stack: names containing a dot count as
	 * files, others as folders to list next. For example, res/a/b.png is found after res and res/a
	 * have been listed. Each file's start offset and length come from openFd, so native code can
	 * read it in place from the APK at sourceDir. If an IOException occurs, the array passed on
	 * may be null or only partly filled.
	 */
	private static void updateResFiles(Context context) {
		String sourceDir = null;
		try {
			sourceDir = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AssetManager am = context.getAssets();
		MapResFile[] files = null;

		try {
			int n = 0;
			List<String> assetFolders = new ArrayList<String>();
			assetFolders.add("res");

			List<String> fileNames = new ArrayList<String>();
			while (!assetFolders.isEmpty()) {
				int i = assetFolders.size();
				String folder = assetFolders.get(i - 1);
				assetFolders.remove(i - 1);
				String[] fs = am.list(folder);
				for (String f : fs) {
					String fullName = folder + "/" + f;
					int idx = f.indexOf(".");
					if (idx >= 0) {
						fileNames.add(fullName);
					} else {
						assetFolders.add(fullName);
					}
				}
			}

			files = new MapResFile[fileNames.size()];
			for (String fileName: fileNames) {
			
				AssetFileDescriptor afd = am.openFd(fileName);
				files[n] = new MapResFile();
				files[n].fileName = fileName;
				files[n].offset = afd.getStartOffset();
				files[n].length = afd.getLength();
				afd.close();
				
				n += 1;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		nativeUpdateResFiles(sourceDir, files);
	}
	
	/**
	 * Prints a Java stack trace so that the Java call path appears in the crash output.
	 */
	private static void onNativeCrashed() {
		RuntimeException e = new RuntimeException("Crashed here (Native trace should follow after the Java trace)");
		e.printStackTrace();
	}
	
	private static void runFunctionInMainThread(long[] pf) {
		// On the init thread the function runs inline; posting and waiting there would block the
		// very thread that has to handle the message.
		if(Thread.currentThread().getId() == mMainThreadId) {
			nativeRunFunctionInMathThread(pf);			
		}
		else {
			new RunFunctionInMainThread().sendToMainThread(pf);
		}
	}
	
	protected static void sendRunInMainThreadMessage(Message msg)
	{	
		msg.what = NATIVE_MAIN_THREAD_PUMP;
		mHandler.sendMessage(msg);
	}

	public static void init(Context context, String rootDirectoryName,
			String appName, int dpi) {
		if (!mInited) {
			// A trailing slash is dropped so that paths built as root + "/cn" have a single
			// separator.
			if (rootDirectoryName.endsWith("/")) {
				mAppRootDirectory = rootDirectoryName.substring(0,
						rootDirectoryName.length() - 1);
			} else {
				mAppRootDirectory = new String(rootDirectoryName);
			}

			mAppName = new String(appName);
			
			File cachePath = new File(mAppRootDirectory + "/cn");
			if (!cachePath.exists()) {
				cachePath.mkdirs();
			}
			
			File home = new File(mAppRootDirectory);
			// The mkdirs above also creates the root; if it still is missing or unwritable, native
			// code receives an empty root string.
			if (!home.exists() || !home.canWrite()) {
				mAppRootDirectory = "";
			}

			mDpi = dpi;
			nativeInit(mAppRootDirectory, mAppName, mDpi);

			mContext = context;
			
			updateResFiles(context);
			
			GLFontImp.setContext(context);
			MapURLDownloader.init(context);
			MapURLDownloader.enableNaviCoreNet(false);
			
			// The no-argument Handler binds to the calling thread's Looper, so both message kinds
			// are handled on the thread recorded in mMainThreadId.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case NATIVE_TIMER_PUMP:
						// Timer ticks are serialised with other users of SyncObject; a tick still
						// queued at cleanup is dropped.
						synchronized (SyncObject) {
							if (mInited) run();
						}
						break;
					case NATIVE_MAIN_THREAD_PUMP:
						Object[] objs = (Object[])msg.obj;
						RunFunctionInMainThread waiter = (RunFunctionInMainThread)objs[1];
						nativeRunFunctionInMathThread((long[])objs[0]);
						// Wake the thread waiting in sendToMainThread
						synchronized (waiter) {
							waiter.notify();
							waiter.notified = true;
						}
						break;
					}
				}
			};

			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// mHandler is read once into a local so that cleanup nulling it between the
					// check and the send cannot cause a null dereference.
					Handler handler = mHandler;
					if (handler != null) handler.sendEmptyMessage(NATIVE_TIMER_PUMP);
				}
			};
			// First tick after 20 ms, then one every 20 ms on the Timer's own thread; each tick
			// only posts a message.
			mTimer.schedule(mTimerTask, 20, 20);
			
			// runFunctionInMainThread compares against this ID to decide between the inline call
			// and the posted message.
			mMainThreadId = Thread.currentThread().getId();

			mInited = true;
		}
	}

	/**
	 * Stops the pump before native cleanup; ticks already queued or being posted do not reach
	 * run() afterwards.
	 */
	public static void cleanup() {
		if (mInited) {
			mInited = false;
			mTimerTask.cancel();
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
			mHandler = null;
			
			MapURLDownloader.cleanup();

			nativeCleanup();
		}
	}
	
	public static Context getContext() {
		return mContext;
	}

	public static boolean isInited() {
		return mInited;
	}

	public static void setSerialNumber(String mSerialNumber) {
		NativeEnv.mSerialNumber = mSerialNumber;
	}

	public static String getSerialNumber() {
		return mSerialNumber;
	}

	public static String getRootDirectory() {
		return mAppRootDirectory;
	}

	public static String getAppName() {
		return mAppName;
	}

	public static int getDpi() {
		return mDpi;
	}

	public static void useNaviCoreNet(boolean b) {
	}

	private static native void run();

	private static native void nativeInit(String appRootDir, String appName,
			int dpi);

	private static native void nativeCleanup();

	private static native String getImagePostfix();

	private static native void nativeUpdateResFiles(String apkPackage,
			MapResFile[] resFiles);

	public static native boolean invokeCallback(int callbackType, long callback,
			String characters, byte[] data, long length);
	
	private static native void nativeRunFunctionInMathThread(long[] pf);
}
