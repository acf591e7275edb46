package shared.android.app.screens.order

/**
 * The order screen's names for the sheet's slide-out steps: the first starts the slide, the
 * second hides the sheet once it has left.
 */
internal typealias StartSlideOutRunnable = app.order.repository.ShowBottomSheetRunnable

internal typealias AfterSlideOutRunnable = app.order.repository.ExpandBottomSheetRunnable
