/*
 * Callbacks for a request's start, its result, or failure with a reason.
 */
package unnamed;

public interface ItemActionListener {
	void onStart(Object request);

	void onResult(Object result);

	void onFailure(Object request, int reason);
}
