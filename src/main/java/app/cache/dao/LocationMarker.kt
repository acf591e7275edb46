package app.cache.dao

/**
 * Declares an empty marker interface with no members to implement.
 */
interface LocationMarker
