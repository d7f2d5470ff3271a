package unnamed;

/** Told when a login or logout started from LoginMenuController has finished. */
public interface ActionCallback {
	void onFinished();
}
