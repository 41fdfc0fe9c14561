package unnamed;

/**
 * Posted by ProductPlayer2 when the PIN asked for by PinRequiredEvent was given; CubiPlayer resumes.
 */
public class ParentalControlGrantedEvent {
}
