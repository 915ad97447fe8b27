// Stand-in for the fund's backend services, not the real ones: members, claims, structures, doctors,
// campaigns and documents kept in memory from data.json, answering the app's paths with its field names.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.FundServer.Part;
import backend.FundServer.Req;
import backend.FundServer.Res;

final class Fund {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> DIAGNOSTICA_TAGS = Arrays.asList("DIAGNOSTICA", "ECO", "RMN", "TAC", "RX",
            "MAMMOGRAFIA", "MOC", "MEDICINA_NUCLEARE", "DOPPLER", "ECG", "ENDOSCOPIA");
    private static final double BASE_KM = 10, ESTESA_KM = 50, OTTICA_KM = 30;

    interface H {
        Res run(Req r) throws Exception;
    }

    /** A logged member, scoped to one individual policy when logged in with its password. */
    static final class Account {
        final JsonObject m, policy;

        Account(JsonObject m, JsonObject policy) {
            this.m = m;
            this.policy = policy;
        }
    }

    private final JsonObject d;
    final List<String> outbox = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, H> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    static Fund load() throws IOException {
        try (InputStream in = Fund.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            if (in == null) throw new IOException("resource backend/data.json not on the classpath");
            JsonObject d = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            resolveDates(d, LocalDate.now());
            return new Fund(d);
        }
    }

    private Fund(JsonObject d) {
        this.d = d;
        routes.put("mobile/guest/login", this::login);
        routes.put("mobile/guest/polizze-individuali", this::polizzeIndividuali);
        routes.put("mobile/guest/password-recovery", this::passwordRecovery);
        routes.put("mobile/guest/recupera-password", this::recuperaPassword);
        routes.put("mobile/guest/init", r -> json(200, o("params", arr(d.getAsJsonObject("parametri"), up(r.p("category"))))));
        routes.put("mobile/guest/documento-informativo", this::documentoInformativo);
        routes.put("mobile/user/roles", r -> json(200, o("roles", r.account.m.get("roles"))));
        routes.put("mobile/user/config", r -> json(200, config(r.account.m)));
        routes.put("mobile/user/nominativo", r -> json(200, nominativo(r.account)));
        routes.put("mobile/user/nucleoConfig", r -> json(200, nucleoConfig(r.account.m)));
        routes.put("mobile/user/contatti", r -> contatti(s(r.account.m, "category"), true));
        routes.put("mobile/user/register_notifications", this::registerDevice);
        routes.put("mobile/user/notifiche", this::notifiche);
        routes.put("mobile/user/pratiche", this::pratiche);
        routes.put("mobile/user/documenti-pratica", this::documentiPratica);
        routes.put("mobile/user/documento-pratica", this::documentoPratica);
        routes.put("mobile/user/pdf/card", this::pdfCard);
        routes.put("mobile/user/save-iban", this::saveIban);
        routes.put("mobile/user/save-privacy", this::savePrivacy);
        routes.put("mobile/user/save-recapito", r -> saveRecapito(r, r.p("tipo"), false));
        routes.put("mobile/user/save-geoloc", r -> saveRecapito(r, r.p("tipoRecapito"), true));
        routes.put("mobile/user/save-contatti", this::saveContatti);
        routes.put("mobile/user/change-password", this::changePassword);
        routes.put("mobile/user/recupera-password", this::recuperaPassword);
        routes.put("mobile/user/ddr", this::saveDdr);
        routes.put("mobile/user/pic", this::savePic);
        routes.put("mobile/user/pic-semplice", this::savePic);
        routes.put("mobile/user/v2/pic", this::savePicV2);
        routes.put("mobile/user/get-prestazioni", this::prestazioniSede);
        routes.put("mobile/user/get-prestazioni-pic", this::prestazioniPic);
        routes.put("mobile/user/get-prestazioni-ddr", r -> json(200, o("prestazioni", d.get("capitoliDDR"))));
        routes.put("mobile/user/pacchetto-prevenzione", this::pacchettoPrevenzione);
        routes.put("mobile/user/sede", this::sede);
        routes.put("mobile/user/sede/suggest", this::sedeSuggest);
        routes.put("mobile/user/prestazione", r -> prestazioneSearch(r, false));
        routes.put("mobile/user/prestazione/prevenzione", r -> prestazioneSearch(r, true));
        routes.put("mobile/user/prestazione/ottica/geoloc", this::otticaGeoloc);
        routes.put("mobile/user/prestazione/prevenzione/geoloc/base", r -> geoloc(r, r.p("denominazionePrestazione"), null, BASE_KM));
        routes.put("mobile/user/prestazione/prevenzione/geoloc/estesa", r -> geoloc(r, r.p("denominazionePrestazione"), null, ESTESA_KM));
        routes.put("mobile/user/prestazione/odontoiatrica/geoloc/base", r -> geoloc(r, r.p("prestazioneStrutturaSanitaria"), "ODONTOIATRIA", BASE_KM));
        routes.put("mobile/user/prestazione/odontoiatrica/geoloc/estesa", r -> geoloc(r, r.p("prestazioneStrutturaSanitaria"), "ODONTOIATRIA", ESTESA_KM));
        routes.put("mobile/user/documento/rimborso/odontoiatria/autorizzazione", r -> autorizzazione(r, "cure odontoiatriche"));
        routes.put("mobile/user/documento/rimborso/ottica/autorizzazione", r -> autorizzazione(r, "lenti correttive"));
        routes.put("mobile/user/campagna", this::campagne);
        routes.put("mobile/user/campagna/pacchetto", this::campagnaPacchetto);
        routes.put("mobile/user/pic/documento-richiesto", r -> ok(arr(d.getAsJsonObject("documentiRichiesti"),
                d.getAsJsonObject("documentiRichiesti").has(nz(r.p("tipologia"))) ? nz(r.p("tipologia")) : "")));
        routes.put("mobile/user/emissione/list", this::emissioni);
        routes.put("mobile/user/network/all", r -> ok(d.get("network")));
        routes.put("mobile/user/provincia", r -> ok(d.get("province")));
        routes.put("mobile/user/get-url-ebby", r -> json(200, o("url", r.base + "/mobile/guest/documento-informativo?token="
                + URLEncoder.encode(nz(r.p("info")), "UTF-8"), "token", r.p("info"))));
        routes.put("mobile/user/get-documents", this::documents);
        routes.put("mobile/user/get-prestazioni-lucy", this::lucy);
        for (String g : new String[]{"ricerca-strutture", "ricerca-medici", "ricerca-medici-filtro", "get-specializzazioni"}) {
            H h = g.equals("ricerca-strutture") ? this::ricercaStrutture : g.equals("ricerca-medici") ? this::mediciSede
                    : g.equals("ricerca-medici-filtro") ? this::ricercaMedici : this::specializzazioni;
            routes.put("mobile/guest/" + g, h);
            routes.put("mobile/user/" + g, h);
        }
    }

    Res dispatch(Req r) throws Exception {
        if (r.path.startsWith("mobile/user/")) {
            r.account = authenticate(r.user, r.password);
            if (r.account == null) return json(401, ko("NON_AUTORIZZATO", "Credenziali mancanti o non valide"));
        }
        H h = routes.get(r.path);
        if (h == null && r.path.startsWith("mobile/guest/contatti/"))
            h = x -> contatti(x.path.substring("mobile/guest/contatti/".length()), false);
        if (h == null) return json(404, ko("NOT_FOUND", "Servizio non disponibile: " + r.path));
        return h.run(r);
    }

    // ------------------------------------------------------------------ login and account

    private JsonObject memberByLogin(String user) {
        for (JsonObject m : objs(d, "members")) {
            if (user.equalsIgnoreCase(s(m, "username")) || user.equalsIgnoreCase(s(m, "codFiscale"))) return m;
            for (JsonObject p : objs(m, "polizzeIndividuali")) if (user.equalsIgnoreCase(s(p, "numPolizza"))) return m;
        }
        return null;
    }

    /** Credentials of a member: the own password (without individual policies) or one policy's password. */
    Account authenticate(String user, String pwd) {
        if (user == null || pwd == null) return null;
        JsonObject m = memberByLogin(user.trim());
        if (m == null) return null;
        List<JsonObject> pol = objs(m, "polizzeIndividuali");
        for (JsonObject p : pol)
            if (pwd.equals(s(p, "password")) && (user.equalsIgnoreCase(s(p, "numPolizza"))
                    || user.equalsIgnoreCase(s(m, "username")) || user.equalsIgnoreCase(s(m, "codFiscale"))))
                return new Account(m, p);
        return pol.isEmpty() && pwd.equals(s(m, "password")) ? new Account(m, null) : null;
    }

    private Res login(Req r) {
        String cat = r.p("category"), user = r.p("username"), pwd = r.p("password");
        if (cat == null || user == null || pwd == null) return loginKo("Inserire codice fiscale e password", "01");
        JsonObject m = memberByLogin(user.trim());
        if (m != null && !objs(m, "polizzeIndividuali").isEmpty() && pwd.equals(s(m, "password")))
            return json(200, o("endpoints", new JsonArray(), "errorCode", "11", "errorSubcode", "POLIZZE_INDIVIDUALI",
                    "errorDescription", "Scegli la polizza individuale con cui accedere"));
        Account a = authenticate(user, pwd);
        if (a == null) return loginKo("Codice fiscale o password non corretti", "02");
        if (!cat.equalsIgnoreCase(s(m, "category"))) return loginKo("Utente non abilitato all'applicazione " + cat, "03");
        return json(200, o("endpoints", list(o("endpoint", r.base)), "realUsername", s(m, "username"), "realPassword", pwd));
    }

    private static Res loginKo(String msg, String sub) {
        return json(200, o("endpoints", new JsonArray(), "errorCode", "99", "errorSubcode", sub, "errorDescription", msg));
    }

