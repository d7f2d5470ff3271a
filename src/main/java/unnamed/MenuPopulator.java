package unnamed;

/** Fills BaseApplication's menu. */
public interface MenuPopulator {
	void populateMenu(VibratorHelper helper);
}
