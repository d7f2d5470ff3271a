package unnamed;

/** The player's content information panel. */
public class OptionsPanel {
}
