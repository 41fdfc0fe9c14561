package unnamed;

/**
 * Posted by PageWebViewClient when the terms page has finished loading; the terms screen's spinner follows it.
 */
public class PageFinishedEvent {
}
