package unnamed;

/**
 * Ignores every event. loadConfig passes it to XmlResponseParser.
 */
final class NoOpCallback implements ItemActionListener {

	@Override
	public void onStart(Object request) {
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public void onFailure(Object request, int reason) {
	}

}
