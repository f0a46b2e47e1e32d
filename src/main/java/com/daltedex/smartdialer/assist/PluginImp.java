package com.daltedex.smartdialer.assist;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * The host's binder for the game plugins (registered with RePlugin as "host"). Transaction
 * TRANSACTION_GET_TOKEN answers the user's auth token.
 */
public class PluginImp extends Binder {
    public static final String DESCRIPTOR = "com.daltedex.smartdialer.assist.IHost";
    public static final int TRANSACTION_GET_TOKEN = FIRST_CALL_TRANSACTION;

    public PluginImp() {
        // With no local interface, callers always go through onTransact.
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_GET_TOKEN) {
            // Callers must write DESCRIPTOR first; a mismatch throws SecurityException.
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(AccountUtil.getAuthToken());
            return true;
        }
        // Other codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
