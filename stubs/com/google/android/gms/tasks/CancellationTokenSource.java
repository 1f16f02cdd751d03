// Stand-in for Play services' CancellationTokenSource: remembers that cancel was asked.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCancellationRequested() {
        return canceled;
    }
}
