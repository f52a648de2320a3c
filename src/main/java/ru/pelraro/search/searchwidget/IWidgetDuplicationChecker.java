/*
 * Written by hand in the form the aidl tool generates from IWidgetDuplicationChecker.aidl
 * (interface IWidgetDuplicationChecker { boolean isWidgetDuplicated(); }); the build runs no aidl. Only the
 * service side (Stub) is here: other apps bind to it.
 */
package ru.pelraro.search.searchwidget;

public interface IWidgetDuplicationChecker extends android.os.IInterface {
    boolean isWidgetDuplicated() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IWidgetDuplicationChecker {
        private static final String DESCRIPTOR = "ru.pelraro.search.searchwidget.IWidgetDuplicationChecker";
        static final int TRANSACTION_isWidgetDuplicated = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_isWidgetDuplicated) {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isWidgetDuplicated();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
