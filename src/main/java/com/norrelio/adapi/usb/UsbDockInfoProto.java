/*
 * Holds an immutable protobuf message with four optional fields: two strings, a boolean and a
 * media-state enum kept as its raw wire number. Whether each field is present is tracked in one
 * bit mask, bitField0_. Reading goes through PARSER into the stream constructor, which decodes
 * tags and sets a bit per field. Building goes through Builder, whose buildPartial copies the
 * values and the bits into a new message. Serialization, size, equality and hashing all check the
 * bits, so unset fields are skipped, and size and hash are cached once computed.
 */
package com.norrelio.adapi.usb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UsbDockInfoProto extends GeneratedMessageV3 implements UsbDockInfoProtoOrBuilder {
	/**
	 * Wire numbers 0 to 4 map to named constants. UNRECOGNIZED(-1) is returned for any other
	 * number read from the wire, and it has no number or descriptor of its own.
	 */
	public enum CdromMediaState implements ProtocolMessageEnum {
		UNKNOWN_STATE(0), ATTACHED(1), DETACHED(2), ATTACHING(3), PREPARING(4), UNRECOGNIZED(-1);

		public static final int UNKNOWN_STATE_VALUE = 0;

		public static final int ATTACHED_VALUE = 1;

		public static final int DETACHED_VALUE = 2;

		public static final int ATTACHING_VALUE = 3;

		public static final int PREPARING_VALUE = 4;

		/**
		 * Throws for UNRECOGNIZED, so passing that constant to Builder.setCdromMedia fails with
		 * IllegalArgumentException before any state changes.
		 */
		public final int getNumber() {
			if (this == UNRECOGNIZED) {

				throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
			}
			return value;
		}

		@Deprecated
		public static CdromMediaState valueOf(int value) {

			return forNumber(value);
		}

		/**
		 * Returns null for numbers outside 0 to 4 (for example 7 gives null). Callers such as
		 * getCdromMedia turn that null into UNRECOGNIZED.
		 */
		public static CdromMediaState forNumber(int value) {
			switch (value) {
			case 0:
				return UNKNOWN_STATE;

			case 1:
				return ATTACHED;

			case 2:
				return DETACHED;

			case 3:
				return ATTACHING;

			case 4:
				return PREPARING;

			default:
				return null;
			}
		}

		public static com.google.protobuf.Internal.EnumLiteMap<CdromMediaState> internalGetValueMap() {

			return internalValueMap;
		}

		public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
			if (this == UNRECOGNIZED) {

				throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
			}
			// Indexes the descriptor's values by ordinal, so the order of the constants must match
			// the order of values in the descriptor; for example, ordinal 2 gives the DETACHED
			// descriptor.
			return getDescriptor().getValues().get(ordinal());
		}

		public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {

			return getDescriptor();
		}

		public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
			// This enum is taken as the first enum type declared inside the message descriptor.
			return UsbDockInfoProto.getDescriptor().getEnumTypes()
					.get(0);
		}

		public static CdromMediaState valueOf(com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
			if (desc.getType() != getDescriptor()) {
				throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
			}
			// Index -1 marks an unknown value. Any other index selects from VALUES, which is in
			// ordinal order.
			if (desc.getIndex() == -1) {
				return UNRECOGNIZED;
			}
			return VALUES[desc.getIndex()];
		}

		/**
		 * Lookup by number delegates to forNumber, so unknown numbers yield null here too.
		 */
		private static final Internal.EnumLiteMap<CdromMediaState> internalValueMap = new Internal.EnumLiteMap<CdromMediaState>() {
			public CdromMediaState findValueByNumber(int number) {
				return CdromMediaState.forNumber(number);
			}
		};

		private static final CdromMediaState[] VALUES = values();

		private final int value;

		private CdromMediaState(int value) {
			this.value = value;
		}

	}

	private UsbDockInfoProto(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
		super(builder);
	}

	/**
	 * Starts with empty strings, false and 0, and no presence bits set. DEFAULT_INSTANCE uses
	 * this, and the stream constructor calls it through this() before parsing.
	 */
	private UsbDockInfoProto() {
		functions_ = "";
		hostConnected_ = false;
		eventTarget_ = "";
		cdromMedia_ = 0;
	}

	@SuppressWarnings({ "unused" })
	protected Object newInstance(UnusedPrivateParameter unused) {
		return new UsbDockInfoProto();
	}

	public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Each tag is
	 * the field number shifted left by 3, OR the wire type: 10 is field 1 length-delimited, 16 is
	 * field 2 varint, 26 is field 3 length-delimited, 32 is field 4 varint.
	 */
	private UsbDockInfoProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		this();
		if (extensionRegistry == null) {
			throw new NullPointerException();
		}
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				case 10: {
					// Invalid UTF-8 throws before the bit is set, so field 1 does not count as
					// present in the unfinished message.
					String s = input.readStringRequireUtf8();
					bitField0_ |= 0x1;
					this.functions_ = s;
					break;
				}
				case 16:
					// If a field appears more than once, the last value read wins; the bit is
					// simply set again.
					bitField0_ |= 0x2;
					this.hostConnected_ = input.readBool();
					break;
				case 26: {
					String s = input.readStringRequireUtf8();
					bitField0_ |= 0x4;
					this.eventTarget_ = s;
					break;
				}
				case 32:
					// The raw number is stored even if it is not a known constant, so a value like
					// 9 is kept and written back out. getCdromMedia then reports UNRECOGNIZED.
					int rawValue = input.readEnum();
					bitField0_ |= 0x8;
					this.cdromMedia_ = rawValue;
					break;
				default:
					// Any other field is kept in unknownFields so that writeTo can emit it again.
					if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message to the exception, so Builder.mergeFrom can still
			// merge the fields read before the error.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
		} finally {
			// Runs even when parsing fails, so the unfinished message attached to the exception
			// still has its unknown fields set.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
		return UsbProto.internal_static_adapi_usb_UsbDockInfoProto_descriptor;
	}

	protected FieldAccessorTable internalGetFieldAccessorTable() {
		return UsbProto.internal_static_adapi_usb_UsbDockInfoProto_fieldAccessorTable

				.ensureFieldAccessorsInitialized(UsbDockInfoProto.class, Builder.class);
	}

	/**
	 * Presence bits: 0x1 functions, 0x2 hostConnected, 0x4 eventTarget, 0x8 cdromMedia.
	 */
	private int bitField0_;

	public static final int FUNCTIONS_FIELD_NUMBER = 1;

	/**
	 * Holds either a String or a ByteString. Volatile makes the cached conversion written by the
	 * getters visible to other threads.
	 */
	private volatile Object functions_;

	public boolean hasFunctions() {
		return ((this.bitField0_ & 0x1) != 0);
	}

	/**
	 * Decodes a ByteString once and caches the String in its place. The presence bit is not
	 * checked, so an unset field returns "".
	 */
	public String getFunctions() {
		Object ref = this.functions_;
		if (ref instanceof String) {

			return (String) ref;
		}
		ByteString bs = (ByteString) ref;

		String s = bs.toStringUtf8();
		this.functions_ = s;
		return s;
	}

	/**
	 * Converts in the other direction, caching the UTF-8 bytes in place of the String.
	 */
	public ByteString getFunctionsBytes() {
		Object ref = this.functions_;
		if (ref instanceof String) {

			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.functions_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public static final int HOST_CONNECTED_FIELD_NUMBER = 2;

	private boolean hostConnected_;

	public boolean hasHostConnected() {
		return ((this.bitField0_ & 0x2) != 0);
	}

	/**
	 * Returns false both when unset and when explicitly false; only hasHostConnected tells the two
	 * apart.
	 */
	public boolean getHostConnected() {
		return this.hostConnected_;
	}

	public static final int EVENT_TARGET_FIELD_NUMBER = 3;

	private volatile Object eventTarget_;

	public boolean hasEventTarget() {
		return ((this.bitField0_ & 0x4) != 0);
	}

	public String getEventTarget() {
		Object ref = this.eventTarget_;
		if (ref instanceof String) {

			return (String) ref;
		}
		ByteString bs = (ByteString) ref;

		String s = bs.toStringUtf8();
		this.eventTarget_ = s;
		return s;
	}

	public ByteString getEventTargetBytes() {
		Object ref = this.eventTarget_;
		if (ref instanceof String) {

			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.eventTarget_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public static final int CDROM_MEDIA_FIELD_NUMBER = 4;

	private int cdromMedia_;

	public boolean hasCdromMedia() {
		return ((this.bitField0_ & 0x8) != 0);
	}

	public int getCdromMediaValue() {
		return this.cdromMedia_;
	}

	/**
	 * For example, a stored 9 gives UNRECOGNIZED here, while getCdromMediaValue still returns 9.
	 */
	public CdromMediaState getCdromMedia() {
		CdromMediaState result = CdromMediaState.valueOf(this.cdromMedia_);
		return (result == null) ? CdromMediaState.UNRECOGNIZED : result;
	}

	/**
	 * -1 means not yet computed. With no required fields, the first call stores 1 and every call
	 * returns true.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1) {
			return true;
		}
		if (isInitialized == 0) {
			return false;
		}

		this.memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Writes only fields whose bit is set, in field-number order. A field set to its default
	 * value, such as hostConnected false, is still written because its bit is set.
	 */
	public void writeTo(CodedOutputStream output) throws IOException {
		if ((this.bitField0_ & 0x1) != 0) {
			// writeString accepts the field in either its String or its ByteString form.
			GeneratedMessageV3.writeString(output, 1, this.functions_);
		}
		if ((this.bitField0_ & 0x2) != 0) {
			output.writeBool(2, this.hostConnected_);
		}
		if ((this.bitField0_ & 0x4) != 0) {
			GeneratedMessageV3.writeString(output, 3, this.eventTarget_);
		}
		if ((this.bitField0_ & 0x8) != 0) {
			output.writeEnum(4, this.cdromMedia_);
		}
		this.unknownFields.writeTo(output);
	}

	/**
	 * -1 means the size has not been computed yet. The cached result stays valid because the
	 * message does not change after it is built.
	 */
	public int getSerializedSize() {
		int size = this.memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if ((this.bitField0_ & 0x1) != 0) {
			size += GeneratedMessageV3.computeStringSize(1, this.functions_);
		}
		if ((this.bitField0_ & 0x2) != 0) {
			size += CodedOutputStream.computeBoolSize(2, this.hostConnected_);
		}
		if ((this.bitField0_ & 0x4) != 0) {
			size += GeneratedMessageV3.computeStringSize(3, this.eventTarget_);
		}
		if ((this.bitField0_ & 0x8) != 0) {
			size += CodedOutputStream.computeEnumSize(4, this.cdromMedia_);
		}
		size += this.unknownFields.getSerializedSize();
		this.memoizedSize = size;
		return size;
	}

	/**
	 * Presence must match before values are compared, so a message with hostConnected explicitly
	 * false is not equal to one where it is unset. Objects of other types fall back to the
	 * superclass comparison.
	 */
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UsbDockInfoProto)) {
			return super.equals(obj);
		}
		UsbDockInfoProto other = (UsbDockInfoProto) obj;

		if (hasFunctions() != other.hasFunctions()) {
			return false;
		}
		if (hasFunctions() && !getFunctions().equals(other.getFunctions())) {
			return false;
		}
		if (hasHostConnected() != other.hasHostConnected()) {
			return false;
		}
		if (hasHostConnected() && getHostConnected() != other.getHostConnected()) {
			return false;
		}
		if (hasEventTarget() != other.hasEventTarget()) {
			return false;
		}
		if (hasEventTarget() && !getEventTarget().equals(other.getEventTarget())) {
			return false;
		}
		if (hasCdromMedia() != other.hasCdromMedia()) {
			return false;
		}
		// Compares raw numbers, so two unrecognized values such as 9 and 10 are not equal even
		// though both read back as UNRECOGNIZED.
		if (hasCdromMedia() && this.cdromMedia_ != other.cdromMedia_) {
			return false;
		}
		if (!this.unknownFields.equals(other.unknownFields)) {
			return false;
		}
		return true;
	}

	/**
	 * 0 means not yet computed. Each present field mixes in its field number (multiplier 37) and
	 * its value (multiplier 53), starting from 779 plus the descriptor's hash; unknown fields are
	 * added last with multiplier 29. A hash that happens to equal 0 is recomputed on every call.
	 */
	public int hashCode() {
		if (this.memoizedHashCode != 0) {
			return this.memoizedHashCode;
		}
		int hash = 779 + getDescriptor().hashCode();
		if (hasFunctions()) {
			hash = 37 * hash + 1;
			hash = 53 * hash + getFunctions().hashCode();
		}
		if (hasHostConnected()) {
			hash = 37 * hash + 2;
			hash = 53 * hash + Internal.hashBoolean(getHostConnected());
		}
		if (hasEventTarget()) {
			hash = 37 * hash + 3;
			hash = 53 * hash + getEventTarget().hashCode();
		}
		if (hasCdromMedia()) {
			hash = 37 * hash + 4;
			hash = 53 * hash + this.cdromMedia_;
		}
		hash = 29 * hash + this.unknownFields.hashCode();
		this.memoizedHashCode = hash;
		return hash;
	}

	/**
	 * Every parseFrom overload delegates to PARSER. The stream overloads go through
	 * parseWithIOException so that underlying I/O errors reach the caller as IOException.
	 */
	public static UsbDockInfoProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static UsbDockInfoProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static UsbDockInfoProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static UsbDockInfoProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static UsbDockInfoProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static UsbDockInfoProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static UsbDockInfoProto parseFrom(InputStream input) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input);
	}

	public static UsbDockInfoProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix first and then only that many bytes, which lets several
	 * messages share one stream.
	 */
	public static UsbDockInfoProto parseDelimitedFrom(InputStream input) throws IOException {
		return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
	}

	public static UsbDockInfoProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}

	public static UsbDockInfoProto parseFrom(CodedInputStream input) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input);
	}

	public static UsbDockInfoProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	}

	public Builder newBuilderForType() {
		return newBuilder();
	}

	public static Builder newBuilder() {
		// Starting from DEFAULT_INSTANCE gives a builder with no fields set.
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static Builder newBuilder(UsbDockInfoProto prototype) {
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}

	public Builder toBuilder() {
		// Merging is skipped for the default instance because it has nothing to copy.
		return (this == DEFAULT_INSTANCE) ? new Builder() : (new Builder()).mergeFrom(this);
	}

	protected Builder newBuilderForType(BuilderParent parent) {
		Builder builder = new Builder(parent);
		return builder;
	}

	public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UsbDockInfoProtoOrBuilder {
		/**
		 * Uses the same bit layout as the message, and buildPartial copies it across.
		 */
		private int bitField0_;

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return UsbProto.internal_static_adapi_usb_UsbDockInfoProto_descriptor;
		}

		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return UsbProto.internal_static_adapi_usb_UsbDockInfoProto_fieldAccessorTable

					.ensureFieldAccessorsInitialized(UsbDockInfoProto.class, Builder.class);
		}

		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}

		/**
		 * Only reads the flag; this message has no nested builders to create.
		 */
		private void maybeForceBuilderInitialization() {
			if (UsbDockInfoProto.alwaysUseFieldBuilders);
		}

		/**
		 * Each mask clears one presence bit: 0xFFFFFFFE clears 0x1, 0xFFFFFFFD clears 0x2,
		 * 0xFFFFFFFB clears 0x4, 0xFFFFFFF7 clears 0x8.
		 */
		public Builder clear() {
			super.clear();
			this.functions_ = "";
			this.bitField0_ &= 0xFFFFFFFE;
			this.hostConnected_ = false;
			this.bitField0_ &= 0xFFFFFFFD;
			this.eventTarget_ = "";
			this.bitField0_ &= 0xFFFFFFFB;
			this.cdromMedia_ = 0;
			this.bitField0_ &= 0xFFFFFFF7;
			return this;
		}

		public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
			return UsbProto.internal_static_adapi_usb_UsbDockInfoProto_descriptor;
		}

		public UsbDockInfoProto getDefaultInstanceForType() {
			return UsbDockInfoProto.getDefaultInstance();
		}

		public UsbDockInfoProto build() {
			UsbDockInfoProto result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * String and enum values are copied whether or not their bit is set, so they carry
		 * defaults when unset. hostConnected is copied only when set, since the new message
		 * already defaults to false. The bits are then rebuilt into to_bitField0_.
		 */
		public UsbDockInfoProto buildPartial() {
			UsbDockInfoProto result = new UsbDockInfoProto(this);
			int from_bitField0_ = this.bitField0_;
			int to_bitField0_ = 0;
			if ((from_bitField0_ & 0x1) != 0) {
				to_bitField0_ |= 0x1;
			}
			result.functions_ = this.functions_;
			if ((from_bitField0_ & 0x2) != 0) {
				result.hostConnected_ = this.hostConnected_;
				to_bitField0_ |= 0x2;
			}
			if ((from_bitField0_ & 0x4) != 0) {
				to_bitField0_ |= 0x4;
			}
			result.eventTarget_ = this.eventTarget_;
			if ((from_bitField0_ & 0x8) != 0) {
				to_bitField0_ |= 0x8;
			}
			result.cdromMedia_ = this.cdromMedia_;
			result.bitField0_ = to_bitField0_;
			onBuilt();
			return result;
		}

		public Builder clone() {
			return super.clone();
		}

		public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
			return super.setField(field, value);
		}

		public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
			return super.clearField(field);
		}

		public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
			return super.clearOneof(oneof);
		}

		public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
			return super.setRepeatedField(field, index, value);
		}

		public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
			return super.addRepeatedField(field, value);
		}

		/**
		 * A message of the same type uses the typed merge below; any other message goes through
		 * the reflective merge in the superclass.
		 */
		public Builder mergeFrom(Message other) {
			if (other instanceof UsbDockInfoProto) {
				return mergeFrom((UsbDockInfoProto) other);
			}
			super.mergeFrom(other);
			return this;
		}

		/**
		 * Only fields present in other overwrite this builder; absent fields keep their current
		 * values. Strings are copied in whatever form they are stored, with no conversion. Unknown
		 * fields are merged as well.
		 */
		public Builder mergeFrom(UsbDockInfoProto other) {
			if (other == UsbDockInfoProto.getDefaultInstance()) {
				return this;
			}
			if (other.hasFunctions()) {
				this.bitField0_ |= 0x1;
				this.functions_ = other.functions_;
				onChanged();
			}
			if (other.hasHostConnected()) {
				setHostConnected(other.getHostConnected());
			}
			if (other.hasEventTarget()) {
				this.bitField0_ |= 0x4;
				this.eventTarget_ = other.eventTarget_;
				onChanged();
			}
			if (other.hasCdromMedia()) {
				setCdromMediaValue(other.getCdromMediaValue());
			}
			mergeUnknownFields(other.unknownFields);
			onChanged();
			return this;
		}

		public final boolean isInitialized() {
			return true;
		}

		/**
		 * If parsing fails, the finally block still merges the partial message before the
		 * exception propagates. The builder therefore keeps every field read before the error.
		 */
		public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			UsbDockInfoProto parsedMessage = null;
			try {
				parsedMessage = UsbDockInfoProto.PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (UsbDockInfoProto) e.getUnfinishedMessage();
				// Rethrows the underlying IOException if one was wrapped; otherwise rethrows the
				// protocol exception itself.
				throw e.unwrapIOException();
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}

		private Object functions_ = "";

		public boolean hasFunctions() {
			return ((this.bitField0_ & 0x1) != 0);
		}

		public String getFunctions() {
			Object ref = this.functions_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				this.functions_ = s;
				return s;
			}
			return (String) ref;
		}

		public ByteString getFunctionsBytes() {
			Object ref = this.functions_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.functions_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		/**
		 * Rejects null and stores the String, which getFunctionsBytes later converts on demand.
		 */
		public Builder setFunctions(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.bitField0_ |= 0x1;
			this.functions_ = value;
			onChanged();
			return this;
		}

		public Builder clearFunctions() {
			this.bitField0_ &= 0xFFFFFFFE;
			// Resets to the default instance's value, which is "".
			this.functions_ = UsbDockInfoProto.getDefaultInstance().getFunctions();
			onChanged();
			return this;
		}

		public Builder setFunctionsBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Invalid UTF-8 throws here, before the bit is set, so the builder is left unchanged.
			UsbDockInfoProto.checkByteStringIsUtf8(value);
			this.bitField0_ |= 0x1;
			this.functions_ = value;
			onChanged();
			return this;
		}

		private boolean hostConnected_;

		public boolean hasHostConnected() {
			return ((this.bitField0_ & 0x2) != 0);
		}

		public boolean getHostConnected() {
			return this.hostConnected_;
		}

		public Builder setHostConnected(boolean value) {
			this.bitField0_ |= 0x2;
			this.hostConnected_ = value;
			onChanged();
			return this;
		}

		public Builder clearHostConnected() {
			this.bitField0_ &= 0xFFFFFFFD;
			this.hostConnected_ = false;
			onChanged();
			return this;
		}

		private Object eventTarget_ = "";

		public boolean hasEventTarget() {
			return ((this.bitField0_ & 0x4) != 0);
		}

		public String getEventTarget() {
			Object ref = this.eventTarget_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				this.eventTarget_ = s;
				return s;
			}
			return (String) ref;
		}

		public ByteString getEventTargetBytes() {
			Object ref = this.eventTarget_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.eventTarget_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public Builder setEventTarget(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.bitField0_ |= 0x4;
			this.eventTarget_ = value;
			onChanged();
			return this;
		}

		public Builder clearEventTarget() {
			this.bitField0_ &= 0xFFFFFFFB;
			this.eventTarget_ = UsbDockInfoProto.getDefaultInstance().getEventTarget();
			onChanged();
			return this;
		}

		public Builder setEventTargetBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			UsbDockInfoProto.checkByteStringIsUtf8(value);
			this.bitField0_ |= 0x4;
			this.eventTarget_ = value;
			onChanged();
			return this;
		}

		private int cdromMedia_ = 0;

		public boolean hasCdromMedia() {
			return ((this.bitField0_ & 0x8) != 0);
		}

		public int getCdromMediaValue() {
			return this.cdromMedia_;
		}

		/**
		 * Accepts any int without validation; for example, 9 is stored, and getCdromMedia then
		 * returns UNRECOGNIZED.
		 */
		public Builder setCdromMediaValue(int value) {
			this.bitField0_ |= 0x8;
			this.cdromMedia_ = value;
			onChanged();
			return this;
		}

		public CdromMediaState getCdromMedia() {
			CdromMediaState result = CdromMediaState.valueOf(this.cdromMedia_);
			return (result == null) ? CdromMediaState.UNRECOGNIZED : result;
		}

		/**
		 * Passing UNRECOGNIZED throws inside getNumber before the bit is set.
		 */
		public Builder setCdromMedia(CdromMediaState value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.bitField0_ |= 0x8;
			this.cdromMedia_ = value.getNumber();
			onChanged();
			return this;
		}

		public Builder clearCdromMedia() {
			this.bitField0_ &= 0xFFFFFFF7;
			this.cdromMedia_ = 0;
			onChanged();
			return this;
		}

		public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
			return super.setUnknownFields(unknownFields);
		}

		public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
			return super.mergeUnknownFields(unknownFields);
		}

	}

	/**
	 * Has every field unset. getDefaultInstance, newBuilder and the clear methods all read from
	 * this shared instance.
	 */
	private static final UsbDockInfoProto DEFAULT_INSTANCE = new UsbDockInfoProto();

	/**
	 * Delegates to the stream constructor. The parseFrom methods of AbstractParser then check
	 * isInitialized, which is always true here.
	 */
	private static final Parser<UsbDockInfoProto> PARSER = new AbstractParser<UsbDockInfoProto>() {
		public UsbDockInfoProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new UsbDockInfoProto(input, extensionRegistry);
		}
	};

	public static UsbDockInfoProto getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Parser<UsbDockInfoProto> parser() {
		return PARSER;
	}

	public Parser<UsbDockInfoProto> getParserForType() {
		return PARSER;
	}

	public UsbDockInfoProto getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	private static final long serialVersionUID = 0L;
}
