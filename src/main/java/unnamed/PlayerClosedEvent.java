package unnamed;

/**
 * Posted when a player closes (CubiPlayer, the trailer fragment); MainActivity then has PlaybackManager end the product session.
 */
public class PlayerClosedEvent {
}
