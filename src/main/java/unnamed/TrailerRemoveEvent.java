package unnamed;

/**
 * Posted on the event bus when the tablet's inline trailer must go: the product details panel
 * slides or changes. MainActivity.removeTrailer closes the trailer player.
 */
public class TrailerRemoveEvent {
}
