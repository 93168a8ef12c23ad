package unnamed;

/**
 * The handler BridgeApi.dispatch is given.
 */
public interface SessionHandler {
}
