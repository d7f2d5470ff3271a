package unnamed;

import java.util.Vector;

/**
 * Workers start on demand up to maxThreads. Beyond that, jobs queue, but a prioritized job always
 * gets a new thread, even past maxThreads.
 */
public class ThreadPool {
	/**
	 * Decremented by WorkerThread itself when it exits.
	 */
	int activeThreads;
	private int threadCounter;
	private int minIdle;
	private int maxIdle;
	private int maxThreads;
	private int priority;
	private final Vector idleWorkers;
	private final Vector pendingTasks;
	public ThreadPool() {
		this(0, 2, 2, 5);
	}
	/**
	 * Creates a new instance of ThreadPool with the given idle limits,
	 * thread limit and thread priority.
	 */
	public ThreadPool(int minIdle, int maxIdle, int maxThreads, int priority) {
		this.minIdle = minIdle;
		this.maxIdle = maxIdle;
		this.maxThreads = maxThreads;
		this.priority = priority;
		idleWorkers = new Vector();
		pendingTasks = new Vector();
	}
	/**
	 * Empty pending requests.
	 */
	public synchronized void clear() {
		pendingTasks.removeAllElements();// drain any queued jobs
	}
	/**
	 * Dispatch a runnable job to a thread. If an idle thread is available,
	 * dispatch to it, otherwise create a new worker thread if the current
	 * number of workers does not exceed the threshold - otherwise queue the
	 * job.
	 */
	public synchronized void execute(Runnable runner, boolean prioritize) {
		if (runner == null) {
			throw new NullPointerException("runner");
		}
		WorkerThread worker = null;
		// If we have an idle worker, use it
		if (!idleWorkers.isEmpty()) {
			worker = (WorkerThread) idleWorkers.firstElement();
			idleWorkers.removeElement(worker);
		} else {
			if (activeThreads >= maxThreads && !prioritize) {
				// too many threads, so queue job
				if (pendingTasks.contains(runner)==false) {// 如果没有这个请求
					pendingTasks.addElement(runner);
				}
			} else {
				// create a new thread and assign current job
				worker = new WorkerThread(this, threadCounter++);
				worker.setPriority(getPriority());
				worker.start();
				activeThreads++;
			}
		}
		if (worker != null) {
			worker.assign(runner);
		}
	}
	/**
	 * Called by worker threads to determine if they should expire or not. If
	 * they do expire, be sure to remove the current thread from the free-list.
	 * If the thread needs to be reused (either because there is a pending task
	 * or we have not reached the idle threshold), assign the thread a new task
	 * to execute.
	 */
	final synchronized boolean shouldExpire(WorkerThread wt) {
		if (wt.task != null) {
			// thread already has a task
			return false;
		}
		// More idle worker threads than the minimum
		if (idleWorkers.size() > minIdle) {
			if (pendingTasks.size() == 0) {
				// remove worker from the idle threads
				idleWorkers.removeElement(wt);
				return true;
			}
			Runnable task = (Runnable) pendingTasks.firstElement();
			pendingTasks.removeElement(task);
			wt.task = task;
			return false;
		}
		return false;
	}
	/**
	 * Dispatch a queued job if there are both queued jobs and idle workers.
	 */
	private synchronized void dispatchPending() {
		if (idleWorkers.size() > 0 && pendingTasks.size() > 0) {
			// go dispatch a pending job to a thread
			WorkerThread wt = (WorkerThread) idleWorkers.firstElement();
			idleWorkers.removeElement(wt);
			Runnable r = (Runnable) pendingTasks.firstElement();
			pendingTasks.removeElement(r);
			wt.assign(r);
		}
	}
	/**
	 * Called by worker threads, telling the thread pool that the thread is
	 * ready to be reused and placed back in the free list. Queued tasks will be
	 * dispatched until we reach the idle threshold or the queue is empty.
	 */
	final synchronized boolean recycle(WorkerThread wt) {
		// Removed first so a worker is never listed twice. Up to maxIdle workers stay idle; beyond
		// that the worker must exit.
		idleWorkers.removeElement(wt);// now remove present worker from main
		// thread idle list
		if (idleWorkers.size() < maxIdle) {
			idleWorkers.addElement(wt);
			// May hand the oldest queued task to the first idle worker, which need not be this
			// one.
			dispatchPending();
			return false;
		}
		return true;// thread has to die
	}
	public int getPriority() {
		return priority;
	}
}
