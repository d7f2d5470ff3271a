/*
 * Concrete BaseApplication subclass with no members of its own, instantiated by
 * ReaderController.createReader.
 */
package unnamed;

public class DefaultReader extends BaseApplication {
}
