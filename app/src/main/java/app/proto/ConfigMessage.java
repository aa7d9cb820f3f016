/*
 * Protobuf message whose zzg method dispatches on its first argument. Values 1 to 6 return, in
 * turn, the byte 1, null, message info built by zzeh.zzS from a six-entry field array, a new
 * instance, a Y3.b_2 over the default instance, and the default instance. Any other value yields
 * null.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzhk;

/**
 * Message with int, nested message, bytes, float and boolean fields.
 */
public final class ConfigMessage extends zzeh implements zzfn {
  private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

  static {
    zzeh.zzV(ConfigMessage.class, DEFAULT_INSTANCE);
  }

  // Field names are resolved by the protobuf runtime.
  private int zzd;
  private zzhk zzf;
  private zzdf zze = zzdf.zzb;
  /**
   * Three fields start non-zero, so a new instance holds 1, 0.75f and true here instead of 0, 0.0f
   * and false.
   */
  private int zzg = 1;
  private float zzh = 0.75f;
  private boolean zzi = true;

  @Override
  public Object zzg(int method, Object arg0, Object arg1) {
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] fields = new Object[] {"", "", "", "", "", ""};
        return zzeh.zzS(DEFAULT_INSTANCE, "", fields);
      case 3:
        return new ConfigMessage();
      case 4:
        return new Y3.b_2(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
