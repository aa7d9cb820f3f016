/*
 * Callback contract through which a status and an account change events result are delivered.
 */
package com.google.android.gms.internal.auth;

import account.AccountChangeEventsResult;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface zzm extends IInterface {
    void zzb(Status status, AccountChangeEventsResult response);
}
