/*
 * Fetches search-result and details pages from the server at SERVER_URL and keeps the parsed
 * search state in static fields that all callers share. Search resets that state and requests the
 * URL-encoded keywords; GetNextPage and GetPrevPage follow the pager links that ProcessSearchData
 * stored from the previous page. Every request runs a WebDataAcquireAsyncTask built with the
 * static Context, alongside a Timer that cancels it after 30 seconds. Each callback stops that
 * timer before it reports to the OnJobFinishedListener under the job name "search" or "details".
 */
package com.weltanor.apps.carsspecifications.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.weltanor.common.net.OnWebDataRequestListener;
import com.weltanor.common.net.WebDataAcquireAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DataService {
	/**
	 * Result cards of the most recently parsed page; ProcessSearchData replaces them when the page
	 * holds a cards container.
	 */
	public static List<RowResult> RESULTS = new ArrayList<RowResult>();
	public static String SERVER_URL = "https://www.carfolio.com";
	public static String DATA_URL = SERVER_URL + "/search/results/?terms=";

	public static CarInformation _detailedResultItem;
	public static Bitmap CAR_IMAGE;
	public static int ResultsNumber = 0;
	public static Context Context;
	public static List<RowResult> ListResults;
	static WebDataAcquireAsyncTask _dataAsyncTask;
	static WebDataAcquireAsyncTask _detailsAcquireAsyncTask;
	/**
	 * Relative pager hrefs from the last parsed page; an empty string means there is no such page,
	 * which GetNextPage and GetPrevPage check.
	 */
	public static String ResultsPrevUrl;
	public static String ResultsNextUrl;
	public static String ResultsOriginalText;
	public static String Keywords;
	static Timer _serverTimeoutTimer;

	/**
	 * State is cleared before the request starts, so a failed search leaves no earlier results
	 * behind.
	 */
	public static void Search(String data, final OnJobFinishedListener joblistener) {
		RESULTS.clear();
		ResultsNumber = 0;
		ResultsOriginalText = "";
		ResultsNextUrl = "";
		ResultsPrevUrl = "";
		Keywords = data;
		try {
			// URLEncoder turns spaces into '+', e.g. "alfa romeo" becomes terms=alfa+romeo.
			GetHtmlData(DATA_URL + URLEncoder.encode(data, "UTF-8"), joblistener);
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(Context, "Error processing keywords", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public static void GetHtmlData(String url, final OnJobFinishedListener joblistener) {
		Log.d("TRI", "Get data from url: " + url);
		final Timer timeoutTimer = new Timer();

		OnWebDataRequestListener listenerGetData = new OnWebDataRequestListener() {

			@Override
			public void OnWebDataReceivedSuccessfull(String data) {
				timeoutTimer.cancel();
				// A null or empty body fails the job. Otherwise the results are parsed first, so
				// the listener reads them from the static fields rather than from the null
				// payload.
				if (data != null && !data.isEmpty()) {
					ProcessSearchData(data);
					joblistener.OnJobSuccessfull("search", null);
				} else {
					joblistener.OnJobFailed("search", "Server returned no data!");
				}
			}

			@Override
			public void OnWebDataRequestCancelled(String reason) {
				timeoutTimer.cancel();
				joblistener.OnJobFailed("search", reason);
			}
		};
		final WebDataAcquireAsyncTask dataAsyncTask = new WebDataAcquireAsyncTask(Context, listenerGetData, "Requesting data...");
		try {
			dataAsyncTask.execute(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// cancel the request if the server does not answer in time
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("TRI", "Timeout timer triggered !");
				dataAsyncTask.cancel(true);
			}
		}, 30 * 1000);
	}

	public static void GetNextPage(final OnJobFinishedListener joblistener) {
		if (ResultsNextUrl.length() > 0) {
			// Spaces left in the stored href become '+', e.g. "?terms=a b" becomes "?terms=a+b".
			GetHtmlData(SERVER_URL + ResultsNextUrl.replace(' ', '+'), joblistener);
		} else {
			joblistener.OnJobFailed("search", "No next page!");
		}
	}

	public static void GetPrevPage(final OnJobFinishedListener joblistener) {
		if (ResultsPrevUrl.length() > 0) {
			GetHtmlData(SERVER_URL + ResultsPrevUrl.replace(' ', '+'), joblistener);
		} else {
			joblistener.OnJobFailed("search", "No previous page!");
		}
	}

	/**
	 * Unlike a search, a "details" job hands the raw HTML string to the listener unparsed. A page
	 * that the server refuses fails the job.
	 */
	public static void GetDetails(String url, final OnJobFinishedListener joblistener) {
		final Timer timeoutTimer = new Timer();

		OnWebDataRequestListener listenerGetData = new OnWebDataRequestListener() {

			@Override
			public void OnWebDataReceivedSuccessfull(String data) {
				timeoutTimer.cancel();
				// Only null counts as failure here, so an empty body still reaches the listener as
				// a success.
				if (data != null) {
					joblistener.OnJobSuccessfull("details", data);
				} else {
					joblistener.OnJobFailed("details", "Server returned no data!");
				}
			}

			@Override
			public void OnWebDataRequestCancelled(String reason) {
				timeoutTimer.cancel();
				joblistener.OnJobFailed("details", reason);
			}
		};
		final WebDataAcquireAsyncTask dataAsyncTask = new WebDataAcquireAsyncTask(Context, listenerGetData, "Requesting data...");
		try {
			dataAsyncTask.execute(new URL(SERVER_URL + url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// cancel the request if the server does not answer in time
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("TRI", "Timeout timer triggered !");
				dataAsyncTask.cancel(true);
			}
		}, 30 * 1000);

	}

	/**
	 * Resets the count, text and pager links first. RESULTS is cleared and refilled only when a
	 * cards container exists, so a page without one leaves the previous list in place.
	 */
	public static void ProcessSearchData(String data) {
		ResultsNumber = 0;
		ResultsOriginalText = "";
		ResultsNextUrl = "";
		ResultsPrevUrl = "";

		Document doc = Jsoup.parse(data);

		Elements divs = doc.getElementsByClass("cards");
		Elements divsPager = doc.getElementsByClass("pagination");
		// Matches the whole class attribute exactly, so the same classes in another order, or with
		// one more added, would not match.
		Elements divsResults = doc.getElementsByAttributeValue("class", "ui top attached info message four wide slight-vertical-padding compact");

		if (divs != null && divs.size() > 0) { // there are some result data
			DataService.RESULTS.clear();
			Elements divChilds = divs.get(0).getElementsByClass("car-card");
			for (int i = 0; i < divChilds.size(); i++) {
				Log.d("TRI", divChilds.get(i).data());
				RowResult row = new RowResult(divChilds.get(i));
				DataService.RESULTS.add(row);
			}
			// process data to see how many results and pager
			if (divsResults != null && divsResults.size() > 0) {
				ResultsOriginalText = divsResults.text();
				Elements stronglist = divsResults.get(0).getElementsByTag("strong");
				if (stronglist != null && stronglist.size() > 0) {
					// The first strong tag must hold a plain integer, e.g. "57" gives 57.
					ResultsNumber = Integer.parseInt(stronglist.get(0).text());
				} else {
					ResultsNumber = 0;
				}
			}
			if (divsPager != null && divsPager.size() > 0) {
				Elements pager = divsPager.get(0).getElementsByTag("a");
				if (pager.size() > 0) {
					// Every link is checked with a case-sensitive contains, so when several titles
					// match, the last one wins.
					for (int j = 0; j < pager.size(); j++) {
						if (pager.get(j).attr("title").contains("Previous")) {
							ResultsPrevUrl = pager.get(j).attr("href");
						}
						if (pager.get(j).attr("title").contains("Next")) {
							ResultsNextUrl = pager.get(j).attr("href");
						}
					}
				}
			}
		}

	}
}
