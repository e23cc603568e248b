package io.galrano.app.settings.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/** `provider[Model::class]`, which lifecycle 2.7's ViewModelProvider only takes as a Java class. */
internal operator fun <T : ViewModel> ViewModelProvider.get(modelClass: KClass<T>): T = get(modelClass.java)

/** The password rules of LoginViewModel's companion, called on the view model the screen holds. */
internal fun app.auth.flows.LoginViewModel.validatePassword(password: String): Int? =
    app.auth.flows.LoginViewModel.validatePassword(password)
