package unnamed;

/**
 * Posted by PlaybackManager when a channel switch inside the player ends at a parental message
 * instead of the PIN; CubiPlayer stays on the channel it plays.
 */
public class ParentalControlCanceledEvent {
}
