// Stand-in for DataFixerUpper's MapCodec: an empty type.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
