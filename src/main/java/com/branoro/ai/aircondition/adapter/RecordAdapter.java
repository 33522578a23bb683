/*
 * Lists QueryElecCell values in one of two forms chosen by isRecord. Record mode shows each value
 * under a currentMonth.dateKey label and caps the rows at the days of currentMonth. The other mode
 * drops zero-value cells and labels each value with a month name and the year. The list passed in
 * is kept and changed in place, and the year is fixed when the adapter is built.
 */
package com.branoro.ai.aircondition.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoro.ai.aircondition.tools.Utils;
import com.branoro.api.model.QueryElecCell;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private Activity activity;
    private boolean isRecord;
    private int currentMonth;
    private String[] monthArray;
    private List<QueryElecCell> currQueryElecCelllist = new ArrayList<QueryElecCell>();

    public RecordAdapter(Activity activity, boolean isRecord, List<QueryElecCell> currQueryElecCelllist, int currentMonth) {
        this.activity = activity;
        this.isRecord = isRecord;
        this.currentMonth = currentMonth;
        this.currQueryElecCelllist = currQueryElecCelllist;
        utils = new Utils(activity);
        year = Calendar.getInstance().get(Calendar.YEAR);
        monthArray = activity.getResources().getStringArray(R.array.month_array);
    }

    @Override
    public int getCount() {

        if (isRecord) {
            // In record mode the count is the number of days in currentMonth from
            // Utils.getLastDay, at most the list size.
            int dayNumber = Utils.getLastDay(currentMonth);
            // For example, 30 days and 31 cells give 30 rows, and 30 days and 12 cells give 12.
            return Math.min(dayNumber, currQueryElecCelllist.size());
        }else {
            // Removes every zero-value cell from the shared list; i-- re-checks the slot the next
            // cell shifts into, so [5, 0, 0, 3] becomes [5, 3].
            for(int i=0;i<currQueryElecCelllist.size();i++){
                QueryElecCell item = currQueryElecCelllist.get(i);
                if(item.getElecValue() == 0){
                    currQueryElecCelllist.remove(i--);
                    notifyDataSetChanged();
                }
            }
            return currQueryElecCelllist.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return currQueryElecCelllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_record_power, parent, false);
            holder = new ViewHolder();
            holder.tv_text01 = (TextView) convertView.findViewById(R.id.tv_text01);
            holder.tv_text02 = (TextView) convertView.findViewById(R.id.tv_text02);
            // Styling is applied only at inflation; since isRecord never changes for an adapter,
            // recycled rows already carry it.
            if (isRecord) {
                holder.tv_text02.setTextColor(Color.parseColor("#dddddd"));
                holder.tv_text02.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (currQueryElecCelllist.size() > 0) {
            QueryElecCell currItem = currQueryElecCelllist.get(position);
            if (isRecord) {
                holder.tv_text01.setText("" + currItem.getElecValue());
                // The label is currentMonth, a dot, then the cell's date key.
                holder.tv_text02.setText(currentMonth + "." + currItem.getDateKey());
            } else {
                if (currItem.getElecValue() != 0) {
                    // Date keys count months from 1, so key 2 reads monthArray[1]; a key past the
                    // array's end leaves the label empty.
                    int monthIndex = (int) currItem.getDateKey() - 1;
                    String monthLabel = monthIndex < monthArray.length ? monthArray[monthIndex] + " " + year : "";
                    holder.tv_text01.setText(monthLabel);
                    holder.tv_text02.setText("" + currItem.getElecValue());
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_text01;
        TextView tv_text02;
    }

    Utils utils = null;
    int year = 0;

}
