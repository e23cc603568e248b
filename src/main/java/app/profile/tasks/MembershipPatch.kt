package app.profile.tasks

import app.glyph.api.GlyphApiClient
import io.galrano.models.MembershipUpdatePayload

/** TimezoneUpdateTask's call: the membership update (POST /account/{a}/member/{u}) under its argument names. */
internal suspend fun GlyphApiClient.patchMembership(accountID: String, userID: String, payload: MembershipUpdatePayload) =
    updateMembership(accountID, userID, payload)
