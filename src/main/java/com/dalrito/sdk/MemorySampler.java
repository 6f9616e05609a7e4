package com.dalrito.sdk;

import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps samples in memory only, in the order they were added.
 */
public class MemorySampler {
	List<MemorySample> samples = new ArrayList<MemorySample>();

	public void addSample(String tag , String detail , int totalPss) {
		samples.add(new MemorySample(tag, detail , totalPss));
	}

	public void addSample(String detail, int totalPss) {
		addSample(DeviceUtils.currentTimeString() , detail , totalPss);
	}

	/**
	 * Records the process's total PSS in kB, tagged with the current time string.
	 */
	public void sampleMemory(String detail) {
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		addSample(detail , memoryInfo.getTotalPss());
	}
}
