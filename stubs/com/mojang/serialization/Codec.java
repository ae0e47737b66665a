// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import java.util.function.*;

public interface Codec<A> {
    /**
     * Returns a bare Object, where DataFixerUpper encodes through DynamicOps into a DataResult.
     */
    Object encode(A value);

    A decode(Object stored);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public Object encode(B value) { return self.encode(from.apply(value)); }
            public B decode(Object stored) { return to.apply(self.decode(stored)); }
        };
    }
}
