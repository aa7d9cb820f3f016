/*
 * A callback that passes the delivered status and result, together with its stored
 * TaskCompletionSource, to zzab.zzf, which settles the task.
 */
package com.google.android.gms.internal.auth;

import account.AccountChangeEventsResult;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzz extends zzl {
    final TaskCompletionSource zza;

    public zzz(zzab accountChangeEventsApi, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override // com.google.android.gms.internal.auth.zzm
    public final void zzb(Status status, AccountChangeEventsResult response) {
        zzab.zzf(status, response, this.zza);
    }
}
