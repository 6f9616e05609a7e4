/*
 * The constructor starts a HandlerThread, but awaitHandler must run before any enqueue or
 * broadcast call, because the handler stays null until then. All work is then serialized on that
 * thread as messages: MSG_INTENT carries an Intent and MSG_EVENT a MessageType. TYPE_2 and
 * TYPE_1000 start a sync, which always ends by scheduling the next TYPE_2 a day later; TYPE_1001
 * stops the service only when the worker is idle. Any RuntimeException drops the queued work and
 * stops the service through the callback.
 */
package com.dalrito.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalrito.net.HttpLoader;
import com.dalrito.sdk.connectivity.ConnectivityReceiver;
import com.dalrito.sdk.connectivity.NetworkReceiver;
import com.dalrito.sdk.connectivity.PendingDatabase;
import com.dalrito.sdk.connectivity.ReceiverListener;
import com.dalrito.sdk.util.DebugLog;

import org.json.JSONObject;

/**
 * Does the service's work on a thread of its own: hands ad reports to the primary SdkConfig and
 * syncs it with the SDK's server, waiting for the network when it is offline.
 */
public class SdkWorker implements Handler.Callback , ReceiverListener , SdkState {
	/** The SDK's server; the system property dalrito.sdk.server points the SDK at another one. */
	static final String SERVER_URL = "https://sdk-server.example";

	private static final int MSG_EVENT = 1;
	private static final int MSG_INTENT = 2;

	/** One day between syncs. */
	private static final long SYNC_INTERVAL = 86400000;

	private final Context context;
	private final Callback callback;
	private final HandlerThread thread;
	private final ConnectivityReceiver connectivityReceiver;
	private final HttpLoader client;
	/**
	 * Null until awaitHandler; of the methods here, only cancelTasks allows for that.
	 */
	private Handler handler = null;
	private SdkConfig primaryConfig = null;

	public SdkWorker(Context context , Callback callback , boolean debugLogging) {
		this.context = context;
		this.callback = callback;
		// A static flag, so the setting applies to the whole process.
		DebugLog.enabled = debugLogging;
		connectivityReceiver = new ConnectivityReceiver(context , this);
		// One loader serves all syncs and is also handed out through getClient.
		client = new HttpLoader(System.getProperty("dalrito.sdk.server" , SERVER_URL) , null , null , null , null);
		thread = new HandlerThread(SdkWorker.class.getSimpleName());
		// Started here so that its looper exists by the time awaitHandler asks for it.
		thread.start();
	}

	/**
	 * Waits until the worker thread's looper exists, then makes its Handler. A sync that an
	 * earlier process left waiting in the pending database runs first, or waits for the connected
	 * broadcast again.
	 */
	public void awaitHandler() {
		handler = new Handler(thread.getLooper() , this);
		// Posted rather than called, so it runs on the worker thread ahead of anything enqueued
		// later.
		handler.post(new Runnable() {
			@Override
			public void run() {
				connectivityReceiver.onStateChanged(true , 0);
			}
		});
	}

	public void enqueueEvent(MessageType type , Bundle data) {
		Message msg = handler.obtainMessage(MSG_EVENT , type);
		msg.setData(data);
		msg.sendToTarget();
	}

	public void enqueueIntent(Intent intent) {
		handler.obtainMessage(MSG_INTENT , intent).sendToTarget();
	}

	/**
	 * Drops the work not yet started.
	 */
	public void cancelTasks() {
		if (handler != null) {
			// Removes every queued message and posted runnable, including pending broadcasts; work
			// that is already running finishes.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public HttpLoader getClient() {
		return client;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (msg.what == MSG_INTENT) {
				handleIntent((Intent) msg.obj);
			}
			else {
				handleEvent((MessageType) msg.obj);
			}
		}
		catch (RuntimeException e) {
			// Queued work is dropped first so that nothing runs while the service stops.
			cancelTasks();
			ErrorReporter.reportFromService(context , callback , e , SdkSettings.loadAccountKey(context));
		}
		return true;
	}

