package unnamed;

final class LoginCallback implements ItemActionListener {
	private final ShelfHandler handler;

	LoginCallback(ShelfHandler handler) {this.handler = handler;}

	@Override
	public void onItemRemoved(Object data) {}

	@Override
	public void onItemSelected(Object item) {
		if(item instanceof HttpRequest) {
			AppConfig.userIdFetched = true;
			ClientUtils.setUserId(ClientUtils.getParamString(((HttpRequest)item), "userID"));
		}
	}

	@Override
	public void onItemChanged(Object data, int message) {}
}
