package com.norrelio.adapi.license;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class LicenseProto
{
  static final Descriptors.Descriptor internal_static_adapi_license_DeviceSignatureProto_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_adapi_license_DeviceSignatureProto_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_adapi_license_TokenRequestProto_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_adapi_license_TokenRequestProto_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_adapi_license_TokenResponseProto_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_adapi_license_TokenResponseProto_fieldAccessorTable;
  private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] { "\n\u0013adapi/license.proto\u0012\radapi.license\"\u0081\u0004\n\u0014DeviceSignatureProto\u0012\u0014\n\fmanufacturer\u0018\u0001 \u0001(\t\u0012\u0012\n\nmodel_name\u0018\u0002 \u0001(\t\u0012\u0015\n\rserial_number\u0018\u0003 \u0001(\t\u0012\u0010\n\bplatform\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007release\u0018\u0005 \u0001(\t\u0012\f\n\u0004arch\u0018\u0006 \u0001(\t\u0012\u0011\n\tplayer_id\u0018\u0007 \u0001(\t\u0012\u0018\n\u0010firmware_version\u0018\b \u0001(\t\u0012\u0018\n\u0010software_version\u0018\t \u0001(\t\u0012V\n\u0012hardware_addresses\u0018\n \u0003(\u000b2:.adapi.license.DeviceSignatureProto.HardwareAddressesEntry\u0012\u0014\n\fimei_numbers\u0018\u000b \u0003(\t\u0012\u000e\n\u0006device\u0018\f \u0001(\t\u0012\u001e\n\u0016ethernet_mac_addresses\u0018\r \u0003(\t\u0012\u001a\n\u0012wifi_mac_addresses\u0018\u000e \u0003(\t\u0012\u001f\n\u0017bluetooth_mac_addresses\u0018\u000f \u0003(\t\u0012\u001b\n\u0013platform_extensions\u0018\u0010 \u0003(\t\u001a8\n\u0016HardwareAddressesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u00e1\u0001\n\u0011TokenRequestProto\u0012=\n\ngrant_type\u0018\u0001 \u0001(\u000e2\u001d.adapi.license.GrantTypeProtoR\ngrant_type\u0012O\n\u0010device_signature\u0018\u0002 \u0001(\u000b2#.adapi.license.DeviceSignatureProtoR\u0010device_signature\u0012\u0014\n\u0005scope\u0018\n \u0001(\tR\u0005scope\u0012 \n\u000baccept_keys\u0018\u000b \u0003(\tR\u000baccept_keysJ\u0004\b\u0003\u0010\n\"\u008d\u0001\n\u0012TokenResponseProto\u0012=\n\ntoken_type\u0018\u0001 \u0001(\u000e2\u001d.adapi.license.TokenTypeProtoR\ntoken_type\u0012\"\n\faccess_token\u0018\u0002 \u0001(\tR\faccess_token\u0012\u0014\n\u0005scope\u0018\u0003 \u0001(\tR\u0005scope*>\n\u000eGrantTypeProto\u0012\u0016\n\u0012UNKNOWN_GRANT_TYPE\u0010\0\u0012\u0014\n\u0010device_signature\u0010\u0001*1\n\u000eTokenTypeProto\u0012\u0016\n\u0012UNKNOWN_TOKEN_TYPE\u0010\0\u0012\u0007\n\u0003JWT\u0010\u00012f\n\u0011TokenServiceProto\u0012Q\n\bGetToken\u0012 .adapi.license.TokenRequestProto\u001a!.adapi.license.TokenResponseProto\"\0B)\n\u0017com.iadea.adapi.licenseB\fLicenseProtoP\u0001b\u0006proto3" }, new Descriptors.FileDescriptor[0]);
  
  private LicenseProto() {}
  
  public static void registerAllExtensions(ExtensionRegistry registry)
  {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }
  
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}
  
  public static Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  static
  {
    internal_static_adapi_license_TokenRequestProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
    internal_static_adapi_license_TokenRequestProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_adapi_license_TokenRequestProto_descriptor, new String[] { "GrantType", "DeviceSignature", "Scope", "AcceptKeys" });
    
    internal_static_adapi_license_TokenResponseProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
    internal_static_adapi_license_TokenResponseProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_adapi_license_TokenResponseProto_descriptor, new String[] { "TokenType", "AccessToken", "Scope" });
    
    internal_static_adapi_license_DeviceSignatureProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
    internal_static_adapi_license_DeviceSignatureProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_adapi_license_DeviceSignatureProto_descriptor, new String[] { "Manufacturer", "ModelName", "SerialNumber", "Platform", "Release", "Arch", "PlayerId", "FirmwareVersion", "SoftwareVersion", "HardwareAddresses", "ImeiNumbers", "Device", "EthernetMacAddresses", "WifiMacAddresses", "BluetoothMacAddresses", "PlatformExtensions" });
    
    internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_descriptor = (Descriptors.Descriptor)internal_static_adapi_license_DeviceSignatureProto_descriptor.getNestedTypes().get(0);
    internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_adapi_license_DeviceSignatureProto_HardwareAddressesEntry_descriptor, new String[] { "Key", "Value" });
  }
}
