package base

import androidx.fragment.app.Fragment

/** The screens' common fragment base (named base.BaseFragment, fragments.BaseFragment and app.ui.BaseFragment in the tree). */
open class BaseFragment : Fragment()
