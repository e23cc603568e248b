/*
 * Pairs a KClass with a builder function; this constructor always sets that function to the shared
 * i_2.n value.
 */
package viewmodel;

import G3.KClass;
import q0.i_2;
import y3.Function1;

public final class ViewModelInitializer {
    public final KClass clazz;
    public final Function1 initializer;

    public ViewModelInitializer(KClass clazz) {
        i_2 defaultInitializer = i_2.n;
        this.clazz = clazz;
        this.initializer = defaultInitializer;
    }
}
