package unnamed;

/**
 * Posted by PlaybackManager when a product needs the PIN before it may play; CubiPlayer pauses until the PIN is given.
 */
public class PinRequiredEvent {
}
