/*
 * Pool thread that waits on itself for a task set by assign, runs it, then asks recycle whether to
 * stay idle; after 30 s without work it asks shouldExpire whether to exit, lowering activeThreads
 * on either exit.
 */
package unnamed;

class WorkerThread extends Thread {
	Runnable task;
	final ThreadPool pool;
	public WorkerThread(ThreadPool pool, int id) {
		super();
		this.pool = pool;
	}
	final synchronized void assign(Runnable r) {
		task = r;
		notify();
	}

	@Override
	public void run() {
		while (true) {
			synchronized (WorkerThread.this) {
				if (task == null) {
					try {
						// The null check and the wait share the lock assign takes, so a task
						// assigned before the wait is not missed.
						wait(30000);
					} catch (InterruptedException ex) {
						// Woken up before time out
						ex.printStackTrace();
					}
				}
			}
			if (task == null) {
				if (pool.shouldExpire(this)) {
					synchronized (pool) {
						pool.activeThreads--;
					}
					System.out.println("Thread died timeout:"+pool.activeThreads);
					return;
				} else {
					continue;
				}
			}
			try {
				task.run();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				task = null;
				if (pool.recycle(this)) {// recycle thread into the idle free
					// list
					synchronized (pool) {
						pool.activeThreads--;
					}
					System.out.println("Thread died free: "+pool.activeThreads);
					return;
				}
				continue;
			}
		}
	}
}
