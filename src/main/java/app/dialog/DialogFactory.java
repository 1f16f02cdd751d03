/*
 * Dagger factory with one shared instance that builds a new LightningDialogBuilder on every get.
 */
package app.dialog;

import dagger.internal.Factory;

import dialog.LightningDialogBuilder;

public final class DialogFactory implements Factory<LightningDialogBuilder> {
    public static DialogFactory instance() {
        return Holder.INSTANCE;
    }

    public static LightningDialogBuilder newInstance() {
        return new LightningDialogBuilder();
    }

    @Override
    public LightningDialogBuilder get() {
        return newInstance();
    }

    /**
     * JVM class initialization creates INSTANCE once, lazily, on the first instance() call.
     */
    private static final class Holder {
        private static final DialogFactory INSTANCE = new DialogFactory();
    }
}
