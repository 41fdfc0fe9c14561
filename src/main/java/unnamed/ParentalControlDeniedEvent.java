package unnamed;

/**
 * Posted by ProductPlayer2 when the PIN dialog was cancelled; CubiPlayer closes.
 */
public class ParentalControlDeniedEvent {
}
