package app.proto;

import app.protocore.NumberedEnum;

public enum Modifier implements NumberedEnum {
	
	/**
	 * Each constant carries an explicit number, so getNumber stays stable if constants are
	 * reordered.
	 */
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
