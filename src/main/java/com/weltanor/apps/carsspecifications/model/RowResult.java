/*
 * Reads one search-result card's year, manufacturer, model, description and first link from a
 * Jsoup element. Each field takes the text of the first element with the matching class. When no
 * such element exists, get(0) throws and the catch stores the "-" fallback.
 */
package com.weltanor.apps.carsspecifications.model;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RowResult {

	public boolean HasPic = false;
	public String Year = "-";
	public String Manufacter = "-";
	public String Model = "-";
	public String Description = "-";
	public String link = "";

	public RowResult(Element htmlRowResult) {
		HasPic = false;
		Year = "-";
		Manufacter = "Manufacter";
		Model = "Astra";
		Description = "Description";
		link = "";
		// check if pic
		Elements divs = htmlRowResult.getElementsByClass("image");
		// HasPic only records that an image element exists; no URL is kept.
		if (divs.size() > 0) {
			HasPic = true;
		}
		// get year
		try {
			divs = htmlRowResult.getElementsByClass("Year");
			Year = divs.get(0).text();
		} catch (Exception ex) {
			// Class "Year" is tried first, then "modelyear"; "-" is used only when both are
			// missing.
			try {
				Year = htmlRowResult.getElementsByClass("modelyear").get(0).text();
			} catch (Exception ex1) {
				Year = "-";
			}
		}
		// get manufacter
		try {
			divs = htmlRowResult.getElementsByClass("manufacturer");
			Manufacter = divs.get(0).text();
		} catch (Exception ex) {
			Manufacter = "-";
		}
		// get Model
		try {
			divs = htmlRowResult.getElementsByClass("model"); 
			Model = divs.get(0).text();
		} catch (Exception ex) {
			Model = "-";
		}
		// get Description
		try {
			divs = htmlRowResult.getElementsByClass("detail"); 
			Description = divs.get(0).text();
		} catch (Exception ex) {
			Description = "-";
		}
		// get link
		try {
			divs = htmlRowResult.getElementsByTag("a");
			link = divs.get(0).attributes().get("href");
		} catch (Exception ex) {
			// Without any anchor, the link becomes "no link" rather than an empty string.
			link = "no link";
		}
	}
}
