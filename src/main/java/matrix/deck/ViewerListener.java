package matrix.deck;

/**
 * Listens to a Viewer.
 */
public interface ViewerListener
{
}
