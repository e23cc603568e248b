/*
 * Keeps one value in a volatile field reached through an atomic field updater; null is stored as
 * U4.a_2.b, which getValue turns back into null. setValue writes under the object lock and bumps
 * generation.
 */
package app.state2;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateHolder extends U4.a_2 implements MutableValue {
    public static final AtomicReferenceFieldUpdater STATE_FIELD;

    private volatile Object _state$volatile;

    public int generation;

    static {
        STATE_FIELD = AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state$volatile");
    }

    public StateHolder(Object initialValue) {
        this._state$volatile = initialValue;
    }

    public void setValue(Object newValue) {
        Object newState = newValue;
        if (newValue == null) {
            newState = U4.a_2.b;
        }

        int curGen;
        synchronized (this) {
            // When l1.b_2.h returns true for the stored and new state, the call leaves state and
            // generation untouched.
            if (l1.b_2.h(STATE_FIELD.get(this), newState)) {
                return;
            }

            STATE_FIELD.set(this, newState);
            curGen = this.generation;
            // An odd generation means another update is already in progress.
            if ((curGen & 1) != 0) {
                curGen += 2;
                this.generation = curGen;
                return;
            }

            curGen++;
            this.generation = curGen;
        }

        // The caller that made generation odd loops until no newer bump appears, then makes it
        // even: 0 becomes 1, a concurrent set makes it 3, the loop adopts 3 and finishes at 4.
        while (true) {
            synchronized (this) {
                int current = this.generation;
                if (current == curGen) {
                    curGen++;
                    this.generation = curGen;
                    break;
                }

                curGen = current;
            }
        }
    }

    @Override
    public Object getValue() {
        F2.f_2 nullSymbol = U4.a_2.b;
        Object value = STATE_FIELD.get(this);
        if (value == nullSymbol) {
            return null;
        } else {
            return value;
        }
    }
}
