/*
 * Holds shadowsocks connection settings and carries them across Android Parcels as a
 * length-prefixed record. writeToParcel writes a size placeholder, the five fields, then goes back
 * to fill in the byte count; readFromParcel uses that count to stop early on a shorter record.
 * CREATOR builds instances through readFromParcel.
 */
package org.fenvevel.shadowsocks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ShadowsocksConfig is a class that contains the configurations of
 * shadowsocks.
 */
public class ShadowsocksConfig implements Parcelable {
  public byte[] prefix;
  public int port;
  public String host;
  public String password;
  public String method;

  public ShadowsocksConfig() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Skip the size of this object. It will hold the real size value.
    int startPosition = parcel.dataPosition();
    parcel.writeInt(0);

    // Write out data
    parcel.writeString(host);
    parcel.writeInt(port);
    parcel.writeString(password);
    parcel.writeString(method);
    // Field order must match the read order in readFromParcel.
    parcel.writeByteArray(prefix);

    // Write the real size.
    int endPosition = parcel.dataPosition();
    parcel.setDataPosition(startPosition);
    // The stored size includes the 4-byte size int itself, so fields taking 40 bytes give 44.
    parcel.writeInt(endPosition - startPosition);
    parcel.setDataPosition(endPosition);
  }

  public final void readFromParcel(Parcel parcel) {
    int startPosition = parcel.dataPosition();
    int length = parcel.readInt();
    // A negative size returns without reading or moving the position.
    if (length < 0) {
      return;
    }
    try {
      host = parcel.readString();
      // Each check stops once consumed bytes reach the stored size, so later fields keep their
      // defaults.
      if ((parcel.dataPosition() - startPosition) >= length) {
        return;
      }

      port = parcel.readInt();
      if ((parcel.dataPosition() - startPosition) >= length) {
        return;
      }

      password = parcel.readString();
      if ((parcel.dataPosition() - startPosition) >= length) {
        return;
      }

      method = parcel.readString();
      if ((parcel.dataPosition() - startPosition) >= length) {
        return;
      }

      prefix = parcel.createByteArray();
      if ((parcel.dataPosition() - startPosition) >= length) {
        return;
      }
    } finally {
      // Jumps to the record's end, skipping any trailing bytes beyond the fields read.
      parcel.setDataPosition(startPosition + length);
    }
  }

  public static final Parcelable.Creator<ShadowsocksConfig> CREATOR =
      new Parcelable.Creator<ShadowsocksConfig>() {
        public ShadowsocksConfig createFromParcel(Parcel parcel) {
          ShadowsocksConfig config = new ShadowsocksConfig();
          config.readFromParcel(parcel);
          return config;
        }

        public ShadowsocksConfig[] newArray(int size) {
          return new ShadowsocksConfig[size];
        }
      };
}
