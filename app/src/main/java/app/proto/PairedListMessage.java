/*
 * Protobuf message with two repeated EntryMessage fields, each starting as the list returned by
 * zzeh.zzP(). zzg dispatches on values 1 to 6 like the other messages in this package. Its message
 * info comes from a four-entry array that pairs each field's name slot with EntryMessage.class.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

/**
 * Message holding two repeated fields of {@link EntryMessage} values.
 */
public final class PairedListMessage extends zzeh implements zzfn {
  private static final PairedListMessage DEFAULT_INSTANCE;

  static {
    // Assigned before registration so that every zzg case that reads DEFAULT_INSTANCE finds it
    // set.
    PairedListMessage defaultInstance = new PairedListMessage();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(PairedListMessage.class, defaultInstance);
  }

  // Field names are resolved by the protobuf runtime.
  private zzeo zzd = zzeh.zzP();
  private zzeo zze = zzeh.zzP();

  @Override
  public Object zzg(int method, Object arg0, Object arg1) {
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] fields = new Object[] {"", EntryMessage.class, "", EntryMessage.class};
        return zzeh.zzS(DEFAULT_INSTANCE, "", fields);
      case 3:
        return new PairedListMessage();
      case 4:
        return new Y3.b_2(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
