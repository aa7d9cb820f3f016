package app.auth;

import app.contacts.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Calls a one-argument callback with the stored argument, cast by kind: kind 0 expects a Country,
 * any other kind a ContactEntry.
 */
public final class CallbackInvoker implements Function0<Unit> {
    public final int kind;
    public final Function1 callback;
    public final Object argument;

    public CallbackInvoker(int kind, Function1 callback, Object argument) {
        this.kind = kind;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // A wrong argument type for the kind throws ClassCastException here when invoked,
                // not when the object is built.
                this.callback.invoke((Country) this.argument);
                return Unit.INSTANCE;
            default:
                this.callback.invoke((ContactEntry) this.argument);
                return Unit.INSTANCE;
        }
    }
}