    private Res polizzeIndividuali(Req r) {
        String user = r.p("username"), pwd = r.p("password");
        JsonObject m = user == null ? null : memberByLogin(user.trim());
        if (m == null || pwd == null || !pwd.equals(s(m, "password")) || !up(r.p("category")).equalsIgnoreCase(s(m, "category")))
            return json(403, ko("NON_AUTORIZZATO", "Credenziali non valide"));
        JsonArray pol = new JsonArray();
        for (JsonObject p : objs(m, "polizzeIndividuali"))
            pol.add(o("numPolizza", s(p, "numPolizza"), "codProdotto", s(p, "codProdotto"), "denProdotto", s(p, "denProdotto"), "password", s(p, "password")));
        return json(200, o("username", s(m, "username"), "password", pwd, "polizze", pol));
    }

    private JsonObject config(JsonObject m) {
        return d.getAsJsonObject("configs").getAsJsonObject(s(m, "config"));
    }

    /** The member as both parsers read it: legacy keys (recapiti, polizze, card, opzione) and Gson's bean keys. */
    private JsonObject nominativo(Account a) {
        JsonObject m = a.m, n = new JsonObject();
        for (String k : new String[]{"denCognome", "denNome", "tipoSesso", "tipoPrivacy", "codFiscale", "dataNascita", "denTelefono",
                "denEmail", "denCellulare", "iban", "dataDecorrenzaCassa", "dataScadenzaCassa", "fgPacchettoPrevenzione", "card"})
            if (m.has(k)) n.add(k, m.get(k));
        String opzione = a.policy != null ? s(a.policy, "denProdotto") : s(m, "opzione");
        n.addProperty("opzione", opzione);
        n.addProperty("gestione", opzione);
        if (m.has("card")) n.add("pmedCard", m.get("card"));
        JsonArray fam = new JsonArray(), rec = new JsonArray(), pol = new JsonArray();
        for (JsonObject f : objs(m, "familiari")) {
            JsonObject x = f.deepCopy();
            x.addProperty("denEmail", s(m, "denEmail"));
            x.addProperty("denCellulare", s(m, "denCellulare"));
            if (f.has("card")) x.add("pmedCard", f.get("card"));
            fam.add(x);
        }
        for (JsonObject x : objs(m, "recapiti")) {
            JsonObject y = x.deepCopy();
            y.addProperty("denIndirizzo", s(x, "indirizzo"));
            y.addProperty("codCap", s(x, "cap"));
            y.addProperty("denComune", s(x, "localita"));
            y.addProperty("codProvincia", s(x, "provincia"));
            rec.add(y);
        }
        List<JsonObject> polizze = a.policy == null ? objs(m, "polizze") : Arrays.asList(o("numPolizza", s(a.policy, "numPolizza"),
                "opzione", s(a.policy, "denProdotto"), "dataDecorrenza", s(a.policy, "dataDecorrenza"),
                "dataScadenza", s(a.policy, "dataScadenza"), "opzioni", list(s(a.policy, "codProdotto"))));
        for (JsonObject p : polizze)
            pol.add(o("numPolizza", s(p, "numPolizza"), "opzione", s(p, "opzione"), "dataDecorrenza", s(p, "dataDecorrenza"),
                    "dataScadenza", s(p, "dataScadenza"), "opzioni", p.get("opzioni"), "codNumPolizza", s(p, "numPolizza"),
                    "denOpzione", s(p, "opzione"), "dataDecorrenzaContratto", s(p, "dataDecorrenza"), "dataScadenzaContratto", s(p, "dataScadenza")));
        n.add("familiari", fam);
        n.add("recapiti", rec);
        n.add("listaRecapiti", rec);
        n.add("polizze", pol);
        n.add("listaPolizze", pol);
        return n;
    }

    private JsonObject nucleoConfig(JsonObject m) {
        JsonObject n = o("denCognome", s(m, "denCognome"), "denNome", s(m, "denNome"), "tipoSesso", s(m, "tipoSesso"),
                "codFiscale", s(m, "codFiscale"), "dataNascita", s(m, "dataNascita"), "denEmail", s(m, "denEmail"),
                "denCellulare", s(m, "denCellulare"), "config", config(m));
        JsonArray fam = new JsonArray();
        for (JsonObject f : objs(m, "familiari"))
            fam.add(o("tipoLegame", s(f, "tipoLegame"), "denCognome", s(f, "denCognome"), "denNome", s(f, "denNome"),
                    "codFiscale", s(f, "codFiscale"), "tipoSesso", s(f, "tipoSesso"), "config", config(m)));
        n.add("listaFamiliariConfig", fam);
        return n;
    }

    /** A member's answer has no legal or secondary office: the app tells it from the guest one by telefonoSedeLegale. */
    private Res contatti(String category, boolean member) {
        JsonObject c = d.getAsJsonObject("contatti");
        for (String k : c.keySet()) if (k.equalsIgnoreCase(category)) {
            JsonObject x = c.getAsJsonObject(k).deepCopy();
            if (member) for (String f : new ArrayList<>(x.keySet())) if (f.endsWith("SedeLegale") || f.endsWith("SedeSecondaria")) x.remove(f);
            return json(200, x);
        }
        return json(404, ko("NOT_FOUND", "Nessun contatto per " + category));
    }

    private Res registerDevice(Req r) {
        String key = r.p("notification_key"), provider = r.p("notification_provider");
        if (key == null || provider == null) return bad("DATI_MANCANTI", "Chiave e provider di notifica obbligatori");
        JsonArray devices = arrIn(r.account.m, "devices");
        for (int i = devices.size() - 1; i >= 0; i--)
            if (key.equals(s(devices.get(i).getAsJsonObject(), "notification_key"))) devices.remove(i);
        devices.add(o("notification_key", key, "notification_provider", provider, "data", LocalDate.now().toString()));
        return ok(JsonNull.INSTANCE);
    }

    private Res notifiche(Req r) {
        LocalDate from = day(r.p("from_date"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : objs(r.account.m, "notifiche"))
            if (from == null || !day(s(n, "dataInvio")).isBefore(from)) out.add(n);
        out.sort(Comparator.comparing((JsonObject n) -> s(n, "dataInvio")).reversed());
        return json(200, o("notifiche", out));
    }

    private Res saveIban(Req r) {
        if (!hasRole(r.account.m, "nominativo-modify-iban"))
            return bad("IBAN_NON_MODIFICABILE", "La modifica dell'IBAN non è abilitata per il tuo profilo");
        String iban = ibanOk(r.p("iban"));
        if (iban == null) return bad("IBAN_NON_VALIDO", "IBAN non valido");
        r.account.m.addProperty("iban", iban);
        return ok(nominativo(r.account));
    }

    private Res savePrivacy(Req r) {
        String t = r.p("tipoPrivacy");
        if (t == null || !t.trim().matches("[A-Za-z]{1,3}")) return bad("PRIVACY", "Consenso privacy non valido");
        r.account.m.addProperty("tipoPrivacy", t.trim().toUpperCase(Locale.ROOT));
        return ok(nominativo(r.account));
    }

    private Res saveRecapito(Req r, String tipo, boolean geoloc) {
        String ind = r.p("indirizzo"), cap = r.p("cap"), loc = r.p("localita"), prov = r.p("provincia");
        if (tipo == null || !Arrays.asList("RESIDENZA", "INVIO_CORRISPONDENZA", "DOMICILIO").contains(tipo))
            return bad("RECAPITO", "Tipo di recapito non valido");
        if (blank(ind) || blank(loc)) return bad("RECAPITO", "Indirizzo e località sono obbligatori");
        if (cap == null || !cap.trim().matches("\\d{5}")) return bad("RECAPITO", "Il CAP deve avere 5 cifre");
        if (prov == null || !prov.trim().matches("[A-Za-z]{2}")) return bad("RECAPITO", "Sigla della provincia non valida");
        JsonObject rec = o("tipoRecapito", tipo, "indirizzo", ind.trim(), "cap", cap.trim(), "localita", loc.trim(),
                "provincia", prov.trim().toUpperCase(Locale.ROOT));
        if (geoloc) {
            Double lat = num(r.p("latitudine")), lon = num(r.p("longitudine"));
            if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180)
                return bad("RECAPITO", "Coordinate non valide");
            rec.addProperty("latitudine", lat);
            rec.addProperty("longitudine", lon);
        }
        JsonArray recapiti = arrIn(r.account.m, "recapiti");
        int at = recapiti.size();
        for (int i = 0; i < recapiti.size(); i++)
            if (tipo.equals(s(recapiti.get(i).getAsJsonObject(), "tipoRecapito"))) at = i;
        if (at < recapiti.size()) {
            JsonObject old = recapiti.get(at).getAsJsonObject();
            boolean same = ind.trim().equalsIgnoreCase(s(old, "indirizzo")) && cap.trim().equals(s(old, "cap"));
            if (!geoloc && same && old.has("latitudine")) {
                rec.add("latitudine", old.get("latitudine"));
                rec.add("longitudine", old.get("longitudine"));
            }
            recapiti.set(at, rec);
        } else recapiti.add(rec);
        return ok(nominativo(r.account));
    }

