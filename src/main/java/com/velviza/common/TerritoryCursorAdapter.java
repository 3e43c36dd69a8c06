package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.emails.R;

/**
 * Rows of the "By Territory" hierarchy menu, read from the territory_list table
 * (ListHelper.TERRITORY_LIST_URI). The row view's tag is its ViewHolder and the value view's tag is
 * the cursor, so HierarchyList reads the territory name and id of the tapped row from it. A
 * territory with children (has_child = 1) shows an arrow that opens its child territories as a
 * hierarchy sub-list.
 */
public class TerritoryCursorAdapter extends CursorAdapter {

    private String columnName;
    private String menuName;
    private HierarchyList hierarchyList;

    /**
     * @param context - context of the hierarchy list.
     * @param cursor - territory rows.
     * @param columnName - column shown as the row text, e.g. "territory_name".
     * @param menuName - the hierarchy menu, e.g. "By Territory"; the sub-list of a territory is
     *                 opened under the same menu.
     * @param hierarchyList - the list that opens a territory's sub-list.
     */
    public TerritoryCursorAdapter(Context context, Cursor cursor, String columnName, String menuName,
                                  HierarchyList hierarchyList) {
        super(context, cursor, false);
        this.columnName = columnName;
        this.menuName = menuName;
        this.hierarchyList = hierarchyList;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.object_list_territory_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.tvValue = (TextView) view.findViewById(R.id.tv_territory_name);
        holder.ivSubList = (ImageView) view.findViewById(R.id.iv_territory_sub_list);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final String territoryName = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        final long territoryId = cursor.getLong(cursor.getColumnIndexOrThrow("territory_id"));
        holder.tvValue.setText(territoryName);
        // The cursor itself is the tag; it sits on this row's position while the row is tapped.
        holder.tvValue.setTag(cursor);
        int hasChild = cursor.getInt(cursor.getColumnIndexOrThrow("has_child"));
        if (hasChild == 1) {
            holder.ivSubList.setVisibility(View.VISIBLE);
            holder.ivSubList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-list is built from the territory table again: the new list gets the
                    // territory id as its dependentId and the menu name as its subtitle.
                    hierarchyList.onHierarchySubList(null, territoryName, menuName, territoryId);
                }
            });
        } else {
            holder.ivSubList.setVisibility(View.GONE);
            holder.ivSubList.setOnClickListener(null);
        }
    }

    /**
     * Views of one territory row.
     */
    public static class ViewHolder {
        public TextView tvValue;
        ImageView ivSubList;
    }
}
