package app.group

/**
 * The store GlyphClient is built with (GroupStore unless another is passed in; GroupStore's own
 * declaration called it MemberStore). GlyphClient reaches the members through a cast to GroupStore.
 */
interface MemberHandler
