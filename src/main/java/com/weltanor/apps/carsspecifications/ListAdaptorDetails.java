/*
 * Binds RowDetails items to row_details views. A title row shows only its Title, and a data row
 * hides the title and shows two to four column texts. Each call inflates a fresh row, so
 * visibility changes never carry over from one row to another.
 */
package com.weltanor.apps.carsspecifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanor.apps.carsspecifications.model.RowDetails;

import java.util.List;

public class ListAdaptorDetails extends ArrayAdapter<RowDetails> {

    private Activity contextActivity;
    /**
     * The same list given to the superclass; getView reads items from it by position.
     */
    private List<RowDetails> listDetails;

    public ListAdaptorDetails(Activity context, List<RowDetails> listDetails) {
        super(context, R.layout.row_details, listDetails);
        this.contextActivity = context;
        this.listDetails = listDetails;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = contextActivity.getLayoutInflater();
        // convertView is not reused; with a null root the attach flag has no effect.
        View rowView = inflater.inflate(R.layout.row_details, null, true);

        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);

        LinearLayout llColumnsTexts = (LinearLayout) rowView.findViewById(R.id.llColumnsTexts);
        TextView tvCol1 = (TextView) rowView.findViewById(R.id.tvCol1);
        TextView tvCol2 = (TextView) rowView.findViewById(R.id.tvCol2);
        TextView tvCol3 = (TextView) rowView.findViewById(R.id.tvCol3);
        TextView tvCol4 = (TextView) rowView.findViewById(R.id.tvCol4);

        RowDetails currentDetails = listDetails.get(position);

        if (currentDetails.IsTitle) {
            tvTitle.setText(currentDetails.Title);
            llColumnsTexts.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvCol1.setText(currentDetails.Col1);
            tvCol2.setText(currentDetails.Col2);
            // Col3 and Col4 must be non-null; an empty string hides that column, so a row with
            // only Col1 and Col2 shows two columns.
            if (currentDetails.Col3.length() > 0)
                tvCol3.setText(currentDetails.Col3);
            else
                tvCol3.setVisibility(View.GONE);

            if (currentDetails.Col4.length() > 0)
                tvCol4.setText(currentDetails.Col4);
            else
                tvCol4.setVisibility(View.GONE);
        }

        return rowView;
    }
}
