/*
 * Runnable that execute queues on the pool; it runs processRequest for one request and prints any
 * Throwable, so a failure does not end the worker thread.
 */
package unnamed;

/**
 * HTTP网络请求任务
 */
final class RequestTask implements Runnable {

	public RequestTask(HttpDispatcher manager, HttpRequest request) {
		this.manager = manager;
		this.requestBase = request;
	}
	public HttpRequest requestBase;
	final HttpDispatcher manager;

	/**
	 * 执行HTTP网络请求
	 */
	@Override
	public final void run() {
		if (requestBase != null) {
			try {
				manager.processRequest(requestBase);
			} catch (Throwable e1){
				e1.printStackTrace();
			}
		}
	}
}
