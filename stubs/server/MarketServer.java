// Stand-in for the MarketService, the remote JSON service the app calls (MarketService.svc/... on
// api.carsite.example and api.classifieds.example, and AdService.svc/UploadFile on
// upload.autoads.example), which can't be had. A small HTTPS server doing the same jobs on data
// kept in memory: it is loaded from stubs/seed.json at each start and changes are lost at stop.
// Run by stubs/start as: java -cp gson.jar stubs/server/MarketServer.java PORT KEYSTORE PASSWORD SEED
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MarketServer {
    static final String IMG = "https://api.carsite.example:444/images/";
    /** Picture sides in the order the app fills its slots: front, side 1, side 2, inside 1, inside 2, rear. */
    static final String SIDES = "FBSOIC";
    static final String[] EXTRAS = {"Sensors", "CD", "DVD", "GPS", "Bluetooth", "Camera", "Warranty"};
    /** Ad field in the request, car field, lookup list the value must be in. */
    static final String[][] AD_FIELDS = {{"Year", "Year", "Years"}, {"Price", "Price"}, {"Mileage", "Mileage"},
            {"CarType", "TypeID", "Types"}, {"WheelDrive", "WheelDriveID", "WheelDrives"}, {"Body", "ColorID", "Colors"},
            {"InsideInteriorColor", "InsideColorID", "InsideColors"}, {"CityID", "CityID", "Cities"},
            {"GearType", "GearType", "GearTypes"}, {"SeatType", "SeatType", "SeatTypes"},
            {"CylinderCount", "Cylinders", "Cylinders"}, {"Fuel", "Fuel", "Fuels"},
            {"ImportSource", "ImportSource", "ImportSources"}, {"SlideRoof", "SRoof", "SRoofs"}};
    static final JsonPrimitive NO_BODY = new JsonPrimitive("");

    static JsonObject seed;
    static final Map<String, JsonObject> lookups = new HashMap<>();   // "EN"/"AR" -> SaleCarsLookupData
    static final Map<String, String> names = new HashMap<>();         // "AR/Colors/3" -> name
    static final Map<String, Integer> parents = new HashMap<>();      // "CarModels/111" -> 11
    static final Map<String, Integer> rgb = new HashMap<>();          // "Colors/3" -> colour
    static final List<JsonObject> cars = new ArrayList<>(), users = new ArrayList<>();
    static final Map<Integer, JsonObject> showrooms = new TreeMap<>();
    static final Map<String, byte[]> images = new ConcurrentHashMap<>(), made = new HashMap<>();
    static final Map<String, Map<String, byte[]>> folders = new HashMap<>(); // temp folder -> "Ft" -> JPEG
    static final Map<Integer, Integer> hits = new HashMap<>();
    static int nextRecord, nextUser, uploads;

    public static void main(String[] a) throws Exception {
        load(a[3]);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[1])) { ks.load(in, a[2].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", MarketServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("MarketService stand-in on 127.0.0.1:" + a[0] + ", " + cars.size() + " cars, " + images.size() + " images");
    }

    // ---- seed ----

    static void load(String file) throws IOException {
        String text = Files.readString(Path.of(file));
        seed = JsonParser.parseString(text).getAsJsonObject();
        JsonObject in = seed.getAsJsonObject("Lookups");
        for (String lang : new String[]{"EN", "AR"}) {
            JsonObject data = new JsonObject();
            for (String list : in.keySet()) {
                JsonArray out = new JsonArray(), src = in.getAsJsonArray(list);
                if (list.equals("Years")) {
                    for (int y = src.get(1).getAsInt(); y >= src.get(0).getAsInt(); y--) out.add(item(lang, list, y, null, "" + y));
                } else if (list.equals("Prices")) {
                    for (JsonElement e : src) out.add(item(lang, list, e.getAsInt(), null,
                            String.format(Locale.ROOT, "%,d %s", e.getAsInt(), lang.equals("AR") ? "درهم" : "AED")));
                } else for (JsonElement e : src) {
                    JsonArray v = e.getAsJsonArray(); // [ID, (ParentID,) English, Arabic if not the same, (RGB)]
                    int k = list.equals("Classes") || list.equals("CarModels") ? 2 : 1;
                    out.add(item(lang, list, v.get(0).getAsInt(), k == 2 ? v.get(1).getAsInt() : null,
                            v.get(lang.equals("AR") && v.size() > k + 1 ? k + 1 : k).getAsString()));
                    if (list.endsWith("Colors")) rgb.put(list + "/" + v.get(0).getAsInt(), Integer.parseInt(v.get(k + 2).getAsString(), 16));
                }
                data.add(list, out);
            }
            lookups.put(lang, data);
        }
        for (JsonElement u : seed.getAsJsonArray("Users")) users.add(u.getAsJsonObject().deepCopy());
        nextUser = users.stream().mapToInt(u -> num(u, "UserID", 0)).max().orElse(0) + 1;
        for (JsonElement s : seed.getAsJsonArray("Showrooms")) showrooms.put(num(s.getAsJsonObject(), "ID", 0), s.getAsJsonObject());
        JsonArray cols = seed.getAsJsonArray("CarColumns");
        for (JsonElement row : seed.getAsJsonArray("Cars")) {
            JsonObject car = o("Comment", "");
            for (int i = 0; i < row.getAsJsonArray().size(); i++) {
                String col = cols.get(i).getAsString().split("[: ]")[0];
                JsonElement v = row.getAsJsonArray().get(i);
                if (col.equals("Extras")) {
                    for (int j = 0; j < EXTRAS.length; j++) car.addProperty(EXTRAS[j], v.getAsString().charAt(j) == '1');
                } else car.add(col, col.equals("IsSOLD") ? new JsonPrimitive(v.getAsInt() == 1) : v);
            }
            JsonObject owner = user(num(car, "UserID", 0));
            List<String> phones = phones(owner, true);
            setSeller(car, owner, phones.isEmpty() ? null : phones.get(0), phones.size() > 1 ? phones.get(1) : null);
            setModel(car, num(car, "ModelID", 0));
            for (char side : car.remove("Sides").getAsString().toCharArray()) {
                int colour = shade(rgb.get(side == 'O' || side == 'I' ? "InsideColors/" + num(car, "InsideColorID", 0)
                        : "Colors/" + num(car, "ColorID", 0)), SIDES.indexOf(side));
                String base = num(car, "RecordID", 0) + "_" + side;
                images.put(base + "t.jpg", jpeg(160, 120, colour));
                images.put(base + ".jpg", jpeg(640, 480, colour));
                images.put(base + "L.jpg", jpeg(1024, 768, colour));
            }
            cars.add(car);
            nextRecord = Math.max(nextRecord, num(car, "RecordID", 0) + 1);
        }
        Matcher m = Pattern.compile(Pattern.quote(IMG) + "(\\w+\\.jpg)").matcher(text); // banners, special ads
        while (m.find()) {
            boolean banner = m.group(1).startsWith("banner");
            images.put(m.group(1), jpeg(banner ? 720 : 640, banner ? 180 : 360, (m.group(1).hashCode() & 0x7f7f7f) + 0x303030));
        }
    }

    static JsonObject item(String lang, String list, int id, Integer parent, String name) {
        names.put(lang + "/" + list + "/" + id, name);
        if (parent == null) return o("ID", id, "Name", name);
        parents.put(list + "/" + id, parent);
        return o("ID", id, "Name", name, "ParentID", parent);
    }

    static int shade(int colour, int step) {
        int f = 100 - 6 * step;
        return (colour >> 16 & 255) * f / 100 << 16 | (colour >> 8 & 255) * f / 100 << 8 | (colour & 255) * f / 100;
    }

    /** A plain landscape JPEG of one colour (made once per size and colour). */
    static byte[] jpeg(int w, int h, int colour) throws IOException {
        String key = w + "x" + h + "#" + colour;
        if (!made.containsKey(key)) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] row = new int[w];
            Arrays.fill(row, colour);
            for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            made.put(key, out.toByteArray());
        }
        return made.get(key);
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            if (path.startsWith("/images/")) {
                out = images.get(path.substring(8));
                if (out == null) { code = 404; out = new byte[0]; } else type = "image/jpeg";
            } else {
                int k = path.indexOf(".svc/");
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JsonElement parsed = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
                JsonElement res;
                synchronized (MarketServer.class) {
                    res = k < 0 ? null : call(path.substring(k + 5), parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject(),
                            query(ex.getRequestURI().getRawQuery()));
                }
                if (res == null) { code = 404; res = new JsonPrimitive("No such operation: " + path); }
                out = res == NO_BODY ? new byte[0] : res.toString().getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = new JsonPrimitive("Bad request: " + e).toString().getBytes(UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) for (String p : q.split("&")) {
            String[] kv = p.split("=", 2);
            m.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return m;
    }

    static JsonElement call(String op, JsonObject r, Map<String, String> q) {
        String lang = "AR".equalsIgnoreCase(str(r, "ModeOfLanguage")) ? "AR" : "EN";
        JsonObject c = obj(r, "SearchCriteriaForSaleCars"), p = obj(r, "UserProfile");
        switch (op) {
            case "GetSettingsData":
                return seed.getAsJsonObject("Settings").get(lang);
            case "SaleCarsLookupData": return o("SaleCarsLookupData", lookups.get(lang));
            case "SaleCarsData": return saleCars(c, lang);
            case "SaleCarDetails": { // a car gone (or not online) is a null car
                JsonObject car = car(num(r, "RecordID", 0));
                boolean visible = car != null && num(car, "ListType", 0) == 2;
                return o("SaleCarDetails", visible ? view(car, lang) : null);
            }
            case "GetFavoritesList": {
                List<JsonObject> found = new ArrayList<>();
                JsonObject u = user(num(r, "UserID", 0));
                if (u != null && u.has("Favorites")) for (JsonElement id : u.getAsJsonArray("Favorites")) {
                    JsonObject car = car(id.getAsInt());
                    if (car != null && num(car, "ListType", 0) == 2) found.add(car);
                }
                return page(found, r, lang, null);
            }
            case "SaleCarShowRoomsList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : showrooms.values()) list.add(o("ID", s.get("ID"), "Name", str(s, lang.equals("AR") ? "NameAR" : "Name"), "Banner", s.get("Banner")));
                return o("DataList", slice(list, r), "TotalRecords", list.size());
            }
            case "SaleCarSuperAds": {
                JsonArray list = new JsonArray();
                for (JsonElement id : seed.getAsJsonArray("SuperAds")) {
                    JsonObject car = car(id.getAsInt());
                    if (car == null || num(car, "ListType", 0) != 2) continue;
                    JsonObject v = view(car, lang);
                    JsonArray pics = v.getAsJsonArray("Images");
                    list.add(o("RecordID", v.get("RecordID"), "Title", str(v, "MakeName") + " - " + str(v, "ClassName") + " " + str(v, "ModelName"),
                            "Price", v.get("Price"), "ImageUrl", pics.size() > 0 ? pics.get(0) : null));
                }
                return o("DataList", list);
            }
            case "SaleCarADHitsCount":
                hits.merge(num(r, "RecordID", 0), 1, Integer::sum);
                System.out.println("hits: " + hits);
                return NO_BODY;
            case "Login": { // wrong credentials: the JSON null
                JsonObject u = userByEmail(str(p, "Email") != null ? str(p, "Email") : str(p, "EmailUserName"));
                return u == null || !Objects.equals(str(u, "Password"), str(p, "Password")) ? JsonNull.INSTANCE
                        : o("UserID", u.get("UserID"), "Name", u.get("Name"), "EmailUserName", u.get("Email"),
                        "UseFingerPrint", bool(u, "UseFingerPrint"), "SellerID", u.get("SellerID"));
            }
            case "Register": { // the new UserID; -1 email taken, -2 name, email or password missing
                String name = str(p, "Name"), email = str(p, "Email"), pw = str(p, "Password");
                if (blank(name) || blank(email) || !email.contains("@") || blank(pw)) return new JsonPrimitive(-2);
                if (userByEmail(email) != null) return new JsonPrimitive(-1);
                users.add(o("UserID", nextUser, "Name", name.trim(), "Email", email.trim(), "Password", pw));
                return new JsonPrimitive(nextUser++);
            }
            case "SaveUserProfile": {
                JsonObject u = user(num(p, "UserID", 0));
                if (u == null) return new JsonPrimitive(-1);
                if (!blank(str(p, "Name"))) u.addProperty("Name", str(p, "Name").trim());
                for (String k : new String[]{"PrefLanguage", "UseFingerPrint", "DeviceID"}) if (p.has(k)) u.add(k, p.get(k));
                return new JsonPrimitive(1);
            }
            case "ChangePassword": { // -1 unknown user, 1 wrong old password, 2 changed
                JsonObject u = userByEmail(str(p, "EmailUserName") != null ? str(p, "EmailUserName") : str(p, "Email"));
                if (u == null || blank(str(p, "NewPassword"))) return new JsonPrimitive(-1);
                if (!Objects.equals(str(u, "Password"), str(p, "Password"))) return new JsonPrimitive(1);
                u.addProperty("Password", str(p, "NewPassword"));
                return new JsonPrimitive(2);
            }
            case "GetUserContacts": {
                JsonObject params = obj(r, "UserContactParams");
                JsonArray list = new JsonArray();
                for (String phone : phones(user(num(params, "UserID", 0)), bool(params, "IsVerified")))
                    list.add(o("CountryExtention", phone.split(" ", 2)[0], "ContactNumber", phone.split(" ", 2)[1]));
                return o("UserContacts", o("DataList", list));
            }
            case "GetUserAds": { // ListType 1 pending, 2 online, 3 expired
                int uid = num(c, "UserID", 0), type = num(c, "ListType", 0);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject car : cars)
                    if (num(car, "UserID", 0) == uid && (type == 0 || num(car, "ListType", 0) == type)) found.add(0, car);
                return page(found, c, lang, null);
            }
            case "InsertUpdateDeleteAds": return saveAd(c);
            case "UploadFile": return upload(r);
            case "MarkAsSold": { // GET ?RecID=..&Mark=1 sold, -1 not sold
                JsonObject car = car(Integer.parseInt(q.getOrDefault("RecID", "0")));
                String mark = q.get("Mark");
                if (car == null || !("1".equals(mark) || "-1".equals(mark))) return new JsonPrimitive(-1);
                car.addProperty("IsSOLD", "1".equals(mark));
                return car.get("RecordID");
            }
            default: return null;
        }
    }

    // ---- cars ----

    /** The online cars that match, sorted (5 year, 6 price, 7 mileage; OrderBy 1 ascending) and paged. */
    static JsonElement saleCars(JsonObject c, String lang) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject car : cars) {
            int year = num(car, "Year", 0), price = num(car, "Price", 0);
            if (num(car, "ListType", 0) == 2 && is(car, c, "MakeID") && is(car, c, "ClassID") && is(car, c, "ModelID") && is(car, c, "SellerID")
                    && year >= num(c, "YearFrom", 0) && price >= num(c, "PriceFrom", 0)
                    && upTo(year, num(c, "YearTo", 0)) && upTo(price, num(c, "PriceTo", 0))) found.add(0, car);
        }
        int col = num(c, "SortByColumn", 0);
        final String key = col == 5 ? "Year" : col == 6 ? "Price" : col == 7 ? "Mileage" : null;
        if (key != null) {
            Comparator<JsonObject> by = Comparator.comparingInt(x -> num(x, key, 0));
            found.sort(num(c, "OrderBy", 0) == 1 ? by : by.reversed());
        }
        JsonObject room = showrooms.get(num(c, "SellerID", 0));
        return page(found, c, lang, room == null ? null : str(room, "Banner"));
    }

    static boolean upTo(int value, int limit) {
        return limit == 0 || value <= limit;
    }

    /** True when the criterion is unset (null or 0) or equals the car's value. */
    static boolean is(JsonObject car, JsonObject c, String key) {
        return num(c, key, 0) == 0 || num(car, key, 0) == num(c, key, 0);
    }

    static JsonObject page(List<JsonObject> found, JsonObject paging, String lang, String banner) {
        JsonArray all = new JsonArray(), list = new JsonArray();
        for (JsonObject car : found) all.add(car);
        for (JsonElement car : slice(all, paging)) list.add(view(car.getAsJsonObject(), lang));
        return o("SaleCarsInfo", o("DataList", list, "TotalRecords", found.size(), "BannerLink", banner));
    }

    /** Page PageNo (from 1) of PageSize items; without a PageSize, all. */
    static JsonArray slice(JsonArray all, JsonObject paging) {
        int size = num(paging, "PageSize", 0), from = size > 0 ? (Math.max(1, num(paging, "PageNo", 1)) - 1) * size : 0;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && (size <= 0 || i < from + size); i++) out.add(all.get(i));
        return out;
    }

    /** A car as the app's DataList reads it, with names in the language asked. */
    static JsonObject view(JsonObject car, String lang) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"RecordID", "SellerID", "Seller", "MakeID", "ClassID", "ModelID", "TypeID",
                "WheelDriveID", "ColorID", "InsideColorID", "CityID", "IsSOLD", "SubmitType", "SellerContact1", "SellerContact2"})
            d.add(k, car.get(k));
        JsonObject room = showrooms.get(num(car, "SellerID", 0)), owner = user(num(car, "UserID", 0));
        d.addProperty("SellerName", room != null ? str(room, lang.equals("AR") ? "NameAR" : "Name") : str(owner, "Name"));
        String[][] named = {{"MakeName", "Makers", "MakeID"}, {"ClassName", "Classes", "ClassID"}, {"ModelName", "CarModels", "ModelID"},
                {"BodyColor", "Colors", "ColorID"}, {"InsideColor", "InsideColors", "InsideColorID"}, {"City", "Cities", "CityID"}};
        for (String[] n : named) d.addProperty(n[0], names.get(lang + "/" + n[1] + "/" + num(car, n[2], 0)));
        for (String k : new String[]{"Year", "Price", "Mileage", "GearType", "SeatType", "Cylinders", "Fuel", "ImportSource", "SRoof", "Comment"})
            d.addProperty(k, str(car, k));
        for (String k : EXTRAS) d.addProperty(k, String.valueOf(bool(car, k)));
        JsonArray pics = new JsonArray();
        for (char side : SIDES.toCharArray())
            for (String size : new String[]{"", "t", "L"}) { // normal, thumbnail, large
                String name = num(car, "RecordID", 0) + "_" + side + size + ".jpg";
                if (images.containsKey(name)) pics.add(IMG + name);
            }
        d.add("Images", pics);
        return d;
    }

    static void setModel(JsonObject car, int model) {
        Integer clazz = parents.get("CarModels/" + model);
        car.addProperty("ModelID", model);
        car.addProperty("ClassID", clazz);
        car.addProperty("MakeID", parents.get("Classes/" + clazz));
    }

    /** Seller 4 is a personal seller; a showroom user's ads carry its showroom and phone. */
    static void setSeller(JsonObject car, JsonObject owner, String contact1, String contact2) {
        JsonObject room = owner == null ? null : showrooms.get(num(owner, "SellerID", 0));
        car.addProperty("SellerID", room == null ? 0 : num(room, "ID", 0));
        car.addProperty("Seller", room == null ? 4 : 1);
        car.addProperty("SellerContact1", room == null ? contact1 : str(room, "Phone"));
        car.addProperty("SellerContact2", room == null ? contact2 : null);
    }

    /**
     * InsertUpdateDeleteAds: RecID -1 inserts (a pending ad), IsDelete 1 deletes, else updates the
     * user's ad; the pictures kept under TempFolderPath go to the ad. ResID is the ad's record ID,
     * or -1 unknown user, -2 not the user's ad, -3 a missing or unknown value, -4 no contact.
     */
    static JsonElement saveAd(JsonObject c) {
        int rec = num(c, "RecID", -1);
        JsonObject owner = user(num(c, "UserID", 0)), car = rec == -1 ? null : car(rec);
        if (owner == null) return ads(-1);
        if (rec != -1 && (car == null || num(car, "UserID", 0) != num(owner, "UserID", 0))) return ads(-2);
        if (num(c, "IsDelete", 0) == 1) {
            cars.remove(car);
            images.keySet().removeIf(n -> n.startsWith(rec + "_"));
            return ads(rec);
        }
        JsonObject ad = car == null ? o("UserID", owner.get("UserID"), "ListType", 1, "SubmitType", 0, "IsSOLD", false, "Comment", "") : car.deepCopy();
        if (num(ad, "ListType", 0) == 1) ad.addProperty("SubmitType", num(c, "SubmitType", 0)); // (re)submitted for review
        if (!parents.containsKey("CarModels/" + num(c, "ModelID", 0))) return ads(-3);
        setModel(ad, num(c, "ModelID", 0));
        for (String[] f : AD_FIELDS) {
            int v = num(c, f[0], -1);
            if (v < 0 || (f.length > 2 ? !names.containsKey("EN/" + f[2] + "/" + v) : v == 0 && f[0].equals("Price"))) return ads(-3);
            ad.addProperty(f[1], v);
        }
        for (String k : EXTRAS) ad.addProperty(k, bool(c, k));
        if (c.has("Sold")) ad.addProperty("IsSOLD", bool(c, "Sold"));
        if (c.has("Comment")) ad.addProperty("Comment", str(c, "Comment"));
        setSeller(ad, owner, str(c, "Contact"), str(c, "Contact2"));
        if (ad.get("SellerContact1").isJsonNull()) return ads(-4);
        if (car == null) {
            ad.addProperty("RecordID", nextRecord++);
            cars.add(car = ad);
        } else for (Map.Entry<String, JsonElement> e : ad.entrySet()) car.add(e.getKey(), e.getValue());
        Map<String, byte[]> files = folders.remove(str(c, "TempFolderPath"));
        if (files != null) for (Map.Entry<String, byte[]> f : files.entrySet())
            images.put(num(car, "RecordID", 0) + "_" + f.getKey() + ".jpg", f.getValue());
        return ads(num(car, "RecordID", 0));
    }

    /**
     * UploadFile: keeps the Base64 JPEGs under a temp folder, handed out with its TimeCode on the
     * first upload and sent back by the next ones. A picture for an existing ad also replaces its
     * picture at once. ResID: the number kept, -1 on a bad picture.
     */
    static JsonElement upload(JsonObject r) {
        JsonArray list = r.has("AdsImages") && r.get("AdsImages").isJsonArray() ? r.getAsJsonArray("AdsImages") : new JsonArray();
        if (list.size() == 0) return ads(-1);
        String folder = str(list.get(0).getAsJsonObject(), "TempFolderPath"), time = str(list.get(0).getAsJsonObject(), "TimeCode");
        Map<String, byte[]> kept = new HashMap<>();
        for (JsonElement e : list) {
            JsonObject img = e.getAsJsonObject();
            String side = str(img, "ImageName"), type = str(img, "ImageType"), data = str(img, "ImageData");
            String size = "Normal".equals(type) ? "" : "Thumbnail".equals(type) ? "t" : "Large".equals(type) ? "L" : null;
            if (side == null || side.length() != 1 || SIDES.indexOf(side) < 0 || size == null || blank(data)) return ads(-1);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException bad) {
                return ads(-1);
            }
            if (bytes.length < 3 || (bytes[0] & 255) != 0xFF || (bytes[1] & 255) != 0xD8) return ads(-1); // not a JPEG
            kept.put(side + size, bytes);
            JsonObject car = car(num(img, "RecordID", -1));
            if (car != null) images.put(num(car, "RecordID", 0) + "_" + side + size + ".jpg", bytes);
        }
        if (folder == null || !folders.containsKey(folder) || blank(time)) {
            time = String.format("%d%03d", System.currentTimeMillis(), uploads++ % 1000);
            folders.put(folder = "TempImages/" + time, new HashMap<>());
        }
        folders.get(folder).putAll(kept);
        JsonObject res = ads(kept.size());
        res.addProperty("TempFolderPath", folder);
        res.addProperty("TimeCode", time);
        return res;
    }

    static JsonObject ads(int id) {
        return o("ResID", id);
    }

    // ---- users ----

    /** The user's phone numbers as "ext number", verified ones only when asked. */
    static List<String> phones(JsonObject u, boolean verifiedOnly) {
        List<String> out = new ArrayList<>();
        if (u != null && u.has("Contacts")) for (JsonElement e : u.getAsJsonArray("Contacts")) {
            JsonArray a = e.getAsJsonArray();
            if (!verifiedOnly || a.get(2).getAsBoolean()) out.add(a.get(0).getAsString() + " " + a.get(1).getAsString());
        }
        return out;
    }

    static JsonObject user(int id) {
        for (JsonObject u : users) if (num(u, "UserID", 0) == id) return u;
        return null;
    }

    static JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (email != null && email.trim().equalsIgnoreCase(str(u, "Email"))) return u;
        return null;
    }

    static JsonObject car(int id) {
        for (JsonObject c : cars) if (num(c, "RecordID", 0) == id) return c;
        return null;
    }

    // ---- JSON helpers ----

    /** An object of name/value pairs; null values are written as null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k, int otherwise) {
        String s = str(o, k);
        return blank(s) ? otherwise : (int) Double.parseDouble(s.trim());
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
