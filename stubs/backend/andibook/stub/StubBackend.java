/*
 * Stand-in for the app's PHP backend (Config.HOST + "<name>.php"), for tests and local runs.
 * JDK HttpServer on 127.0.0.1, data in memory, seeded from the class-path resource
 * /andibook/stub/seed.json on each start. Also serves the images, PDFs and the payment page
 * its answers link to. Nothing becomes paid except through markPaid.
 */
package andibook.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubBackend {

    private static final String UNPAID = "Belum Bayar", PAID = "Lunas", CANCELLED = "Batal";
    private static final String[] EXTRAS = {"artikel", "majalah", "renungan"};
    private static final String[] QUOTAS = {"kuota_artikel", "kuota_majalah", "kuota_malam", "kuota_pagi", "kuota_anakmuda"};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject db;
    private int transactions;

    private record Reply(int code, String type, byte[] body) {
    }

    private StubBackend(HttpServer server, JSONObject db) {
        this.server = server;
        this.db = db;
    }

    /** Binds 127.0.0.1:port (0 = a free port) with fresh state from seed.json. */
    public static StubBackend start(int port) throws IOException {
        JSONObject db = seed();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubBackend stub = new StubBackend(server, db);
        server.createContext("/", stub::handle);
        server.setExecutor(stub.pool);
        server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Pays an unpaid transaction (a test's call; the payment page never does it) and applies it. */
    public synchronized void markPaid(String kdTransaksi) {
        JSONObject t = find("transaksi", "kd_transaksi", kdTransaksi);
        if (t == null || !UNPAID.equals(t.optString("status"))) {
            throw new IllegalArgumentException("no unpaid transaction " + kdTransaksi);
        }
        try {
            String user = t.optString("id_user"), kind = t.optString("status_transaksi");
            t.put("status", PAID);
            if (kind.equals("03")) {
                JSONObject pkg = find("paket", "id_paket", t.optString("id_paket"));
                JSONObject active = obj("id_user", user, "id_paket", pkg.optString("id_paket"),
                        "kuota_buku", pkg.optInt("qty_buku"), "tgl_exp", day(pkg.optInt("lama_exp")));
                for (String quota : QUOTAS) {
                    active.put(quota, pkg.optInt(quota));
                }
                add("paket_aktif", active);
                t.put("tgl_exp", active.optString("tgl_exp"));
            } else {
                String exp = kind.equals("01") ? day(t.optInt("lama_exp")) : "";
                add("rak", obj("id_user", user, "id_buku", t.optString("id_buku"), "status_transaksi", kind, "tgl_exp", exp));
                t.put("tgl_exp", exp);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubBackend stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.url());
    }

    private static JSONObject seed() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/andibook/stub/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            JSONObject db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (String table : new String[]{"paket_aktif", "rak"}) {
                JSONArray rows = db.optJSONArray(table);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    row.put("tgl_exp", row.has("sisa_hari") ? day(row.getInt("sisa_hari")) : "");
                }
            }
            return db;
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            try {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    reply = route(ex.getRequestURI().getPath(), p);
                }
            } catch (Exception e) {
                reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.code(), reply.body().length);
            ex.getResponseBody().write(reply.body());
        } finally {
            ex.close();
        }
    }

    /** Query-string and form-body parameters; the body wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Reply route(String path, Map<String, String> p) throws JSONException {
        if (path.matches("/[a-z_]+\\.php")) {
            Object answer = api(path.substring(1, path.length() - 4), p);
            return answer == null ? null
                    : new Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/img/\\w+\\.png") && title(path.substring(5, path.length() - 4), false) != null) {
            return new Reply(200, "image/png", Assets.png(path.substring(5, path.length() - 4)));
        }
        if (path.matches("/pdf/\\w+\\.pdf")) {
            String title = title(path.substring(5, path.length() - 4), true);
            return title == null ? null : new Reply(200, "application/pdf", Assets.pdf(title));
        }
        if (path.equals("/bayar")) {
            JSONObject t = find("transaksi", "kd_transaksi", q(p, "kd"));
            String state = t == null ? null : switch (t.optString("status")) {
                case UNPAID -> "Belum dibayar";
                case PAID -> "Sudah dibayar";
                default -> "Dibatalkan";
            };
            return t == null ? null : new Reply(200, "text/html; charset=utf-8", Assets.paymentPage(t.optString("kd_transaksi"),
                    t.optString("no_pesanan"), itemTitle(t), t.optInt("total_pembayaran"), state));
        }
        return null;
    }

    /** The title of a served file: img cover<id>, promo<id>, menu_*; pdf buku<id>, artikel<id>, majalah<id>, renungan<id>. */
    private String title(String name, boolean pdf) {
        if (!pdf && name.matches("menu_(paket|beli|sewa)")) {
            return name;
        }
        String[][] kinds = pdf
                ? new String[][]{{"buku", "buku", "id_buku", "judul"}, {"artikel", "artikel", "id_artikel", "judul_artikel"},
                        {"majalah", "majalah", "id_majalah", "judul_majalah"}, {"renungan", "renungan", "id_renungan", "judul_renungan"}}
                : new String[][]{{"cover", "buku", "id_buku", "judul"}, {"promo", "promo", "id_promo", "nama_promo"}};
        for (String[] kind : kinds) {
            JSONObject row = name.startsWith(kind[0]) ? find(kind[1], kind[2], name.substring(kind[0].length())) : null;
            if (row != null) {
                return row.optString(kind[3]);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String name, Map<String, String> p) throws JSONException {
        String user = q(p, "id_user");
        return switch (name) {
            case "list_menu" -> obj("menu_paket", img("menu_paket"), "menu_beli", img("menu_beli"), "menu_sewa", img("menu_sewa"));
            case "user" -> {
                JSONObject u = find("users", "id_user", user);
                yield obj("result", new JSONArray().put(u == null ? obj("nama", "", "email_login", "", "currency", "R")
                        : obj("id_user", user, "nama", u.optString("nama"), "email_login", u.optString("email_login"),
                        "currency", u.optString("currency"))));
            }
            case "login" -> login(p);
            case "daftar_user" -> account(p);
            case "edit_pengaturan" -> {
                JSONObject u = find("users", "id_user", user);
                boolean ok = u != null && q(p, "currency").matches("[RD]");
                if (ok) {
                    u.put("currency", q(p, "currency"));
                }
                yield answer(ok ? "1" : "0");
            }
            case "list_buku" -> listBuku(p);
            case "list_buku_kategori" -> obj("result", books(catalogue("1", "", ""), q(p, "kd_kategori"), false));
            case "pencarian_kategori" -> obj("result", books(catalogue("1", q(p, "cari"), "2"), q(p, "kd_kategori"), true));
            case "list_buku_katalog" -> {
                JSONObject b = find("buku", "id_buku", q(p, "id_buku"));
                yield obj("result", b == null ? new JSONArray() : new JSONArray().put(obj("judul", b.optString("judul"),
                        "harga", b.optInt("harga"), "harga_sewa", b.optInt("harga_sewa"), "cover", cover(b))));
            }
            case "list_keranjangfix" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject c : where("keranjang", "id_user", user)) {
                    JSONObject b = find("buku", "id_buku", c.optString("id_buku"));
                    rows.put(obj("id_buku", b.optString("id_buku"), "harga", b.optInt("harga"), "judul", b.optString("judul"), "cover", cover(b)));
                }
                yield obj("result", rows);
            }
            case "list_buku_gratis" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject b : where("buku", "gratis", "Y")) {
                    rows.put(shelfItem(b));
                }
                yield obj("result", rows);
            }
            case "tambah_bukugratis" -> {
                JSONObject b = find("buku", "id_buku", q(p, "id_buku"));
                boolean ok = b != null && b.optString("gratis").equals("Y") && find("users", "id_user", user) != null;
                if (ok && !holds(user, b.optString("id_buku"))) {
                    add("rak", obj("id_user", user, "id_buku", b.optString("id_buku"), "status_transaksi", "00", "tgl_exp", ""));
                }
                yield answer(ok ? "sukses" : "gagal");
            }
            case "list_promo" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject r : rows("promo")) {
                    if (current(r.optString("tgl_habispromo"))) {
                        rows.put(obj("id_promo", r.optString("id_promo"), "nama_promo", r.optString("nama_promo"),
                                "tgl_posting", r.optString("tgl_posting"), "tgl_habispromo", r.optString("tgl_habispromo"),
                                "file_promo", img("promo" + r.optString("id_promo"))));
                    }
                }
                yield obj("result", rows);
            }
            case "list_paket" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject r : rows("paket")) {
                    if (q(p, "id_paket").isEmpty() || q(p, "id_paket").equals(r.optString("id_paket"))) {
                        rows.put(obj("id_paket", r.optString("id_paket"), "nama_paket", r.optString("nama_paket"),
                                "harga_paket", r.optInt("harga_paket"), "qty_buku", r.optInt("qty_buku"), "lama_exp", r.optInt("lama_exp")));
                    }
                }
                yield obj("result", rows);
            }
            case "list_cek_paket" -> {
                JSONObject a = activePackage(user);
                if (a == null) {
                    yield obj("tampil", 0);
                }
                JSONObject row = obj("kuota_buku", a.optInt("kuota_buku"), "tgl_exp", a.optString("tgl_exp"));
                for (String quota : QUOTAS) {
                    row.put(quota, a.optInt(quota));
                }
                yield obj("tampil", 1, "hasil", new JSONArray().put(row));
            }
            case "load_buku_paket" -> {
                JSONObject a = activePackage(user);
                yield a == null ? answer("2") : obj("response", "1", "exp", a.optString("tgl_exp"), "stok", a.optInt("kuota_buku"));
            }
            case "tambah_buku_paket" -> takeBook(user, q(p, "id_buku"));
            case "load_buku_saya" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject r : where("rak", "id_user", user, "status_transaksi", q(p, "status_transaksi"))) {
                    if (current(r.optString("tgl_exp"))) {
                        rows.put(shelfItem(find("buku", "id_buku", r.optString("id_buku"))));
                    }
                }
                yield rows;
            }
            case "list_kategori_artikel" -> extras(p, "artikel");
            case "list_kategori_majalah" -> extras(p, "majalah");
            case "list_kategori_renungan" -> extras(p, "renungan");
            case "tambah_artikel_paket" -> takeExtra(user, "artikel", q(p, "id_artikel"));
            case "tambah_majalah_paket" -> takeExtra(user, "majalah", q(p, "id_majalah"));
            case "tambah_renungan_paket" -> takeExtra(user, "renungan", q(p, "id_renungan"));
            case "load_lain_saya" -> {
                JSONObject answer = new JSONObject();
                for (String kind : EXTRAS) {
                    JSONArray rows = new JSONArray();
                    for (JSONObject r : where("ambil", "id_user", user, "jenis", kind)) {
                        if (current(r.optString("tgl_exp"))) {
                            rows.put(extraItem(kind, find(kind, "id_" + kind, r.optString("id"))));
                        }
                    }
                    answer.put("hasil_" + kind, rows);
                }
                yield answer;
            }
            case "tambah_pembayaran_temp" -> {
                JSONObject b = find("buku", "id_buku", q(p, "id_buku"));
                int days = number(q(p, "lama_exp"));
                yield obj("result2", b == null || days < 1 ? new JSONArray()
                        : new JSONArray().put(obj("total_pembayaran", rent(b, days))));
            }
            case "tambah_transaksi" -> addTransaction(p);
            case "tambah_transaksi_doku" -> {
                JSONObject t = find("transaksi", "kd_transaksi", q(p, "kd_transaksi"));
                yield t == null ? answer("2") : UNPAID.equals(t.optString("status"))
                        ? obj("response", "1", "link", url() + "bayar?kd=" + t.optString("kd_transaksi")) : answer("0");
            }
            case "detail_transaksi" -> {
                JSONObject t = find("transaksi", "kd_transaksi", q(p, "kd_transaksi"));
                yield obj("result", t == null ? new JSONArray() : new JSONArray().put(obj("kd_transaksi", t.optString("kd_transaksi"),
                        "no_pesanan", t.optString("no_pesanan"), "judul", itemTitle(t), "tgl_beli", t.optString("tgl_beli"),
                        "total_pembayaran", t.optInt("total_pembayaran"), "batas_pembayaran", t.optString("batas_pembayaran"),
                        "status", t.optString("status"))));
            }
            case "batal_transaksi" -> {
                JSONObject t = find("transaksi", "kd_transaksi", q(p, "kd_transaksi"));
                boolean ok = t != null && t.optString("id_user").equals(user) && UNPAID.equals(t.optString("status"));
                if (ok) {
                    t.put("status", CANCELLED);
                }
                yield answer(ok ? "1" : "0");
            }
            case "load_idtransaksi_paket" -> {
                List<JSONObject> unpaid = where("transaksi", "id_user", user, "id_paket", q(p, "id_paket"), "status", UNPAID);
                JSONObject t = unpaid.isEmpty() ? null : unpaid.get(unpaid.size() - 1);
                yield obj("result", t == null ? new JSONArray() : new JSONArray().put(obj("id_transaksi", t.optString("kd_transaksi"),
                        "batas_pembayaran", t.optString("batas_pembayaran"), "total_pembayaran", t.optInt("total_pembayaran"))));
            }
            case "list_tampil_pembayaran" -> payments(user, q(p, "status_transaksi"));
            case "list_riwayat_transaksi_buku", "list_riwayat_transaksi_paket" -> {
                JSONArray rows = new JSONArray();
                for (JSONObject t : newestFirst(where("transaksi", "id_user", user))) {
                    if (t.optString("status_transaksi").equals("03") == name.endsWith("paket")) {
                        rows.put(obj("kd_transaksi", t.optString("kd_transaksi"), "nama_paket", itemTitle(t),
                                "status", t.optString("status"), "total_pembayaran", t.optInt("total_pembayaran")));
                    }
                }
                yield obj("result", rows);
            }
            default -> null;
        };
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        for (JSONObject u : rows("users")) {
            if (!q(p, "email_login").isEmpty() && u.optString("email_login").equalsIgnoreCase(q(p, "email_login"))
                    && u.optString("pass_login").equals(p.getOrDefault("pass_login", ""))) {
                return obj("response", "1", "id_user", u.optString("id_user"));
            }
        }
        return answer("0");
    }

    /** id_user alone: the profile; id_user with fields: update; no id_user: register. */
    private JSONObject account(Map<String, String> p) throws JSONException {
        String id = q(p, "id_user");
        JSONObject u = id.isEmpty() ? null : find("users", "id_user", id);
        String[] fields = {"nama", "email_login", "no_hp", "pass_login", "kdreferal"};
        if (!id.isEmpty() && !p.containsKey("nama") && !p.containsKey("email_login")) {
            JSONObject profile = new JSONObject();
            for (String f : fields) {
                profile.put(f, u == null ? "" : u.optString(f));
            }
            return profile;
        }
        String email = q(p, "email_login"), hp = q(p, "no_hp"), ref = q(p, "kdreferal");
        if ((!id.isEmpty() && u == null) || q(p, "nama").isEmpty() || email.isEmpty() || hp.isEmpty()
                || (u == null && q(p, "pass_login").isEmpty())) {
            return answer("0");
        }
        for (JSONObject other : rows("users")) {
            if (other != u && other.optString("email_login").equalsIgnoreCase(email)) {
                return answer("2");
            }
        }
        for (JSONObject other : rows("users")) {
            if (other != u && other.optString("no_hp").equals(hp)) {
                return answer("3");
            }
        }
        if (!ref.isEmpty() && find("users", "id_user", ref) == null) {
            return answer("4");
        }
        if (u == null) {
            int next = 0;
            for (JSONObject other : rows("users")) {
                next = Math.max(next, number(other.optString("id_user")));
            }
            u = obj("id_user", String.valueOf(next + 1), "currency", "R");
            add("users", u);
        }
        for (String f : fields) {
            if (!f.equals("pass_login") || !q(p, f).isEmpty()) {
                u.put(f, q(p, f));
            }
        }
        return answer("1");
    }

    /** list_buku.php: one book by id_buku, one list as an array, or all four lists. */
    private Object listBuku(Map<String, String> p) throws JSONException {
        if (!q(p, "id_buku").isEmpty()) {
            JSONObject b = find("buku", "id_buku", q(p, "id_buku"));
            return obj("result", b == null ? new JSONArray() : new JSONArray().put(book(b)));
        }
        if (!q(p, "list").isEmpty()) {
            return books(catalogue(q(p, "list"), q(p, "cari"), q(p, "sort")), "", false);
        }
        return obj("hasil_terbaru", books(catalogue("1", "", ""), "", false), "hasil_sewa", books(catalogue("2", "", ""), "", false),
                "hasil_beli", books(catalogue("3", "", ""), "", false), "hasil_paket", books(catalogue("4", "", ""), "", false));
    }

    /** Books for sale of list 1 newest, 2 rentable, 3 buyable, 4 package; sort 1 newest, 2 title, 3 cheapest, 4 dearest. */
    private List<JSONObject> catalogue(String list, String cari, String sort) {
        String flag = switch (list) {
            case "2" -> "bisa_sewa";
            case "3" -> "bisa_beli";
            case "4" -> "bisa_paket";
            default -> null;
        };
        List<JSONObject> books = new ArrayList<>();
        String needle = cari.toLowerCase(Locale.ROOT);
        for (JSONObject b : rows("buku")) {
            boolean listed = !b.optString("gratis").equals("Y") && (list.equals("1") || flag != null && b.optString(flag).equals("Y"));
            if (listed && (b.optString("judul").toLowerCase(Locale.ROOT).contains(needle)
                    || b.optString("penulis").toLowerCase(Locale.ROOT).contains(needle))) {
                books.add(b);
            }
        }
        Comparator<JSONObject> price = Comparator.comparingInt(b -> list.equals("2") ? b.optInt("harga_sewa") : discounted(b));
        books.sort(Comparator.comparing((JSONObject b) -> b.optString("tgl_update")).reversed());
        books.sort(switch (sort) {
            case "2" -> Comparator.comparing((JSONObject b) -> b.optString("judul"), String.CASE_INSENSITIVE_ORDER);
            case "3" -> price;
            case "4" -> price.reversed();
            default -> (a, b) -> 0;
        });
        return books;
    }

    /** Rows of books, kept to one category when kd_kategori is given, full or just id, title and author. */
    private JSONArray books(List<JSONObject> books, String kdKategori, boolean brief) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject b : books) {
            if (kdKategori.isEmpty() || b.optString("kd_kategori").equals(kdKategori)) {
                rows.put(brief ? obj("id_buku", b.optString("id_buku"), "judul", b.optString("judul"), "penulis", b.optString("penulis"))
                        : book(b));
            }
        }
        return rows;
    }

    private JSONObject book(JSONObject b) throws JSONException {
        JSONObject row = new JSONObject(b.toString());
        row.remove("gratis");
        JSONObject category = find("kategori", "kd_kategori", b.optString("kd_kategori"));
        return row.put("cover", cover(b)).put("harga_diskon", discounted(b))
                .put("nama_kategori", category == null ? "" : category.optString("nama_kategori"));
    }

    private JSONObject shelfItem(JSONObject b) throws JSONException {
        return obj("id_buku", b.optString("id_buku"), "judul", b.optString("judul"), "penulis", b.optString("penulis"),
                "pdf_url", url() + "pdf/buku" + b.optString("id_buku") + ".pdf", "cover", cover(b));
    }

    private JSONObject addTransaction(Map<String, String> p) throws JSONException {
        String user = q(p, "id_user"), kind = q(p, "status_transaksi");
        if (find("users", "id_user", user) == null) {
            return answer("2");
        }
        JSONObject t = obj("id_user", user, "status_transaksi", kind, "tgl_beli", day(0), "batas_pembayaran", day(1),
                "status", UNPAID, "tgl_exp", "");
        if (kind.equals("03")) {
            JSONObject pkg = find("paket", "id_paket", q(p, "id_paket"));
            if (pkg == null) {
                return answer("2");
            }
            if (activePackage(user) != null || !where("transaksi", "id_user", user, "status_transaksi", "03", "status", UNPAID).isEmpty()) {
                return answer("0");
            }
            t.put("id_paket", pkg.optString("id_paket")).put("lama_exp", pkg.optInt("lama_exp")).put("total_pembayaran", pkg.optInt("harga_paket"));
        } else if (kind.equals("01") || kind.equals("02")) {
            JSONObject b = find("buku", "id_buku", q(p, "id_buku"));
            int days = number(q(p, "lama_exp"));
            boolean rent = kind.equals("01");
            if (b == null || !b.optString(rent ? "bisa_sewa" : "bisa_beli").equals("Y") || (rent && (days < 1 || days > 60))) {
                return answer("2");
            }
            String id = b.optString("id_buku");
            if (holds(user, id) || !where("transaksi", "id_user", user, "id_buku", id, "status", UNPAID).isEmpty()) {
                return answer("1");
            }
            t.put("id_buku", id).put("lama_exp", days).put("total_pembayaran", number(q(p, "total_pembayaran")));
        } else {
            return answer("2");
        }
        transactions++;
        String kd = String.format(Locale.ROOT, "TRX%04d", transactions);
        t.put("kd_transaksi", kd).put("no_pesanan", "INV-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format(Locale.ROOT, "-%04d", transactions));
        add("transaksi", t);
        return obj("response", "sukses", "kd_transaksi", kd);
    }

    private JSONObject payments(String user, String kind) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject t : newestFirst(where("transaksi", "id_user", user))) {
            String k = t.optString("status_transaksi");
            if ((kind.equals("01") ? k.equals("01") || k.equals("02") : k.equals(kind)) && !CANCELLED.equals(t.optString("status"))) {
                boolean paid = PAID.equals(t.optString("status"));
                JSONObject pkg = find("paket", "id_paket", t.optString("id_paket"));
                rows.put(obj("kd_transaksi", t.optString("kd_transaksi"), "no_pesanan", t.optString("no_pesanan"),
                        "harga_paket", pkg == null ? t.optInt("total_pembayaran") : pkg.optInt("harga_paket"),
                        "tgl_beli", t.optString("tgl_beli"), "lama_exp", t.optInt("lama_exp"), "tgl_exp", t.optString("tgl_exp"),
                        "batas_pembayaran", t.optString("batas_pembayaran"),
                        "status_aktif", paid && current(t.optString("tgl_exp")) ? "1" : "0", "status_verifikasi", paid ? "1" : "0",
                        "status", t.optString("status"), "total_pembayaran", t.optInt("total_pembayaran")));
            }
        }
        return obj("result", rows);
    }

    private JSONObject takeBook(String user, String id) throws JSONException {
        JSONObject b = find("buku", "id_buku", id), a = activePackage(user);
        if (b == null || !b.optString("bisa_paket").equals("Y")) {
            return answer("0");
        }
        if (holds(user, id)) {
            return answer("2");
        }
        if (a == null || a.optInt("kuota_buku") <= 0) {
            return answer("3");
        }
        a.put("kuota_buku", a.optInt("kuota_buku") - 1);
        add("rak", obj("id_user", user, "id_buku", id, "status_transaksi", "03", "tgl_exp", a.optString("tgl_exp")));
        return answer("1");
    }

    /** Categories of articles/magazines/devotionals (active package only), or one category's items. */
    private JSONObject extras(Map<String, String> p, String kind) throws JSONException {
        String category = q(p, "id_kategori_" + kind);
        JSONArray rows = new JSONArray();
        if (!category.isEmpty()) {
            for (JSONObject item : where(kind, "id_kategori_" + kind, category)) {
                rows.put(extraItem(kind, item));
            }
            return rows.length() == 0 ? obj("pesan", 3) : obj("pesan", 2, "result", rows);
        }
        if (activePackage(q(p, "id_user")) == null) {
            return obj("pesan", 0);
        }
        for (JSONObject c : rows("kategori_" + kind)) {
            rows.put(obj("id_kategori_" + kind, c.optString("id_kategori_" + kind), "nama_kategori_" + kind, c.optString("nama_kategori_" + kind)));
        }
        return obj("pesan", 1, "result", rows);
    }

    private JSONObject extraItem(String kind, JSONObject item) throws JSONException {
        String id = item.optString("id_" + kind);
        return obj("id_" + kind, id, "judul_" + kind, item.optString("judul_" + kind), "isi_" + kind, url() + "pdf/" + kind + id + ".pdf");
    }

    /** Takes an item into the package; a devotional uses its category's quota (malam, pagi, anakmuda). */
    private JSONObject takeExtra(String user, String kind, String id) throws JSONException {
        JSONObject item = find(kind, "id_" + kind, id), a = activePackage(user);
        if (item == null) {
            return answer("0");
        }
        for (JSONObject r : where("ambil", "id_user", user, "jenis", kind, "id", id)) {
            if (current(r.optString("tgl_exp"))) {
                return answer("2");
            }
        }
        JSONObject category = find("kategori_" + kind, "id_kategori_" + kind, item.optString("id_kategori_" + kind));
        String quota = "kuota_" + (category == null ? kind : category.optString("kuota", kind));
        if (a == null || a.optInt(quota) <= 0) {
            return answer("3");
        }
        a.put(quota, a.optInt(quota) - 1);
        add("ambil", obj("id_user", user, "jenis", kind, "id", id, "tgl_exp", a.optString("tgl_exp")));
        return answer("1");
    }

    // ---------------------------------------------------------------- state helpers

    private JSONObject activePackage(String user) {
        JSONObject active = null;
        for (JSONObject a : where("paket_aktif", "id_user", user)) {
            if (current(a.optString("tgl_exp"))) {
                active = a;
            }
        }
        return active;
    }

    private boolean holds(String user, String idBuku) {
        for (JSONObject r : where("rak", "id_user", user, "id_buku", idBuku)) {
            if (current(r.optString("tgl_exp"))) {
                return true;
            }
        }
        return false;
    }

    private String itemTitle(JSONObject t) {
        JSONObject item = t.has("id_paket") ? find("paket", "id_paket", t.optString("id_paket")) : find("buku", "id_buku", t.optString("id_buku"));
        return item == null ? "" : item.optString(t.has("id_paket") ? "nama_paket" : "judul");
    }

    private static int discounted(JSONObject b) {
        return b.optInt("harga") - (b.optString("status_diskon").equals("Y") ? b.optInt("harga_potongan") : 0);
    }

    /** harga_sewa is the price of 14 days; other lengths pro rata. */
    private static int rent(JSONObject b, int days) {
        return (int) Math.round(b.optInt("harga_sewa") * days / 14.0);
    }

    private String cover(JSONObject b) {
        return img("cover" + b.optString("id_buku"));
    }

    private String img(String name) {
        return url() + "img/" + name + ".png";
    }

    private List<JSONObject> rows(String table) {
        JSONArray array = db.optJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    /** Rows whose fields equal the given key/value pairs. */
    private List<JSONObject> where(String table, String... keyValues) {
        List<JSONObject> rows = new ArrayList<>();
        next:
        for (JSONObject r : rows(table)) {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!r.has(keyValues[i]) || !r.optString(keyValues[i]).equals(keyValues[i + 1])) {
                    continue next;
                }
            }
            rows.add(r);
        }
        return rows;
    }

    private JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void add(String table, JSONObject row) throws JSONException {
        if (db.optJSONArray(table) == null) {
            db.put(table, new JSONArray());
        }
        db.getJSONArray(table).put(row);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject answer(String code) throws JSONException {
        return obj("response", code);
    }

    private static String q(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Today + days, yyyy-MM-dd. */
    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** No end date, or an end date not yet passed. */
    private static boolean current(String end) {
        return end.isEmpty() || !LocalDate.parse(end).isBefore(LocalDate.now());
    }
}