    private Res saveContatti(Req r) {
        String tel = trim(r.p("telefono")), cell = trim(r.p("cellulare")), mail = trim(r.p("email"));
        if (cell == null && mail == null) return bad("CONTATTI", "Indicare almeno cellulare o email");
        if (mail != null && !mail.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return bad("CONTATTI", "Email non valida");
        if (cell != null && !cell.replace(" ", "").matches("\\+?\\d{9,13}")) return bad("CONTATTI", "Numero di cellulare non valido");
        if (tel != null && !tel.replace(" ", "").matches("\\+?\\d{6,12}")) return bad("CONTATTI", "Numero di telefono non valido");
        JsonObject m = r.account.m;
        m.add("denTelefono", tel == null ? JsonNull.INSTANCE : new JsonPrimitive(tel.replace(" ", "")));
        m.add("denCellulare", cell == null ? JsonNull.INSTANCE : new JsonPrimitive(cell.replace(" ", "")));
        m.add("denEmail", mail == null ? JsonNull.INSTANCE : new JsonPrimitive(mail.toLowerCase(Locale.ROOT)));
        return ok(nominativo(r.account));
    }

    private Res changePassword(Req r) {
        JsonObject m = r.account.m;
        String cat = r.p("category"), cf = r.p("codiceFiscale"), old = r.p("oldPassword"), nw = r.p("newPassword"), conf = r.p("confirmNewPassword");
        if (nw == null) return bad("PASSWORD", "Nuova password obbligatoria");
        if (cat != null && !cat.equalsIgnoreCase(s(m, "category"))) return bad("PASSWORD", "Categoria non valida");
        if (cf != null && !cf.trim().equalsIgnoreCase(s(m, "codFiscale")) && !cf.trim().equalsIgnoreCase(s(m, "username")))
            return bad("PASSWORD", "Il codice fiscale non corrisponde all'utente collegato");
        if (old != null && !old.equals(r.password)) return bad("PASSWORD", "La password attuale non è corretta");
        if (conf != null && !conf.equals(nw)) return bad("PASSWORD", "Le due password non coincidono");
        if (nw.length() < 8 || !nw.matches(".*[A-Za-z].*") || !nw.matches(".*\\d.*"))
            return bad("PASSWORD", "La password deve avere almeno 8 caratteri con lettere e numeri");
        if (nw.equals(r.password)) return bad("PASSWORD", "La nuova password deve essere diversa dalla precedente");
        (r.account.policy != null ? r.account.policy : m).addProperty("password", nw);
        removeRole(m, "primo-accesso");
        return ok(nominativo(r.account));
    }

    /** guest/password-recovery: a temporary password goes to the member's email or mobile. */
    private Res passwordRecovery(Req r) {
        String cf = trim(r.p("codiceFiscale")), tipo = r.p("tipoMessaggio");
        if (cf == null) return bad("RECUPERO", "Codice fiscale obbligatorio");
        JsonObject m = null;
        for (JsonObject x : objs(d, "members"))
            if (cf.equalsIgnoreCase(s(x, "codFiscale")) && up(r.p("category")).equalsIgnoreCase(s(x, "category"))) m = x;
        if (m == null) return bad("RECUPERO", "Codice fiscale non registrato");
        return sendTemporaryPassword(m, "SMS".equalsIgnoreCase(tipo) || "CELL".equalsIgnoreCase(tipo), r.p("redirectURL"));
    }

    /** guest|user/recupera-password {denLogin}: as above, by login name, to the email. */
    private Res recuperaPassword(Req r) {
        String login = trim(r.p("denLogin"));
        JsonObject m = login == null ? null : memberByLogin(login);
        if (m == null || r.account != null && m != r.account.m) return bad("RECUPERO", "Utente non registrato");
        // DataSourceNominativoSave reads "payload" as a member record: the notice goes in "messages"
        JsonObject out = JsonParser.parseString(new String(sendTemporaryPassword(m, false, null).body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (out.has("payload")) out.add("messages", list(o("message", out.remove("payload").getAsString())));
        return json(200, out);
    }

    private Res sendTemporaryPassword(JsonObject m, boolean sms, String link) {
        String to = sms ? s(m, "denCellulare") : s(m, "denEmail");
        if (to == null) return bad("RECUPERO", "Nessun recapito " + (sms ? "cellulare" : "email") + " registrato");
        String pwd = "Tmp" + (100000 + random.nextInt(900000));
        m.addProperty("password", pwd);
        if (!hasRole(m, "primo-accesso")) m.getAsJsonArray("roles").add("primo-accesso");
        String text = "Password temporanea: " + pwd + (link != null ? " - accedi da " + link : "");
        outbox.add(to + "|" + text);
        System.out.println("[fondo] " + (sms ? "SMS" : "email") + " a " + to + ": " + text);
        return ok(new JsonPrimitive("Password temporanea inviata a " + to.replaceAll("(?<=.{3}).(?=.*.{4})", "*")));
    }

    // ------------------------------------------------------------------ claims

    private List<JsonObject> claims(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objs(d, "pratiche")) if (s(m, "username").equals(s(c, "owner"))) out.add(c);
        return out;
    }

    private JsonObject claimOut(JsonObject c) {
        JsonObject x = c.deepCopy();
        for (String k : new String[]{"owner", "sede", "documenti", "codFiscaleBeneficiario", "tokenPacchetto", "iban"}) x.remove(k);
        JsonObject sede = sede(s(c, "sede"));
        if (sede != null) x.add("struttura", strutturaLegacy(sede));
        return x;
    }

    private Res pratiche(Req r) {
        List<JsonObject> list = claims(r.account.m);
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "dataRichiesta")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(claimOut(c));
        return json(200, o("pratiche", out));
    }

    private Res documentiPratica(Req r) {
        for (JsonObject c : claims(r.account.m))
            if (s(c, "codNumPratica").equals(r.p("num_pratica"))) {
                JsonArray docs = new JsonArray();
                for (JsonObject x : objs(c, "documenti"))
                    docs.add(o("descrizione", s(x, "descrizione"), "token", s(x, "token"), "dataInserimento", s(x, "dataInserimento")));
                return json(200, o("documenti", docs));
            }
        return json(404, ko("NOT_FOUND", "Pratica non trovata"));
    }

    private Res documentoPratica(Req r) {
        String token = r.p("token");
        for (JsonObject c : claims(r.account.m))
            for (JsonObject doc : objs(c, "documenti"))
                if (s(doc, "token").equals(token)) {
                    List<String> lines = claimLines(c);
                    lines.add(0, "Documento: " + s(doc, "descrizione") + " (inserito il " + it(s(doc, "dataInserimento")) + ")");
                    byte[] img = images.get(token);
                    return pdf(img != null ? Pdf.withImage(s(doc, "descrizione"), lines, img) : Pdf.text(s(doc, "descrizione"), lines));
                }
        return json(404, ko("NOT_FOUND", "Documento non trovato"));
    }

    private List<String> claimLines(JsonObject c) {
        List<String> l = new ArrayList<>();
        l.add("");
        l.add("Pratica n. " + s(c, "codNumPratica") + " - " + ("DIRETTA".equals(s(c, "tipoPratica")) ? "assistenza diretta" : "rimborso"));
        l.add("Beneficiario: " + s(c, "cognomeBeneficiario") + " " + s(c, "nomeBeneficiario"));
        l.add("Stato: " + s(c, "statoPratica") + ", richiesta del " + it(s(c, "dataRichiesta")));
        JsonObject sede = sede(s(c, "sede"));
        if (sede != null) l.add("Struttura: " + s(sede, "denominazione") + ", " + address(sede));
        if (c.has("dataAppuntamento")) l.add("Appuntamento: " + it(s(c, "dataAppuntamento")) + " ore " + nz(s(c, "oraAppuntamento")));
        if (c.has("dataFattura")) l.add("Data fattura: " + it(s(c, "dataFattura")));
        l.add("Prestazioni:");
        for (JsonObject x : objs(c, "danni"))
            l.add(" - " + s(x, "prestazione") + (x.has("impRichiesto") ? ": richiesti euro " + s(x, "impRichiesto") : "")
                    + (x.has("impAttuale") ? ", liquidati euro " + s(x, "impAttuale") : ""));
        if (c.has("motivoRifiuto")) l.add("Motivazione: " + s(c, "motivoRifiuto"));
        return l;
    }

    private Res pdfCard(Req r) {
        String cod = r.p("codCard");
        JsonObject m = r.account.m;
        List<JsonObject> people = new ArrayList<>(objs(m, "familiari"));
        people.add(0, m);
        for (JsonObject p : people) {
            JsonObject card = p.has("card") ? p.getAsJsonObject("card") : null;
            if (card == null || !s(card, "codCard").equals(cod)) continue;
            if (!"ENABLED".equalsIgnoreCase(s(card, "fieldState"))) return json(403, ko("CARD", "Card non disponibile"));
            JsonObject contatti = d.getAsJsonObject("contatti").getAsJsonObject(s(m, "category"));
            return pdf(Pdf.text("Card sanitaria " + cod, Arrays.asList("",
                    "Intestatario: " + s(p, "denCognome") + " " + s(p, "denNome"),
                    "Codice fiscale: " + s(p, "codFiscale"), "Data di nascita: " + it(s(p, "dataNascita")),
                    "Iscritto: " + s(m, "denCognome") + " " + s(m, "denNome") + " - " + s(m, "opzione"),
                    "Valida dal " + it(s(card, "dataDecorrenza")) + " al " + it(s(card, "dataScadenza")),
                    "Emessa il " + it(s(card, "dataEmissione")), "",
                    contatti == null ? "" : "Assistenza: numero verde " + s(contatti, "numeroVerde") + " - " + s(contatti, "email"))));
        }
        return json(404, ko("NOT_FOUND", "Card non trovata"));
    }

    private String nextClaim(String prefix) {
        int max = 0;
        for (JsonObject c : objs(d, "pratiche")) {
            Matcher x = Pattern.compile(prefix + "-\\d{4}-(\\d+)").matcher(s(c, "codNumPratica"));
            if (x.matches()) max = Math.max(max, Integer.parseInt(x.group(1)));
        }
        return String.format("%s-%d-%06d", prefix, LocalDate.now().getYear(), max + 1);
    }

    /** A new claim (P: direct booking, R: reimbursement) for a person of the family, plus the given fields. */
    private JsonObject claim(String prefix, JsonObject who, Object... fields) {
        JsonObject c = o("codNumPratica", nextClaim(prefix), "tipoPratica", prefix.equals("P") ? "DIRETTA" : "INDIRETTA",
                "statoPratica", "INSERITA", "dataRichiesta", LocalDate.now().toString(), "cognomeBeneficiario", s(who, "denCognome"),
                "nomeBeneficiario", s(who, "denNome"), "codFiscaleBeneficiario", s(who, "codFiscale"));
        JsonObject more = o(fields);
        for (String k : more.keySet()) c.add(k, more.get(k));
        return c;
    }

    /** Stores a new claim with its documents, tells the member, and answers it as the payload. */
    private Res newClaim(Account a, JsonObject c, List<String[]> docNames, List<byte[]> docData, String what) {
        JsonObject m = a.m;
        c.addProperty("owner", s(m, "username"));
        JsonArray docs = new JsonArray();
        for (int i = 0; i < docData.size(); i++) {
            String token = "DOC-" + s(c, "codNumPratica") + "-" + (i + 1);
            docs.add(o("descrizione", docNames.get(i)[0], "token", token, "dataInserimento", LocalDate.now().toString()));
            images.put(token, docData.get(i));
        }
        c.add("documenti", docs);
        d.getAsJsonArray("pratiche").add(c);
        arrIn(m, "notifiche").add(o("oggetto", what + " ricevuta", "testo", "Abbiamo ricevuto la pratica " + s(c, "codNumPratica")
                        + " per " + s(c, "cognomeBeneficiario") + " " + s(c, "nomeBeneficiario") + ".", "dataInvio", LocalDate.now().toString(),
                "codNumPratica", s(c, "codNumPratica"), "cognomeBeneficiario", s(c, "cognomeBeneficiario"), "nomeBeneficiario", s(c, "nomeBeneficiario")));
        return ok(claimOut(c));
    }

    private Res saveDdr(Req r) {
        JsonObject m = r.account.m;
        Part part = r.part("ddr");
        if (part == null) return bad("DDR_DATI", "Dati della richiesta mancanti");
        if (!hasRole(m, "ddr")) return bad("DDR_NON_ABILITATO", "Il tuo profilo non è abilitato alle richieste di rimborso");
        JsonObject q = JsonParser.parseString(part.text()).getAsJsonObject();
        JsonObject who = person(m, null, s(q, "cognomeBeneficiario"), s(q, "nomeBeneficiario"));
        if (who == null) return bad("DDR_BENEFICIARIO", "Il beneficiario non fa parte del nucleo");
        List<JsonObject> prest = objs(q, "prestazioni");
        if (prest.isEmpty()) return bad("DDR_PRESTAZIONI", "Indicare almeno una spesa");
        JsonArray danni = new JsonArray();
        LocalDate first = null, today = LocalDate.now();
        for (JsonObject p : prest) {
            JsonObject[] node = ddrNode(s(p, "codice"), d.getAsJsonArray("capitoliDDR"), null);
            if (node == null) return bad("DDR_VOCE", "Voce di spesa sconosciuta: " + s(p, "codice"));
            BigDecimal imp = amount(p.get("importo")), bollo = amount(p.get("importoBollo"));
            if (imp == null || imp.signum() <= 0) return bad("DDR_IMPORTO", "Importo non valido per " + s(node[0], "descrizione"));
            LocalDate df = day(s(p, "dataFattura"));
            if (df == null || df.isAfter(today)) return bad("DDR_DATA", "Data della fattura mancante o futura");
            if (df.isBefore(today.minusDays(365))) return bad("DDR_DATA", "Fattura emessa da oltre un anno");
            first = first == null || df.isBefore(first) ? df : first;
            JsonObject rate = node[0].has("rimborso") ? node[0] : node[1];
            BigDecimal calc = imp.multiply(BigDecimal.valueOf(rate.get("rimborso").getAsInt())).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            danni.add(o("codice", s(node[0], "codice"), "prestazione", s(node[0], "descrizione"),
                    "impRichiesto", imp.add(bollo == null ? BigDecimal.ZERO : bollo).setScale(2, RoundingMode.HALF_UP), "impDannoCalc1", calc,
                    "numeroFattura", s(p, "numeroFattura"), "ente", s(p, "ente")));
        }
        String iban = s(q, "iban") != null ? ibanOk(s(q, "iban")) : s(m, "iban");
        if (iban == null) return bad("DDR_IBAN", "IBAN per l'accredito mancante o non valido");
        List<String[]> names = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        String lastName = null;
        for (Part p : r.parts) {
            if (p.name.equals("file_name")) lastName = p.text();
            if (p.name.equals("file") && p.data.length > 0) {
                names.add(new String[]{lastName != null ? lastName : "Documento " + (data.size() + 1)});
                data.add(p.data);
                lastName = null;
            }
        }
        if (data.isEmpty()) return bad("DDR_DOCUMENTI", "Allegare almeno un documento di spesa");
        JsonObject c = claim("R", who, "dataFattura", first.toString(), "percettore", "ISCRITTO",
                "medicoPersonalizzato", false, "iban", iban, "danni", danni,
                "note", s(q, "secondaCopertura") != null ? "Seconda copertura: " + s(q, "secondaCopertura") : null);
        return newClaim(r.account, c, names, data, "Richiesta di rimborso");
    }

    /** The DDR tree node with this code and its parent, or null. */
    private static JsonObject[] ddrNode(String code, JsonArray nodes, JsonObject parent) {
        if (code == null || nodes == null) return null;
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (code.equals(s(n, "codice"))) return new JsonObject[]{n, parent != null ? parent : n};
            JsonObject[] in = ddrNode(code, n.getAsJsonArray("dettagli"), n);
            if (in != null) return in;
        }
        return null;
    }

