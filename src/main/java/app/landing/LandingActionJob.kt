/*
 * Asks the landing view model for a destination, then navigates from the fragment's view.
 * Authentication results and any unlisted result open authentication. List, group, thread and
 * permission-prompt results first check the notification permission: without it they route to the
 * messaging permission screen, and with it they start the push service and navigate onward. Invite
 * token errors and other failures open the error screen, while expired, revoked or unauth errors
 * open authentication. If the call is not cut short by an invite token error or cancellation, the
 * pending account, group and thread IDs are cleared at the end.
 */
package app.landing

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import app.groups.GroupsViewModel
import io.galrano.app.R
import io.galrano.app.ui.landing.LandingFragment
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.InviteTokenException
import androidx.navigation.Navigation
import landing.LandingDestination
import landing.LandingViewModel
import kotlin.coroutines.cancellation.CancellationException

internal class LandingActionJob(
    private val view: View,
    private val fragment: LandingFragment,
    private val session: GroupsViewModel,
) {
    suspend operator fun invoke() {
        // This lookup sits outside the try, so a failure here is not handled by the catches below.
        val navController = Navigation.findNavController(view)

        try {
            val result = fragment.landingViewModel.landingAction(session)

            var permissionNeeded = false
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so on older
            // versions permissionNeeded stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val context = fragment.context
                // A fragment with no context is treated as lacking the permission.
                if (context == null ||
                    context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    permissionNeeded = true
                }
            }

            when (result) {
                LandingDestination.LOGIN, LandingDestination.NEW_USER, LandingDestination.RESET_PWD -> {
                    LandingViewModel.navToAuthentication(fragment.requireActivity(), fragment.requireContext())
                }

                LandingDestination.ACCOUNT_LIST -> {
                    if (permissionNeeded) {
                        navController.navigate(R.id.messagingPermissionFragment, null)
                    } else {
                        fragment.startPushService(view)
                        navController.navigate(R.id.appHomeFragment, null)
                    }
                }

                LandingDestination.GROUP_LIST, LandingDestination.GROUP, LandingDestination.THREAD -> {
                    if (permissionNeeded) {
                        navController.navigate(R.id.messagingPermissionFragment, null)
                    } else {
                        fragment.startPushService(view)
                        // The membership is passed as is, possibly null; the
                        // PROMPT_MESSAGING_PERMISSION branch below checks it first.
                        fragment.openMembershipDestination(
                            fragment.landingViewModel.membership,
                            fragment.landingViewModel.groupId,
                            fragment.landingViewModel.threadId,
                            session,
                            navController,
                        )
                    }
                }

                LandingDestination.PROMPT_MESSAGING_PERMISSION -> {
                    if (permissionNeeded) {
                        navController.navigate(R.id.messagingPermissionFragment, null)
                    } else {
                        fragment.startPushService(view)
                        val membership = fragment.landingViewModel.membership
                        // Without a membership, this branch falls back to app home instead of a
                        // membership destination.
                        if (membership == null) {
                            navController.navigate(R.id.appHomeFragment, null)
                        } else {
                            fragment.openMembershipDestination(
                                membership,
                                fragment.landingViewModel.groupId,
                                fragment.landingViewModel.threadId,
                                session,
                                navController,
                            )
                        }
                    }
                }

                else -> {
                    // Every other action falls back to authentication.
                    LandingViewModel.navToAuthentication(fragment.requireActivity(), fragment.requireContext())
                }
            }
        } catch (e: InviteTokenException) {
            // Only invite token errors add the "module" argument set to "auth".
            val args = Bundle().apply {
                putString("errorText", e.message)
                putString("module", "auth")
            }

            navController.navigate(R.id.errorFragment, args)
            return
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not turned into an error screen by the general
            // handler below.
            throw e
        } catch (e: Exception) {
            // For example, a GlyphException with code expired goes to authentication without
            // logging. Any other code or exception type logs the trace and shows the error screen
            // with the exception message.
            if (e is GlyphException &&
                (e.code == GlyphErrorCode.expired || e.code == GlyphErrorCode.revoked || e.code == GlyphErrorCode.unauth)
            ) {
                LandingViewModel.navToAuthentication(fragment.requireActivity(), fragment.requireContext())
            } else {
                Log.e(fragment.TAG, "Error launching: ${e.stackTraceToString()}")

                val args = Bundle().apply {
                    putString("errorText", e.message)
                }
                navController.navigate(R.id.errorFragment, args)
            }
        }

        // These IDs are cleared after success and after the general error handler, but not after
        // an invite token error, which returns first.
        fragment.landingViewModel.accountId = null
        fragment.landingViewModel.groupId = null
        fragment.landingViewModel.threadId = null
    }
}
