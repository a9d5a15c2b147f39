/*
 * Tests that ShadowsocksConfig survives Parcel round trips, both in typed arrays and as
 * size-prefixed records read one after another: shorter, longer and negative-size records in a
 * single parcel.
 */
package org.fenvevel.shadowsocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowsocksConfigTest {
  private static ShadowsocksConfig config(String host) {
    ShadowsocksConfig config = new ShadowsocksConfig();
    config.host = host;
    config.port = 8388;
    config.password = "secret";
    config.method = "aes-256-gcm";
    config.prefix = new byte[] {1, 2};
    return config;
  }

  /**
   * Back-patches the int at start with the byte count from start to here, counting that int
   * itself, then returns to the end; a record must begin with such an int slot.
   */
  private static void closeRecord(Parcel parcel, int start) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(start);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  @Test
  public void typedArrayRoundTrip() {
    Parcel parcel = Parcel.obtain();
    // The empty second element checks that null host and prefix survive.
    parcel.writeTypedArray(new ShadowsocksConfig[] {config("a.example"), new ShadowsocksConfig()}, 0);
    parcel.setDataPosition(0);
    ShadowsocksConfig[] read = parcel.createTypedArray(ShadowsocksConfig.CREATOR);
    assertEquals("a.example", read[0].host);
    assertEquals(8388, read[0].port);
    assertEquals("secret", read[0].password);
    assertEquals("aes-256-gcm", read[0].method);
    assertArrayEquals(new byte[] {1, 2}, read[0].prefix);
    assertNull(read[1].host);
    assertNull(read[1].prefix);
  }

  @Test
  public void readsShorterLongerAndNegativeRecords() {
    Parcel parcel = Parcel.obtain();
    // Size slot for a shorter record holding only host and port.
    parcel.writeInt(0);
    parcel.writeString("old.example");
    parcel.writeInt(1080);
    closeRecord(parcel, 0);
    int start = parcel.dataPosition();
    config("new.example").writeToParcel(parcel, 0);
    parcel.writeLong(7); // a field after prefix
    closeRecord(parcel, start);
    // Reading 42 next proves the trailing long was skipped.
    parcel.writeInt(42);
    parcel.writeInt(-1);
    parcel.writeString("not a field");
    parcel.setDataPosition(0);

    // Preset fields show what a short record leaves untouched.
    ShadowsocksConfig target = config("kept.example");
    target.readFromParcel(parcel);
    assertEquals("old.example", target.host);
    assertEquals(1080, target.port);
    assertEquals("secret", target.password);
    assertEquals("aes-256-gcm", target.method);
    assertArrayEquals(new byte[] {1, 2}, target.prefix);
    assertEquals("new.example", ShadowsocksConfig.CREATOR.createFromParcel(parcel).host);
    assertEquals(42, parcel.readInt());
    // A size of -1 leaves host unchanged and consumes only that int.
    target.readFromParcel(parcel);
    assertEquals("old.example", target.host);
    assertEquals("not a field", parcel.readString());
  }
}
