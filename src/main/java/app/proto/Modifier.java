/*
 * Enumerates four modifier values, each exposing a fixed wire number through the protobuf EnumLite
 * interface.
 */
package app.proto;

import kotlin.reflect.jvm.internal.impl.protobuf.Internal.EnumLite;

public enum Modifier implements EnumLite {
	
	FINAL(0),
	OPEN(1),
	ABSTRACT(2),
	SEALED(3);

	public final int number;
	
	Modifier(int number) {
		this.number = number;
	}
	
	@Override
	public final int getNumber() {
		return this.number;
	}

}
