/*
 * Feeds hand-written HTML fragments to RowResult, CarInformation and
 * DataService.ProcessSearchData, parsed with Jsoup and with no network, and checks the defaults
 * and skips each one applies.
 */
package com.weltanor.apps.carsspecifications.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

  @Test
  public void parsersFallBackAndSkipAsTheSiteRulesSay() {
    // An empty image div is enough for HasPic; fields that are missing become "-", and a missing
    // link becomes "no link".
    RowResult sparse = new RowResult(Jsoup.parse("<div class=\"car-card\"><div class=\"image\"></div><span class=\"modelyear\">1999</span></div>").body());
    assertTrue(sparse.HasPic);
    assertEquals("1999", sparse.Year);
    assertEquals("-", sparse.Manufacter);
    assertEquals("-", sparse.Model);
    assertEquals("-", sparse.Description);
    assertEquals("no link", sparse.link);

    // The div whose class is just "image" gives the picture, not "image tiny"; the model comes
    // from the caption of the "specs" table, and the row without a header is dropped, leaving two.
    CarInformation car = new CarInformation(null, "<div class=\"image tiny\"><img src=\"/t.png\"></div><div class=\"image\"><img src=\"/big.png\"></div>"
        + "<table><caption>Other</caption></table><table class=\"specs\"><caption>Car</caption><tr><th colspan=\"5\">Body</th></tr><tr><td>no label</td></tr>"
        + "<tr><th>Doors</th><td colspan=\"3\">3</td></tr></table>");
    assertEquals(DataService.SERVER_URL + "/big.png", car.PicUrl);
    assertEquals("Car", car.Model);
    assertEquals(2, car.ListRowsInfo.size());
    assertTrue(car.ListRowsInfo.get(0).IsTitle);
    assertEquals("", car.ListRowsInfo.get(1).Col3);

    // Only the first image div counts: it is empty, so a later picture does not set HasPic.
    CarInformation noImg = new CarInformation(null, "<div class=\"image\"></div><div class=\"image\"><img src=\"/late.png\"></div>");
    assertFalse(noImg.HasPic);

    DataService.RESULTS.clear();
    DataService.ProcessSearchData("<div class=\"info message ui top attached four wide slight-vertical-padding compact\"><strong>9</strong></div>"
        + "<div class=\"cards\"><div class=\"car-card\"><a href=\"/c\">x</a></div></div>");
    assertEquals(1, DataService.RESULTS.size());
    assertEquals(0, DataService.ResultsNumber);
    // A page with only pagination adds no rows, so RESULTS keeps its one row.
    DataService.ProcessSearchData("<div class=\"pagination\"><a title=\"Next page\" href=\"/n\">n</a></div>");
    assertEquals(1, DataService.RESULTS.size());
    assertEquals("", DataService.ResultsNextUrl);
  }
}
