/*
 * Keeps the given int array and splits it into major, minor and patch, each -1 when absent, plus a
 * list of any further numbers. Equality, hashing and isAtLeast use those split fields, while
 * toString reads the raw array.
 */
package app.metadata;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * A version made of numeric components: major, minor, patch and any further numbers.
 */
public abstract class BinaryVersion {
    public final int[] numbers;

    public final int major;
    public final int minor;
    public final int patch;
    public final List<Integer> extraNumbers;

    public BinaryVersion(int... numbers) {
        this.numbers = numbers;
        Integer num = ArraysKt.getOrNull(this.numbers, 0);

        this.major = num == null ? -1 : num;

        Integer num2 = ArraysKt.getOrNull(this.numbers, 1);

        this.minor = num2 == null ? -1 : num2;

        Integer num3 = ArraysKt.getOrNull(this.numbers, 2);

        this.patch = num3 == null ? -1 : num3;

        if (this.numbers.length > 1024) {
            throw new IllegalArgumentException("BinaryVersion with length more than 1024 are not supported. Provided length "
                    + this.numbers.length + ".");
        }
        // Numbers from index 3 on go into a separate list: 1.2.3.4.5 gives [4, 5], and three or
        // fewer numbers give an empty list.
        this.extraNumbers = this.numbers.length > 3 ? CollectionsKt.toList(ArraysKt.asList(this.numbers).subList(3, this.numbers.length)) : CollectionsKt.emptyList();
    }

    public final boolean isAtLeast(int major0, int minor0, int patch0) {
        // extraNumbers is ignored here. 1.4.0 is at least 1.3.9 because minor 4 beats 3, while
        // 1.3, whose patch is -1, is not at least 1.3.0.
        return this.major > major0 || (this.major == major0 && (this.minor > minor0 || (this.minor == minor0 && this.patch >= patch0)));
    }

    @Override
    public final boolean equals(Object o) {
        // Requires the exact runtime class, so equal numbers in two different subclasses are not
        // equal.
        if (o == null || !Intrinsics.areEqual(getClass(), o.getClass())) {
            return false;
        }

        BinaryVersion binaryVersion = (BinaryVersion) o;
        return this.major == binaryVersion.major && this.minor == binaryVersion.minor && this.patch == binaryVersion.patch && 
                Intrinsics.areEqual(this.extraNumbers, binaryVersion.extraNumbers);
    }

    @Override
    public final int hashCode() {
        int result = this.major;
        // Each step computes 32 * result + x: for 1.2.3 the result goes 1, 34, 1091 before
        // extraNumbers is mixed in.
        result += 31 * result + this.minor;
        result += 31 * result + this.patch;
        result += 31 * result + this.extraNumbers.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // components up to the first -1
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int value : this.numbers) {
            if (value == -1) {
                break;
            }
            arrayList.add(value);
        }

        // [1, -1, 5] prints as 1, and an empty array or one starting with -1 gives unknown.
        return arrayList.isEmpty() ? "unknown" : CollectionsKt.joinToString(arrayList, ".", "", "", -1, "...", null);
    }
}
