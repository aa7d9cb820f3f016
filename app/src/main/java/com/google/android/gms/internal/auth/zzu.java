/*
 * A remote call that captures an API object and a request. When run with a client and a
 * TaskCompletionSource, it wraps the source in a zzz callback and sends the request through the
 * client's service zze method. The result reaches the task only through that callback.
 */
package com.google.android.gms.internal.auth;

import account.AccountChangeEventsRequest;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.f_2;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    public final zzab zza;
    public final AccountChangeEventsRequest zzb;

    public zzu(zzab accountChangeEventsApi, AccountChangeEventsRequest request) {
        this.zza = accountChangeEventsApi;
        this.zzb = request;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object obj, Object obj2) {
        zzab accountChangeEventsApi = this.zza;
        AccountChangeEventsRequest request = this.zzb;
        // The arguments must be a zzi client and a TaskCompletionSource. Any other types throw
        // ClassCastException.
        f_2 accountChangeEventsClient = (zzi) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        zzz accountChangeEventsTaskCallback = new zzz(accountChangeEventsApi, taskCompletionSource);
        ((zzp) accountChangeEventsClient.getService()).zze(accountChangeEventsTaskCallback, request);
    }
}
