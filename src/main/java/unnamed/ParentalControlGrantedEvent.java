package unnamed;

/**
 * Posted by PlaybackManager when the PIN asked for by PinRequiredEvent was given; CubiPlayer resumes.
 */
public class ParentalControlGrantedEvent {
}
