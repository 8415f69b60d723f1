// Stand-in for the car data site that DataService reads, which cannot be had here. A small HTTP
// server on the JDK's com.sun.net.httpserver, on a free loopback port, that computes its search
// pages, car pages and photos from cars.txt and photo.png beside this folder's package.
package carsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarSite {
  static final int PAGE_SIZE = 5;

  static class Car {
    String id, year, maker, model, description;
    boolean hasPhoto;
    StringBuilder specRows = new StringBuilder();
  }

  final List<Car> cars = new ArrayList<>();
  final byte[] photo;
  final HttpServer server;

  CarSite(Path folder) throws IOException {
    Car car = null;
    for (String line : Files.readAllLines(folder.resolve("cars.txt"))) {
      if (line.startsWith("#") || !line.contains(":")) {
        continue;
      }
      String kind = line.substring(0, line.indexOf(':'));
      String[] v = line.substring(line.indexOf(':') + 1).split("\\|");
      for (int i = 0; i < v.length; i++) {
        v[i] = v[i].trim();
      }
      if (kind.equals("car")) {
        car = new Car();
        car.id = v[0];
        car.year = v[1];
        car.maker = v[2];
        car.model = v[3];
        car.hasPhoto = v[4].equals("photo");
        car.description = v[5];
        cars.add(car);
      }
      else if (kind.equals("section")) {
        car.specRows.append("<tr><th colspan=\"4\">").append(v[0]).append("</th></tr>");
      }
      else if (v.length == 2) {
        car.specRows.append("<tr><th>").append(v[0]).append("</th><td colspan=\"3\">").append(v[1]).append("</td></tr>");
      }
      else {
        car.specRows.append("<tr><th>").append(v[0]).append("</th><td>").append(v[1]).append("</td><td>").append(v[2]).append("</td><td>").append(v[3]).append("</td></tr>");
      }
    }
    photo = Files.readAllBytes(folder.resolve("photo.png"));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
  }

  /** Starts the site on a free loopback port with the data in folder. */
  public static CarSite start(Path folder) throws IOException {
    CarSite site = new CarSite(folder);
    site.server.start();
    return site;
  }

  /** The site's address, to be given to DataService.SERVER_URL. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = new HashMap<>();
    String rawQuery = exchange.getRequestURI().getRawQuery();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        String[] kv = pair.split("=", 2);
        query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    String page = null;
    byte[] body = null;
    if (path.equals("/search/results/")) {
      page = searchPage(query.getOrDefault("terms", ""), Integer.parseInt(query.getOrDefault("page", "1")));
    }
    for (Car car : cars) {
      if (path.equals("/car/" + car.id)) {
        page = carPage(car);
      }
      else if (path.equals("/photo/" + car.id + ".png") && car.hasPhoto) {
        body = photo;
      }
    }
    if (page != null) {
      body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    }
    exchange.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body == null ? -1 : body.length);
    if (body != null) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  /** The cars whose maker, model or year hold every word of terms, PAGE_SIZE to a page. */
  String searchPage(String terms, int pageNumber) {
    List<Car> found = new ArrayList<>();
    for (Car car : cars) {
      String words = (car.maker + " " + car.model + " " + car.year).toLowerCase();
      boolean all = true;
      for (String term : terms.trim().toLowerCase().split("\\s+")) {
        all &= words.contains(term);
      }
      if (all) {
        found.add(car);
      }
    }
    StringBuilder sb = new StringBuilder();
    sb.append("<div class=\"ui top attached info message four wide slight-vertical-padding compact\"><strong>").append(found.size()).append("</strong> cars found for ").append(terms).append("</div>");
    int from = (pageNumber - 1) * PAGE_SIZE;
    if (from < found.size()) {
      sb.append("<div class=\"cards\">");
      for (Car car : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
        sb.append("<div class=\"car-card\"><a href=\"/car/").append(car.id).append("\">").append(photo(car));
        sb.append("<span class=\"Year\">").append(car.year).append("</span> <span class=\"manufacturer\">").append(car.maker).append("</span> <span class=\"model\">").append(car.model).append("</span></a>");
        sb.append("<div class=\"detail\">").append(car.description).append("</div></div>");
      }
      sb.append("</div>");
    }
    sb.append("<div class=\"pagination\">");
    String link = "/search/results/?terms=" + terms.trim() + "&amp;page=";
    if (pageNumber > 1) {
      sb.append("<a href=\"").append(link).append(pageNumber - 1).append("\" title=\"Previous page\">&lt;</a>");
    }
    if (from + PAGE_SIZE < found.size()) {
      sb.append("<a href=\"").append(link).append(pageNumber + 1).append("\" title=\"Next page\">&gt;</a>");
    }
    return sb.append("</div>").toString();
  }

  String carPage(Car car) {
    return photo(car) + "<table class=\"specs\"><caption>" + car.year + " " + car.maker + " " + car.model + "</caption>" + car.specRows + "</table>";
  }

  /** The car's photo element, on both its card and its page; none when it has no photo. */
  static String photo(Car car) {
    return car.hasPhoto ? "<div class=\"image\"><img src=\"/photo/" + car.id + ".png\"></div>" : "";
  }
}
