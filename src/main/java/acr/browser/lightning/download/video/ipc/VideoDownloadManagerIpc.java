/*
 * Defines the Binder contract for managing video downloads across processes: looking up an entry
 * by URL, removing an entry, and registering or unregistering a download listener for a URL. The
 * proxy parcels each call under codes 1 to 4 and reads any result back from the reply. The stub's
 * onTransact unpacks the same layout and calls the implementation. Listeners cross as binders and
 * are rebuilt with VideoDownloadListenerStub.asInterface, so a listener from another process
 * becomes a proxy whose callbacks travel back to it. The proxy methods do not declare
 * RemoteException; a failed transaction is rethrown unchecked.
 */
package acr.browser.lightning.download.video.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for querying and managing video downloads from another process.
 */
public interface VideoDownloadManagerIpc extends IInterface {
  public static abstract class VideoDownloadManagerStub extends Binder implements VideoDownloadManagerIpc {
    private static class VideoDownloadManagerProxy implements VideoDownloadManagerIpc {
      /**
       * Fallback target read through getDefaultImpl; it is used only when transact returns false.
       */
      public static VideoDownloadManagerIpc defaultImpl;
      private IBinder remote;

      VideoDownloadManagerProxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public VideoDownloadEntry getEntry(String url) {
        try {
          Parcel obtain = Parcel.obtain();
          Parcel obtain2 = Parcel.obtain();
          try {
            obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            // The URL is the only argument. The reply holds a presence flag followed by the entry,
            // or just 0 when no entry came back.
            obtain.writeString(url);
            if (this.remote.transact(1, obtain, obtain2, 0) || VideoDownloadManagerStub.getDefaultImpl() == null) {
              obtain2.readException();
              // readException comes first because the stub writes the no-exception marker before
              // the result.
              return obtain2.readInt() != 0 ? VideoDownloadEntry.CREATOR.createFromParcel(obtain2) : null;
            }
            return VideoDownloadManagerStub.getDefaultImpl().getEntry(url);
          } finally {
            obtain2.recycle();
            obtain.recycle();
          }
        } catch (RemoteException e) {
          throw rethrow(e);
        }
      }

      public boolean removeDownload(VideoDownloadEntry entry) {
        try {
          // The reply's int is 1 for true and 0 for false; any non-zero value reads as true.
          boolean z = true;
          Parcel obtain = Parcel.obtain();
          Parcel obtain2 = Parcel.obtain();
          try {
            obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            if (entry != null) {
              obtain.writeInt(1);
              entry.writeToParcel(obtain, 0);
            } else {
              obtain.writeInt(0);
            }
            if (this.remote.transact(2, obtain, obtain2, 0) || VideoDownloadManagerStub.getDefaultImpl() == null) {
              obtain2.readException();
              if (obtain2.readInt() == 0) {
                z = false;
              }
              return z;
            }
            return VideoDownloadManagerStub.getDefaultImpl().removeDownload(entry);
          } finally {
            obtain2.recycle();
            obtain.recycle();
          }
        } catch (RemoteException e) {
          throw rethrow(e);
        }
      }

      public void registerListenerForUrl(VideoDownloadListener listener, String url) {
        try {
          Parcel obtain = Parcel.obtain();
          Parcel obtain2 = Parcel.obtain();
          try {
            obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            // The listener crosses as its binder, written before the URL, and the stub reads them
            // in the same order. A null listener is sent as a null binder.
            obtain.writeStrongBinder(listener != null ? listener.asBinder() : null);
            obtain.writeString(url);
            if (this.remote.transact(3, obtain, obtain2, 0) || VideoDownloadManagerStub.getDefaultImpl() == null) {
              obtain2.readException();
              return;
            }
            VideoDownloadManagerStub.getDefaultImpl().registerListenerForUrl(listener, url);
          } finally {
            obtain2.recycle();
            obtain.recycle();
          }
        } catch (RemoteException e) {
          throw rethrow(e);
        }
      }

      public void unregisterListener(VideoDownloadListener listener) {
        try {
          Parcel obtain = Parcel.obtain();
          Parcel obtain2 = Parcel.obtain();
          try {
            obtain.writeInterfaceToken("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            IBinder iBinder = null;
            if (listener != null) {
              iBinder = listener.asBinder();
            }
            // The stub maps this binder back through asInterface, so a listener living in another
            // process arrives wrapped in a new proxy on each call.
            obtain.writeStrongBinder(iBinder);
            if (this.remote.transact(4, obtain, obtain2, 0) || VideoDownloadManagerStub.getDefaultImpl() == null) {
              obtain2.readException();
              return;
            }
            VideoDownloadManagerStub.getDefaultImpl().unregisterListener(listener);
          } finally {
            obtain2.recycle();
            obtain.recycle();
          }
        } catch (RemoteException e) {
          throw rethrow(e);
        }
      }

      // Rethrows a checked exception from methods that do not declare it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure leaves the cast to T unchecked at run time, so the original exception is thrown
        // unchanged. T is inferred as an unchecked type at each call site, so callers need no
        // throws clause, and the RuntimeException return type lets them write throw rethrow(e).
        throw (T) thrown;
      }
    }

    public VideoDownloadManagerStub() {
      attachInterface(this, "acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
    }

    public static VideoDownloadManagerIpc asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
      return ((queryLocalInterface == null || !(queryLocalInterface instanceof VideoDownloadManagerIpc)) ? new VideoDownloadManagerProxy(iBinder) : (VideoDownloadManagerIpc) queryLocalInterface);
    }

    public static VideoDownloadManagerIpc getDefaultImpl() {
      return VideoDownloadManagerProxy.defaultImpl;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
      if (n != 1598968902) {
        switch (n) {
          default: {
            return super.onTransact(n, parcel, parcel2, n2);
          }
          case 4: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            this.unregisterListener(VideoDownloadListener.VideoDownloadListenerStub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
          }
          case 3: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            this.registerListenerForUrl(VideoDownloadListener.VideoDownloadListenerStub.asInterface(parcel.readStrongBinder()), parcel.readString());
            parcel2.writeNoException();
            return true;
          }
          case 2: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            // The boolean result becomes 1 or 0, kept in the reused n, and is written after the
            // no-exception marker, which is the order the proxy reads.
            n = this.removeDownload(parcel.readInt() != 0 ? VideoDownloadEntry.CREATOR.createFromParcel(parcel) : null) ? 1 : 0;
            parcel2.writeNoException();
            parcel2.writeInt(n);
            return true;
          }
          case 1: {
            parcel.enforceInterface("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
            VideoDownloadEntry entry = this.getEntry(parcel.readString());
            parcel2.writeNoException();
            if (entry != null) {
              parcel2.writeInt(1);
              // Flag 1 marks the entry as being written as a return value into the reply.
              entry.writeToParcel(parcel2, 1);
            } else {
              parcel2.writeInt(0);
            }
            return true;
          }

        }
      }
      // Reached only for code 1598968902: the reply carries the descriptor string.
      parcel2.writeString("acr.browser.lightning.download.video.ipc.IVideoDownloadIPCManager");
      return true;
    }
  }

  VideoDownloadEntry getEntry(String url);

  boolean removeDownload(VideoDownloadEntry entry);

  void registerListenerForUrl(VideoDownloadListener listener, String url);

  void unregisterListener(VideoDownloadListener listener);
}
