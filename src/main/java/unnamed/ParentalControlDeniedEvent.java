package unnamed;

/**
 * Posted by PlaybackManager when the PIN dialog was cancelled; CubiPlayer closes.
 */
public class ParentalControlDeniedEvent {
}
