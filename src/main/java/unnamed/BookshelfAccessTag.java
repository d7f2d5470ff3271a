package unnamed;

/** Marks the listener constructors that only BookshelfActivity calls; callers pass null. */
public final class BookshelfAccessTag {
	private BookshelfAccessTag() {
	}
}
