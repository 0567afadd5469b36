/*
 * Adapts category rows from a Cursor to list items. newView only inflates the row layout, and
 * bindView fills in the title and background and wires two buttons for each row, because rows are
 * reused. Both buttons start an activity for the row's category.
 */
package com.galnovik.be.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.be.ContentActivity;
import com.galnovik.common.R;
import com.thepopapp.common.GuideActivity;
import com.thepopapp.common.helper.AdManager;
import com.thepopapp.common.helper.PhotoManager;

/**
 * Lists categories, each row opening its contents or its guide.
 */
public class CategoryAdapter extends CursorAdapter {

    private LayoutInflater mInflater;

    public CategoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.guides_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView mTitle = view.findViewById(R.id.title);
        // Read once and kept final so both click listeners capture this row's category rather than
        // the cursor's later position.
        final String category = cursor.getString(cursor.getColumnIndex("category"));
        mTitle.setText(category);
        RelativeLayout layout = view.findViewById(R.id.row_layout);
        // Backgrounds cycle through five pictures by row position; for example, row 7 uses picture
        // 7%5 = 2.
        layout.setBackgroundDrawable(new PhotoManager(context).getPictureDrawable(cursor.getPosition()%5));
        Button btn_frases = view.findViewById(R.id.frases_btn);
        btn_frases.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context ctx = v.getContext();
                Intent intent = new Intent(ctx, ContentActivity.class);
                // The contents screen gets the category under ContentActivity.KEY_CATEGORY, while
                // the guide screen below gets it under the literal key "category".
                intent.putExtra(ContentActivity.KEY_CATEGORY, category);
                ctx.startActivity(intent);
            }
        });
        Button btn_guide = view.findViewById(R.id.guide_btn);
        btn_guide.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getClass().getSimpleName(),"action pressed:");
                Context ctx = v.getContext();
            	Intent intent = new Intent(ctx, GuideActivity.class);
                intent.putExtra("category", category);

                AdManager.getInstance(ctx).showOnPause(false);
                ctx.startActivity(intent);
            }
        });
    }
}
