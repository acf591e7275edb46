package unnamed

// The rating card's name for the star scale listener.
typealias ScaleUpdateListener = ScaleAnimatorListener
