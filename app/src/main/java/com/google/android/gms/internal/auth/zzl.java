/*
 * Binder stub base for the account change events callback. It reads transaction 2 into a Status
 * and an AccountChangeEventsResult and forwards both to zzb, which subclasses implement.
 */
package com.google.android.gms.internal.auth;

import account.AccountChangeEventsResult;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class zzl extends zzb implements zzm {
    public zzl() {
        super("com.google.android.gms.auth.account.data.IGetAccountChangeEventsCallback");
    }

    @Override // com.google.android.gms.internal.auth.zzb
    public final boolean zza(int code, Parcel parcel, Parcel reply, int flags) {
        // Transaction 2 carries the status and the account change events result.
        if (code != 2) {
            // Any other transaction code is reported as not handled by returning false.
            return false;
        }
        Status status = (Status) zzc.zza(parcel, Status.CREATOR);
        AccountChangeEventsResult response = (AccountChangeEventsResult) zzc.zza(parcel, AccountChangeEventsResult.CREATOR);
        zzc.zzb(parcel);
        zzb(status, response);
        return true;
    }
}
