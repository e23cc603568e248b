package io.galrano.app.ui.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * The message screens' view model lookups, in the form lifecycle 2.8 gives them (named store,
 * factory and extras; a Kotlin class as key) on the 2.7 ViewModelProvider of this build.
 */
fun ViewModelProvider(store: ViewModelStore, factory: androidx.lifecycle.ViewModelProvider.Factory,
                      defaultCreationExtras: CreationExtras): androidx.lifecycle.ViewModelProvider =
    androidx.lifecycle.ViewModelProvider(store, factory, defaultCreationExtras)

/**
 * Lets callers write provider[Model::class]. The 2.7 get accepts only a Java class, so the Kotlin
 * class is unwrapped with .java.
 */
operator fun <T : ViewModel> androidx.lifecycle.ViewModelProvider.get(modelClass: KClass<T>): T = get(modelClass.java)
