/*
 * Protobuf message with no fields. Its zzg dispatch matches EmptyMessage case by case and differs
 * only in the class it instantiates and registers.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

/**
 * A message with no fields.
 */
public final class MarkerMessage extends zzeh implements zzfn {
  private static final MarkerMessage DEFAULT_INSTANCE = new MarkerMessage();

  static {
    // This block runs after DEFAULT_INSTANCE is assigned, so zzeh.zzV receives a built instance.
    zzeh.zzV(MarkerMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public Object zzg(int method, Object arg0, Object arg1) {
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        return zzeh.zzS(DEFAULT_INSTANCE, "", null);
      case 3:
        return new MarkerMessage();
      case 4:
        return new Y3.b_2(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
