/*
 * Read-only view of a device signature message: plain text fields such as manufacturer, model,
 * serial number, platform and versions; a string-to-string map of hardware addresses; and repeated
 * string lists for IMEI numbers and MAC addresses. It extends protobuf's MessageOrBuilder, so
 * callers can read these fields through this one type, whether they hold a built message or a
 * builder.
 */
package com.norrelio.adapi.license;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

public abstract interface DeviceSignatureProtoOrBuilder
  extends MessageOrBuilder
{
  public abstract String getManufacturer();
  
  /**
   * Each Bytes accessor returns the UTF-8 encoded bytes of the matching string field instead of a
   * decoded String.
   */
  public abstract ByteString getManufacturerBytes();
  
  public abstract String getModelName();
  
  public abstract ByteString getModelNameBytes();
  
  public abstract String getSerialNumber();
  
  public abstract ByteString getSerialNumberBytes();
  
  public abstract String getPlatform();
  
  public abstract ByteString getPlatformBytes();
  
  public abstract String getRelease();
  
  public abstract ByteString getReleaseBytes();
  
  public abstract String getArch();
  
  public abstract ByteString getArchBytes();
  
  public abstract String getPlayerId();
  
  public abstract ByteString getPlayerIdBytes();
  
  public abstract String getFirmwareVersion();
  
  public abstract ByteString getFirmwareVersionBytes();
  
  public abstract String getSoftwareVersion();
  
  public abstract ByteString getSoftwareVersionBytes();
  
  /**
   * Deprecated in favour of getHardwareAddressesMap, which reads the same map field.
   */
  @Deprecated
  public abstract Map<String, String> getHardwareAddresses();
  
  public abstract int getHardwareAddressesCount();
  
  public abstract boolean containsHardwareAddresses(String key);
  
  public abstract Map<String, String> getHardwareAddressesMap();
  
  /**
   * Returns defaultValue when the key is absent, so callers avoid a separate
   * containsHardwareAddresses check.
   */
  public abstract String getHardwareAddressesOrDefault(String key, String defaultValue);
  
  /**
   * Unlike the OrDefault form, this fails with an exception when the key is absent.
   */
  public abstract String getHardwareAddressesOrThrow(String key);
  
  public abstract List<String> getImeiNumbersList();
  
  public abstract int getImeiNumbersCount();
  
  /**
   * The index must lie in 0 to getImeiNumbersCount() minus one; with a count of 2, only 0 and 1
   * are valid.
   */
  public abstract String getImeiNumbers(int index);
  
  public abstract ByteString getImeiNumbersBytes(int index);
  
  public abstract String getDevice();
  
  public abstract ByteString getDeviceBytes();
  
  public abstract List<String> getEthernetMacAddressesList();
  
  public abstract int getEthernetMacAddressesCount();
  
  public abstract String getEthernetMacAddresses(int index);
  
  public abstract ByteString getEthernetMacAddressesBytes(int index);
  
  public abstract List<String> getWifiMacAddressesList();
  
  public abstract int getWifiMacAddressesCount();
  
  public abstract String getWifiMacAddresses(int index);
  
  public abstract ByteString getWifiMacAddressesBytes(int index);
  
  public abstract List<String> getBluetoothMacAddressesList();
  
  public abstract int getBluetoothMacAddressesCount();
  
  public abstract String getBluetoothMacAddresses(int index);
  
  public abstract ByteString getBluetoothMacAddressesBytes(int index);
  
  public abstract List<String> getPlatformExtensionsList();
  
  public abstract int getPlatformExtensionsCount();
  
  public abstract String getPlatformExtensions(int index);
  
  public abstract ByteString getPlatformExtensionsBytes(int index);
}
