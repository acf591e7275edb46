package unnamed

/**
 * The order screen's name for the collected / not collected answer of the unredeemed prompt.
 */
typealias OrderCollectedAction = OrderCollectedConfirmAction
