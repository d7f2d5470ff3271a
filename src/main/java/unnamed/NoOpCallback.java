package unnamed;

/**
 * Ignores every event. loadConfig passes it to XmlResponseParser.
 */
final class NoOpCallback implements ItemActionListener {

	@Override
	public void onItemSelected(Object selectedItem) {
	}

	@Override
	public void onItemRemoved(Object removedItem) {
	}

	@Override
	public void onItemChanged(Object changedItem, int code) {
	}

}
