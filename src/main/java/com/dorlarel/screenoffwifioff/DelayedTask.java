/*
 * Holds a named, tagged job and the wall-clock time in milliseconds when it falls due, fixed at
 * construction as now plus the given delay.
 */
package com.dorlarel.screenoffwifioff;

public class DelayedTask {

	private String name;
	private Long dueTime;
	private String tag;

	public DelayedTask(String name, Long delay, String tag) {
		this.name = name;
		this.dueTime = System.currentTimeMillis() + delay;
		this.tag = tag;
	}

	public String getName() {
		return this.name;
	}

	public Long getDueTime() {
		return this.dueTime;
	}

	public String getTag() {
		return this.tag;
	}

}
