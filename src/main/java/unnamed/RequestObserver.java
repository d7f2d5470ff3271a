package unnamed;

/** An extra observer that HttpRequest keeps beside its listener. */
public interface RequestObserver {
}