	/**
	 * Runs on the main thread: the broadcast is handled on the worker's.
	 */
	@Override
	public void onEvent(final NetworkReceiver receiver , final Intent intent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				receiver.handleIntent(intent);
			}
		});
	}

	/**
	 * A message that waited for the network: it is handled again now.
	 */
	@Override
	public void onData(MessageType messageType , Bundle data) {
		enqueueEvent(messageType , data);
	}

	/**
	 * The worker toggles no channels, so no toggled message is ever sent.
	 */
	@Override
	public boolean onToggle(MessageType messageType , boolean active) {
		return false;
	}

	/**
	 * Ad reports ("IP") become requests of the primary SdkConfig.
	 */
	private void handleIntent(Intent intent) {
		// Intents without a true IP extra, and those that arrive while no primary class is stored,
		// are dropped.
		if (intent.getBooleanExtra("IP" , false)) {
			SdkConfig config = getPrimaryConfig();
			if (config != null) {
				config.handleRequest(intent);
			}
		}
	}

	private void handleEvent(MessageType type) {
		if ((type == MessageType.TYPE_2) || (type == MessageType.TYPE_1000)) {
			// Offline, the sync waits in the pending database until the connected broadcast.
			if (!connectivityReceiver.handlePrimary(type)) {
				sync();
			}
		}
		else if (type == MessageType.TYPE_1001) {
			// Stops only when no event or intent is queued and no CONNECTED_TRIGGER row is
			// waiting; otherwise the message is ignored. quitSafely lets the messages already due
			// run, then ends the looper.
			if (!handler.hasMessages(MSG_EVENT) && !handler.hasMessages(MSG_INTENT) && !PendingDatabase.getInstance(context).existsFor(MessageType.CONNECTED_TRIGGER.getCode())) {
				callback.onFailure();
				thread.quitSafely();
			}
		}
	}

	/**
	 * Uploads the primary SdkConfig's requests with the account key, hands it the server's reply
	 * and clears the requests, then schedules the next sync. A failed upload keeps the requests.
	 */
	private void sync() {
		SdkConfig config = getPrimaryConfig();
		if (config != null) {
			try {
				JSONObject post = new JSONObject();
				// The body is {"k": account key, "r": the config's request array}.
				post.put("k" , SdkSettings.loadAccountKey(context));
				post.put("r" , config.getRequests());
				// initClient here and close in finally bracket every sync, a failed one included.
				client.initClient();
				String reply = client.postJson("/sdk/sync" , context.getContentResolver() , post);
				// saveConfig runs before clearRequests, so a reply that fails to parse leaves the
				// requests for the next sync.
				config.saveConfig(new JSONObject(reply));
				config.clearRequests();
			}
			catch (Exception e) {
				// HttpLoader throws its IOExceptions unchecked.
				ErrorReporter.report(context , e , SdkSettings.loadAccountKey(context));
			}
			finally {
				client.close();
			}
		}
		// Runs even with no config or after a failure, so the next attempt comes a day later; it
		// replaces any earlier TYPE_2 alarm.
		SdkScheduler.schedule(context , MessageType.TYPE_2 , SYNC_INTERVAL);
	}

	/**
	 * Made once, through its (Context) constructor, from the class stored by SdkSettings. Null
	 * while none is stored.
	 */
	private SdkConfig getPrimaryConfig() {
		if (primaryConfig == null) {
			String className = SdkSettings.loadPrimaryClass(context);
			if (className != null) {
				try {
					// A missing class or constructor becomes a RuntimeException that handleMessage
					// reports, which stops the service; the field stays null, so a later call
					// tries again.
					primaryConfig = (SdkConfig) Class.forName(className).getConstructor(Context.class).newInstance(context);
				}
				catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return primaryConfig;
	}
}
