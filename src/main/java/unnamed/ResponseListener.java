package unnamed;

/**
 * HTTP请求事件监听器
 */
public interface ResponseListener {

	/**
	 * 事件开始通知
	 */
	boolean onStart(HttpDispatcher connection,
									HttpRequest request, byte type);

	/**
	 * HTTP请求状态监听
	 * @param connection HTTP请求
	 * @param request HTTP网络请求任务
	 * @param state 状态码
	 */
	boolean onState(HttpDispatcher connection,
									HttpRequest request, byte state, int length);

	/**
	 * 网络请求数据回调
	 * @param connection HTTP请求
	 * @param request HTTP网络请求任务
	 * @param chunk 数据块
	 * @param type 数据类型
	 */
	void onData(HttpDispatcher connection, HttpRequest request, byte[] chunk, byte type);

	/**
	 * HTTP网络请求错误回调
	 * @param connection HTTP请求
	 * @param request HTTP网络请求任务
	 * @param t 异常对象
	 */
	void onError(HttpDispatcher connection, HttpRequest request, Throwable t);
}
