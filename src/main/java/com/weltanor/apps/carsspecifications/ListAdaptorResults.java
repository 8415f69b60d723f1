/*
 * Binds RowResult search hits to row_result views showing year, Manufacter, model and description,
 * and hides the icon for hits without a picture. Each row is inflated fresh and convertView is
 * ignored.
 */
package com.weltanor.apps.carsspecifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanor.apps.carsspecifications.model.RowResult;

import java.util.List;

public class ListAdaptorResults extends ArrayAdapter<RowResult> {

  private Activity context;
  private List<RowResult> listResults;

  public ListAdaptorResults(Activity context, List<RowResult> listarray) {
    super(context, R.layout.row_result, listarray);
    this.context = context;
    this.listResults = listarray;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = context.getLayoutInflater();
    View rowView = inflater.inflate(R.layout.row_result, null, true);

    ImageView ivIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
    TextView tvRowYear = (TextView) rowView.findViewById(R.id.tvRowYear);
    TextView tvManufacter = (TextView) rowView.findViewById(R.id.tvManufacter);
    TextView tvModel = (TextView) rowView.findViewById(R.id.tvModel);
    TextView tvDescription = (TextView) rowView.findViewById(R.id.tvDescription);

    if (listResults.get(position).HasPic == false) {
      // INVISIBLE keeps the icon's space in the layout, unlike GONE.
      ivIcon.setVisibility(View.INVISIBLE);

    }

    // String.valueOf turns Year into text; if Year is numeric, passing it straight to setText
    // would be read as a resource id.
    tvRowYear.setText(String.valueOf(listResults.get(position).Year));
    tvManufacter.setText(listResults.get(position).Manufacter);
    tvModel.setText(listResults.get(position).Model);
    tvDescription.setText(listResults.get(position).Description);

    return rowView;
  }
}
