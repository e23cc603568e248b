/*
 * Accumulates the fields of an Options message and produces Options snapshots from them. Bits 1, 2
 * and 4 of bitField0 record that type, mode and rules were set. Bit 8 records that extras is a
 * list this builder created and may append to. Parsing and cloning both end in mergeFrom(Options).
 * buildPartial copies the presence bits across and freezes extras, so a built message never shares
 * a list the builder still appends to.
 */
package app.proto;

import app.protocore.BaseBuilder;
import app.protocore.BaseMessage;
import app.protocore.CodedInput;
import app.protocore.ExtensibleBuilder;
import app.protocore.ExtensionLookup;
import app.protocore.InvalidMessageException;
import app.protocore.ProtoBuilder;
import app.protocore.ProtoMessage;
import com.google.crypto.tink.shaded.protobuf.m0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OptionsBuilder extends ExtensibleBuilder {

	/**
	 * Presence bits for type (1), mode (2) and rules (4), plus bit 8 marking extras as
	 * builder-owned and appendable.
	 */
	public int bitField0;
	
	public Type type;
	
	public Mode mode;
	
	public Rules rules;
	
	public List extras;
	
	public static OptionsBuilder create() {
		OptionsBuilder optionsBuilder = new OptionsBuilder();
		optionsBuilder.type = Type.DEFAULT_INSTANCE;
		optionsBuilder.mode = Mode.DEFAULT_INSTANCE;
		optionsBuilder.rules = Rules.DEFAULT_INSTANCE;
		optionsBuilder.extras = Collections.emptyList();
		return optionsBuilder;
	}
	
	/**
	 * Throws m0_2 instead of returning a message whose isInitialized check fails; buildPartial
	 * alone skips that check.
	 */
	@Override
	public final ProtoMessage build() {
		Options result = this.buildPartial();
		if (result.isInitialized()) {
			return result;
		} else {
			throw new m0_2();
		}
	}
	
	@Override
	public final Object clone() {
		OptionsBuilder builder = create();
		builder.mergeFrom(this.buildPartial());
		return builder;
	}

	/**
	 * The finally block merges whichever message was obtained, so after an InvalidMessageException
	 * the builder already holds the partly parsed fields when the caller sees the exception.
	 */
	@Override
	public final ProtoBuilder mergeFrom(CodedInput input, ExtensionLookup extension) throws InvalidMessageException {
		Options msg = null;

		try {
			msg = (Options) Options.PARSER.parsePartialFrom(input, extension);
		} catch (InvalidMessageException e) {
			// keep whatever was parsed before the failure
			msg = (Options) e.unfinishedMessage;
			throw e;
		} finally {
			if (msg != null) {
				this.mergeFrom(msg);
			}

		}

		return this;
	}
	
	@Override
	public final BaseBuilder mergeFrom(BaseMessage message) {
		this.mergeFrom((Options) message);
		return this;
	}
	
	/**
	 * Example: bitField0 11 (type, mode, extras owned) yields a message bitField0 of 3, freezes
	 * extras and leaves the builder's own bitField0 at 3.
	 */
	public final Options buildPartial() {
		Options options = new Options(this);
		int fromBitField0 = this.bitField0;
		int toBitField0 = 0;
		if ((fromBitField0 & 1) == 1) {
			toBitField0 = 0 | 1;
		}

		options.type = this.type;
		if ((fromBitField0 & 2) == 2) {
			toBitField0 |= 2;
		}

		options.mode = this.mode;
		if ((fromBitField0 & 4) == 4) {
			toBitField0 |= 4;
		}

		options.rules = this.rules;
		if ((this.bitField0 & 8) == 8) {
			this.extras = Collections.unmodifiableList(this.extras);
			this.bitField0 &= -9;
		}

		options.extras = this.extras;
		options.bitField0 = toBitField0;
		return options;
	}

	public final void mergeFrom(Options other) {
		// The shared default instance has nothing to contribute, so it returns before unknown
		// fields are touched.
		if (other == Options.DEFAULT_INSTANCE) {
			return;
		}

		CollectionBuilder b;
		if ((other.bitField0 & 1) == 1) {
			Type val3 = other.type;
			// Replaces outright when this builder has no type or only the default; otherwise
			// CollectionBuilder combines the current and incoming values, and rules are combined
			// through a RulesBuilder instead.
			if ((this.bitField0 & 1) != 1 ||
				this.type == Type.DEFAULT_INSTANCE) {
				this.type = val3;
			} else {
				b = new CollectionBuilder(3);
				b.add(this.type);
				b.add(val3);
				this.type = b.buildType();
			}

			this.bitField0 |= 1;
		}

		if ((other.bitField0 & 2) == 2) {
			Mode val5 = other.mode;
			if ((this.bitField0 & 2) != 2 ||
				this.mode == Mode.DEFAULT_INSTANCE) {
				this.mode = val5;
			} else {
				b = new CollectionBuilder(1);
				b.add(this.mode);
				b.add(val5);
				this.mode = b.buildMode();
			}

			this.bitField0 |= 2;
		}

		if ((other.bitField0 & 4) == 4) {
			Rules val7 = other.rules;
			if ((this.bitField0 & 4) != 4 ||
				this.rules == Rules.DEFAULT_INSTANCE) {
				this.rules = val7;
			} else {
				RulesBuilder b6 = RulesBuilder.create();
				b6.mergeFrom(this.rules);
				b6.mergeFrom(val7);
				this.rules = b6.buildPartial();
			}

			this.bitField0 |= 4;
		}

		if (!other.extras.isEmpty()) {
			// An empty list here adopts other's list without copying and clears bit 8, because
			// that list belongs to the message and must not be appended to.
			if (this.extras.isEmpty()) {
				this.extras = other.extras;
				this.bitField0 &= -9;
			} else {
				// Copy on first append: the current list may be shared or unmodifiable, so a
				// private ArrayList is made once and bit 8 marks it owned.
				if ((this.bitField0 & 8) != 8) {
					this.extras = new ArrayList(this.extras);
					this.bitField0 |= 8;
				}

				this.extras.addAll(other.extras);
			}
		}

		this.mergeUnknown(other);
		this.unknownFields = this.unknownFields.concat(other.unknownFields);
	}
	
}
