package unnamed;

/**
 * Posted by ProductPlayer2 when a channel switch inside the player ends at a parental message
 * instead of the PIN; CubiPlayer stays on the channel it plays.
 */
public class ParentalControlCanceledEvent {
}
