/*
 * Holds a rules message: three repeated message lists, an optional label, optional settings,
 * extensions and unknown bytes. The parsing constructor fills it from a CodedInput. isInitialized
 * and getSerializedSize cache their results in the memoized fields. writeTo emits the fields in
 * field-number order, using the same numbers the parser reads. Instances come from that
 * constructor, from RulesBuilder.buildPartial (which assigns the fields directly) or from the
 * default instance.
 */
package app.proto;

import app.protocore.Bytes;
import app.protocore.BytesOutput;
import app.protocore.CodedInput;
import app.protocore.CodedOutput;
import app.protocore.ExtensibleBuilder;
import app.protocore.ExtensibleMessage;
import app.protocore.ExtensionFieldWriter;
import app.protocore.ExtensionLookup;
import app.protocore.InvalidMessageException;
import app.protocore.ProtoBuilder;
import app.protocore.ProtoMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Rules extends ExtensibleMessage {

	public static final RulesParser PARSER = new RulesParser(10);
	
	public static final Rules DEFAULT_INSTANCE = new Rules();
	
	/**
	 * Cache states: -1 not yet computed, 0 false, 1 true; memoizedSize likewise uses -1 for not
	 * yet computed.
	 */
	public byte memoizedIsInitialized = -1;
	public int memoizedSize = -1;
	public final Bytes unknownFields;
	/**
	 * Bit 1 marks label present and bit 2 marks settings present; the lists need no bits because
	 * an empty list means absent.
	 */
	public int bitField0;
	public List items;
	public List labels;
	public List filters;
	public Label label;
	public Settings settings;

	static {
		// The no-argument constructor leaves these fields null, so this block gives the default
		// instance empty lists and default nested messages.
		DEFAULT_INSTANCE.items = Collections.emptyList();
		DEFAULT_INSTANCE.labels = Collections.emptyList();
		DEFAULT_INSTANCE.filters = Collections.emptyList();
		DEFAULT_INSTANCE.label = Label.DEFAULT_INSTANCE;
		DEFAULT_INSTANCE.settings = Settings.DEFAULT_INSTANCE;
	}

	public Rules(ExtensibleBuilder builder) {
		super(builder);
		this.unknownFields = builder.unknownFields;
	}

	public Rules() {
		this.unknownFields = Bytes.EMPTY;
	}

	/**
	 * Reads tag after tag until tag 0 or an unknown field that stops parsing. Each tag is the
	 * field number times eight plus wire type 2. So 26, 34 and 42 are fields 3, 4 and 5, while 242
	 * and 258 are fields 30 and 32.
	 */
	public Rules(CodedInput input, ExtensionLookup extension) throws InvalidMessageException {
		this.items = Collections.emptyList();
		this.labels = Collections.emptyList();
		this.filters = Collections.emptyList();
		this.label = Label.DEFAULT_INSTANCE;
		this.settings = Settings.DEFAULT_INSTANCE;
		BytesOutput unknownFields = new BytesOutput();
		CodedOutput output = CodedOutput.newInstance(unknownFields, 1);
		// Bits 1, 2 and 4 record which lists were replaced by a fresh ArrayList, so each list is
		// allocated once and frozen in the finally block.
		int mutable = 0;
		boolean done = false;

		try {
			while (!done) {
				int tag = input.readTag();
				if (tag != 0) {
					if (tag == 26) {
						if ((mutable & 1) != 1) {
							this.items = new ArrayList<>();
							mutable |= 1;
						}

						this.items.add(input.readMessage(Item.PARSER, extension));
					} else if (tag == 34) {
						if ((mutable & 2) != 2) {
							this.labels = new ArrayList<>();
							mutable |= 2;
						}

						this.labels.add(input.readMessage(LabelItem.PARSER, extension));
					} else if (tag == 42) {
						if ((mutable & 4) != 4) {
							this.filters = new ArrayList<>();
							mutable |= 4;
						}

						this.filters.add(input.readMessage(Filter.PARSER, extension));
					} else if (tag == 242) {
						// a repeated singular field is merged into the earlier value
						LabelBuilder b3 = null;
						if ((this.bitField0 & 1) == 1) {
							b3 = Label.newBuilder(this.label);
						}

						this.label = (Label) input.readMessage(Label.PARSER, extension);
						if (b3 != null) {
							b3.mergeFrom(this.label);
							this.label = b3.build();
						}

						this.bitField0 |= 1;
					} else if (tag == 258) {
						// Settings that appear twice are combined through CollectionBuilder rather
						// than a Label builder.
						CollectionBuilder builder = null;
						if ((this.bitField0 & 2) == 2) {
							builder = new CollectionBuilder(2);
							builder.add(this.settings);
						}

						this.settings = (Settings) input.readMessage(Settings.PARSER, extension);
						if (builder != null) {
							builder.add(this.settings);
							this.settings = builder.buildSettings();
						}

						this.bitField0 |= 2;
					} else if (!this.parseUnknownField(input, output, extension, tag)) {
						done = true;
					}
				} else {
					done = true;
				}
			}
		} catch (InvalidMessageException e) {
			// Attaching this object lets RulesBuilder.mergeFrom recover the fields read before the
			// error; IOExceptions are wrapped and given the same object.
			e.unfinishedMessage = this;
			throw e;
		} catch (IOException e) {
			InvalidMessageException exception = new InvalidMessageException(e.getMessage());
			exception.unfinishedMessage = this;
			throw exception;
		} finally {
			// Runs on success and failure alike, so even an unfinished message ends with
			// unmodifiable lists, its collected unknown bytes and immutable extensions.
			if ((mutable & 1) == 1) {
				this.items = Collections.unmodifiableList(this.items);
			}

			if ((mutable & 2) == 2) {
				this.labels = Collections.unmodifiableList(this.labels);
			}

			if ((mutable & 4) == 4) {
				this.filters = Collections.unmodifiableList(this.filters);
			}

			// A flush failure is ignored, and whatever bytes were collected still become
			// unknownFields.
			try {
				output.flush();
			} catch (IOException e) {
			} finally {
				this.unknownFields = unknownFields.toBytes();
			}

			this.makeExtensionsImmutable();
		}
	}

	@Override
	public final ProtoMessage getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public final boolean isInitialized() {
		// Checks the nested items, labels and filters, then the label when bit 1 is set, then the
		// extensions. It caches 0 at the first failure, or 1 when all pass.
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1) {
			return true;
		} else if (isInitialized == 0) {
			return false;
		} else {
			for (int i = 0; i < this.items.size(); ++i) {
				if (!((Item)this.items.get(i)).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}
			}

			for (int i = 0; i < this.labels.size(); ++i) {
				if (!((LabelItem)this.labels.get(i)).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}
			}

			for (int i = 0; i < this.filters.size(); ++i) {
				if (!((Filter)this.filters.get(i)).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}
			}

			if ((this.bitField0 & 1) == 1 && !this.label.isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else if (!this.extensionsAreInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}
	}

	@Override
	public final int getSerializedSize() {
		// Sums each field's encoded size, then extensions and unknown bytes, and caches the total;
		// the cache is never reset, so a field changed after the first call is not reflected.
		int size = this.memoizedSize;
		if (size != -1) {
			return size;
		} else {
			size = 0;

			for (int i = 0; i < this.items.size(); ++i) {
				size += CodedOutput.computeMessageSize(3, (ProtoMessage)this.items.get(i));
			}

			for (int i = 0; i < this.labels.size(); ++i) {
				size += CodedOutput.computeMessageSize(4, (ProtoMessage)this.labels.get(i));
			}

			for (int i = 0; i < this.filters.size(); ++i) {
				size += CodedOutput.computeMessageSize(5, (ProtoMessage)this.filters.get(i));
			}

			if ((this.bitField0 & 1) == 1) {
				size += CodedOutput.computeMessageSize(30, this.label);
			}

			if ((this.bitField0 & 2) == 2) {
				size += CodedOutput.computeMessageSize(32, this.settings);
			}

			size = size + this.extensionsSerializedSize() + this.unknownFields.size();
			this.memoizedSize = size;
			return size;
		}
	}

	@Override
	public final ProtoBuilder newBuilderForType() {
		return RulesBuilder.create();
	}

	@Override
	public final ProtoBuilder toBuilder() {
		RulesBuilder rulesBuilder;
		(rulesBuilder = RulesBuilder.create()).mergeFrom(this);
		return rulesBuilder;
	}

	@Override
	public final void writeTo(CodedOutput output) {
		// Called only for its caching side effect before writing; the returned size is not used
		// here.
		this.getSerializedSize();
		ExtensionFieldWriter extensionWriter = this.newExtensionWriter();

		for (int i = 0; i < this.items.size(); ++i) {
			output.writeMessage(3, (ProtoMessage)this.items.get(i));
		}

		for (int i = 0; i < this.labels.size(); ++i) {
			output.writeMessage(4, (ProtoMessage)this.labels.get(i));
		}

		for (int i = 0; i < this.filters.size(); ++i) {
			output.writeMessage(5, (ProtoMessage)this.filters.get(i));
		}

		if ((this.bitField0 & 1) == 1) {
			output.writeMessage(30, this.label);
		}

		if ((this.bitField0 & 2) == 2) {
			output.writeMessage(32, this.settings);
		}

		// Extensions go through the extension writer with bound 200, after the regular fields and
		// before the raw unknown bytes.
		extensionWriter.writeUntil(200, output);
		output.writeRawBytes(this.unknownFields);
	}
	
}
