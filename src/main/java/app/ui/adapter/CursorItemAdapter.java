/*
 * Cursor adapter that inflates both list rows and drop-down rows from a single layout resource
 * passed to the constructor. Subclasses fill in how a row is bound to cursor data.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class CursorItemAdapter extends CursorAdapter {

    private int layoutRes;
    private int dropDownRes;
    private LayoutInflater inflater;

    /**
     * Deprecated because it uses CursorAdapter's deprecated autoRequery constructor.
     */
    @Deprecated
    public CursorItemAdapter(Context context, int layoutRes, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutRes = layoutRes;
        // Drop-down rows reuse the row layout; nothing shown here changes either resource later.
        this.dropDownRes = layoutRes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the view to the list, with parent used
        // only for layout parameters.
        return inflater.inflate(layoutRes, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownRes, parent, false);
    }
}
