// Stand-in for Fresco's SimpleDraweeView (Fresco needs native code): an ImageView that shows
// res:// and file/content URIs itself and remembers the last URI it was given.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        setImageURI(controller == null ? null : controller.getUri());
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * Only res, file, content and android.resource URIs are shown; any other scheme, such as http,
     * leaves the current image unchanged, whereas Fresco downloads it.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            String id = uri.getLastPathSegment();
            try {
                setImageResource(Integer.parseInt(id));
            } catch (RuntimeException e) {
                setImageDrawable(null);
            }
        } else if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())
                || "android.resource".equals(uri.getScheme())) {
            super.setImageURI(uri);
        }
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null ? null : Uri.parse(uri));
    }
}
