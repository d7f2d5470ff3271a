/*
 * Callback for the chapter request that ShelfHandler sends on message 25. On start it sets
 * AppConfig.userIdFetched, which stops message 25 from sending again, and stores the request's
 * userID parameter.
 */
package unnamed;

final class LoginCallback implements ItemActionListener {
	private final ShelfHandler handler;

	LoginCallback(ShelfHandler handler) {this.handler = handler;}

	@Override
	public void onResult(Object result) {}

	@Override
	public void onStart(Object request) {
		if(request instanceof HttpRequest) {
			AppConfig.userIdFetched = true;
			ClientUtils.setUserId(ClientUtils.getParamString(((HttpRequest)request), "userID"));
		}
	}

	@Override
	public void onFailure(Object request, int reason) {}
}
