package unnamed;

/**
 * Posted on the event bus when the radio list no longer has a selected station.
 */
public class InternetRadioUnselectEvent {
}
