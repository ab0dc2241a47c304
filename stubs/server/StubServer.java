// Stands in for the app's own server (which cannot be had): JDK HttpServer on loopback, state in memory seeded from data.json;
// a GET for an image path answers placeholder.png, one solid colour.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    static final int PAGE = 5;
    static final String[] TYPES = {"Others", "Minutes", "Internet", "Bundles", "Call Rate", "Others"};
    static final String[] INV = {"new", "processing", "confirmed", "shipped", "out_for_delivery", "delivered", "pending", "cancelled", "exception"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    public final JSONObject data;
    final byte[] image;
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<>());
    final HttpServer http;

    StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json"); InputStream png = StubServer.class.getResourceAsStream("/placeholder.png")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", url()));
            image = png.readAllBytes();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        boolean get = "GET".equals(x.getRequestMethod());
        if (get && path.matches(".+\\.(png|jpe?g|gif)")) {
            send(x, 200, "image/png", image);
            return;
        }
        Map<String, String> p = form(get ? x.getRequestURI().getRawQuery() : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        paths.add(path);
        params.add(p);
        int code = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            synchronized (data) {
                Object r;
                if (path.equals("payment")) {
                    type = "text/html; charset=utf-8";
                    body = "<html><body><h3>Payment</h3><p>This is the stand-in for the payment gateway, a billing service that is not part of this project.</p>"
                            + "<p>No payment is taken: invoice #" + s(p, "id") + " stays unpaid.</p></body></html>";
                } else if (!acc("mobile").equals(p.get("mobile")) || !acc("password").equals(p.get("password"))) {
                    code = 401;
                    body = o("status", 0, "message", "Wrong mobile or password").toString();
                } else if ((r = answer(path, path.split("/"), p)) == null) {
                    code = 404;
                    body = o("status", 0, "message", "Not found").toString();
                } else body = r.toString();
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"status\":0,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }

    Object answer(String path, String[] seg, Map<String, String> p) throws JSONException {
        JSONObject v = data.getJSONObject("vendor");
        boolean badPin = p.containsKey("pin") && !acc("pin").equals(p.get("pin"));
        JSONArray a = new JSONArray();
        switch (path) {
            case "shop_category":
                for (JSONObject c : list("categories")) a.put(pick(c, "id name icon").put("status", 1).put("message", "ok"));
                return a;
            case "vendor_query": {
                int st = v.getInt("status");
                if (st != 1) {
                    JSONObject r = o("status", st, "message", st == 5 ? "Your application is under review" : st == 6 ? "Please update your application" : "You are not a vendor");
                    return st == 6 ? r.put("company_name", v.optString("company_name")).put("owner_name", v.optString("owner_name"))
                            .put("email", v.optString("email")).put("address", v.optString("address")) : r;
                }
                double pkg = 0, pro = 0;
                int products = 0;
                for (JSONObject h : list("history")) if (h.optString("history_status").equals("Complete") && !h.optString("service").equals("payment")) pkg += dbl(h.opt("amount"));
                for (JSONObject i : list("invoices")) if (i.optString("due").equals("0")) pro += dbl(i.opt("amount"));
                for (JSONObject i : list("products")) if (!i.optString("item_status").equals("4")) products++;
                return o("status", 1, "message", "ok", "balance", bal(), "pkg_count", arr("packages").length(), "pro_count", products,
                        "pkg_sale", fmt(pkg), "pro_sale", fmt(pro), "transaction_count", arr("history").length(), "invoice_count", arr("invoices").length(),
                        "company_name", v.optString("company_name"), "owner_name", v.optString("owner_name"), "email", v.optString("email"), "address", v.optString("address"));
            }
            case "balance_query":
                return o("mobile", acc("mobile"), "operator_id", acc("operator_id"), "balance", fmt(bal()), "type", v.optString("balance_type", "base"));
            case "vendor_apply":
                for (String k : "company_name owner_name email address own_mobile".split(" ")) v.put(k, s(p, k));
                v.put("status", 5);
                return o("status", 1, "message", "Application received");
            case "service/vendor":
                for (JSONObject sv : list("services"))
                    a.put(pick(sv, "id name icon fields").put("submenu", sv.getJSONArray("submenu")).put("status", 1).put("message", "ok"));
                return a;
            case "vendor_package_list":
                for (JSONObject k : list("packages"))
                    if (k.optString("service").equals(s(p, "service")) && (s(p, "code").isEmpty() || s(p, "code").equals(k.optString("code"))) && has(k.optString("name"), p))
                        a.put(pkg(k));
                return a;
            case "vendor_package_edit": {
                List<String> err = new ArrayList<>();
                JSONObject k = p.containsKey("id") ? find("packages", p.get("id")) : null;
                if (badPin) err.add("Wrong pin");
                if (s(p, "name").trim().isEmpty()) err.add("Name is required");
                if (s(p, "price").trim().isEmpty()) err.add("Price is required");
                if (p.containsKey("id") && k == null) err.add("Package not found");
                if (!err.isEmpty()) return o("status", "error", "msg", String.join("{break}", err));
                if (k == null) arr("packages").put(k = o("id", nextId("packages"), "cat_status", "1"));
                k.put("name", s(p, "name")).put("price", s(p, "price")).put("comm", s(p, "comm")).put("iconf", s(p, "img"))
                        .put("icon", s(p, "img").isEmpty() ? url() + "/icon.png" : s(p, "img")).put("type", s(p, "type").isEmpty() ? "1" : s(p, "type"))
                        .put("sms", s(p, "sms")).put("code", s(p, "code")).put("service", s(p, "service"));
                if (!s(p, "exp").isEmpty()) k.put("exp", (s(p, "exp") + " " + s(p, "time")).trim());
                return o("status", "success", "msg", "Package saved");
            }
            case "vendor_package_mark":
                for (String id : ids(p)) {
                    JSONObject k = find("packages", id);
                    if (k == null) continue;
                    k.put("cat_status", s(p, "type"));
                    if (!s(p, "exp").isEmpty()) k.put("exp", (s(p, "exp") + " " + s(p, "time")).trim());
                }
                return o("status", 1, "message", "Packages updated");
            case "vendor_package_delete": {
                JSONArray all = arr("packages");
                List<String> ids = Arrays.asList(ids(p));
                for (int i = all.length() - 1; i >= 0; i--) if (ids.contains(all.getJSONObject(i).optString("id"))) all.remove(i);
                return o("status", 1, "message", "Packages deleted");
            }
            case "vendor_history_mark": {
                String st = s(p, "status"), route = s(p, "route");
                if (!Arrays.asList("Complete", "Cancel", "Resend").contains(st)) return o("status", 0, "message", "Unknown status");
                for (String id : ids(p)) {
                    JSONObject h = find("history", id);
                    if (h == null) continue;
                    if (!st.equals("Resend")) {
                        h.put("history_status", st).put("response", s(p, "note"));
                        continue;
                    }
                    h.put("history_status", "Pending");
                    if (named(ops(h), "code", s(p, "operator")) != null) h.put("sop", s(p, "operator"));
                    if (named(arr("routes"), "id", route) != null) h.put("route", route);
                }
                return o("status", 1, "message", st + " done");
            }
            case "vendor_package_report": {
                LocalDate from = day(p.get("start")), to = day(p.get("end"));
                boolean wd = "withdraw".equals(p.get("types"));
                StringBuilder b = new StringBuilder("<html><body><h3>" + (wd ? "My withdrawals" : "Sale report") + "</h3><table border=\"1\"><tr><th>")
                        .append(wd ? "Date</th><th>Amount</th><th>Type</th><th>Number</th><th>Note" : "Number</th><th>Package</th><th>Amount</th><th>Date").append("</th></tr>");
                double total = 0;
                if (wd) for (JSONObject w : newest(list("withdrawals"), "date")) {
                    if (!in(w.optString("date"), from, to)) continue;
                    total += dbl(w.opt("amount"));
                    b.append(tr(w.optString("date"), w.optString("amount"), w.optString("type"), w.optString("number"), w.optString("note")));
                }
                else for (JSONObject h : newest(list("history"), "update_time")) {
                    if (!h.optString("history_status").equals("Complete") || h.optString("service").equals("payment") || !in(h.optString("update_time"), from, to)) continue;
                    total += dbl(h.opt("amount"));
                    b.append(tr(h.optString("number"), h.optString("pkg"), h.optString("amount"), h.optString("update_time")));
                }
                b.append(wd ? tr("Total", fmt(total), "", "", "") : tr("Total", "", fmt(total), "")).append("</table></body></html>");
                return a.put(o("status", 1, "body", b.toString()));
            }
            case "vendor_withdraw_query":
                return o("status", 1, "balance", bal());
            case "vendor_withdraw": {
                double amount = dbl(p.get("amount"));
                if (badPin) return o("status", 0, "message", "Wrong pin");
                if (amount <= 0) return o("status", 0, "message", "Invalid amount");
                if (amount > bal()) return o("status", 0, "message", "Insufficient balance");
                v.put("balance", bal() - amount);
                arr("withdrawals").put(o("id", nextId("withdrawals"), "date", LocalDateTime.now().format(TIME), "amount", fmt(amount),
                        "type", s(p, "type"), "number", s(p, "number"), "note", s(p, "note")));
                return o("status", 1, "message", "Withdraw request received");
            }
            case "item_list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject i : byIdDesc("products")) if (has(i.optString("title"), p)) rows.add(product(i));
                return page(rows, p);
            }
            case "vendor_new_product/delete": {
                JSONObject i = find("products", s(p, "item_id"));
                if (i == null) return one(2, "Product not found");
                arr("products").remove(list("products").indexOf(i));
                return one(1, "Product deleted");
            }
            case "invoice_edit": {
                JSONObject i = find("invoices", s(p, "id"));
                int n = (int) dbl(p.get("status"));
                if (i == null || n < 0 || n >= INV.length) return o("status", "0", "message", i == null ? "Invoice not found" : "Unknown status");
                i.put("cat_statusn", String.valueOf(n));
                for (String k : new String[]{"courier", "track", "pay"}) if (p.containsKey(k)) i.put(k, p.get(k));
                return o("status", "1", "message", "Invoice updated");
            }
            case "vendor_invoice_check": {
                JSONObject i = find("invoices", s(p, "id"));
                if (i == null) return o("html", "<html><body>Invoice not found</body></html>");
                StringBuilder b = new StringBuilder("<html><body><h3>Invoice #" + i.optString("id") + "</h3><table border=\"1\">");
                for (String k : "customer_name customer_mobile address pay_type time".split(" ")) b.append(tr(k, i.optString(k)));
                b.append(tr("status", INV[(int) dbl(i.opt("cat_statusn"))]));
                JSONArray items = i.getJSONArray("item");
                for (int n = 0; n < items.length(); n++) {
                    JSONObject it = items.getJSONObject(n);
                    b.append(tr(it.optString("name"), it.optString("qty") + " x " + it.optString("rate")));
                }
                for (String k : "delivery_charge discount amount paid due fee vendor_pay".split(" ")) b.append(tr(k, i.optString(k)));
                return o("html", b.append("</table></body></html>").toString());
            }
            case "vendor_invoice_pay": {
                JSONObject i = find("invoices", s(p, "id"));
                if (i == null) return o("status", "0", "message", "Invoice not found");
                if (!i.optString("vendor_pay").equals("0")) return o("status", "0", "message", "Fee already paid");
                double fee = dbl(i.opt("fee"));
                if (bal() < fee) return o("status", "0", "message", "Insufficient balance");
                v.put("balance", bal() - fee);
                i.put("vendor_pay", "1");
                return o("status", "1", "message", "Fee paid");
            }
        }
        if (seg[0].equals("vendor_history") && seg.length == 2) {
            LocalDate from = day(p.get("from")), to = day(p.get("to"));
            String st = s(p, "status"), code = s(p, "code"), q = s(p, "search").toLowerCase();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : newest(list("history"), "update_time")) {
                String hs = h.optString("history_status");
                if ((seg[1].equals("all") || (seg[1].equals("pending") ? hs.equals("Pending") : seg[1].equals(h.optString("service"))))
                        && (code.isEmpty() || code.equals(h.optString("sop"))) && in(h.optString("update_time"), from, to)
                        && (st.isEmpty() || st.equals("All") || st.equals("Payment") || st.equals(hs))
                        && (h.optString("number") + "\n" + h.optString("trnx") + "\n" + h.optString("pkg")).toLowerCase().contains(q))
                    rows.add(row(h));
            }
            return page(rows, p);
        }
        if (seg[0].equals("vendor_new_product") && (seg.length == 1 || seg.length == 3 && seg[1].equals("edit"))) {
            JSONObject i = seg.length == 3 ? find("products", seg[2]) : o("id", nextId("products"), "item_status", "1");
            if (badPin) return one(2, "Wrong pin");
            if (i == null) return one(2, "Product not found");
            for (String k : "cash_on_delivery_charge category_id delivery_charge_qty description buy_rate sell_rate qty exp_date discount icon icon2 icon3 size colors".split(" "))
                if (p.containsKey(k)) i.put(k, p.get(k));
            if (p.containsKey("name")) i.put("title", p.get("name"));
            if (p.containsKey("extra_cost")) i.put("cost", p.get("extra_cost"));
            if (seg.length == 1) arr("products").put(i);
            return one(1, seg.length == 1 ? "Product added" : "Product updated");
        }
        if (seg[0].equals("invoice_list")) {
            List<String> parts = Arrays.asList(seg);
            int si = parts.indexOf("status");
            String st = si > 0 && si + 1 < seg.length ? seg[si + 1] : null;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject i : byIdDesc("invoices")) {
                String due = i.optString("due");
                if ((st == null || st.equals(i.optString("cat_statusn"))) && (!parts.contains("paid") || due.equals("0"))
                        && (!parts.contains("unpaid") || !due.equals("0")) && has(i.optString("customer_name") + "\n" + i.optString("customer_mobile") + "\n" + i.optString("id"), p))
                    rows.add(pick(i, "id customer_name customer_mobile customer_id mobile amount due paid pay_type time cat_statusn address email delivery_charge discount coupon_discount receive qty courier vendor_pay fee track approve")
                            .put("cat_status", INV[(int) dbl(i.opt("cat_statusn"))]).put("item", i.getJSONArray("item")));
            }
            return page(rows, p);
        }
        return null;
    }

    JSONObject pkg(JSONObject k) throws JSONException {
        int total = 0, today = 0;
        double profit = 0;
        String now = LocalDate.now().format(DAY);
        for (JSONObject h : list("history"))
            if (h.optString("pkg").equals(k.optString("name")) && h.optString("history_status").equals("Complete")) {
                total++;
                if (h.optString("update_time").startsWith(now)) today++;
                profit += dbl(h.opt("comm"));
            }
        int t = (int) dbl(k.opt("type"));
        return pick(k, "id name price code comm icon iconf coin cat_status type exp top extra auto").put("type_name", TYPES[t >= 1 && t <= 5 ? t : 0])
                .put("today_sale", String.valueOf(today)).put("total_sale", String.valueOf(total)).put("saller_profit", fmt(profit));
    }

    JSONObject row(JSONObject h) throws JSONException {
        JSONArray ops = ops(h);
        JSONObject sv = find("services", h.optString("service")), op = named(ops, "code", h.optString("sop"));
        return pick(h, "id number amount pkg update_time response charge history_status trnx route customer modem customer_number source data comm sop")
                .put("service", sv == null ? h.optString("service") : sv.optString("name")).put("operator", op == null ? "" : op.optString("name"))
                .put("op", ops).put("route_list", arr("routes")).put("now_route", h.optString("route")).put("full_string", h.optString("number") + " "
                        + h.optString("amount") + " " + h.optString("pkg") + " " + h.optString("history_status") + " " + h.optString("trnx"));
    }

    JSONObject product(JSONObject i) throws JSONException {
        double sell = dbl(i.opt("sell_rate")), disc = dbl(i.opt("discount"));
        JSONObject c = find("categories", i.optString("category_id"));
        return pick(i, "id title icon icon2 icon3 description category_id delivery_charge delivery_charge_qty coin size colors delivery_charge_dhaka cash_on_delivery_charge qty item_status buy_rate sell_rate discount cost flash exp_date supplier")
                .put("old_rate", fmt(sell)).put("rate", fmt(sell - disc)).put("category", c == null ? "" : c.optString("name"))
                .put("saller_profit", fmt(sell - disc - dbl(i.opt("buy_rate")) - dbl(i.opt("cost"))));
    }

    JSONArray ops(JSONObject h) throws JSONException {
        JSONObject sv = find("services", h.optString("service"));
        return sv == null ? new JSONArray() : sv.getJSONArray("submenu");
    }

    static JSONArray page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int n = (int) dbl(p.get("page")), pages = (rows.size() + PAGE - 1) / PAGE;
        JSONArray a = new JSONArray();
        for (int i = 0; i < rows.size(); i++) if (n < 1 || i / PAGE == n - 1) a.put(rows.get(i).put("total_page", pages));
        return a;
    }

    List<JSONObject> newest(List<JSONObject> l, String key) {
        l.sort((x, y) -> LocalDateTime.parse(y.optString(key), TIME).compareTo(LocalDateTime.parse(x.optString(key), TIME)));
        return l;
    }

    List<JSONObject> byIdDesc(String name) throws JSONException {
        List<JSONObject> l = list(name);
        l.sort((x, y) -> Double.compare(dbl(y.opt("id")), dbl(x.opt("id"))));
        return l;
    }

    List<JSONObject> list(String name) throws JSONException {
        JSONArray a = arr(name);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    JSONArray arr(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    JSONObject find(String name, String id) throws JSONException {
        return named(arr(name), "id", id);
    }

    static JSONObject named(JSONArray a, String key, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    String nextId(String name) throws JSONException {
        long max = 0;
        for (JSONObject x : list(name)) max = Math.max(max, (long) dbl(x.opt("id")));
        return String.valueOf(max + 1);
    }

    String acc(String key) throws JSONException {
        return data.getJSONObject("account").getString(key);
    }

    double bal() throws JSONException {
        return data.getJSONObject("vendor").getDouble("balance");
    }

    static JSONObject pick(JSONObject src, String keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys.split(" ")) r.put(k, src.optString(k));
        return r;
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static JSONArray one(int status, String message) throws JSONException {
        return new JSONArray().put(o("status", status, "message", message));
    }

    static String tr(String... cells) {
        return "<tr><td>" + String.join("</td><td>", cells) + "</td></tr>";
    }

    static boolean has(String text, Map<String, String> p) {
        return text.toLowerCase().contains(s(p, "search").toLowerCase());
    }

    static boolean in(String time, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(time.substring(0, 10), DAY);
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static LocalDate day(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String[] ids(Map<String, String> p) {
        return s(p, "id").replace(" ", "").split(",");
    }

    static String s(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    static double dbl(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static Map<String, String> form(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
