package unnamed;

/**
 * The helper of one BaseApplication, holding the MenuPopulator that fills its menu. No builder is
 * set in this app, so setMenu leaves the menu as it is.
 */
public class VibratorHelper {
	private static VibratorHelper instance;
	private final BaseApplication application;
	private MenuPopulator builder;

	private VibratorHelper(BaseApplication application) {
		this.application = application;
	}

	public static synchronized VibratorHelper getInstance(BaseApplication application) {
		if (instance == null || instance.application != application) {
			instance = new VibratorHelper(application);
		}
		return instance;
	}

	public MenuPopulator getBuilder() {
		return builder;
	}
}
