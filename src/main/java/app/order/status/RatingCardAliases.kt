package app.order.status

// The rating card's names for its animation steps, each one of the listeners beside it.
typealias CardHeightUpdateListener = CardLayoutHeightListener
typealias CardResizeEndConsumer<T> = RatingHelperRevealConsumer<T>
typealias StarAnimationConsumer<T> = StarBackgroundConsumer<T>
typealias TitlePostLayoutListener = RatingLayoutListener
typealias WouldBuyAgainRunnable = ExpandCardRunnable