    /** mobile/user/pic and pic-semplice: the older booking wizards. */
    private Res savePic(Req r) {
        Part part = r.part("pic");
        if (part == null) return bad("PIC_DATI", "Dati della prenotazione mancanti");
        JsonObject q = JsonParser.parseString(part.text()).getAsJsonObject();
        boolean semplice = r.path.endsWith("pic-semplice");
        JsonObject who = person(r.account.m, null, s(q, "cognomeBeneficiario"), s(q, "nomeBeneficiario"));
        if (who == null) return bad("PIC_BENEFICIARIO", "Il beneficiario non fa parte del nucleo");
        JsonObject st = q.has("struttura") ? q.getAsJsonObject("struttura") : new JsonObject();
        JsonObject sede = sede(s(st, "codNominativo"), s(st, "codiceSede"));
        if (sede == null || !valid(sede, LocalDate.now())) return bad("PIC_STRUTTURA", "Struttura non convenzionata");
        JsonObject pr = q.has("prestazione") ? q.getAsJsonObject("prestazione") : new JsonObject();
        JsonObject cat = catalog(s(pr, "codice"));
        String nome = cat != null ? s(cat, "denominazione") : trim(s(pr, "descrizione"));
        if (nome == null) return bad("PIC_PRESTAZIONE", "Indicare la prestazione");
        String tipo = up(s(q, "tipologia"));
        LocalDate app = day(s(q, "dataAppuntamento")), ric = day(s(q, "dataInizioRicovero")),
                pref = day(s(q, "dataInizioPreferenzaAppuntamento")), prefEnd = day(s(q, "dataFinePreferenzaAppuntamento"));
        if (!semplice && app == null && ric == null) return bad("PIC_DATA", "Indicare la data dell'appuntamento");
        if (semplice && pref == null && ric == null) return bad("PIC_DATA", "Indicare il periodo preferito o la data del ricovero");
        LocalDate when = app != null ? app : ric != null ? ric : pref;
        if (when.isBefore(LocalDate.now())) return bad("PIC_DATA", "La data indicata è già passata");
        if (s(q, "tokenPacchettoPrestazione") != null && packageRowByToken(s(q, "tokenPacchettoPrestazione")) == null)
            return bad("PIC_PACCHETTO", "Pacchetto di prevenzione non più disponibile");
        JsonObject medico = q.has("medico") ? q.getAsJsonObject("medico") : null;
        JsonObject c = claim("P", who, "dataAppuntamento", when.toString(), "oraAppuntamento", s(q, "oraAppuntamento"),
                "descMedico", medico == null ? null : (nz(s(medico, "cognome")) + " " + nz(s(medico, "nome"))).trim(),
                "medicoPersonalizzato", bool(medico, "custom"),
                "note", join(s(q, "noteAppuntamento"), pref != null ? "Preferenza dal " + it(pref.toString())
                        + (prefEnd != null ? " al " + it(prefEnd.toString()) : "") : null, "RI".equals(tipo) ? "Ricovero" : null),
                "sede", key(sede), "danni", list(o("codice", cat != null ? s(cat, "codice") : s(pr, "codice"), "prestazione", nome)));
        List<String[]> names = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        Part f = r.part("file"), fn = r.part("file_name");
        if (f != null && f.data.length > 0) {
            names.add(new String[]{fn != null ? fn.text() : "Prescrizione"});
            data.add(f.data);
        }
        return newClaim(r.account, c, names, data, "Prenotazione");
    }

