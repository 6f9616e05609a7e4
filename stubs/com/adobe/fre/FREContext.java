// Stand-in for the Adobe AIR runtime's FREContext (the host that loads the extension is not here).
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

	/** The host's side: where the context's status events go. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Queues the event; the host gets it later on the main looper, as the runtime delivers it. */
	public void dispatchStatusEventAsync(final String code, final String level) {
		final StatusEventListener listener = statusEventListener;
		// With no listener attached, this stub drops the event; in the runtime, status events go
		// to the ActionScript side.
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStatusEvent(code, level);
			}
		});
	}

	/** The host's side: the activity the context runs in and the listener for its status events. */
	public void attach(Activity activity, StatusEventListener statusEventListener) {
		this.activity = activity;
		this.statusEventListener = statusEventListener;
	}
}
