package app.api

/**
 * Configuration block applied to the JSON builder; switches its `b` flag on.
 */
object LenientJsonConfig : (j1.b.l.d) -> Unit {

    /**
     * Applies the configuration to the given builder.
     *
     * @param adapter - the JSON builder
     */
    override operator fun invoke(adapter: j1.b.l.d) {
        // Only the b flag is changed; other builder settings stay.
        adapter.b = true
    }
}
