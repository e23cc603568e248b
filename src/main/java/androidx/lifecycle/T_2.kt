/*
 * Runs one of several unrelated zero-argument computations chosen by kind, each casting the shared
 * receiver to the type its branch needs. The largest branch, kind 2, builds a controller for a
 * NavHostFragment. It binds the fragment as owner, sets the view-model store, registers two
 * navigators built on the child fragment manager, restores back-stack state from the saved-state
 * registry, registers save providers, and then sets a graph from a saved or argument id. Other
 * branches build an SQLiteOpenHelper, return iterators or the receiver itself, or build
 * serialization descriptors.
 */
package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import kotlin.jvm.internal.Lambda

// Several small lambdas share this class; kind selects the body that runs.
class T_2(private val kind: Int, private val receiver: Any?) : Lambda<Any?>(0), () -> Any? {
   override fun invoke(): Any? {
      // A receiver of the wrong type throws ClassCastException, and any kind outside 0 to 8 falls
      // to the last branch.
      return when (kind) {
         0 -> S_2.e(receiver as d0_2)
         1 -> {
            val controller = receiver as o0.w_2
            o0.J_2(controller.a, controller.u)
         }
         2 -> {
            val fragment = receiver as NavHostFragment
            // Kind 2 needs the fragment to be attached, because a null context throws before any
            // controller is built.
            val context = fragment.context
               ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
            val controller: o0.w_2 = o0.I_2(context)
            // Observer r is passed to the old owner's lifecycle via b and to this fragment's
            // lifecycle via a only when n is not already this fragment, so a repeat call leaves
            // both untouched.
            if (fragment != controller.n) {
               val previousOwner = controller.n
               val observer = controller.r
               if (previousOwner != null) {
                  previousOwner.lifecycle?.b(observer)
               }
               controller.n = fragment
               fragment.lifecycle.a(observer)
            }
            val viewModelStore = fragment.viewModelStore
            if (controller.o != P1.e_2.m(viewModelStore)) {
               // The store may only change while g is empty; once g has entries, a different store
               // throws, but an equal one is accepted.
               if (!controller.g.isEmpty()) {
                  throw IllegalStateException("ViewModelStore should be set before setGraph call")
               }
               controller.o = P1.e_2.m(viewModelStore)
            }
            val dialogContext = fragment.requireContext()
            val dialogFragmentManager = fragment.childFragmentManager
            val dialogNavigator = q0.d_2(dialogContext, dialogFragmentManager)
            val provider = controller.u
            provider.a(dialogNavigator)
            val fragmentContext = fragment.requireContext()
            val fragmentManager = fragment.childFragmentManager
            val id = fragment.id
            // A fragment id of 0 or -1 falls back to the fixed container id; for example, id 42 is
            // used as is.
            val containerId = if (id == 0 || id == -1) 2131296705 else id
            provider.a(q0.l_2(fragmentContext, fragmentManager, containerId))
            // This read happens before a provider for the same key is registered further down, so
            // it sees the previously saved bundle.
            val savedState = fragment.savedStateRegistry.a("android-support-nav:fragment:navControllerState")
            if (savedState != null) {
               savedState.classLoader = context.classLoader
               controller.d = savedState.getBundle("android-support-nav:controller:navigatorState")
               controller.e = savedState.getParcelableArray("android-support-nav:controller:backStack")
               val backStackStates = controller.m
               backStackStates.clear()
               val destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
               val backStackIds = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
               // Ids pair by index, so destIds [3, 7] with backStackIds ["a", "b"] puts 3 to "a"
               // and 7 to "b". backStackIds must have at least as many entries as destIds, and a
               // repeated dest id keeps the later string.
               if (destIds != null && backStackIds != null) {
                  var index = 0
                  for (destId in destIds) {
                     controller.l.put(destId, backStackIds.get(index))
                     index++
                  }
               }
               val stateIds = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
               if (stateIds != null) {
                  for (stateId in stateIds) {
                     // Each listed state id has its own array under the prefixed key, and ids with
                     // no stored array are skipped.
                     val parcelables = savedState.getParcelableArray("android-support-nav:controller:backStackStates:" + stateId)
                     if (parcelables != null) {
                        val length = parcelables.size
                        val states = p3.h_2<o0.m_2>(0)
                        val elements: Array<Any?>
                        // An empty array reuses the shared p3.h_2.p elements; otherwise the
                        // backing array is sized to the count before each item is added with m.
                        if (length == 0) {
                           elements = p3.h_2.p
                        } else {
                           if (length <= 0) {
                              throw IllegalArgumentException(A4.b_2.i("Illegal Capacity: ", length))
                           }
                           elements = arrayOfNulls<Any?>(length)
                        }
                        states.n = elements
                        val iterator = parcelables.iterator()
                        while (iterator.hasNext()) {
                           val parcelable = iterator.next()
                           states.m(parcelable as o0.m_2)
                        }
                        backStackStates.put(stateId, states)
                     }
                  }
               }
               controller.f = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
            }
            fragment.savedStateRegistry.c("android-support-nav:fragment:navControllerState", c.f_2(3, controller))
            // A graph id found in saved state is stored in p0, and a non-zero p0 takes precedence
            // over the arguments.
            val graphState = fragment.savedStateRegistry.a("android-support-nav:fragment:graphId")
            if (graphState != null) {
               fragment.p0 = graphState.getInt("android-support-nav:fragment:graphId")
            }
            fragment.savedStateRegistry.c("android-support-nav:fragment:graphId", c.f_2(4, fragment))
            val savedGraphId = fragment.p0
            val navInflater = controller.B
            // For example, p0 = 0 with an argument graph id of 5 inflates graph 5 with the
            // start-destination bundle. A non-zero p0 inflates its graph with null args, and if
            // both ids are zero no graph is set.
            if (savedGraphId != 0) {
               controller.x((navInflater.value as o0.J_2).b(savedGraphId), null)
            } else {
               val arguments = fragment.arguments
               var graphId = 0
               var startArgs: Bundle? = null
               if (arguments != null) {
                  graphId = arguments.getInt("android-support-nav:fragment:graphId")
               }
               if (arguments != null) {
                  startArgs = arguments.getBundle("android-support-nav:fragment:startDestinationArgs")
               }
               if (graphId != 0) {
                  controller.x((navInflater.value as o0.J_2).b(graphId), startArgs)
               }
            }
            controller
         }
         3 -> (receiver as l.d_2).d()
         4 -> {
            val delegate = receiver as D0.g_2
            val helper: SQLiteOpenHelper
            // The name is resolved inside noBackupFilesDir only when n is non-null and p is set;
            // otherwise n is passed through unchanged, null included.
            if (delegate.n != null && delegate.p) {
               val context = delegate.m
               val noBackupFilesDir = context.noBackupFilesDir
               val absolutePath = File(noBackupFilesDir, delegate.n).absolutePath
               helper = D0.f_2(delegate.m, absolutePath, l.h_2(10, null), delegate.o, delegate.q)
            } else {
               helper = D0.f_2(delegate.m, delegate.n, l.h_2(10, null), delegate.o, delegate.q)
            }
            helper.setWriteAheadLoggingEnabled(delegate.s)
            helper
         }
         5 -> when (kind) {
            // Kinds 5 and 6 repeat the kind test inside, so kind 5 iterates an Array receiver and
            // kind 6 an Iterable.
            5 -> (receiver as Array<*>).iterator()
            else -> (receiver as Iterable<*>).iterator()
         }
         6 -> when (kind) {
            5 -> (receiver as Array<*>).iterator()
            else -> (receiver as Iterable<*>).iterator()
         }
         7 -> receiver
         8 -> {
            val serializer = receiver as Y4.e_2
            val descriptor = o4.I_2.c("kotlinx.serialization.Polymorphic", Z4.c_2.a, arrayOf<Z4.g_2>(), i0.j_2(11, serializer))
            Z4.b_2(descriptor, serializer.a)
         }
         else -> {
            val descriptor = receiver as Z4.h_2
            G3.B_2.L0(descriptor, descriptor.j)
         }
      }
   }
}
