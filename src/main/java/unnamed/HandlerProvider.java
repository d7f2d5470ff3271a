package unnamed;

import android.os.Handler;

/** Hands BaseApplication the handler that its events go to. */
public interface HandlerProvider {
	Handler getHandler();
}
