package com.app.tgtg.model.remote.trivia

/**
 * Kind of a trivia card: plain information, a question, a card the user can share (as an image, an
 * invite link or both), or the fallback card.
 */
enum class TriviaCategory {
    INFO,
    TRIVIA,
    SHAREABLE,
    IMAGE,
    INVITE_LINK,
    INVITE_LINK_IMAGE,
    DEFAULT
}
