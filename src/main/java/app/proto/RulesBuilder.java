/*
 * Accumulates Rules fields and produces Rules snapshots, using a bit layout different from the
 * message's. Bits 1, 2 and 4 of bitField0 mark items, labels and filters as ArrayLists this
 * builder owns and may append to. Bits 8 and 16 mark label and settings as set. buildPartial turns
 * bits 8 and 16 into the message's bits 1 and 2 and freezes the owned lists. Parsing, cloning and
 * Rules.toBuilder all end in mergeFrom(Rules).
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

public final class RulesBuilder extends ExtensibleBuilder {

	public int bitField0;

	public List items;

	public List labels;

	public List filters;
	
	public Label label;

	public Settings settings;

	public static RulesBuilder create() {
		RulesBuilder rulesBuilder = new RulesBuilder();
		rulesBuilder.items = Collections.emptyList();
		rulesBuilder.labels = Collections.emptyList();
		rulesBuilder.filters = Collections.emptyList();
		rulesBuilder.label = Label.DEFAULT_INSTANCE;
		rulesBuilder.settings = Settings.DEFAULT_INSTANCE;
		return rulesBuilder;
	}

	/**
	 * Throws m0_2 when the result's isInitialized check fails; buildPartial alone skips that
	 * check.
	 */
	@Override
	public final ProtoMessage build() {
		Rules result = this.buildPartial();
		if (result.isInitialized()) {
			return result;
		} else {
			throw new m0_2();
		}
	}

	@Override
	public final Object clone() {
		RulesBuilder builder = create();
		builder.mergeFrom(this.buildPartial());
		return builder;
	}

	/**
	 * The finally block merges the message even when parsing threw, so the builder keeps the
	 * unfinished message's fields by the time the exception reaches the caller.
	 */
	@Override
	public final ProtoBuilder mergeFrom(CodedInput input, ExtensionLookup extension) throws InvalidMessageException {
		Rules msg = null;

		try {
			msg = (Rules) Rules.PARSER.parsePartialFrom(input, extension);
		} catch (InvalidMessageException e) {
			// keep whatever was parsed before the failure
			msg = (Rules) e.unfinishedMessage;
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
		this.mergeFrom((Rules) message);
		return this;
	}

	/**
	 * Example: bitField0 25 (items owned, label and settings set) freezes items, leaves the
	 * builder at 24 and gives the message bitField0 3.
	 */
	public final Rules buildPartial() {
		Rules rule = new Rules(this);
		int fromBitField0 = this.bitField0;
		// Starts at 1 and drops to 0 below when label is unset, so message bit 1 is set exactly
		// when builder bit 8 is.
		int toBitField0 = 1;
		if ((fromBitField0 & 1) == 1) {
			this.items = Collections.unmodifiableList(this.items);
			this.bitField0 &= -2;
		}

		rule.items = this.items;
		if ((this.bitField0 & 2) == 2) {
			this.labels = Collections.unmodifiableList(this.labels);
			this.bitField0 &= -3;
		}

		rule.labels = this.labels;
		if ((this.bitField0 & 4) == 4) {
			this.filters = Collections.unmodifiableList(this.filters);
			this.bitField0 &= -5;
		}

		rule.filters = this.filters;
		if ((fromBitField0 & 8) != 8) {
			toBitField0 = 0;
		}

		rule.label = this.label;
		if ((fromBitField0 & 16) == 16) {
			toBitField0 |= 2;
		}

		rule.settings = this.settings;
		rule.bitField0 = toBitField0;
		return rule;
	}

	/**
	 * Appends other's lists after this builder's and merges the singular fields, taking other's
	 * value when this one is unset or still the default.
	 */
	public final void mergeFrom(Rules other) {
		if (other == Rules.DEFAULT_INSTANCE) {
			return;
		}

		if (!other.items.isEmpty()) {
			// Adopting other's list shares it without a copy and clears the ownership bit, since a
			// message's list may be unmodifiable.
			if (this.items.isEmpty()) {
				this.items = other.items;
				this.bitField0 &= -2;
			} else {
				// Copy on first append leaves lists shared with messages or other builders
				// unchanged; bit 1 then marks the copy as owned.
				if ((this.bitField0 & 1) != 1) {
					this.items = new ArrayList(this.items);
					this.bitField0 |= 1;
				}

				this.items.addAll(other.items);
			}
		}

		if (!other.labels.isEmpty()) {
			if (this.labels.isEmpty()) {
				this.labels = other.labels;
				this.bitField0 &= -3;
			} else {
				if ((this.bitField0 & 2) != 2) {
					this.labels = new ArrayList(this.labels);
					this.bitField0 |= 2;
				}

				this.labels.addAll(other.labels);
			}
		}

		if (!other.filters.isEmpty()) {
			if (this.filters.isEmpty()) {
				this.filters = other.filters;
				this.bitField0 &= -5;
			} else {
				if ((this.bitField0 & 4) != 4) {
					this.filters = new ArrayList(this.filters);
					this.bitField0 |= 4;
				}

				this.filters.addAll(other.filters);
			}
		}

		LabelBuilder builder1;
		if ((other.bitField0 & 1) == 1) {
			Label val3 = other.label;
			if ((this.bitField0 & 8) != 8 ||
				this.label == Label.DEFAULT_INSTANCE) {
				this.label = val3;
			} else {
				// Two set labels are merged through a Label builder and build(), whereas settings
				// are combined through CollectionBuilder.
				builder1 = Label.newBuilder(this.label);
				builder1.mergeFrom(val3);
				this.label = builder1.build();
			}

			this.bitField0 |= 8;
		}

		CollectionBuilder b;
		if ((other.bitField0 & 2) == 2) {
			Settings val5 = other.settings;
			if ((this.bitField0 & 16) != 16 ||
				this.settings == Settings.DEFAULT_INSTANCE) {
				this.settings = val5;
			} else {
				b = new CollectionBuilder(2);
				b.add(this.settings);
				b.add(val5);
				this.settings = b.buildSettings();
			}

			this.bitField0 |= 16;
		}

		this.mergeUnknown(other);
		this.unknownFields = this.unknownFields.concat(other.unknownFields);
	}

}
