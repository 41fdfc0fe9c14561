package unnamed;

/**
 * Never posted; gives CustomFragment a subscriber method, which the event bus requires of every
 * registered class.
 */
public class UnusedEvent {
}
