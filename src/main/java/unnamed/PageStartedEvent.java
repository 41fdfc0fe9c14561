package unnamed;

/**
 * Posted by PageWebViewClient when the terms page has started loading; the terms screen's spinner follows it.
 */
public class PageStartedEvent {
}
