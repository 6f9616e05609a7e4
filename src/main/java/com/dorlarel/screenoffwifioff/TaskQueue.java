/*
 * Holds pending delayed jobs in one shared list behind a singleton, with every method synchronized
 * on that instance. Jobs are told apart only by tag: adding is refused while a job with the same
 * tag waits. Polling removes and returns the first job, in insertion order, whose due time has
 * passed.
 */
package com.dorlarel.screenoffwifioff;

import java.util.ArrayList;

public class TaskQueue {
	private final static TaskQueue instance = new TaskQueue();

	private static ArrayList<DelayedTask> tasks = new ArrayList<DelayedTask>();

	public static TaskQueue getInstance() {
		return instance;
	}

	public synchronized DelayedTask pollDueTask() {

		if (tasks == null) {
			return null;
		}
		if (tasks.size() == 0) {
			return null;
		}

		DelayedTask task = null;

		Long now = System.currentTimeMillis();

		for (DelayedTask t : tasks) {
			// A result of zero or more means now is at or past the due time; for example, a job
			// due at 1000 is taken when now is 1000.
			if (now.compareTo(t.getDueTime()) >= 0) {
				task = t;
				break;
			}
		}

		if (task != null) {
			tasks.remove(task);
		}

		return task;
	}

	public synchronized boolean addTask(DelayedTask task) {
		boolean added = false;
		if (!this.containsTask(task)) {
			tasks.add(task);
			added = true;
		}
		return added;
	}

	public synchronized void clear() {
		tasks.clear();
	}

	public synchronized boolean containsTask(DelayedTask task) {
		return hasTag(task.getTag());
	}

	public synchronized boolean hasTag(String tag) {
		boolean found = false;
		for (DelayedTask t : tasks) {
			if (tag.equals(t.getTag())) {
				found = true;
				break;
			}
		}
		return found;
	}

	public synchronized void removeByTag(String tag) {
		// Matches are collected first and removed afterwards, because removing from the list
		// during its for-each loop would throw ConcurrentModificationException.
		ArrayList<DelayedTask> matchingJobs = new ArrayList<DelayedTask>();
		for (DelayedTask t : tasks) {
			if (tag.equals(t.getTag())) {
				matchingJobs.add(t);
			}
		}
		for (DelayedTask t : matchingJobs) {
			tasks.remove(t);
		}
		matchingJobs.clear();
	}

}
