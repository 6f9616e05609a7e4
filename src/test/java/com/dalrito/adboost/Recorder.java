package com.dalrito.adboost;

import java.util.ArrayList;
import java.util.List;

/** An app's listener that records the ad events it is told, in order. */
public class Recorder implements IAdListener {
	public final List<String> events = new ArrayList<String>();
	public void adReceived() { events.add("received"); }
	public void adFailed(Object cause) { events.add("failed"); }
	public void adShown() { events.add("shown"); }
	public void adClicked() { events.add("clicked"); }
	public void adDismissed() { events.add("dismissed"); }
}
