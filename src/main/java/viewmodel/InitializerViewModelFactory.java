/*
 * Builds view models for a requested class by finding a matching ViewModelInitializer among those
 * given at construction and invoking its function with the creation extras.
 */
package viewmodel;

import G3.B_2;
import G3.KClass;
import l1.Intrinsics;
import y3.Function1;

import androidx.lifecycle.Y_2;
import androidx.lifecycle.a0_2;

import java.util.Arrays;

public final class InitializerViewModelFactory implements a0_2 {

    public final ViewModelInitializer[] initializers;


    /**
     * An array passed in directly as the varargs argument is kept, not copied, so later writes to
     * it change what d finds.
     */
    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        Intrinsics.s(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public final Y_2 d(Class clazz, MutableCreationExtras extras) {
        KClass modelClass = B_2.v0(clazz);
        ViewModelInitializer[] initializers = this.initializers;
        ViewModelInitializer[] copies = Arrays.copyOf(initializers, initializers.length);
        Intrinsics.s(copies, "initializers");
        Y_2 viewModel = null;
        // the first initializer registered for the requested class is used
        ViewModelInitializer match = null;
        for (ViewModelInitializer viewModelInitializer : copies) {
            if (Intrinsics.h(viewModelInitializer.clazz, modelClass)) {
                match = viewModelInitializer;
                break;
            }
        }
        if (match != null) {
            Function1 initializer = match.initializer;
            if (initializer != null) {
                viewModel = (Y_2) initializer.invoke(extras);
            }
        }


        // Reached with null when no initializer matches, when the match has no function, or when
        // the function returns null; an empty initializer list always ends here.
        if (viewModel == null) {
            String message = "No initializer set for given class " + modelClass.n();
            throw new IllegalArgumentException(message);
        }
        return viewModel;
    }
}
