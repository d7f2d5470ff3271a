package unnamed;

/** Something that a ResourceLookup finds by path. */
public interface Resource {
}