    /** mobile/user/v2/pic: the booking flow; part "pratica" plus file_i / descrizione_i / file_name_i. */
    private Res savePicV2(Req r) {
        Part part = r.part("pratica");
        if (part == null) return bad("PIC_DATI", "Dati della prenotazione mancanti");
        JsonObject q = JsonParser.parseString(part.text()).getAsJsonObject();
        JsonObject m = r.account.m;
        JsonObject who = person(m, s(q, "codiceFiscaleBeneficiario"), s(q, "cognomeBeneficiario"), s(q, "nomeBeneficiario"));
        if (who == null) return bad("PIC_BENEFICIARIO", "Il beneficiario non fa parte del nucleo");
        JsonObject st = q.has("struttura") && q.get("struttura").isJsonObject() ? q.getAsJsonObject("struttura") : new JsonObject();
        JsonObject sede = sede(s(st, "codNominativo"), s(st, "codiceSede"));
        if (sede == null || !valid(sede, LocalDate.now())) return bad("PIC_STRUTTURA", "Scegliere una struttura convenzionata");
        List<JsonObject> dn = objs(q, "danni");
        JsonArray danni = new JsonArray();
        String tipologia = s(q, "tipologia");
        for (JsonObject x : dn) {
            JsonObject cat = catalog(s(x, "codPrestazioneMaster"));
            String nome = cat != null ? s(cat, "denominazione") : trim(s(x, "prestazione"));
            if (nome == null) return bad("PIC_PRESTAZIONE", "Prestazione non riconosciuta");
            if (cat != null && "DENTARIA_PRIMA_VISITA".equals(tipologia) && !emissionEnabled(m, who, cat))
                return bad("PIC_LIMITE", nome + ": limite annuo raggiunto per " + s(who, "denNome"));
            JsonArray denti = new JsonArray();
            for (JsonObject t : objs(x, "listaCuraDentaria")) denti.add(s(t, "codDente"));
            danni.add(o("codice", cat != null ? s(cat, "codice") : null, "prestazione", nome,
                    "descPrestazioneClinica", s(x, "descPrestazioneClinica"), "denti", denti.size() > 0 ? denti : null));
        }
        boolean campagna = bool(q, "campagna");
        String token = s(q, "tokenPacchetto");
        if (campagna) {
            JsonObject pack = token == null ? null : packageByToken(token);
            if (pack == null || !eligible(who, pack, LocalDate.now()) || packageUsed(m, who, token))
                return bad("PIC_PACCHETTO", "Pacchetto di prevenzione non disponibile per " + s(who, "denNome"));
        }
        LocalDate app = day(s(q, "dataAppuntamento")), from = day(s(q, "dataInizioPreferenzaAppuntamento")),
                to = day(s(q, "dataFinePreferenzaAppuntamento"));
        boolean fissato = bool(q, "appuntamentoFissatoIscritto");
        if (fissato && app == null) return bad("PIC_DATA", "Indicare la data dell'appuntamento");
        if (app != null && app.isBefore(LocalDate.now())) return bad("PIC_DATA", "La data dell'appuntamento è già passata");
        if (from != null && to != null && to.isBefore(from)) return bad("PIC_DATA", "Periodo di disponibilità non valido");
        JsonObject medico = q.has("medico") && q.get("medico").isJsonObject() ? q.getAsJsonObject("medico") : null;
        JsonObject c = claim("P", who, "dataAppuntamento", app != null ? app.toString() : null,
                "oraAppuntamento", s(q, "oraAppuntamento"),
                "descMedico", medico == null ? null : (nz(s(medico, "cognome")) + " " + nz(s(medico, "nome"))).trim(),
                "medicoPersonalizzato", bool(q, "medicoPersonalizzato"),
                "note", join(s(q, "noteAppuntamento"), app == null && from != null ? "Disponibilità dal " + it(from.toString())
                        + (to != null ? " al " + it(to.toString()) : "") : null, app == null && from == null ? "Appuntamento da concordare con la struttura" : null),
                "sede", key(sede), "tokenPacchetto", campagna ? token : null, "danni", danni);
        List<String[]> names = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        for (Part p : r.parts) {
            if (!p.name.matches("file_\\d+") || p.data.length == 0) continue;
            String i = p.name.substring(5);
            Part desc = r.part("descrizione_" + i), fn = r.part("file_name_" + i);
            names.add(new String[]{desc != null ? desc.text() : fn != null ? fn.text() : p.filename != null ? p.filename : "Documento " + i});
            data.add(p.data);
        }
        return newClaim(r.account, c, names, data, "Prenotazione");
    }

    // ------------------------------------------------------------------ structures and doctors

    private JsonObject sede(String key) {
        if (key == null) return null;
        for (JsonObject s : objs(d, "strutture")) if (key.equals(key(s))) return s;
        return null;
    }

    private JsonObject sede(String struttura, String codSede) {
        return struttura == null || codSede == null ? null : sede(struttura + "-" + codSede);
    }

    private static String key(JsonObject sede) {
        return s(sede, "codiceStruttura") + "-" + s(sede, "codice");
    }

