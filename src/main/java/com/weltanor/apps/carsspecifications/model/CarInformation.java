/*
 * Parses a car details page with Jsoup into a model name, an optional picture URL and a list of
 * spec rows. The picture comes from the first "image" element without class "tiny". The rows come
 * from the first table with class "specs", in page order.
 */
package com.weltanor.apps.carsspecifications.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CarInformation {

	public String Model;
	public boolean HasPic;
	public String PicUrl;
	public List<RowDetails> ListRowsInfo = new ArrayList<RowDetails>();

	public CarInformation(Context context, String htmlData) {
		Document doc = Jsoup.parse(htmlData);

		// scrapp picture
		Elements divs = doc.getElementsByClass("image");
		if (divs != null && divs.size() > 0) { // there are some result data
			for (int i = 0; i < divs.size(); i++) {
				// The loop stops at the first non-tiny image block even when it holds no img, so
				// in that case HasPic stays false and PicUrl stays null.
				if (!divs.get(i).hasClass("tiny")) {
					Elements img = divs.get(i).getElementsByTag("img");
					if (img != null && img.size() > 0) {
						this.HasPic = true;
						this.PicUrl = DataService.SERVER_URL + img.get(0).attr("src");
					}
					break;
				}
			}
		}
		Log.d("TRI", "pic: " + this.PicUrl);

		Elements table = doc.getElementsByTag("table");
		if (table != null && table.size() > 0) { // there are some result data
			for (int j = 0; j < table.size(); j++) {
				if (table.get(j).hasClass("specs")) {
					Element tableSpecs = table.get(j);

					this.Model = tableSpecs.getElementsByTag("caption").get(0).text();

					Elements rows = tableSpecs.getElementsByTag("tr");
					for (int i = 0; i < rows.size(); i++) {
						Log.d("TRI", "--------------------");
						RowDetails newInfoRow = new RowDetails();
						Element tr = rows.get(i);
						// check if title
						Elements header = tr.getElementsByTag("th");
						// Rows without a th cell add nothing to ListRowsInfo.
						if (header.size() > 0) { // is the title
							Element thItem = header.get(0);
							// A th spanning 4 or 5 columns marks a section heading; any other th
							// becomes the first column.
							if (thItem.attr("colspan").equalsIgnoreCase("4") || thItem.attr("colspan").equalsIgnoreCase("5")) {
								newInfoRow.IsTitle = true;
								newInfoRow.Title = thItem.text();
								Log.d("TRI", "--4>" + thItem.text() + "<--");
							} else { // is normal row
								newInfoRow.IsTitle = false;
								newInfoRow.Col1 = thItem.text();
								Elements td = tr.getElementsByTag("td");
								// A value cell spanning 3 columns fills only Col2, and Col3 and
								// Col4 keep their empty defaults; otherwise three td cells fill
								// Col2 to Col4.
								if (td.get(0).attr("colspan").equalsIgnoreCase("3")) {
									newInfoRow.Col2 = td.get(0).text();
									Log.d("TRI", "--3>" + td.get(0).text());
								} else {
									newInfoRow.Col2 = td.get(0).text();
									newInfoRow.Col3 = td.get(1).text();
									newInfoRow.Col4 = td.get(2).text();
								}
							}
							this.ListRowsInfo.add(newInfoRow);
						}

					}
					
					break;
				}
			}
		}

	}

}
