/*
 * Sends the landing screen to its next destination, based on the action the landing view model
 * works out from the groups view model, and turns failures into navigation too. The result's
 * ordinal picks the screen: 1 goes to create account, 2 goes to reset password, 3 to 6 open the
 * main screen and finish, and anything else goes to email/password sign-in. An invite token error,
 * or any other error, goes to the load-error screen with the message and module "auth". Expired,
 * revoked or unauthorized Glyph errors go back to email sign-in. The account, group and thread ids
 * are cleared on every path except cancellation.
 */
package app.auth.flows

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.findNavController
import app.groups.GroupsViewModel
import io.galrano.auth.ui.AuthLandingFragment
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.InviteTokenException
import kotlin.coroutines.cancellation.CancellationException

/**
 * navAuth is used only to find the navigation controller, so it must already sit in a navigation
 * graph or findNavController throws.
 */
suspend fun AuthLandingFragment.authLandingCoroutine(navAuth: View, groupsViewModel: GroupsViewModel) {
    val navController = navAuth.findNavController()

    try {
        // Branches follow the declaration order of the landing result
        when (landingViewModel.landingAction(groupsViewModel).ordinal) {
            1 -> {
                navController.navigate(R.id.action_multiscreenFragment_to_createAccountFragment)
            }
            2 -> {
                navController.navigate(R.id.action_multiscreenFragment_to_resetPasswordFragment)
            }
            3 -> {
                AuthLandingFragment.openMainAndFinish(this)
            }
            4 -> {
                AuthLandingFragment.openMainAndFinish(this)
            }
            5 -> {
                AuthLandingFragment.openMainAndFinish(this)
            }
            6 -> {
                AuthLandingFragment.openMainAndFinish(this)
            }
            else -> {
                // Ordinal 0 and every ordinal above 6 end up here.
                navController.navigate(R.id.action_multiscreenFragment_to_emailPasswordFragment)
            }
        }
    } catch (e: InviteTokenException) {
        val bundle = Bundle()
        bundle.putString("errorText", e.message)
        bundle.putString("module", "auth")
        // The ids are cleared after navigating and before returning, because the early return
        // skips the clearing at the end.
        navController.navigate(R.id.action_multiscreenFragment_to_loadErrorFragment, bundle)
        landingViewModel.accountId = null
        landingViewModel.groupId = null
        landingViewModel.threadId = null
        return
    } catch (e: CancellationException) {
        // This catch must come before the generic Exception catch, since CancellationException is
        // an Exception and would otherwise be shown as a landing failure.
        throw e
    } catch (e: Exception) {
        // Only these three codes count as a session that needs a fresh sign-in; other Glyph codes
        // fall through to the error screen.
        if (e is GlyphException && (e.code == GlyphErrorCode.expired ||
                    e.code == GlyphErrorCode.revoked ||
                    e.code == GlyphErrorCode.unauth)) {
            val errorCode = e.code
            val error = e.message
            Log.i(AuthLandingFragment.TAG, "landing error, code: $errorCode m: $error")
            navController.navigate(R.id.action_multiscreenFragment_to_emailPasswordFragment)
            landingViewModel.accountId = null
            landingViewModel.groupId = null
            landingViewModel.threadId = null
            return
        } else {
            Log.e(AuthLandingFragment.TAG, "Error launching: ${e.stackTraceToString()}")
            val bundle = Bundle()
            bundle.putString("errorText", e.message)
            bundle.putString("module", "auth")
            navController.navigate(R.id.action_multiscreenFragment_to_loadErrorFragment, bundle)
        }
    }
    // Reached after any successful branch, or after the generic error screen, because that branch
    // does not return.
    landingViewModel.accountId = null
    landingViewModel.groupId = null
    landingViewModel.threadId = null
}
