/*
 * Defines the Binder contract for reporting that a video download was added, updated or removed,
 * with a stub for the receiving side and a proxy for the calling side. The proxy writes the
 * interface token, a presence flag (1 or 0) and the parcelled entry, and sends them under code 1,
 * 2 or 3. The stub's onTransact reads the same layout and calls the matching method on the
 * implementation. asInterface returns an object in the same process directly and wraps anything
 * else in a proxy. When the remote does not handle a transaction and a default implementation is
 * set, the proxy calls that instead.
 */
package acr.browser.lightning.download.video.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which changes of video downloads are reported.
 */
public interface VideoDownloadListener extends IInterface {
  public static abstract class VideoDownloadListenerStub extends Binder implements VideoDownloadListener {
    private static class VideoDownloadListenerProxy implements VideoDownloadListener {
      /**
       * Fallback target read through getDefaultImpl; it is used only when transact returns false.
       */
      public static VideoDownloadListener defaultImpl;
      private IBinder remote;

      VideoDownloadListenerProxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public void onDownloadAdded(VideoDownloadEntry entry) throws RemoteException {
        // obtain carries the request and obtain2 the reply; both are recycled in finally whatever
        // the outcome.
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          // The stub's enforceInterface rejects a request whose token differs from this
          // descriptor.
          obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
          if (entry != null) {
            // The flag lets a null entry cross the boundary: the stub reads 0 and passes null.
            obtain.writeInt(1);
            entry.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }
          // transact returns false when the remote did not handle the code. Only then, and only if
          // a default implementation exists, is the call redirected locally.
          if (this.remote.transact(1, obtain, obtain2, 0) || VideoDownloadListenerStub.getDefaultImpl() == null) {
            // Rethrows an exception that the remote onTransact recorded in the reply; on success
            // it returns normally.
            obtain2.readException();
            return;
          }
          VideoDownloadListenerStub.getDefaultImpl().onDownloadAdded(entry);
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public void onDownloadUpdated(VideoDownloadEntry entry) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
          if (entry != null) {
            obtain.writeInt(1);
            entry.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }
          if (this.remote.transact(2, obtain, obtain2, 0) || VideoDownloadListenerStub.getDefaultImpl() == null) {
            obtain2.readException();
            return;
          }
          VideoDownloadListenerStub.getDefaultImpl().onDownloadUpdated(entry);
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public void onDownloadRemoved(VideoDownloadEntry entry) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
          if (entry != null) {
            obtain.writeInt(1);
            entry.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }
          if (this.remote.transact(3, obtain, obtain2, 0) || VideoDownloadListenerStub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            VideoDownloadListenerStub.getDefaultImpl().onDownloadRemoved(entry);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }

    public VideoDownloadListenerStub() {
      // Registers this object under the descriptor so that queryLocalInterface finds it, which
      // lets asInterface return it directly within the same process.
      attachInterface(this, "acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
    }

    public static VideoDownloadListener asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
      // For example, a binder from another process returns null from queryLocalInterface and gets
      // a proxy. This stub's own binder comes back as itself, so its calls skip parcelling.
      return ((queryLocalInterface == null || !(queryLocalInterface instanceof VideoDownloadListener)) ? new VideoDownloadListenerProxy(iBinder) : (VideoDownloadListener) queryLocalInterface);
    }

    public static VideoDownloadListener getDefaultImpl() {
      return VideoDownloadListenerProxy.defaultImpl;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int param) throws RemoteException {
      // Codes other than 1, 2, 3 and 1598968902 go to Binder's default handling; for 1598968902
      // the stub answers by writing its descriptor string.
      if (n != 1598968902) {
        switch (n) {
          default:
            return super.onTransact(n, parcel, parcel2, param);

          case 3: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
            // Reads the presence flag before the entry, matching the proxy's write order;
            // writeNoException then lets the proxy's readException return normally.
            this.onDownloadRemoved(parcel.readInt() != 0 ? acr.browser.lightning.download.video.ipc.VideoDownloadEntry.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
          }
          case 2: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
            this.onDownloadUpdated(parcel.readInt() != 0 ? acr.browser.lightning.download.video.ipc.VideoDownloadEntry.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
          }
          case 1: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
            this.onDownloadAdded(parcel.readInt() != 0 ? acr.browser.lightning.download.video.ipc.VideoDownloadEntry.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
          }

        }
      }
      parcel2.writeString("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCListener");
      return true;
    }
  }

  void onDownloadAdded(VideoDownloadEntry entry) throws RemoteException;

  void onDownloadRemoved(VideoDownloadEntry entry) throws RemoteException;

  void onDownloadUpdated(VideoDownloadEntry entry) throws RemoteException;
}