    private static boolean valid(JsonObject sede, LocalDate at) {
        LocalDate from = day(s(sede, "contrattoDataInizio")), to = day(s(sede, "contrattoDataFine"));
        return (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to));
    }

    private String provincia(String code) {
        for (JsonObject p : objs(d, "province")) if (s(p, "codProvincia").equalsIgnoreCase(code)) return s(p, "denProvincia");
        return code;
    }

    private static String address(JsonObject sede) {
        return s(sede, "indirizzo") + ", " + s(sede, "cap") + " " + s(sede, "localita") + " (" + s(sede, "codiceProvincia") + ")";
    }

    private static JsonObject strutturaLegacy(JsonObject s) {
        return o("codNominativo", s(s, "codiceStruttura"), "codiceSede", s(s, "codice"), "ragioneSociale", s(s, "denominazione"),
                "tipoIstituzione", s(s, "tipo"), "indirizzo", s(s, "indirizzo"), "localita", s(s, "localita"), "cap", s(s, "cap"),
                "provincia", s(s, "codiceProvincia"), "telefono", s(s, "telefono"), "latitudine", s.get("latitudine"),
                "longitudine", s.get("longitudine"), "codConvenzione", s(s, "codiceContratto"));
    }

    private JsonObject sedeSolr(JsonObject s, Double rank) {
        JsonObject x = o("codiceStruttura", s(s, "codiceStruttura"), "codice", s(s, "codice"), "codiceStrutturaCodiceSede", key(s),
                "denominazione", s(s, "denominazione"), "partitaIva", s(s, "partitaIva"), "indirizzo", s(s, "indirizzo"),
                "cap", s(s, "cap"), "localita", s(s, "localita"), "codiceProvincia", s(s, "codiceProvincia"),
                "provincia", provincia(s(s, "codiceProvincia")), "codiceNazione", "IT", "nazione", "ITALIA",
                "latitudine", s.get("latitudine"), "longitudine", s.get("longitudine"), "note", s(s, "note"), "rank", rank,
                "tags", s.get("tags"), "tipo", s(s, "tipo"), "codiceNetwork", s(s, "network"), "network", s(s, "network"),
                "statoContratto", valid(s, LocalDate.now()) ? "A" : "C", "codiceContratto", s(s, "codiceContratto"),
                "contrattoDataInizio", s(s, "contrattoDataInizio"), "contrattoDataFine", s(s, "contrattoDataFine"),
                "telefono", s(s, "telefono"), "tipoConvenzioneStruttura", s(s, "tipoConvenzione"));
        return x;
    }

    private JsonObject prestazioneSolr(JsonObject p, JsonObject s) {
        return o("codicePrestazione", s(p, "codice"), "prestazione", s(p, "denominazione"), "codiceContratto", s(s, "codiceContratto"),
                "codiceCategoriaPrestazione", s(p, "categoria"), "categoriaPrestazione", s(p, "categoria"),
                "prestazioneStrutturaSanitaria", s(p, "alias"), "prestazioneDataInizio", s(s, "contrattoDataInizio"),
                "prestazioneDataFine", s(s, "contrattoDataFine"));
    }

    private JsonObject catalog(String code) {
        if (code == null) return null;
        for (JsonObject p : objs(d, "prestazioni")) if (code.equalsIgnoreCase(s(p, "codice"))) return p;
        return null;
    }

    private List<JsonObject> offered(JsonObject sede) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : sede.getAsJsonArray("prestazioni")) out.add(catalog(c.getAsString()));
        return out;
    }

    private static boolean named(JsonObject p, String name) {
        return has(s(p, "denominazione"), name) || has(s(p, "alias"), name);
    }

    /** Filters shared by the searches; null or empty filters let everything through. */
    private List<JsonObject> sedi(Req r, Predicate<JsonObject> extra, String nameKey, String provKey, String locKey,
                                  String latKey, String lonKey, String kmKey, LocalDate at) {
        List<String> nets = r.all("networkList"), servizi = r.all("servizioErogatoList");
        Double lat = num(r.p(latKey)), lon = num(r.p(lonKey)), km = num(r.p(kmKey));
        String name = r.p(nameKey), prov = trim(r.p(provKey)), loc = r.p(locKey);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objs(d, "strutture")) {
            if (!valid(s, at) || !has(s(s, "denominazione"), name) || !has(s(s, "localita"), loc)) continue;
            if (prov != null && !prov.equalsIgnoreCase(s(s, "codiceProvincia")) && !prov.equalsIgnoreCase(provincia(s(s, "codiceProvincia")))) continue;
            if (!nets.isEmpty() && nets.stream().noneMatch(n -> n.equalsIgnoreCase(s(s, "network")))) continue;
            if (!servizi.isEmpty() && servizi.stream().noneMatch(x -> tagged(s, x))) continue;
            if (lat != null && lon != null && km != null && km > 0 && dist(s, lat, lon) > km) continue;
            if (extra == null || extra.test(s)) out.add(s);
        }
        if (lat != null && lon != null) out.sort(Comparator.comparingDouble(s -> dist(s, lat, lon)));
        else out.sort(Comparator.comparing(s -> s(s, "denominazione")));
        return out;
    }

    private static boolean tagged(JsonObject sede, String servizio) {
        for (JsonElement t : sede.getAsJsonArray("tags"))
            if (t.getAsString().equalsIgnoreCase(servizio) || ("DIAGNOSTICA".equalsIgnoreCase(servizio) && DIAGNOSTICA_TAGS.contains(t.getAsString())))
                return true;
        return false;
    }

    private static double dist(JsonObject s, double lat, double lon) {
        double la = Math.toRadians(s.get("latitudine").getAsDouble()), lo = Math.toRadians(s.get("longitudine").getAsDouble());
        double dLa = la - Math.toRadians(lat), dLo = lo - Math.toRadians(lon);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject solr(JsonArray list) {
        return o("counter", list.size(), "list", list);
    }

    /** Legacy mobile/user|guest/ricerca-strutture. */
    private Res ricercaStrutture(Req r) {
        String filtro = up(r.p("filtro")), cap = r.p("cap"), cod = r.p("codice_prestazione");
        LocalDate at = r.p("data_riferimento") != null && day(r.p("data_riferimento")) != null ? day(r.p("data_riferimento")) : LocalDate.now();
        List<JsonObject> found = sedi(r, s -> (cap == null || s(s, "cap").startsWith(cap.trim()))
                        && (cod == null || s.getAsJsonArray("prestazioni").contains(new JsonPrimitive(cod)))
                        && (filtro.isEmpty() || filtro.equals("DENTISTI") && tagged(s, "ODONTOIATRIA")
                        || filtro.equals("DIAGNOSTICA") && (tagged(s, "DIAGNOSTICA") || tagged(s, "LABORATORIO"))
                        || filtro.equals("VISITE") && tagged(s, "VISITA_SPECIALISTICA")),
                "ragione_sociale", "provincia", "localita", "latitude", "longitude", "distance", at);
        JsonArray out = new JsonArray();
        for (JsonObject s : limit(found, r.p("length"))) out.add(strutturaLegacy(s));
        return json(200, o("strutture", out));
    }

    /** mobile/user/sede, legacy (networkList=MELVARO, comma lists) and Retrofit; ranked, best first. */
    private Res sede(Req r) {
        Double lat = num(r.p("latitudine")), lon = num(r.p("longitudine"));
        List<JsonObject> found = sedi(r, null, "denominazione", "codiceProvincia", "localita", "latitudine", "longitudine", "raggio", LocalDate.now());
        Map<JsonObject, Double> rank = new LinkedHashMap<>();
        for (JsonObject s : found)
            rank.put(s, ("PREFERENZIALE".equals(s(s, "tipoConvenzione")) ? 1.0 : 0.5) + (lat != null && lon != null ? 1 / (1 + dist(s, lat, lon)) : 0));
        found.sort(Comparator.comparing((JsonObject s) -> -rank.get(s)));
        JsonArray out = new JsonArray();
        for (JsonObject s : found) out.add(sedeSolr(s, Math.round(rank.get(s) * 1000) / 1000.0));
        return ok(solr(out));
    }

    private Res sedeSuggest(Req r) {
        Set<String> names = new TreeSet<>();
        for (JsonObject s : sedi(r, null, "denominazione", "-", "-", "-", "-", "-", LocalDate.now())) names.add(s(s, "denominazione"));
        JsonArray out = new JsonArray();
        for (String n : names) out.add(o("suggest", n));
        return ok(solr(out));
    }

    /** user/prestazione (clinical) and user/prestazione/prevenzione: sites with the matching services. */
    private Res prestazioneSearch(Req r, boolean prevenzione) {
        String codS = r.p("codiceStruttura"), codSede = r.p("codiceSede"), cod = r.p("codicePrestazione");
        String name = prevenzione ? r.p("denominazionePrestazione") : r.p("prestazioneStrutturaSanitaria");
        Set<String> inCampaigns = new LinkedHashSet<>();
        for (JsonObject[] row : packageRows(LocalDate.now())) inCampaigns.add(s(row[3], "codPrestazione"));
        JsonArray out = new JsonArray();
        for (JsonObject s : sedi(r, s -> (codS == null || codS.equals(s(s, "codiceStruttura"))) && (codSede == null || codSede.equals(s(s, "codice"))),
                prevenzione ? "denominazioneStruttura" : "denominazioneSede", "codiceProvincia", "localita", "latitudine", "longitudine", "raggio", LocalDate.now())) {
            JsonArray pl = new JsonArray();
            for (JsonObject p : offered(s)) {
                boolean prev = "PREVENZIONE".equals(s(p, "categoria")) || inCampaigns.contains(s(p, "codice"));
                if (prevenzione ? (cod != null ? cod.equalsIgnoreCase(s(p, "codice")) : prev && named(p, name))
                        : !"PREVENZIONE".equals(s(p, "categoria")) && named(p, name))
                    pl.add(prestazioneSolr(p, s));
            }
            if (pl.size() > 0) out.add(o("sede", sedeSolr(s, null), "prestazioneList", pl));
        }
        return ok(solr(out));
    }

    /** Where the member lives: the geolocated DOMICILIO or RESIDENZA, else null. */
    private static double[] home(JsonObject m) {
        for (String t : new String[]{"DOMICILIO", "RESIDENZA"})
            for (JsonObject x : objs(m, "recapiti"))
                if (t.equals(s(x, "tipoRecapito")) && x.has("latitudine"))
                    return new double[]{x.get("latitudine").getAsDouble(), x.get("longitudine").getAsDouble()};
        return null;
    }

    private static String homeProvince(JsonObject m) {
        for (JsonObject x : objs(m, "recapiti")) if ("RESIDENZA".equals(s(x, "tipoRecapito"))) return s(x, "provincia");
        return null;
    }

    /** Sites within km of the member's home (or in the home province when it is not geolocated). */
    private JsonArray nearby(JsonObject m, double km, LocalDate at, Predicate<JsonObject> site, Predicate<JsonObject> service) {
        double[] h = home(m);
        String prov = homeProvince(m);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : objs(d, "strutture"))
            if (valid(s, at) && site.test(s) && (h != null ? dist(s, h[0], h[1]) <= km : s(s, "codiceProvincia").equalsIgnoreCase(prov)))
                found.add(s);
        if (h != null) found.sort(Comparator.comparingDouble(s -> dist(s, h[0], h[1])));
        JsonArray out = new JsonArray();
        for (JsonObject s : found) {
            JsonArray pl = new JsonArray();
            for (JsonObject p : offered(s)) if (service.test(p)) pl.add(prestazioneSolr(p, s));
            if (pl.size() > 0) out.add(o("sede", sedeSolr(s, null), "prestazioneList", pl));
        }
        return out;
    }

    private Res geoloc(Req r, String prestazione, String tag, double km) {
        return ok(solr(nearby(r.account.m, km, LocalDate.now(), s -> tag == null || tagged(s, tag), p -> named(p, prestazione))));
    }

    private Res otticaGeoloc(Req r) {
        LocalDate at = day(r.p("dataRiferimento")) != null ? day(r.p("dataRiferimento")) : LocalDate.now();
        return ok(solr(nearby(r.account.m, OTTICA_KM, at, s -> tagged(s, "OTTICO"), p -> "OTTICA".equals(s(p, "categoria")))));
    }

    private Res autorizzazione(Req r, String what) {
        JsonObject m = r.account.m;
        JsonObject who = person(m, null, r.p("cognome"), r.p("nome"));
        if (who == null) return json(404, ko("BENEFICIARIO", "Beneficiario non presente nel nucleo"));
        String legame = who == m ? "titolare" : s(who, "tipoLegame");
        return pdf(Pdf.text("Autorizzazione al rimborso - " + what, Arrays.asList("",
                "Il fondo autorizza la prestazione di " + what + " in forma rimborsuale per:",
                "Beneficiario: " + s(who, "denCognome") + " " + s(who, "denNome") + " (" + legame.toLowerCase(Locale.ROOT) + ")",
                "Codice fiscale: " + s(who, "codFiscale") + ", nato/a il " + it(s(who, "dataNascita")),
                "Iscritto: " + s(m, "denCognome") + " " + s(m, "denNome") + " - " + s(m, "opzione"),
                "Struttura scelta: " + nz(r.p("nomeStruttura")), "Indirizzo: " + nz(r.p("indirizzoStruttura")), "",
                "Rilasciata il " + it(LocalDate.now().toString()) + ", valida 90 giorni.",
                "Presentare questa autorizzazione con la fattura per la richiesta di rimborso.")));
    }

    /** Doctors working at the site given by cod_nominativo / codice_sede. */
    private List<JsonObject> doctorsAt(String struttura, String codSede) {
        List<JsonObject> out = new ArrayList<>();
        if (blank(struttura) && blank(codSede)) return out;
        for (JsonObject doc : objs(d, "medici"))
            for (JsonElement k : doc.getAsJsonArray("sedi")) {
                String[] p = k.getAsString().split("-");
                if ((blank(struttura) || p[0].equals(struttura)) && (blank(codSede) || p[1].equals(codSede))) {
                    out.add(doc);
                    break;
                }
            }
        return out;
    }

    private static String spec(JsonObject doc, String wanted) {
        for (JsonElement e : doc.getAsJsonArray("specializzazioni"))
            if (wanted == null || e.getAsString().equalsIgnoreCase(wanted.trim())) return e.getAsString();
        return null;
    }

    private Res mediciSede(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject doc : doctorsAt(r.p("cod_nominativo"), r.p("codice_sede"))) {
            String sp = spec(doc, r.p("specializzazione"));
            if (sp != null) out.add(o("cognome", s(doc, "cognome"), "nome", s(doc, "nome"), "specializzazione", sp, "custom", false));
        }
        return json(200, o("medici", out));
    }

    private Res specializzazioni(Req r) {
        Set<String> specs = new TreeSet<>();
        for (JsonObject doc : doctorsAt(r.p("cod_nominativo"), r.p("codice_sede")))
            for (JsonElement e : doc.getAsJsonArray("specializzazioni")) specs.add(e.getAsString());
        return json(200, o("specializzazioni", list(specs.toArray())));
    }

    /** mobile/user|guest/ricerca-medici-filtro: one row per doctor and site. */
    private Res ricercaMedici(Req r) {
        String nome = r.p("nome_medico"), codSpec = r.p("codice_specializzazione");
        String wanted = trim(codSpec);
        for (JsonObject sp : objs(d, "specializzazioni")) if (s(sp, "codice").equalsIgnoreCase(nz(codSpec))) wanted = s(sp, "descrizione");
        List<JsonObject> sites = sedi(r, null, "ragione_sociale", "provincia", "localita", "latitude", "longitude", "distance", LocalDate.now());
        JsonArray out = new JsonArray();
        for (JsonObject s : sites)
            for (JsonObject doc : doctorsAt(s(s, "codiceStruttura"), s(s, "codice"))) {
                String full = s(doc, "cognome") + " " + s(doc, "nome");
                String sp = spec(doc, wanted);
                if (sp == null || !(has(full, nome) || has(s(doc, "nome") + " " + s(doc, "cognome"), nome))) continue;
                JsonObject row = strutturaLegacy(s);
                row.remove("codConvenzione");
                row.addProperty("nomeMedico", full);
                row.addProperty("specializzazione", sp);
                out.add(row);
            }
        Integer max = num(r.p("length")) == null ? null : num(r.p("length")).intValue();
        while (max != null && out.size() > max) out.remove(out.size() - 1);
        return json(200, o("mediciRicerca", out));
    }

    /** Legacy get-prestazioni: services of one site for a PIC type, restricted to a doctor's fields. */
    private Res prestazioniSede(Req r) {
        JsonObject sede = sede(r.p("cod_nominativo"), r.p("codice_sede"));
        JsonArray out = new JsonArray();
        if (sede != null) {
            JsonObject doc = null;
            for (JsonObject x : doctorsAt(r.p("cod_nominativo"), r.p("codice_sede")))
                if (s(x, "cognome").equalsIgnoreCase(nz(r.p("cognome_medico"))) && s(x, "nome").equalsIgnoreCase(nz(r.p("nome_medico")))) doc = x;
            String tipo = r.p("tipologia");
            for (JsonObject p : offered(sede)) {
                if (tipo != null && !contains(p.getAsJsonArray("tipologie"), tipo)) continue;
                if (doc != null && (s(p, "specializzazione") == null || spec(doc, s(p, "specializzazione")) == null)) continue;
                out.add(o("descrizione", s(p, "alias"), "denominazione", s(p, "denominazione"),
                        "medico", doc == null ? null : s(doc, "cognome") + " " + s(doc, "nome"), "convenzione", s(sede, "codiceContratto"), "codice", s(p, "codice")));
            }
        }
        return json(200, o("prestazioni", out));
    }

    private Res prestazioniPic(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : objs(d, "prestazioni"))
            if (r.p("tipologia") == null || contains(p.getAsJsonArray("tipologie"), r.p("tipologia")))
                out.add(o("descrizione", s(p, "alias"), "denominazione", s(p, "denominazione"), "codice", s(p, "codice")));
        return json(200, o("prestazioni", out));
    }

    // ------------------------------------------------------------------ campaigns and packages

    /** [campaign, package, null, package service] for every service of packages active at the date. */
    private List<JsonObject[]> packageRows(LocalDate at) {
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject c : objs(d, "campagne"))
            for (JsonObject p : objs(c, "pacchetti"))
                if (between(at, s(c, "dataInizio"), s(c, "dataFine")) && between(at, s(p, "dataInizio"), s(p, "dataFine")))
                    for (JsonObject x : objs(p, "prestazioni")) rows.add(new JsonObject[]{c, p, null, x});
        return rows;
    }

    private JsonObject[] packageRowByToken(String tokenPacchettoPrestazione) {
        for (JsonObject[] row : packageRows(LocalDate.now()))
            if (s(row[3], "tokenPacchettoPrestazione").equals(tokenPacchettoPrestazione)) return row;
        return null;
    }

    private JsonObject packageByToken(String token) {
        for (JsonObject[] row : packageRows(LocalDate.now())) if (s(row[1], "tokenPacchetto").equals(token)) return row[1];
        return null;
    }

    private static boolean eligible(JsonObject who, JsonObject pack, LocalDate at) {
        LocalDate born = day(s(who, "dataNascita"));
        int age = born == null ? -1 : Period.between(born, at).getYears();
        String sex = s(pack, "tipoSesso");
        return age >= pack.get("etaMin").getAsInt() && age <= pack.get("etaMax").getAsInt()
                && (blank(sex) || sex.equalsIgnoreCase(s(who, "tipoSesso")));
    }

    private boolean packageUsed(JsonObject m, JsonObject who, String token) {
        for (JsonObject c : claims(m))
            if (token.equals(s(c, "tokenPacchetto")) && s(who, "codFiscale").equals(s(c, "codFiscaleBeneficiario"))
                    && !"RESPINTA".equals(s(c, "statoPratica"))) return true;
        return false;
    }

    private Res pacchettoPrevenzione(Req r) {
        LocalDate at = day(r.p("data_riferimento")) != null ? day(r.p("data_riferimento")) : LocalDate.now();
        JsonArray out = new JsonArray();
        for (JsonObject[] row : packageRows(at)) {
            JsonObject c = row[0], p = row[1], x = row[3], cat = catalog(s(x, "codPrestazione"));
            out.add(o("tokenCampagna", s(c, "tokenCampagna"), "codCampagna", s(c, "codCampagna"), "descCampagna", s(c, "descCampagna"),
                    "dataInizioCampagna", s(c, "dataInizio"), "dataFineCampagna", s(c, "dataFine"), "tokenPacchetto", s(p, "tokenPacchetto"),
                    "codPacchetto", s(p, "codPacchetto"), "descPacchetto", s(p, "descPacchetto"), "dataInizioPacchetto", s(p, "dataInizio"),
                    "dataFinePacchetto", s(p, "dataFine"), "etaMin", s(p, "etaMin"), "etaMax", s(p, "etaMax"), "tipoSesso", s(p, "tipoSesso"),
                    "tokenPrestazione", s(x, "tokenPrestazione"), "tokenPacchettoPrestazione", s(x, "tokenPacchettoPrestazione"),
                    "codPrestazione", s(x, "codPrestazione"), "denPrestazione", s(cat, "denominazione"), "codPrestazioneMaster", s(x, "codPrestazione")));
        }
        return json(200, o("pacchettoPrevenzione", out));
    }

    private List<JsonObject> nucleus(JsonObject m) {
        List<JsonObject> people = new ArrayList<>(objs(m, "familiari"));
        people.add(0, m);
        return people;
    }

    /** Active campaigns with at least one package someone in the family can still book. */
    private Res campagne(Req r) {
        JsonArray out = new JsonArray();
        LocalDate now = LocalDate.now();
        for (JsonObject c : objs(d, "campagne")) {
            if (!between(now, s(c, "dataInizio"), s(c, "dataFine"))) continue;
            if (!beneficiaries(r.account.m, c, now).isEmpty())
                out.add(o("tokenCampagna", c.get("tokenCampagna"), "codCampagna", s(c, "codCampagna"), "descCampagna", s(c, "descCampagna"),
                        "dataInizio", s(c, "dataInizio"), "dataFine", s(c, "dataFine"), "tipoCampagna", s(c, "tipoCampagna")));
        }
        return ok(out);
    }

    private List<JsonObject> beneficiaries(JsonObject m, JsonObject c, LocalDate at) {
        List<JsonObject> out = new ArrayList<>();
        String opzione = objs(m, "polizze").isEmpty() ? s(m, "opzione") : s(objs(m, "polizze").get(0), "opzione");
        for (JsonObject who : nucleus(m)) {
            if (!bool(who, "fgPacchettoPrevenzione")) continue;
            JsonArray packs = new JsonArray();
            for (JsonObject p : objs(c, "pacchetti")) {
                if (!between(at, s(p, "dataInizio"), s(p, "dataFine")) || !eligible(who, p, at) || packageUsed(m, who, s(p, "tokenPacchetto"))) continue;
                JsonArray pr = new JsonArray();
                for (JsonObject x : objs(p, "prestazioni"))
                    pr.add(o("codPrestazione", s(x, "codPrestazione"), "denPrestazione", s(catalog(s(x, "codPrestazione")), "denominazione"),
                            "codPrestazioneMaster", s(x, "codPrestazione"), "codCapitolo", s(x, "codCapitolo")));
                packs.add(o("tokenPacchetto", p.get("tokenPacchetto"), "codPacchetto", s(p, "codPacchetto"), "descPacchetto", s(p, "descPacchetto"),
                        "dataInizio", s(p, "dataInizio"), "dataFine", s(p, "dataFine"), "codCapitolo", s(p, "codCapitolo"),
                        "codOpzione", s(p, "codOpzione"), "prestazioni", pr));
            }
            if (packs.size() == 0) continue;
            out.add(o("denCognome", s(who, "denCognome"), "denNome", s(who, "denNome"), "tipoSesso", s(who, "tipoSesso"),
                    "codFiscale", s(who, "codFiscale"), "dataNascita", s(who, "dataNascita"), "denEmailPerPratica", s(m, "denEmail"),
                    "denCellularePerPratica", s(m, "denCellulare"), "tipoLegame", s(who, "tipoLegame"), "codOpzione", opzione,
                    "campagna", o("codCampagna", s(c, "codCampagna"), "descCampagna", s(c, "descCampagna"), "tipoCampagna", s(c, "tipoCampagna"),
                            "tipologia", s(c, "tipologia"), "pacchetti", packs)));
        }
        return out;
    }

    private Res campagnaPacchetto(Req r) {
        LocalDate at = day(r.p("dataRiferimento")) != null ? day(r.p("dataRiferimento")) : LocalDate.now();
        for (JsonObject c : objs(d, "campagne"))
            if (s(c, "codCampagna").equalsIgnoreCase(nz(r.p("codCampagna"))))
                return ok(list(beneficiaries(r.account.m, c, at).toArray()));
        return bad("CAMPAGNA", "Campagna non trovata");
    }

    /** user/emissione/list: dental services of a site for one emission type, enabled within the yearly limits. */
    private Res emissioni(Req r) {
        JsonObject m = r.account.m;
        JsonObject who = person(m, r.p("codFiscale"), r.p("denCognome"), r.p("denNome"));
        if (who == null) return bad("BENEFICIARIO", "Beneficiario non presente nel nucleo");
        JsonObject sede = sede(r.p("codStruttura"), r.p("codSede"));
        if (sede == null) return bad("STRUTTURA", "Struttura non trovata");
        LocalDate at = day(r.p("dataRiferimento")) != null ? day(r.p("dataRiferimento")) : LocalDate.now();
        JsonArray out = new JsonArray();
        for (JsonObject p : offered(sede))
            if (contains(p.getAsJsonArray("emissioni"), r.p("tipoEmissione")))
                out.add(o("codPrestazione", s(p, "codice"), "denPrestazione", s(p, "denominazione"),
                        "enabled", valid(sede, at) && config(m).getAsJsonObject("pic").get("fgOdontoiatrica").getAsBoolean() && emissionEnabled(m, who, p),
                        "descPrestazioneClinica", s(p, "alias"), "codPrestazioneMaster", s(p, "codice")));
        return ok(out);
    }

    private boolean emissionEnabled(JsonObject m, JsonObject who, JsonObject p) {
        if (!p.has("limiteAnnuo")) return true;
        int used = 0;
        LocalDate since = LocalDate.now().minusDays(365);
        for (JsonObject c : claims(m)) {
            LocalDate when = day(c.has("dataAppuntamento") ? s(c, "dataAppuntamento") : s(c, "dataRichiesta"));
            if (!s(who, "codFiscale").equals(s(c, "codFiscaleBeneficiario")) || "RESPINTA".equals(s(c, "statoPratica")) || when == null || when.isBefore(since))
                continue;
            for (JsonObject x : objs(c, "danni")) if (s(p, "codice").equals(s(x, "codice"))) used++;
        }
        return used < p.get("limiteAnnuo").getAsInt();
    }

    // ------------------------------------------------------------------ documents and matching

    private Res documents(Req r) throws IOException {
        String token = r.p("token");
        JsonArray out = new JsonArray();
        if (token != null && d.getAsJsonObject("infoDocumenti").has(token))
            out.add(o("token", token, "url", r.base + "/mobile/guest/documento-informativo?token=" + URLEncoder.encode(token, "UTF-8")));
        return json(200, out);
    }

    private Res documentoInformativo(Req r) {
        JsonObject doc = r.p("token") == null ? null : d.getAsJsonObject("infoDocumenti").getAsJsonObject(r.p("token"));
        if (doc == null) return json(404, ko("NOT_FOUND", "Documento non trovato"));
        List<String> lines = new ArrayList<>();
        lines.add("");
        for (JsonElement e : doc.getAsJsonArray("testo")) lines.add(e.getAsString());
        return pdf(Pdf.text(s(doc, "titolo"), lines));
    }

    /** user/get-prestazioni-lucy: catalog services most similar to each unknown name of a prescription. */
    private Res lucy(Req r) {
        JsonObject q = r.body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String unknowns = s(q, "unknownsList");
        int n = q.has("numMatches") && !q.get("numMatches").isJsonNull() ? q.get("numMatches").getAsInt() : 3;
        double min = q.has("minSimilarity") && !q.get("minSimilarity").isJsonNull() ? q.get("minSimilarity").getAsDouble() : 50;
        if (min <= 1) min *= 100;
        JsonArray out = new JsonArray();
        if (blank(unknowns)) return json(200, o("checkResponse", out, "error", "Nessuna prestazione da riconoscere"));
        for (String term : unknowns.replaceAll("[\\[\\]\"]", "").split("[,;\\n|]")) {
            if (blank(term)) continue;
            List<Object[]> scored = new ArrayList<>();
            for (JsonObject p : objs(d, "prestazioni")) {
                double sc = Math.max(similarity(term, s(p, "denominazione")), similarity(term, s(p, "alias"))) * 100;
                if (sc >= min) scored.add(new Object[]{p, sc});
            }
            scored.sort(Comparator.comparingDouble(x -> -(double) x[1]));
            for (int i = 0; i < Math.min(n, scored.size()); i++) {
                JsonObject p = (JsonObject) scored.get(i)[0];
                out.add(o("codMaster", s(p, "codice"), "masterName", s(p, "denominazione"), "aliasName", term.trim().toUpperCase(Locale.ROOT),
                        "score", BigDecimal.valueOf((double) scored.get(i)[1]).setScale(1, RoundingMode.HALF_UP), "rank", i + 1));
            }
        }
        return json(200, o("checkResponse", out));
    }

    /** Dice coefficient of letter pairs, 1 when one name contains the other. */
    private static double similarity(String a, String b) {
        String x = norm(a).replace(" ", ""), y = norm(b).replace(" ", "");
        if (x.isEmpty() || y.isEmpty()) return 0;
        if (x.contains(y) || y.contains(x)) return 1;
        List<String> px = new ArrayList<>(), py = new ArrayList<>();
        for (int i = 0; i + 1 < x.length(); i++) px.add(x.substring(i, i + 2));
        for (int i = 0; i + 1 < y.length(); i++) py.add(y.substring(i, i + 2));
        int total = px.size() + py.size(), common = 0;
        for (String p : px) if (py.remove(p)) common++;
        return total == 0 ? 0 : 2.0 * common / total;
    }

    // ------------------------------------------------------------------ helpers

    /** The member or a relative, by tax code when given, else by surname and name. */
    private JsonObject person(JsonObject m, String cf, String cognome, String nome) {
        for (JsonObject p : nucleus(m)) {
            if (!blank(cf)) {
                if (cf.trim().equalsIgnoreCase(s(p, "codFiscale"))) return p;
            } else if (norm(cognome).equals(norm(s(p, "denCognome"))) && norm(nome).equals(norm(s(p, "denNome")))) return p;
        }
        return null;
    }

    private static boolean hasRole(JsonObject m, String role) {
        return contains(m.getAsJsonArray("roles"), role);
    }

    private static void removeRole(JsonObject m, String role) {
        JsonArray roles = m.getAsJsonArray("roles");
        for (int i = roles.size() - 1; i >= 0; i--) if (roles.get(i).getAsString().equalsIgnoreCase(role)) roles.remove(i);
    }

    /** Normalised IBAN when its form and check digits are right, else null. */
    static String ibanOk(String raw) {
        if (raw == null) return null;
        String iban = raw.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}") || (iban.startsWith("IT") && iban.length() != 27)) return null;
        String moved = iban.substring(4) + iban.substring(0, 4);
        int mod = 0;
        for (char c : moved.toCharArray()) {
            int v = Character.digit(c, 36);
            mod = v > 9 ? (mod * 100 + v) % 97 : (mod * 10 + v) % 97;
        }
        return mod == 1 ? iban : null;
    }

    private static BigDecimal amount(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        try {
            return new BigDecimal(e.getAsString().trim().replace(",", "."));
        } catch (NumberFormatException x) {
            return null;
        }
    }

    private static boolean between(LocalDate at, String from, String to) {
        LocalDate f = day(from), t = day(to);
        return (f == null || !at.isBefore(f)) && (t == null || !at.isAfter(t));
    }

    private static List<JsonObject> limit(List<JsonObject> l, String length) {
        Double n = num(length);
        return n == null || n < 0 || n >= l.size() ? l : l.subList(0, n.intValue());
    }

    static LocalDate day(String s) {
        if (s == null || s.length() < 10) return null;
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** yyyy-MM-dd as dd/MM/yyyy, for documents. */
    private static String it(String date) {
        LocalDate x = day(date);
        return x == null ? "-" : String.format("%02d/%02d/%d", x.getDayOfMonth(), x.getMonthValue(), x.getYear());
    }

    private static void resolveDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (v.isJsonPrimitive() && v.getAsString().matches("@[+-]\\d+"))
                    x.setValue(new JsonPrimitive(today.plusDays(Long.parseLong(v.getAsString().substring(1).replace("+", ""))).toString()));
                else resolveDates(v, today);
            }
        } else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) resolveDates(x, today);
    }

    private static boolean has(String hay, String needle) {
        return blank(needle) || norm(hay).contains(norm(needle));
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().toUpperCase(Locale.ITALIAN).replaceAll("\\s+", " ");
    }

    private static boolean contains(JsonArray a, String v) {
        if (a == null || v == null) return false;
        for (JsonElement e : a) if (e.getAsString().equalsIgnoreCase(v)) return true;
        return false;
    }

    private static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (!blank(p)) b.append(b.length() > 0 ? " - " : "").append(p.trim());
        return b.length() == 0 ? null : b.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return blank(s) ? null : s.trim();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String up(String s) {
        return s == null ? "" : s.trim().toUpperCase(Locale.ROOT);
    }

    private static Double num(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static JsonArray arrIn(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject x = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) x.add((String) kv[i], el(kv[i + 1]));
        return x;
    }

    static JsonArray list(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    private static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return list(((Collection<?>) v).toArray());
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static JsonObject envelope(Object payload) {
        return o("status", "OK", "messages", new JsonArray(), "payload", payload);
    }

    private static Res bad(String code, String message) {
        return json(200, ko(code, message));
    }

    static JsonObject ko(String code, String message) {
        return o("status", "KO", "messages", list(o("message", message, "code", code, "severity", "ERROR")));
    }

    private static Res ok(JsonElement payload) {
        return json(200, envelope(payload));
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Res pdf(byte[] bytes) {
        return new Res(200, "application/pdf", bytes);
    }
}
