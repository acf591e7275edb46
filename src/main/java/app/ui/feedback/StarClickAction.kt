package app.ui.feedback

// The sheet's name for the star handler of the content step.
typealias StarClickAction = CloseClickLambda
