// Stand-in for Fresco's entry point (Fresco needs native code): builds controllers that carry a URI.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public final class Fresco {
    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static final class PipelineDraweeControllerBuilder {
        private Uri uri;

        public PipelineDraweeControllerBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public PipelineDraweeControllerBuilder setUri(String uri) {
            this.uri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        /**
         * The flag is ignored here; in Fresco it makes animated images start playing once they are
         * loaded.
         */
        public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
            return this;
        }

        public DraweeController build() {
            return new DraweeController(uri);
        }
    }
}
