/*
 * Defines an immutable protocol buffer message that describes a device, with its own mutable
 * Builder. The message holds thirteen singular strings, a string-to-string map of hardware
 * addresses and five repeated string lists. Bytes come in through PARSER, whose private
 * constructor reads tagged fields from a CodedInputStream, keeps tags it does not know as unknown
 * fields and makes the lists read-only. Bytes go out through writeTo and getSerializedSize, which
 * skip empty strings, write fields in ascending number order and must agree byte for byte.
 * Builders share field objects with messages and use ownership bits to decide which lists must be
 * copied before a change; buildPartial hands those objects to a new message. Descriptors and
 * reflective accessor tables come from LicenseProto.
 */
package com.norrelio.adapi.license;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * Every field starts at the proto3 default: empty string for singular fields, the shared empty
 * list for repeated ones, and a null map field that readers treat as empty. Instances come only
 * from PARSER, from Builder.buildPartial, or from the private no-argument constructor behind
 * DEFAULT_INSTANCE and newInstance.
 */
public final class DeviceSignatureProto extends GeneratedMessageV3 implements DeviceSignatureProtoOrBuilder {
   private static final long serialVersionUID = 0L;
   /**
    * Each field number maps to the wire tag the parsing constructor switches on: the number
    * shifted left three bits, plus wire type 2 for length-delimited strings. Field 1 therefore
    * arrives as tag 10, and field 9 arrives as tag 74.
    */
   public static final int MANUFACTURER_FIELD_NUMBER = 1;
   /**
    * Typed Object because it holds either a String or the UTF-8 ByteString read from the wire. The
    * getters replace one form with the other on demand, and volatile makes that replacement
    * visible to other threads reading the same message.
    */
   private volatile Object manufacturer_;
   public static final int MODEL_NAME_FIELD_NUMBER = 2;
   private volatile Object modelName_;
   public static final int SERIAL_NUMBER_FIELD_NUMBER = 3;
   private volatile Object serialNumber_;
   public static final int PLATFORM_FIELD_NUMBER = 4;
   private volatile Object platform_;
   public static final int RELEASE_FIELD_NUMBER = 5;
   private volatile Object release_;
   public static final int ARCH_FIELD_NUMBER = 6;
   private volatile Object arch_;
   public static final int PLAYER_ID_FIELD_NUMBER = 7;
   private volatile Object playerId_;
   public static final int FIRMWARE_VERSION_FIELD_NUMBER = 8;
   private volatile Object firmwareVersion_;
   public static final int SOFTWARE_VERSION_FIELD_NUMBER = 9;
   private volatile Object softwareVersion_;
   public static final int HARDWARE_ADDRESSES_FIELD_NUMBER = 10;
   /**
    * Stays null on the default instance and on parsed messages with no field-10 entries.
    * internalGetHardwareAddresses substitutes an empty map field in that case, so code must read
    * through it and never through this field directly.
    */
   private MapField<String, String> hardwareAddresses_;
   public static final int IMEI_NUMBERS_FIELD_NUMBER = 11;
   /**
    * Repeated fields start as the shared LazyStringArrayList.EMPTY. Parsing replaces that list
    * with a private one only when at least one element appears. Each element may also be held as
    * either a String or a ByteString.
    */
   private LazyStringList imeiNumbers_;
   public static final int DEVICE_FIELD_NUMBER = 12;
   private volatile Object device_;
   public static final int ETHERNET_MAC_ADDRESSES_FIELD_NUMBER = 13;
   private LazyStringList ethernetMacAddresses_;
   public static final int WIFI_MAC_ADDRESSES_FIELD_NUMBER = 14;
   private LazyStringList wifiMacAddresses_;
   public static final int BLUETOOTH_MAC_ADDRESSES_FIELD_NUMBER = 15;
   private LazyStringList bluetoothMacAddresses_;
   public static final int PLATFORM_EXTENSIONS_FIELD_NUMBER = 16;
   private LazyStringList platformExtensions_;
   /**
    * Cache for isInitialized: -1 means not yet checked and 1 means initialized. No code in this
    * class ever stores 0.
    */
   private byte memoizedIsInitialized;
   /**
    * All-defaults instance returned by getDefaultInstance. newBuilder, toBuilder and
    * Builder.mergeFrom use it as a fast path. It is built by the no-argument constructor, so its
    * map field stays null.
    */
   private static final DeviceSignatureProto DEFAULT_INSTANCE = new DeviceSignatureProto();
   private static final Parser<DeviceSignatureProto> PARSER = new AbstractParser<DeviceSignatureProto>() {
      // Every static parseFrom, and Builder.mergeFrom from a stream, reaches the stream
      // constructor through this method. Errors propagate from that constructor with the partly
      // filled message attached.
      public DeviceSignatureProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new DeviceSignatureProto(input, extensionRegistry);
      }
   };

   /**
    * Used only by buildPartial, which assigns every field right after this call. The base
    * constructor takes the builder's unknown fields.
    */
   private DeviceSignatureProto(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   /**
    * Gives every field its empty default. The stream constructor calls this first, so any field
    * absent from the input keeps these values.
    */
   private DeviceSignatureProto() {
      this.memoizedIsInitialized = -1;
      this.manufacturer_ = "";
      this.modelName_ = "";
      this.serialNumber_ = "";
      this.platform_ = "";
      this.release_ = "";
      this.arch_ = "";
      this.playerId_ = "";
      this.firmwareVersion_ = "";
      this.softwareVersion_ = "";
      this.imeiNumbers_ = LazyStringArrayList.EMPTY;
      this.device_ = "";
      this.ethernetMacAddresses_ = LazyStringArrayList.EMPTY;
      this.wifiMacAddresses_ = LazyStringArrayList.EMPTY;
      this.bluetoothMacAddresses_ = LazyStringArrayList.EMPTY;
      this.platformExtensions_ = LazyStringArrayList.EMPTY;
   }

   /**
    * Hook the protobuf library uses to create empty instances reflectively. It returns a fresh
    * default-valued message, not DEFAULT_INSTANCE.
    */
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new DeviceSignatureProto();
   }

   /**
    * Returns the unrecognized tags kept during parsing. writeTo writes them back after the known
    * fields, so data this class cannot read survives being parsed and serialized again.
    */
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Reads tags until readTag returns 0 at end of input, or until parseUnknownField reports an
    * end-group tag. For a singular string the last occurrence wins. Repeated strings are appended
    * in input order, duplicates included. Map entries are put in order, so a repeated key keeps
    * its last value.
    */
   private DeviceSignatureProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any byte is read.
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         // Records which fields got a fresh mutable container during this parse: 1
         // hardwareAddresses_, 2 imeiNumbers_, 4 ethernetMacAddresses_, 8 wifiMacAddresses_, 16
         // bluetoothMacAddresses_ and 32 platformExtensions_. The finally block reads these bits
         // to decide which lists to freeze.
         int mutable_bitField0_ = 0;
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;

            // The outer loop runs only once: the inner loop consumes the whole message, and the
            // return after it ends the constructor.
            while(true) {
               while(!done) {
                  int tag = input.readTag();
                  String s;
                  MapEntry<String, String> hardwareAddresses;
                  // Case labels are wire tags, not field numbers; each equals the field number
                  // times 8 plus 2. For example, serialNumber_ (field 3) arrives as 26, and
                  // device_ (field 12) as 98. A known number with a different wire type falls to
                  // the default case and is kept as an unknown field.
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 10:
                     // readStringRequireUtf8 throws InvalidProtocolBufferException for bytes that
                     // are not valid UTF-8, so every stored value decodes without loss.
                     s = input.readStringRequireUtf8();
                     this.manufacturer_ = s;
                     break;
                  case 18:
                     s = input.readStringRequireUtf8();
                     this.modelName_ = s;
                     break;
                  case 26:
                     s = input.readStringRequireUtf8();
                     this.serialNumber_ = s;
                     break;
                  case 34:
                     s = input.readStringRequireUtf8();
                     this.platform_ = s;
                     break;
                  case 42:
                     s = input.readStringRequireUtf8();
                     this.release_ = s;
                     break;
                  case 50:
                     s = input.readStringRequireUtf8();
                     this.arch_ = s;
                     break;
                  case 58:
                     s = input.readStringRequireUtf8();
                     this.playerId_ = s;
                     break;
                  case 66:
                     s = input.readStringRequireUtf8();
                     this.firmwareVersion_ = s;
                     break;
                  case 74:
                     s = input.readStringRequireUtf8();
                     this.softwareVersion_ = s;
                     break;
                  case 82:
                     // The map field is created on the first entry only. A message without entries
                     // keeps the null that internalGetHardwareAddresses treats as empty.
                     if ((mutable_bitField0_ & 1) == 0) {
                        this.hardwareAddresses_ = MapField.newMapField(DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry);
                        mutable_bitField0_ |= 1;
                     }

                     // Each map entry arrives as a nested length-delimited message carrying a key
                     // and a value. If a key or value is absent from the entry, it takes the empty
                     // string from the default entry.
                     hardwareAddresses = input.readMessage(DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                     this.hardwareAddresses_.getMutableMap().put(hardwareAddresses.getKey(), hardwareAddresses.getValue());
                     break;
                  case 90:
                     s = input.readStringRequireUtf8();
                     // The first element replaces the shared EMPTY list with a private list,
                     // because elements may not be appended to the shared EMPTY instance. Bit 2
                     // records the swap for the finally block.
                     if ((mutable_bitField0_ & 2) == 0) {
                        this.imeiNumbers_ = new LazyStringArrayList();
                        mutable_bitField0_ |= 2;
                     }

                     this.imeiNumbers_.add(s);
                     break;
                  case 98:
                     s = input.readStringRequireUtf8();
                     this.device_ = s;
                     break;
                  case 106:
                     s = input.readStringRequireUtf8();
                     if ((mutable_bitField0_ & 4) == 0) {
                        this.ethernetMacAddresses_ = new LazyStringArrayList();
                        mutable_bitField0_ |= 4;
                     }

                     this.ethernetMacAddresses_.add(s);
                     break;
                  case 114:
                     s = input.readStringRequireUtf8();
                     if ((mutable_bitField0_ & 8) == 0) {
                        this.wifiMacAddresses_ = new LazyStringArrayList();
                        mutable_bitField0_ |= 8;
                     }

                     this.wifiMacAddresses_.add(s);
                     break;
                  case 122:
                     s = input.readStringRequireUtf8();
                     if ((mutable_bitField0_ & 16) == 0) {
                        this.bluetoothMacAddresses_ = new LazyStringArrayList();
                        mutable_bitField0_ |= 16;
                     }

                     this.bluetoothMacAddresses_.add(s);
                     break;
                  // Tag 130 is 16 * 8 + 2. readTag decodes the multi-byte varint, so the switch
                  // still sees the full value.
                  case 130:
                     s = input.readStringRequireUtf8();
                     if ((mutable_bitField0_ & 32) == 0) {
                        this.platformExtensions_ = new LazyStringArrayList();
                        mutable_bitField0_ |= 32;
                     }

                     this.platformExtensions_.add(s);
                     break;
                  // Unrecognized tags are copied into unknownFields. A false return means an
                  // end-group tag, which also ends this message.
                  default:
                     if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  }
               }

               return;
            }
         } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets callers such as Builder.mergeFrom recover
            // whatever fields were read before the error.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            // Plain I/O failures are wrapped in the protocol exception type, so the constructor
            // throws only one checked exception.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // The finally block runs on success and on failure, so even an unfinished message
            // exposes only unmodifiable lists and built unknown fields. Lists still pointing at
            // EMPTY do not need wrapping and are skipped.
            if ((mutable_bitField0_ & 2) != 0) {
               this.imeiNumbers_ = this.imeiNumbers_.getUnmodifiableView();
            }

            if ((mutable_bitField0_ & 4) != 0) {
               this.ethernetMacAddresses_ = this.ethernetMacAddresses_.getUnmodifiableView();
            }

            if ((mutable_bitField0_ & 8) != 0) {
               this.wifiMacAddresses_ = this.wifiMacAddresses_.getUnmodifiableView();
            }

            if ((mutable_bitField0_ & 16) != 0) {
               this.bluetoothMacAddresses_ = this.bluetoothMacAddresses_.getUnmodifiableView();
            }

            if ((mutable_bitField0_ & 32) != 0) {
               this.platformExtensions_ = this.platformExtensions_.getUnmodifiableView();
            }

            // Freezes the unknown fields collected so far into the message.
            // makeExtensionsImmutable is a base-class hook and runs last.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }
      }
   }

   public static final Descriptors.Descriptor getDescriptor() {
      // The descriptor comes from LicenseProto. Reflection, the accessor table and hashCode all
      // key off it.
      return LicenseProto.internal_static_adapi_license_DeviceSignatureProto_descriptor;
   }

   /**
    * Reflective access to map fields by number. Field 10 is the only map here; any other number
    * throws RuntimeException.
    */
   protected MapField internalGetMapField(int number) {
      switch(number) {
      case 10:
         return this.internalGetHardwareAddresses();
      default:
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // Binds descriptor fields to this class and to its Builder for reflective get and set.
      // ensureFieldAccessorsInitialized prepares the table on first use.
      return LicenseProto.internal_static_adapi_license_DeviceSignatureProto_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSignatureProto.class, DeviceSignatureProto.Builder.class);
   }

   /**
    * If the field still holds the ByteString from parsing, this decodes it once and stores the
    * String in its place, so later calls return without decoding. The UTF-8 check at parse time
    * guarantees the decode is exact.
    */
   public String getManufacturer() {
      Object ref = this.manufacturer_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.manufacturer_ = s;
         return s;
      }
   }

   /**
    * Mirror image of the String getter: it encodes a String to UTF-8 once and caches the
    * ByteString. The stored form therefore follows whichever getter ran last. writeTo and
    * getSerializedSize call this getter, so serializing leaves the field in byte form.
    */
   public ByteString getManufacturerBytes() {
      Object ref = this.manufacturer_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.manufacturer_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Same caching scheme as getManufacturer, applied to field 2.
    */
   public String getModelName() {
      Object ref = this.modelName_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.modelName_ = s;
         return s;
      }
   }

   public ByteString getModelNameBytes() {
      Object ref = this.modelName_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.modelName_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Same caching scheme, applied to field 3. Concurrent callers may each decode once, but they
    * store equal values.
    */
   public String getSerialNumber() {
      Object ref = this.serialNumber_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.serialNumber_ = s;
         return s;
      }
   }

   public ByteString getSerialNumberBytes() {
      Object ref = this.serialNumber_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.serialNumber_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 4 uses the same String-or-bytes swap as the other singular strings.
    */
   public String getPlatform() {
      Object ref = this.platform_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.platform_ = s;
         return s;
      }
   }

   public ByteString getPlatformBytes() {
      Object ref = this.platform_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.platform_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 5; same lazy decoding and caching.
    */
   public String getRelease() {
      Object ref = this.release_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.release_ = s;
         return s;
      }
   }

   public ByteString getReleaseBytes() {
      Object ref = this.release_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.release_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 6; same lazy decoding and caching.
    */
   public String getArch() {
      Object ref = this.arch_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.arch_ = s;
         return s;
      }
   }

   public ByteString getArchBytes() {
      Object ref = this.arch_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.arch_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 7; same lazy decoding and caching.
    */
   public String getPlayerId() {
      Object ref = this.playerId_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.playerId_ = s;
         return s;
      }
   }

   public ByteString getPlayerIdBytes() {
      Object ref = this.playerId_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.playerId_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 8; same lazy decoding and caching.
    */
   public String getFirmwareVersion() {
      Object ref = this.firmwareVersion_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.firmwareVersion_ = s;
         return s;
      }
   }

   public ByteString getFirmwareVersionBytes() {
      Object ref = this.firmwareVersion_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.firmwareVersion_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Field 9 is the last singular string before the map field in wire order.
    */
   public String getSoftwareVersion() {
      Object ref = this.softwareVersion_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.softwareVersion_ = s;
         return s;
      }
   }

   /**
    * The UTF-8 form cached here is also what writeTo tests for emptiness before it writes field 9.
    */
   public ByteString getSoftwareVersionBytes() {
      Object ref = this.softwareVersion_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.softwareVersion_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Returns the empty map field built from the default entry whenever the field is null, so every
    * reader sees a map and never null.
    */
   private MapField<String, String> internalGetHardwareAddresses() {
      return this.hardwareAddresses_ == null ? MapField.emptyMapField(DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry) : this.hardwareAddresses_;
   }

   /**
    * Counts distinct keys, since a key parsed twice keeps only one entry.
    */
   public int getHardwareAddressesCount() {
      return this.internalGetHardwareAddresses().getMap().size();
   }

   /**
    * A null key throws NullPointerException rather than being reported as absent.
    */
   public boolean containsHardwareAddresses(String key) {
      if (key == null) {
         throw new NullPointerException();
      } else {
         return this.internalGetHardwareAddresses().getMap().containsKey(key);
      }
   }

   /**
    * Deprecated alias; returns the same map as getHardwareAddressesMap.
    */
   @Deprecated
   public Map<String, String> getHardwareAddresses() {
      return this.getHardwareAddressesMap();
   }

   /**
    * Backed by this message's MapField. When the message has no entries, this is the empty map
    * from internalGetHardwareAddresses.
    */
   public Map<String, String> getHardwareAddressesMap() {
      return this.internalGetHardwareAddresses().getMap();
   }

   /**
    * Uses containsKey before get, so defaultValue is returned only for absent keys, and it may
    * itself be null. Example: with key eth0 mapped to v, asking for wlan0 with default d returns
    * d, and asking for eth0 returns v.
    */
   public String getHardwareAddressesOrDefault(String key, String defaultValue) {
      if (key == null) {
         throw new NullPointerException();
      } else {
         Map<String, String> map = this.internalGetHardwareAddresses().getMap();
         return map.containsKey(key) ? map.get(key) : defaultValue;
      }
   }

   /**
    * An absent key throws IllegalArgumentException with no message; a null key throws
    * NullPointerException first.
    */
   public String getHardwareAddressesOrThrow(String key) {
      if (key == null) {
         throw new NullPointerException();
      } else {
         Map<String, String> map = this.internalGetHardwareAddresses().getMap();
         if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
         } else {
            return map.get(key);
         }
      }
   }

   /**
    * Returns the stored list itself. After parsing or building, that list is either EMPTY or an
    * unmodifiable view, so callers cannot change the message through it.
    */
   public ProtocolStringList getImeiNumbersList() {
      return this.imeiNumbers_;
   }

   public int getImeiNumbersCount() {
      return this.imeiNumbers_.size();
   }

   /**
    * Decodes the element to a String on demand. An index out of range throws from the underlying
    * list.
    */
   public String getImeiNumbers(int index) {
      return this.imeiNumbers_.get(index);
   }

   /**
    * Returns the element as UTF-8 bytes, encoding from a String only if needed.
    */
   public ByteString getImeiNumbersBytes(int index) {
      return this.imeiNumbers_.getByteString(index);
   }

   /**
    * Same caching scheme as the other singular strings. device_ is field 12 and is written between
    * the imeiNumbers_ list and the MAC address lists.
    */
   public String getDevice() {
      Object ref = this.device_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.device_ = s;
         return s;
      }
   }

   public ByteString getDeviceBytes() {
      Object ref = this.device_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.device_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * These list accessors follow the same pattern as the imeiNumbers_ accessors: the stored list
    * is returned directly, and elements are decoded on demand.
    */
   public ProtocolStringList getEthernetMacAddressesList() {
      return this.ethernetMacAddresses_;
   }

   public int getEthernetMacAddressesCount() {
      return this.ethernetMacAddresses_.size();
   }

   public String getEthernetMacAddresses(int index) {
      return this.ethernetMacAddresses_.get(index);
   }

   public ByteString getEthernetMacAddressesBytes(int index) {
      return this.ethernetMacAddresses_.getByteString(index);
   }

   /**
    * wifiMacAddresses_ is field 14; its accessors behave like the ethernet ones.
    */
   public ProtocolStringList getWifiMacAddressesList() {
      return this.wifiMacAddresses_;
   }

   public int getWifiMacAddressesCount() {
      return this.wifiMacAddresses_.size();
   }

   public String getWifiMacAddresses(int index) {
      return this.wifiMacAddresses_.get(index);
   }

   public ByteString getWifiMacAddressesBytes(int index) {
      return this.wifiMacAddresses_.getByteString(index);
   }

   /**
    * bluetoothMacAddresses_ is field 15; same accessor pattern.
    */
   public ProtocolStringList getBluetoothMacAddressesList() {
      return this.bluetoothMacAddresses_;
   }

   public int getBluetoothMacAddressesCount() {
      return this.bluetoothMacAddresses_.size();
   }

   public String getBluetoothMacAddresses(int index) {
      return this.bluetoothMacAddresses_.get(index);
   }

   public ByteString getBluetoothMacAddressesBytes(int index) {
      return this.bluetoothMacAddresses_.getByteString(index);
   }

   /**
    * platformExtensions_ is field 16, the last known field. writeTo emits it after the three MAC
    * lists.
    */
   public ProtocolStringList getPlatformExtensionsList() {
      return this.platformExtensions_;
   }

   public int getPlatformExtensionsCount() {
      return this.platformExtensions_.size();
   }

   public String getPlatformExtensions(int index) {
      return this.platformExtensions_.get(index);
   }

   public ByteString getPlatformExtensionsBytes(int index) {
      return this.platformExtensions_.getByteString(index);
   }

   /**
    * No field is required, so the first call records 1 and returns true; -1 only means not yet
    * checked. Builder.build depends on this and so never rejects a message of this class.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Writes fields in ascending number order. An empty singular string is skipped, which is how
    * proto3 leaves out defaults. The getBytes call in each test also caches the UTF-8 form, and
    * writeString then emits the raw field. Each element of a repeated field gets its own tag, and
    * unknown fields go last.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.getManufacturerBytes().isEmpty()) {
         writeString(output, 1, this.manufacturer_);
      }

      if (!this.getModelNameBytes().isEmpty()) {
         writeString(output, 2, this.modelName_);
      }

      if (!this.getSerialNumberBytes().isEmpty()) {
         writeString(output, 3, this.serialNumber_);
      }

      if (!this.getPlatformBytes().isEmpty()) {
         writeString(output, 4, this.platform_);
      }

      if (!this.getReleaseBytes().isEmpty()) {
         writeString(output, 5, this.release_);
      }

      if (!this.getArchBytes().isEmpty()) {
         writeString(output, 6, this.arch_);
      }

      if (!this.getPlayerIdBytes().isEmpty()) {
         writeString(output, 7, this.playerId_);
      }

      if (!this.getFirmwareVersionBytes().isEmpty()) {
         writeString(output, 8, this.firmwareVersion_);
      }

      if (!this.getSoftwareVersionBytes().isEmpty()) {
         writeString(output, 9, this.softwareVersion_);
      }

      // Writes each map entry as a nested field-10 message holding key and value. An empty map
      // writes nothing.
      GeneratedMessageV3.serializeStringMapTo(output, this.internalGetHardwareAddresses(), DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry, 10);

      // getRaw hands over the stored String or ByteString without forcing a decode, and
      // writeString accepts either form.
      for(int i = 0; i < this.imeiNumbers_.size(); ++i) {
         writeString(output, 11, this.imeiNumbers_.getRaw(i));
      }

      if (!this.getDeviceBytes().isEmpty()) {
         writeString(output, 12, this.device_);
      }

      // One loop index is shared by the four remaining repeated fields.
      int i;
      for(i = 0; i < this.ethernetMacAddresses_.size(); ++i) {
         writeString(output, 13, this.ethernetMacAddresses_.getRaw(i));
      }

      for(i = 0; i < this.wifiMacAddresses_.size(); ++i) {
         writeString(output, 14, this.wifiMacAddresses_.getRaw(i));
      }

      for(i = 0; i < this.bluetoothMacAddresses_.size(); ++i) {
         writeString(output, 15, this.bluetoothMacAddresses_.getRaw(i));
      }

      for(i = 0; i < this.platformExtensions_.size(); ++i) {
         writeString(output, 16, this.platformExtensions_.getRaw(i));
      }

      // Unknown fields are always appended after all known fields, even when their numbers are
      // lower than some known ones.
      this.unknownFields.writeTo(output);
   }

   /**
    * The result is cached in memoizedSize, where -1 means not yet computed. Field values do not
    * change after construction, so the cached size stays valid. The total must match writeTo
    * exactly, because nested and delimited writers use it as the length prefix.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         // computeStringSize counts the tag, the length varint and the UTF-8 bytes. Example: a
         // 6-byte manufacturer adds 1 + 1 + 6 = 8.
         if (!this.getManufacturerBytes().isEmpty()) {
            size += computeStringSize(1, this.manufacturer_);
         }

         if (!this.getModelNameBytes().isEmpty()) {
            size += computeStringSize(2, this.modelName_);
         }

         if (!this.getSerialNumberBytes().isEmpty()) {
            size += computeStringSize(3, this.serialNumber_);
         }

         if (!this.getPlatformBytes().isEmpty()) {
            size += computeStringSize(4, this.platform_);
         }

         if (!this.getReleaseBytes().isEmpty()) {
            size += computeStringSize(5, this.release_);
         }

         if (!this.getArchBytes().isEmpty()) {
            size += computeStringSize(6, this.arch_);
         }

         if (!this.getPlayerIdBytes().isEmpty()) {
            size += computeStringSize(7, this.playerId_);
         }

         if (!this.getFirmwareVersionBytes().isEmpty()) {
            size += computeStringSize(8, this.firmwareVersion_);
         }

         if (!this.getSoftwareVersionBytes().isEmpty()) {
            size += computeStringSize(9, this.softwareVersion_);
         }

         // Builds each entry message and takes its nested size, matching what serializeStringMapTo
         // writes. Example: a 4-byte key and a 17-byte value give an entry body of (1+1+4) +
         // (1+1+17) = 25, plus 1 tag byte and 1 length byte, for 27.
         Iterator<Map.Entry<String, String>> iterator = this.internalGetHardwareAddresses().getMap().entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            MapEntry<String, String> hardwareAddresses = DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            size += CodedOutputStream.computeMessageSize(10, hardwareAddresses);
         }

         // For each repeated field, element bodies are summed without tags, then one tag byte is
         // added per element, since tags for fields 11 to 15 are below 128. Example: two 15-byte
         // entries give dataSize 2 * (1 + 15) = 32, plus 2 tag bytes, for 34.
         int dataSize = 0;

         int i;
         for(i = 0; i < this.imeiNumbers_.size(); ++i) {
            dataSize += computeStringSizeNoTag(this.imeiNumbers_.getRaw(i));
         }

         size = size + dataSize + 1 * this.getImeiNumbersList().size();
         // device_ is sized inline between the lists, matching its position in writeTo.
         if (!this.getDeviceBytes().isEmpty()) {
            size += computeStringSize(12, this.device_);
         }

         dataSize = 0;
         for(i = 0; i < this.ethernetMacAddresses_.size(); ++i) {
            dataSize += computeStringSizeNoTag(this.ethernetMacAddresses_.getRaw(i));
         }

         size = size + dataSize + 1 * this.getEthernetMacAddressesList().size();

         dataSize = 0;
         for(i = 0; i < this.wifiMacAddresses_.size(); ++i) {
            dataSize += computeStringSizeNoTag(this.wifiMacAddresses_.getRaw(i));
         }

         size = size + dataSize + 1 * this.getWifiMacAddressesList().size();

         dataSize = 0;
         for(i = 0; i < this.bluetoothMacAddresses_.size(); ++i) {
            dataSize += computeStringSizeNoTag(this.bluetoothMacAddresses_.getRaw(i));
         }

         size = size + dataSize + 1 * this.getBluetoothMacAddressesList().size();

         dataSize = 0;
         for(i = 0; i < this.platformExtensions_.size(); ++i) {
            dataSize += computeStringSizeNoTag(this.platformExtensions_.getRaw(i));
         }

         // field 16 needs a two-byte tag
         size = size + dataSize + 2 * this.getPlatformExtensionsList().size();
         // Unknown fields add exactly the bytes writeTo copies out for them.
         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares every field by value, unknown fields included, so two messages that differ only in
    * unrecognized data are unequal. Strings are compared through their String getters, which may
    * decode and cache the stored form. Objects of any other type are handed to the base-class
    * comparison.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof DeviceSignatureProto)) {
         return super.equals(obj);
      } else {
         DeviceSignatureProto other = (DeviceSignatureProto)obj;
         if (!this.getManufacturer().equals(other.getManufacturer())) {
            return false;
         } else if (!this.getModelName().equals(other.getModelName())) {
            return false;
         } else if (!this.getSerialNumber().equals(other.getSerialNumber())) {
            return false;
         } else if (!this.getPlatform().equals(other.getPlatform())) {
            return false;
         } else if (!this.getRelease().equals(other.getRelease())) {
            return false;
         } else if (!this.getArch().equals(other.getArch())) {
            return false;
         } else if (!this.getPlayerId().equals(other.getPlayerId())) {
            return false;
         } else if (!this.getFirmwareVersion().equals(other.getFirmwareVersion())) {
            return false;
         } else if (!this.getSoftwareVersion().equals(other.getSoftwareVersion())) {
            return false;
         } else if (!this.internalGetHardwareAddresses().equals(other.internalGetHardwareAddresses())) {
            return false;
         } else if (!this.getImeiNumbersList().equals(other.getImeiNumbersList())) {
            return false;
         } else if (!this.getDevice().equals(other.getDevice())) {
            return false;
         } else if (!this.getEthernetMacAddressesList().equals(other.getEthernetMacAddressesList())) {
            return false;
         } else if (!this.getWifiMacAddressesList().equals(other.getWifiMacAddressesList())) {
            return false;
         } else if (!this.getBluetoothMacAddressesList().equals(other.getBluetoothMacAddressesList())) {
            return false;
         } else if (!this.getPlatformExtensionsList().equals(other.getPlatformExtensionsList())) {
            return false;
         } else {
            return this.unknownFields.equals(other.unknownFields);
         }
      }
   }

   /**
    * Cached in memoizedHashCode, where 0 means not yet computed, so a hash that happens to be 0 is
    * recomputed on every call. Starting from 779 and the descriptor's hash, each field mixes in
    * its number with multiplier 37 and its value with multiplier 53.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 779;
         hash = 37 * hash + getDescriptor().hashCode();
         hash = 37 * hash + 1;
         hash = 53 * hash + this.getManufacturer().hashCode();
         hash = 37 * hash + 2;
         hash = 53 * hash + this.getModelName().hashCode();
         hash = 37 * hash + 3;
         hash = 53 * hash + this.getSerialNumber().hashCode();
         hash = 37 * hash + 4;
         hash = 53 * hash + this.getPlatform().hashCode();
         hash = 37 * hash + 5;
         hash = 53 * hash + this.getRelease().hashCode();
         hash = 37 * hash + 6;
         hash = 53 * hash + this.getArch().hashCode();
         hash = 37 * hash + 7;
         hash = 53 * hash + this.getPlayerId().hashCode();
         hash = 37 * hash + 8;
         hash = 53 * hash + this.getFirmwareVersion().hashCode();
         hash = 37 * hash + 9;
         hash = 53 * hash + this.getSoftwareVersion().hashCode();
         // Map and repeated fields mix in only when non-empty, while singular strings always mix
         // in, even when empty. Any change here must still give equal messages equal hashes.
         if (!this.internalGetHardwareAddresses().getMap().isEmpty()) {
            hash = 37 * hash + 10;
            hash = 53 * hash + this.internalGetHardwareAddresses().hashCode();
         }

         if (this.getImeiNumbersCount() > 0) {
            hash = 37 * hash + 11;
            hash = 53 * hash + this.getImeiNumbersList().hashCode();
         }

         // device_ is singular, so it is mixed in unconditionally, like fields 1 to 9.
         hash = 37 * hash + 12;
         hash = 53 * hash + this.getDevice().hashCode();
         if (this.getEthernetMacAddressesCount() > 0) {
            hash = 37 * hash + 13;
            hash = 53 * hash + this.getEthernetMacAddressesList().hashCode();
         }

         if (this.getWifiMacAddressesCount() > 0) {
            hash = 37 * hash + 14;
            hash = 53 * hash + this.getWifiMacAddressesList().hashCode();
         }

         if (this.getBluetoothMacAddressesCount() > 0) {
            hash = 37 * hash + 15;
            hash = 53 * hash + this.getBluetoothMacAddressesList().hashCode();
         }

         if (this.getPlatformExtensionsCount() > 0) {
            hash = 37 * hash + 16;
            hash = 53 * hash + this.getPlatformExtensionsList().hashCode();
         }

         // Unknown fields are folded in with multiplier 29, which keeps the hash consistent with
         // equals, since equals compares them too.
         hash = 29 * hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * The ByteBuffer, ByteString and byte-array forms delegate to PARSER and throw
    * InvalidProtocolBufferException on malformed input.
    */
   public static DeviceSignatureProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DeviceSignatureProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static DeviceSignatureProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DeviceSignatureProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static DeviceSignatureProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DeviceSignatureProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * Stream forms go through parseWithIOException, which rethrows a wrapped I/O failure as the
    * original IOException.
    */
   public static DeviceSignatureProto parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static DeviceSignatureProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint byte length first and parses only that many bytes, so several messages can
    * follow one another on one stream. At end of stream it returns null instead of a message.
    */
   public static DeviceSignatureProto parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static DeviceSignatureProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Parses from an existing CodedInputStream, leaving the stream positioned after this message's
    * bytes.
    */
   public static DeviceSignatureProto parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static DeviceSignatureProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Every new builder comes from DEFAULT_INSTANCE.toBuilder, which returns an empty Builder
    * without merging anything.
    */
   public DeviceSignatureProto.Builder newBuilderForType() {
      return newBuilder();
   }

   public static DeviceSignatureProto.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Returns a builder pre-filled with the prototype's non-empty strings, map entries and list
    * elements through mergeFrom.
    */
   public static DeviceSignatureProto.Builder newBuilder(DeviceSignatureProto prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public DeviceSignatureProto.Builder toBuilder() {
      // The identity check against DEFAULT_INSTANCE skips a merge that would copy nothing.
      return this == DEFAULT_INSTANCE ? new DeviceSignatureProto.Builder() : (new DeviceSignatureProto.Builder()).mergeFrom(this);
   }

   protected DeviceSignatureProto.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      // Creates a builder attached to a parent builder, which onChanged notifies whenever this
      // builder changes.
      DeviceSignatureProto.Builder builder = new DeviceSignatureProto.Builder(parent);
      return builder;
   }

   public static DeviceSignatureProto getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<DeviceSignatureProto> parser() {
      return PARSER;
   }

   public Parser<DeviceSignatureProto> getParserForType() {
      return PARSER;
   }

   public DeviceSignatureProto getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * The holder class delays building the default map entry until it is first used. That entry is
    * the prototype for parsing, writing and sizing every map entry.
    */
   private static final class HardwareAddressesDefaultEntryHolder {
      static final MapEntry<String, String> defaultEntry;

      static {
         // Key and value are both STRING with empty-string defaults, so an entry missing either
         // part reads as the empty string.
         defaultEntry = MapEntry.newDefaultInstance(LicenseProto.internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
      }
   }

   /**
    * Holds the same fields as the message, without volatile. buildPartial hands the current field
    * objects to a new message and afterwards treats the shared containers as read-only. Setters
    * reject null and call onChanged so a parent builder sees each change.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<DeviceSignatureProto.Builder> implements DeviceSignatureProtoOrBuilder {
      /**
       * List ownership bits: 2 imeiNumbers_, 4 ethernetMacAddresses_, 8 wifiMacAddresses_, 16
       * bluetoothMacAddresses_, 32 platformExtensions_. A set bit means this builder holds a
       * private mutable list; a clear bit means the list may be EMPTY or shared with a message and
       * must be copied before any change. Bits are cleared with the complement, so &= -3 clears
       * bit 2.
       */
      private int bitField0_;
      private Object manufacturer_;
      private Object modelName_;
      private Object serialNumber_;
      private Object platform_;
      private Object release_;
      private Object arch_;
      private Object playerId_;
      private Object firmwareVersion_;
      private Object softwareVersion_;
      /**
       * Map ownership is tracked by MapField mutability, not by a bit; see
       * internalGetMutableHardwareAddresses.
       */
      private MapField<String, String> hardwareAddresses_;
      private LazyStringList imeiNumbers_;
      private Object device_;
      private LazyStringList ethernetMacAddresses_;
      private LazyStringList wifiMacAddresses_;
      private LazyStringList bluetoothMacAddresses_;
      private LazyStringList platformExtensions_;

      public static final Descriptors.Descriptor getDescriptor() {
         return LicenseProto.internal_static_adapi_license_DeviceSignatureProto_descriptor;
      }

      /**
       * Read-only reflective map access; field 10 is the only map, and any other number throws.
       */
      protected MapField internalGetMapField(int number) {
         switch(number) {
         case 10:
            return this.internalGetHardwareAddresses();
         default:
            throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      /**
       * Mutable reflective map access, which goes through the same copy-before-change step as the
       * typed setters.
       */
      protected MapField internalGetMutableMapField(int number) {
         switch(number) {
         case 10:
            return this.internalGetMutableHardwareAddresses();
         default:
            throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return LicenseProto.internal_static_adapi_license_DeviceSignatureProto_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSignatureProto.class, DeviceSignatureProto.Builder.class);
      }

      /**
       * Starts every field at the message default. Lists share EMPTY with their bits clear, so the
       * first add copies into a private list.
       */
      private Builder() {
         this.manufacturer_ = "";
         this.modelName_ = "";
         this.serialNumber_ = "";
         this.platform_ = "";
         this.release_ = "";
         this.arch_ = "";
         this.playerId_ = "";
         this.firmwareVersion_ = "";
         this.softwareVersion_ = "";
         this.imeiNumbers_ = LazyStringArrayList.EMPTY;
         this.device_ = "";
         this.ethernetMacAddresses_ = LazyStringArrayList.EMPTY;
         this.wifiMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bluetoothMacAddresses_ = LazyStringArrayList.EMPTY;
         this.platformExtensions_ = LazyStringArrayList.EMPTY;
         this.maybeForceBuilderInitialization();
      }

      /**
       * Uses the same defaults as the no-argument constructor, but with a parent that receives
       * change notices.
       */
      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.manufacturer_ = "";
         this.modelName_ = "";
         this.serialNumber_ = "";
         this.platform_ = "";
         this.release_ = "";
         this.arch_ = "";
         this.playerId_ = "";
         this.firmwareVersion_ = "";
         this.softwareVersion_ = "";
         this.imeiNumbers_ = LazyStringArrayList.EMPTY;
         this.device_ = "";
         this.ethernetMacAddresses_ = LazyStringArrayList.EMPTY;
         this.wifiMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bluetoothMacAddresses_ = LazyStringArrayList.EMPTY;
         this.platformExtensions_ = LazyStringArrayList.EMPTY;
         this.maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            ;
         }

      }

      /**
       * Resets every field and clears the list ownership bits, so the next add allocates fresh
       * lists. The map is cleared through internalGetMutableHardwareAddresses, which first copies
       * a map still shared with a built message, leaving that message intact.
       */
      public DeviceSignatureProto.Builder clear() {
         super.clear();
         this.manufacturer_ = "";
         this.modelName_ = "";
         this.serialNumber_ = "";
         this.platform_ = "";
         this.release_ = "";
         this.arch_ = "";
         this.playerId_ = "";
         this.firmwareVersion_ = "";
         this.softwareVersion_ = "";
         this.internalGetMutableHardwareAddresses().clear();
         this.imeiNumbers_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -3;
         this.device_ = "";
         this.ethernetMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -5;
         this.wifiMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -9;
         this.bluetoothMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -17;
         this.platformExtensions_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -33;
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return LicenseProto.internal_static_adapi_license_DeviceSignatureProto_descriptor;
      }

      public DeviceSignatureProto getDefaultInstanceForType() {
         return DeviceSignatureProto.getDefaultInstance();
      }

      /**
       * Runs the initialization check on top of buildPartial. No field is required, so the check
       * always passes and build returns the same result.
       */
      public DeviceSignatureProto build() {
         DeviceSignatureProto result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Hands field objects to the new message without copying them. The map is made immutable, so
       * later builder edits copy it first. Owned lists are wrapped as unmodifiable views and their
       * bits cleared, so a later add copies the list through ensure…IsMutable and leaves the built
       * message unchanged.
       */
      public DeviceSignatureProto buildPartial() {
         DeviceSignatureProto result = new DeviceSignatureProto(this);
         result.manufacturer_ = this.manufacturer_;
         result.modelName_ = this.modelName_;
         result.serialNumber_ = this.serialNumber_;
         result.platform_ = this.platform_;
         result.release_ = this.release_;
         result.arch_ = this.arch_;
         result.playerId_ = this.playerId_;
         result.firmwareVersion_ = this.firmwareVersion_;
         result.softwareVersion_ = this.softwareVersion_;
         result.hardwareAddresses_ = this.internalGetHardwareAddresses();
         result.hardwareAddresses_.makeImmutable();
         // The list must be wrapped and its bit cleared before the hand-off; otherwise a later
         // addImeiNumbers would append straight into the built message's list.
         if ((this.bitField0_ & 2) != 0) {
            this.imeiNumbers_ = this.imeiNumbers_.getUnmodifiableView();
            this.bitField0_ &= -3;
         }

         result.imeiNumbers_ = this.imeiNumbers_;
         result.device_ = this.device_;
         if ((this.bitField0_ & 4) != 0) {
            this.ethernetMacAddresses_ = this.ethernetMacAddresses_.getUnmodifiableView();
            this.bitField0_ &= -5;
         }

         result.ethernetMacAddresses_ = this.ethernetMacAddresses_;
         if ((this.bitField0_ & 8) != 0) {
            this.wifiMacAddresses_ = this.wifiMacAddresses_.getUnmodifiableView();
            this.bitField0_ &= -9;
         }

         result.wifiMacAddresses_ = this.wifiMacAddresses_;
         if ((this.bitField0_ & 16) != 0) {
            this.bluetoothMacAddresses_ = this.bluetoothMacAddresses_.getUnmodifiableView();
            this.bitField0_ &= -17;
         }

         result.bluetoothMacAddresses_ = this.bluetoothMacAddresses_;
         if ((this.bitField0_ & 32) != 0) {
            this.platformExtensions_ = this.platformExtensions_.getUnmodifiableView();
            this.bitField0_ &= -33;
         }

         result.platformExtensions_ = this.platformExtensions_;
         // onBuilt tells the base builder that a message was produced from its current state.
         this.onBuilt();
         return result;
      }

      /**
       * These overrides only narrow the return type to this Builder, so chained calls keep the
       * concrete type; behaviour is the base class's.
       */
      public DeviceSignatureProto.Builder clone() {
         return super.clone();
      }

      public DeviceSignatureProto.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public DeviceSignatureProto.Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public DeviceSignatureProto.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public DeviceSignatureProto.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public DeviceSignatureProto.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      /**
       * Uses the typed merge when possible; other Message types go through the base class's
       * field-by-field merge.
       */
      public DeviceSignatureProto.Builder mergeFrom(Message other) {
         if (other instanceof DeviceSignatureProto) {
            return this.mergeFrom((DeviceSignatureProto)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Follows proto3 merge rules. A singular string from other replaces ours only when
       * non-empty; map entries are added, with other's value winning on equal keys; repeated lists
       * are appended after ours. Example: ours wifiMacAddresses [a] and other's [b, c] gives [a,
       * b, c]. Merging the default instance returns at once and changes nothing.
       */
      public DeviceSignatureProto.Builder mergeFrom(DeviceSignatureProto other) {
         if (other == DeviceSignatureProto.getDefaultInstance()) {
            return this;
         } else {
            if (!other.getManufacturer().isEmpty()) {
               // Copies the raw stored object, String or ByteString, so no conversion is forced on
               // either side.
               this.manufacturer_ = other.manufacturer_;
               this.onChanged();
            }

            if (!other.getModelName().isEmpty()) {
               this.modelName_ = other.modelName_;
               this.onChanged();
            }

            if (!other.getSerialNumber().isEmpty()) {
               this.serialNumber_ = other.serialNumber_;
               this.onChanged();
            }

            if (!other.getPlatform().isEmpty()) {
               this.platform_ = other.platform_;
               this.onChanged();
            }

            if (!other.getRelease().isEmpty()) {
               this.release_ = other.release_;
               this.onChanged();
            }

            if (!other.getArch().isEmpty()) {
               this.arch_ = other.arch_;
               this.onChanged();
            }

            if (!other.getPlayerId().isEmpty()) {
               this.playerId_ = other.playerId_;
               this.onChanged();
            }

            if (!other.getFirmwareVersion().isEmpty()) {
               this.firmwareVersion_ = other.firmwareVersion_;
               this.onChanged();
            }

            if (!other.getSoftwareVersion().isEmpty()) {
               this.softwareVersion_ = other.softwareVersion_;
               this.onChanged();
            }

            // Runs even when other's map is empty; the mutable accessor copies a shared map first
            // and calls onChanged.
            this.internalGetMutableHardwareAddresses().mergeFrom(other.internalGetHardwareAddresses());
            // When our list is empty, other's immutable list is shared rather than copied and the
            // ownership bit is cleared, so a later add copies it. Otherwise our list is made
            // private and other's elements are appended.
            if (!other.imeiNumbers_.isEmpty()) {
               if (this.imeiNumbers_.isEmpty()) {
                  this.imeiNumbers_ = other.imeiNumbers_;
                  this.bitField0_ &= -3;
               } else {
                  this.ensureImeiNumbersIsMutable();
                  this.imeiNumbers_.addAll(other.imeiNumbers_);
               }

               this.onChanged();
            }

            if (!other.getDevice().isEmpty()) {
               this.device_ = other.device_;
               this.onChanged();
            }

            if (!other.ethernetMacAddresses_.isEmpty()) {
               if (this.ethernetMacAddresses_.isEmpty()) {
                  this.ethernetMacAddresses_ = other.ethernetMacAddresses_;
                  this.bitField0_ &= -5;
               } else {
                  this.ensureEthernetMacAddressesIsMutable();
                  this.ethernetMacAddresses_.addAll(other.ethernetMacAddresses_);
               }

               this.onChanged();
            }

            if (!other.wifiMacAddresses_.isEmpty()) {
               if (this.wifiMacAddresses_.isEmpty()) {
                  this.wifiMacAddresses_ = other.wifiMacAddresses_;
                  this.bitField0_ &= -9;
               } else {
                  this.ensureWifiMacAddressesIsMutable();
                  this.wifiMacAddresses_.addAll(other.wifiMacAddresses_);
               }

               this.onChanged();
            }

            if (!other.bluetoothMacAddresses_.isEmpty()) {
               if (this.bluetoothMacAddresses_.isEmpty()) {
                  this.bluetoothMacAddresses_ = other.bluetoothMacAddresses_;
                  this.bitField0_ &= -17;
               } else {
                  this.ensureBluetoothMacAddressesIsMutable();
                  this.bluetoothMacAddresses_.addAll(other.bluetoothMacAddresses_);
               }

               this.onChanged();
            }

            if (!other.platformExtensions_.isEmpty()) {
               if (this.platformExtensions_.isEmpty()) {
                  this.platformExtensions_ = other.platformExtensions_;
                  this.bitField0_ &= -33;
               } else {
                  this.ensurePlatformExtensionsIsMutable();
                  this.platformExtensions_.addAll(other.platformExtensions_);
               }

               this.onChanged();
            }

            // Unknown fields are merged as well, and onChanged fires even if no known field
            // changed.
            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
         }
      }

      /**
       * Always true, because the message declares no required fields.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * Parses a whole message from the stream and then merges it. On a parse error, the finally
       * block still merges the partial message recovered from the exception before the error
       * propagates, so the builder may keep some fields from a failed read. unwrapIOException
       * rethrows a wrapped I/O failure as the original IOException.
       */
      public DeviceSignatureProto.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         DeviceSignatureProto parsedMessage = null;

         try {
            parsedMessage = DeviceSignatureProto.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            parsedMessage = (DeviceSignatureProto)e.getUnfinishedMessage();
            throw e.unwrapIOException();
         } finally {
            if (parsedMessage != null) {
               this.mergeFrom(parsedMessage);
            }

         }

         return this;
      }

      /**
       * Builder getters decode and cache the same way as the message getters, but without
       * volatile.
       */
      public String getManufacturer() {
         Object ref = this.manufacturer_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.manufacturer_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getManufacturerBytes() {
         Object ref = this.manufacturer_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.manufacturer_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Rejects null with NullPointerException and notifies any parent through onChanged.
       */
      public DeviceSignatureProto.Builder setManufacturer(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.manufacturer_ = value;
            this.onChanged();
            return this;
         }
      }

      /**
       * Resets to the default instance's value, the empty string, which writeTo then leaves out.
       */
      public DeviceSignatureProto.Builder clearManufacturer() {
         this.manufacturer_ = DeviceSignatureProto.getDefaultInstance().getManufacturer();
         this.onChanged();
         return this;
      }

      /**
       * checkByteStringIsUtf8 throws for bytes that are not valid UTF-8 before anything is stored,
       * giving the same guarantee as parsing.
       */
      public DeviceSignatureProto.Builder setManufacturerBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.manufacturer_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getModelName() {
         Object ref = this.modelName_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.modelName_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getModelNameBytes() {
         Object ref = this.modelName_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.modelName_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice as setManufacturer.
       */
      public DeviceSignatureProto.Builder setModelName(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.modelName_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearModelName() {
         this.modelName_ = DeviceSignatureProto.getDefaultInstance().getModelName();
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8 before storing, as every Bytes setter does.
       */
      public DeviceSignatureProto.Builder setModelNameBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.modelName_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getSerialNumber() {
         Object ref = this.serialNumber_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.serialNumber_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getSerialNumberBytes() {
         Object ref = this.serialNumber_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.serialNumber_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 3.
       */
      public DeviceSignatureProto.Builder setSerialNumber(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.serialNumber_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearSerialNumber() {
         this.serialNumber_ = DeviceSignatureProto.getDefaultInstance().getSerialNumber();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setSerialNumberBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.serialNumber_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getPlatform() {
         Object ref = this.platform_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.platform_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getPlatformBytes() {
         Object ref = this.platform_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.platform_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 4.
       */
      public DeviceSignatureProto.Builder setPlatform(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.platform_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearPlatform() {
         this.platform_ = DeviceSignatureProto.getDefaultInstance().getPlatform();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setPlatformBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.platform_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getRelease() {
         Object ref = this.release_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.release_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getReleaseBytes() {
         Object ref = this.release_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.release_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 5.
       */
      public DeviceSignatureProto.Builder setRelease(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.release_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearRelease() {
         this.release_ = DeviceSignatureProto.getDefaultInstance().getRelease();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setReleaseBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.release_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getArch() {
         Object ref = this.arch_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.arch_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getArchBytes() {
         Object ref = this.arch_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.arch_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 6.
       */
      public DeviceSignatureProto.Builder setArch(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.arch_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearArch() {
         this.arch_ = DeviceSignatureProto.getDefaultInstance().getArch();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setArchBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.arch_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getPlayerId() {
         Object ref = this.playerId_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.playerId_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getPlayerIdBytes() {
         Object ref = this.playerId_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.playerId_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 7.
       */
      public DeviceSignatureProto.Builder setPlayerId(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.playerId_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearPlayerId() {
         this.playerId_ = DeviceSignatureProto.getDefaultInstance().getPlayerId();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setPlayerIdBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.playerId_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getFirmwareVersion() {
         Object ref = this.firmwareVersion_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.firmwareVersion_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getFirmwareVersionBytes() {
         Object ref = this.firmwareVersion_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.firmwareVersion_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 8.
       */
      public DeviceSignatureProto.Builder setFirmwareVersion(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.firmwareVersion_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearFirmwareVersion() {
         this.firmwareVersion_ = DeviceSignatureProto.getDefaultInstance().getFirmwareVersion();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setFirmwareVersionBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.firmwareVersion_ = value;
            this.onChanged();
            return this;
         }
      }

      public String getSoftwareVersion() {
         Object ref = this.softwareVersion_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.softwareVersion_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getSoftwareVersionBytes() {
         Object ref = this.softwareVersion_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.softwareVersion_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice, applied to field 9.
       */
      public DeviceSignatureProto.Builder setSoftwareVersion(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.softwareVersion_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearSoftwareVersion() {
         this.softwareVersion_ = DeviceSignatureProto.getDefaultInstance().getSoftwareVersion();
         this.onChanged();
         return this;
      }

      public DeviceSignatureProto.Builder setSoftwareVersionBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.softwareVersion_ = value;
            this.onChanged();
            return this;
         }
      }

      /**
       * Read path: returns a shared empty MapField when none exists, so lookups never allocate.
       */
      private MapField<String, String> internalGetHardwareAddresses() {
         return this.hardwareAddresses_ == null ? MapField.emptyMapField(DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry) : this.hardwareAddresses_;
      }

      /**
       * Write path: calls onChanged, creates the map on first use, and copies it if buildPartial
       * made it immutable, so a built message never sees later edits. Every change must go through
       * this method rather than the field.
       */
      private MapField<String, String> internalGetMutableHardwareAddresses() {
         this.onChanged();
         if (this.hardwareAddresses_ == null) {
            this.hardwareAddresses_ = MapField.newMapField(DeviceSignatureProto.HardwareAddressesDefaultEntryHolder.defaultEntry);
         }

         if (!this.hardwareAddresses_.isMutable()) {
            this.hardwareAddresses_ = this.hardwareAddresses_.copy();
         }

         return this.hardwareAddresses_;
      }

      /**
       * The builder's map lookups mirror the message's, including null-key rejection and the same
       * default and throw rules.
       */
      public int getHardwareAddressesCount() {
         return this.internalGetHardwareAddresses().getMap().size();
      }

      public boolean containsHardwareAddresses(String key) {
         if (key == null) {
            throw new NullPointerException();
         } else {
            return this.internalGetHardwareAddresses().getMap().containsKey(key);
         }
      }

      @Deprecated
      public Map<String, String> getHardwareAddresses() {
         return this.getHardwareAddressesMap();
      }

      public Map<String, String> getHardwareAddressesMap() {
         return this.internalGetHardwareAddresses().getMap();
      }

      public String getHardwareAddressesOrDefault(String key, String defaultValue) {
         if (key == null) {
            throw new NullPointerException();
         } else {
            Map<String, String> map = this.internalGetHardwareAddresses().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
         }
      }

      public String getHardwareAddressesOrThrow(String key) {
         if (key == null) {
            throw new NullPointerException();
         } else {
            Map<String, String> map = this.internalGetHardwareAddresses().getMap();
            if (!map.containsKey(key)) {
               throw new IllegalArgumentException();
            } else {
               return map.get(key);
            }
         }
      }

      /**
       * Clears through the mutable path, so a map shared with a built message is copied first and
       * only then emptied.
       */
      public DeviceSignatureProto.Builder clearHardwareAddresses() {
         this.internalGetMutableHardwareAddresses().getMutableMap().clear();
         return this;
      }

      /**
       * Removing an absent key is a no-op, but onChanged still fires and a shared map is still
       * copied.
       */
      public DeviceSignatureProto.Builder removeHardwareAddresses(String key) {
         if (key == null) {
            throw new NullPointerException();
         } else {
            this.internalGetMutableHardwareAddresses().getMutableMap().remove(key);
            return this;
         }
      }

      /**
       * Deprecated: returns the builder's live mutable map after the copy-before-change step, so
       * edits made through it change this builder directly.
       */
      @Deprecated
      public Map<String, String> getMutableHardwareAddresses() {
         return this.internalGetMutableHardwareAddresses().getMutableMap();
      }

      /**
       * Both key and value must be non-null; putting an existing key replaces its value.
       */
      public DeviceSignatureProto.Builder putHardwareAddresses(String key, String value) {
         if (key == null) {
            throw new NullPointerException();
         } else if (value == null) {
            throw new NullPointerException();
         } else {
            this.internalGetMutableHardwareAddresses().getMutableMap().put(key, value);
            return this;
         }
      }

      /**
       * Adds every entry, replacing values for keys already present.
       */
      public DeviceSignatureProto.Builder putAllHardwareAddresses(Map<String, String> values) {
         this.internalGetMutableHardwareAddresses().getMutableMap().putAll(values);
         return this;
      }

      /**
       * Copy-before-change guard: when bit 2 is clear, the current list, whether EMPTY or shared
       * with a message, is copied into a new private list and the bit is set. Later calls do
       * nothing until buildPartial, clear or clearImeiNumbers clears the bit again.
       */
      private void ensureImeiNumbersIsMutable() {
         if ((this.bitField0_ & 2) == 0) {
            this.imeiNumbers_ = new LazyStringArrayList(this.imeiNumbers_);
            this.bitField0_ |= 2;
         }

      }

      /**
       * The builder returns an unmodifiable view instead of the list itself, so callers cannot
       * change elements without the ownership bit being checked.
       */
      public ProtocolStringList getImeiNumbersList() {
         return this.imeiNumbers_.getUnmodifiableView();
      }

      public int getImeiNumbersCount() {
         return this.imeiNumbers_.size();
      }

      public String getImeiNumbers(int index) {
         return this.imeiNumbers_.get(index);
      }

      public ByteString getImeiNumbersBytes(int index) {
         return this.imeiNumbers_.getByteString(index);
      }

      /**
       * Makes the list private, then replaces the element at index; an out-of-range index throws
       * from the list.
       */
      public DeviceSignatureProto.Builder setImeiNumbers(int index, String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureImeiNumbersIsMutable();
            this.imeiNumbers_.set(index, value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Appends after making the list private, so the first add after a build copies the list and
       * leaves the built message unchanged.
       */
      public DeviceSignatureProto.Builder addImeiNumbers(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureImeiNumbersIsMutable();
            this.imeiNumbers_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Makes the list private and appends every element through the library helper; onChanged
       * runs once for the whole batch.
       */
      public DeviceSignatureProto.Builder addAllImeiNumbers(Iterable<String> values) {
         this.ensureImeiNumbersIsMutable();
         AbstractMessageLite.Builder.addAll(values, this.imeiNumbers_);
         this.onChanged();
         return this;
      }

      /**
       * Points back at the shared EMPTY and clears bit 2. The old list, which may be shared with a
       * built message, is dropped rather than cleared in place.
       */
      public DeviceSignatureProto.Builder clearImeiNumbers() {
         this.imeiNumbers_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -3;
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8, then stores the ByteString itself as the element; it is decoded only if read
       * as a String.
       */
      public DeviceSignatureProto.Builder addImeiNumbersBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.ensureImeiNumbersIsMutable();
            this.imeiNumbers_.add(value);
            this.onChanged();
            return this;
         }
      }

      public String getDevice() {
         Object ref = this.device_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.device_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getDeviceBytes() {
         Object ref = this.device_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.device_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and change notice as the other singular setters, applied to field 12.
       */
      public DeviceSignatureProto.Builder setDevice(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.device_ = value;
            this.onChanged();
            return this;
         }
      }

      public DeviceSignatureProto.Builder clearDevice() {
         this.device_ = DeviceSignatureProto.getDefaultInstance().getDevice();
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8 before storing device_ as bytes.
       */
      public DeviceSignatureProto.Builder setDeviceBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.device_ = value;
            this.onChanged();
            return this;
         }
      }

      /**
       * Same copy-before-change guard as ensureImeiNumbersIsMutable, using bit 4.
       */
      private void ensureEthernetMacAddressesIsMutable() {
         if ((this.bitField0_ & 4) == 0) {
            this.ethernetMacAddresses_ = new LazyStringArrayList(this.ethernetMacAddresses_);
            this.bitField0_ |= 4;
         }

      }

      /**
       * Unmodifiable view, as for the other repeated fields.
       */
      public ProtocolStringList getEthernetMacAddressesList() {
         return this.ethernetMacAddresses_.getUnmodifiableView();
      }

      public int getEthernetMacAddressesCount() {
         return this.ethernetMacAddresses_.size();
      }

      public String getEthernetMacAddresses(int index) {
         return this.ethernetMacAddresses_.get(index);
      }

      public ByteString getEthernetMacAddressesBytes(int index) {
         return this.ethernetMacAddresses_.getByteString(index);
      }

      /**
       * Replaces in place after the list is made private.
       */
      public DeviceSignatureProto.Builder setEthernetMacAddresses(int index, String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureEthernetMacAddressesIsMutable();
            this.ethernetMacAddresses_.set(index, value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Appends after the list is made private.
       */
      public DeviceSignatureProto.Builder addEthernetMacAddresses(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureEthernetMacAddressesIsMutable();
            this.ethernetMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Batch append with a single change notice.
       */
      public DeviceSignatureProto.Builder addAllEthernetMacAddresses(Iterable<String> values) {
         this.ensureEthernetMacAddressesIsMutable();
         AbstractMessageLite.Builder.addAll(values, this.ethernetMacAddresses_);
         this.onChanged();
         return this;
      }

      /**
       * Drops back to EMPTY and clears bit 4; -5 is the complement of 4.
       */
      public DeviceSignatureProto.Builder clearEthernetMacAddresses() {
         this.ethernetMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -5;
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8, then appends the raw bytes.
       */
      public DeviceSignatureProto.Builder addEthernetMacAddressesBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.ensureEthernetMacAddressesIsMutable();
            this.ethernetMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Same copy-before-change guard, using bit 8.
       */
      private void ensureWifiMacAddressesIsMutable() {
         if ((this.bitField0_ & 8) == 0) {
            this.wifiMacAddresses_ = new LazyStringArrayList(this.wifiMacAddresses_);
            this.bitField0_ |= 8;
         }

      }

      /**
       * Unmodifiable view, as for the other repeated fields.
       */
      public ProtocolStringList getWifiMacAddressesList() {
         return this.wifiMacAddresses_.getUnmodifiableView();
      }

      public int getWifiMacAddressesCount() {
         return this.wifiMacAddresses_.size();
      }

      public String getWifiMacAddresses(int index) {
         return this.wifiMacAddresses_.get(index);
      }

      public ByteString getWifiMacAddressesBytes(int index) {
         return this.wifiMacAddresses_.getByteString(index);
      }

      /**
       * Replaces in place after the list is made private.
       */
      public DeviceSignatureProto.Builder setWifiMacAddresses(int index, String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureWifiMacAddressesIsMutable();
            this.wifiMacAddresses_.set(index, value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Appends after the list is made private.
       */
      public DeviceSignatureProto.Builder addWifiMacAddresses(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureWifiMacAddressesIsMutable();
            this.wifiMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Batch append with a single change notice.
       */
      public DeviceSignatureProto.Builder addAllWifiMacAddresses(Iterable<String> values) {
         this.ensureWifiMacAddressesIsMutable();
         AbstractMessageLite.Builder.addAll(values, this.wifiMacAddresses_);
         this.onChanged();
         return this;
      }

      /**
       * -9 is the complement of 8, so only the wifiMacAddresses_ ownership bit is cleared.
       */
      public DeviceSignatureProto.Builder clearWifiMacAddresses() {
         this.wifiMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -9;
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8, then appends the raw bytes.
       */
      public DeviceSignatureProto.Builder addWifiMacAddressesBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.ensureWifiMacAddressesIsMutable();
            this.wifiMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Same copy-before-change guard, using bit 16.
       */
      private void ensureBluetoothMacAddressesIsMutable() {
         if ((this.bitField0_ & 16) == 0) {
            this.bluetoothMacAddresses_ = new LazyStringArrayList(this.bluetoothMacAddresses_);
            this.bitField0_ |= 16;
         }

      }

      /**
       * Unmodifiable view, as for the other repeated fields.
       */
      public ProtocolStringList getBluetoothMacAddressesList() {
         return this.bluetoothMacAddresses_.getUnmodifiableView();
      }

      public int getBluetoothMacAddressesCount() {
         return this.bluetoothMacAddresses_.size();
      }

      public String getBluetoothMacAddresses(int index) {
         return this.bluetoothMacAddresses_.get(index);
      }

      public ByteString getBluetoothMacAddressesBytes(int index) {
         return this.bluetoothMacAddresses_.getByteString(index);
      }

      /**
       * Replaces in place after the list is made private.
       */
      public DeviceSignatureProto.Builder setBluetoothMacAddresses(int index, String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureBluetoothMacAddressesIsMutable();
            this.bluetoothMacAddresses_.set(index, value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Appends after the list is made private.
       */
      public DeviceSignatureProto.Builder addBluetoothMacAddresses(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensureBluetoothMacAddressesIsMutable();
            this.bluetoothMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Batch append with a single change notice.
       */
      public DeviceSignatureProto.Builder addAllBluetoothMacAddresses(Iterable<String> values) {
         this.ensureBluetoothMacAddressesIsMutable();
         AbstractMessageLite.Builder.addAll(values, this.bluetoothMacAddresses_);
         this.onChanged();
         return this;
      }

      /**
       * -17 is the complement of 16, so only the bluetoothMacAddresses_ ownership bit is cleared.
       */
      public DeviceSignatureProto.Builder clearBluetoothMacAddresses() {
         this.bluetoothMacAddresses_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -17;
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8, then appends the raw bytes.
       */
      public DeviceSignatureProto.Builder addBluetoothMacAddressesBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.ensureBluetoothMacAddressesIsMutable();
            this.bluetoothMacAddresses_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Same copy-before-change guard, using bit 32, the highest ownership bit.
       */
      private void ensurePlatformExtensionsIsMutable() {
         if ((this.bitField0_ & 32) == 0) {
            this.platformExtensions_ = new LazyStringArrayList(this.platformExtensions_);
            this.bitField0_ |= 32;
         }

      }

      /**
       * Unmodifiable view, as for the other repeated fields.
       */
      public ProtocolStringList getPlatformExtensionsList() {
         return this.platformExtensions_.getUnmodifiableView();
      }

      public int getPlatformExtensionsCount() {
         return this.platformExtensions_.size();
      }

      public String getPlatformExtensions(int index) {
         return this.platformExtensions_.get(index);
      }

      public ByteString getPlatformExtensionsBytes(int index) {
         return this.platformExtensions_.getByteString(index);
      }

      /**
       * Replaces in place after the list is made private.
       */
      public DeviceSignatureProto.Builder setPlatformExtensions(int index, String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensurePlatformExtensionsIsMutable();
            this.platformExtensions_.set(index, value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Appends after the list is made private.
       */
      public DeviceSignatureProto.Builder addPlatformExtensions(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.ensurePlatformExtensionsIsMutable();
            this.platformExtensions_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * Batch append with a single change notice.
       */
      public DeviceSignatureProto.Builder addAllPlatformExtensions(Iterable<String> values) {
         this.ensurePlatformExtensionsIsMutable();
         AbstractMessageLite.Builder.addAll(values, this.platformExtensions_);
         this.onChanged();
         return this;
      }

      /**
       * -33 is the complement of 32, so only the platformExtensions_ ownership bit is cleared.
       */
      public DeviceSignatureProto.Builder clearPlatformExtensions() {
         this.platformExtensions_ = LazyStringArrayList.EMPTY;
         this.bitField0_ &= -33;
         this.onChanged();
         return this;
      }

      /**
       * Checks UTF-8, then appends the raw bytes.
       */
      public DeviceSignatureProto.Builder addPlatformExtensionsBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            checkByteStringIsUtf8(value);
            this.ensurePlatformExtensionsIsMutable();
            this.platformExtensions_.add(value);
            this.onChanged();
            return this;
         }
      }

      /**
       * These final overrides only narrow the return type. Unknown fields set here reach the built
       * message through the base constructor that buildPartial calls.
       */
      public final DeviceSignatureProto.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      /**
       * Merges rather than replaces, so unknown fields already present stay unless the incoming
       * set has the same numbers.
       */
      public final DeviceSignatureProto.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }
   }
}
