/*
 * A map entry that pairs a Comparable key with a mutable value and keeps a reference to an owning
 * zzgu. Entries sort by their keys. Equality and hash code compare the key and the value with
 * null-aware checks, following the Map.Entry contract. setValue first calls zzgu.zzi on the owner
 * and only then swaps in the new value.
 */
package com.google.android.gms.internal.auth;

import java.util.Map;

final class zzgo implements Map.Entry, Comparable {
    final zzgu zza;
    private final Comparable zzb;
    private Object zzc;

    public zzgo(zzgu sortedEntryMap, Comparable comparable, Object obj) {
        this.zza = sortedEntryMap;
        this.zzb = comparable;
        this.zzc = obj;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise the
     * first argument's equals decides.
     */
    private static final boolean zzb(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // The cast throws ClassCastException if the argument is not a zzgo. A null key on this
        // side throws NullPointerException.
        zzgo other = (zzgo) obj;
        return this.zzb.compareTo(other.zzb);
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        return zzb(this.zzb, entry.getKey()) && zzb(this.zzc, entry.getValue());
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.zzb;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.zzc;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        Comparable comparable = this.zzb;
        int hashCode = comparable == null ? 0 : comparable.hashCode();
        Object obj = this.zzc;
        // Each null part counts as 0 and the two hashes are XORed. An entry with key k and value v
        // therefore hashes the same as any other Map.Entry that holds k and v.
        return hashCode ^ (obj != null ? obj.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        // The owner is called before anything changes. If that call throws, the old value stays in
        // place.
        zzgu.zzi(this.zza);
        Object obj2 = this.zzc;
        this.zzc = obj;
        return obj2;
    }

    public final String toString() {
        return this.zzb + "=" + this.zzc;
    }

    public final Comparable zza() {
        return this.zzb;
    }
}
