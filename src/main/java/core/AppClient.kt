package core

import app.messaging.sync.GlyphMessageClient

/**
 * The account-level client of the landing screens is the app's one GlyphMessageClient
 * (AppClient.shared()); its sign-in, session and invite calls are the sync GlyphClient's.
 */
typealias AppClient = GlyphMessageClient
