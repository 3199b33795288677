/*
 * Stand-in for the document highlighting service (the AI service that the app's DHApi calls under
 * accounts/{accountId}/envelopes/{envelopeId}/document_highlight/): whether an envelope can be
 * highlighted, the lines of its documents that hold a searched text, and the key terms of its
 * document type ("specific"). Every answer is computed from the text of the envelope's stored PDF
 * documents (their content streams' text operators) and the server's own table of document types
 * and their key terms below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * Each route first finds the envelope and answers 404 unless the caller owns it or is one of its
 * recipients. The documents with numeric ids are then read as ISO-8859-1 text with regular
 * expressions: FlateDecode streams are inflated, and the text operators are run to give lines with
 * positions and font sizes. Search matches the free text case-insensitively as a whole word on
 * each line. When no known type is asked for, specific picks the type whose terms match the most
 * lines; on a tie the earlier type in the table wins, and with no match at all it reports NO_TYPE.
 */
final class HighlightRoutes {

    private static final String BASE = "accounts/{accountId}/envelopes/{envelopeId}/document_highlight/";

    /** The document types the service knows, each with the key terms it looks for. */
    static final Map<String, String[]> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("Lease", new String[]{"Rent", "Security Deposit", "Lease Term", "Termination", "Maintenance"});
        TYPES.put("Non-Disclosure Agreement", new String[]{"Confidential Information", "Term", "Governing Law", "Remedies"});
        TYPES.put("Employment Agreement", new String[]{"Salary", "Benefits", "Termination", "Non-Compete"});
        TYPES.put("Loan Agreement", new String[]{"Interest Rate", "Repayment", "Collateral", "Default"});
        TYPES.put("Sales Contract", new String[]{"Purchase Price", "Delivery", "Warranty", "Payment Terms"});
    }

    /** The type named when no key term of any type is found; its one count of 0 tells "none". */
    static final String NO_TYPE = "ContractType";

    private final StubServer server;
    private final Store store;

    HighlightRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("GET", BASE + "test", r -> withEnvelope(r, e -> {
            JsonObject o = new JsonObject();
            o.addProperty("allowFeature", hasText(e) ? "True" : "False");
            return StubServer.Response.ok(o);
        }));
        server.on("POST", BASE + "search", r -> withEnvelope(r, e -> search(r, e)));
        server.on("POST", BASE + "specific", r -> withEnvelope(r, e -> specific(r, e)));
    }

    private interface Action {
        StubServer.Response apply(Store.Entity e) throws Exception;
    }

    private StubServer.Response withEnvelope(StubServer.Request r, Action action) throws Exception {
        Store.Entity e = store.envelopes.get(r.var("envelopeId"));
        if (e == null || !(e.owner == r.user || EnvelopeRoutes.isRecipient(e, r.user))) {
            return StubServer.Response.error(404, "ENVELOPE_DOES_NOT_EXIST", "The envelope " + r.var("envelopeId") + " does not exist.");
        }
        return action.apply(e);
    }

    /** The lines holding the request's free text, as marked pages; pages without it are unmarked. */
    private StubServer.Response search(StubServer.Request r, Store.Entity e) {
        JsonObject filters = r.json().getAsJsonObject("filters");
        String text = filters == null ? "" : Store.str(filters, "freeText");
        if (text == null || text.trim().isEmpty()) {
            return StubServer.Response.error(400, "INVALID_REQUEST_PARAMETER", "filters.freeText is required.");
        }
        JsonArray marked = new JsonArray();
        JsonArray unmarked = new JsonArray();
        for (Map.Entry<Store.Document, List<List<Line>>> doc : texts(e).entrySet()) {
            Store.Document d = doc.getKey();
            List<List<Line>> pages = doc.getValue();
            for (int p = 0; p < pages.size(); p++) {
                JsonArray pageData = new JsonArray();
                for (Line line : pages.get(p)) {
                    if (contains(line.text, text)) {
                        pageData.add(pageData(line, List.of(text.trim())));
                    }
                }
                (pageData.size() > 0 ? marked : unmarked).add(marked(d, p + 1, pageData));
            }
        }
        JsonObject o = new JsonObject();
        o.add("marked", marked);
        o.add("unmarked", unmarked);
        return StubServer.Response.ok(o);
    }

    /**
     * The key terms of the asked document type, or, when none is asked, of the type whose key terms
     * the documents hold most often: per document the count of lines naming each term found, and
     * the lines themselves.
     */
    private StubServer.Response specific(StubServer.Request r, Store.Entity e) {
        String asked = Store.str(r.json(), "documentType");
        Map<Store.Document, List<List<Line>>> texts = texts(e);
        String type = asked != null && TYPES.containsKey(asked) ? asked : null;
        if (type == null) {
            int best = 0;
            for (Map.Entry<String, String[]> t : TYPES.entrySet()) {
                int hits = 0;
                for (List<List<Line>> pages : texts.values()) {
                    for (List<Line> page : pages) {
                        for (Line line : page) {
                            hits += terms(line, t.getValue()).size();
                        }
                    }
                }
                if (hits > best) {
                    best = hits;
                    type = t.getKey();
                }
            }
        }
        JsonObject counts = new JsonObject();
        JsonArray marked = new JsonArray();
        for (Map.Entry<Store.Document, List<List<Line>>> doc : texts.entrySet()) {
            JsonObject perTerm = new JsonObject();
            if (type == null) {
                perTerm.addProperty(NO_TYPE, 0);
            } else {
                List<List<Line>> pages = doc.getValue();
                for (int p = 0; p < pages.size(); p++) {
                    JsonArray pageData = new JsonArray();
                    for (Line line : pages.get(p)) {
                        List<String> found = terms(line, TYPES.get(type));
                        for (String term : found) {
                            perTerm.addProperty(term, perTerm.has(term) ? perTerm.get(term).getAsInt() + 1 : 1);
                        }
                        if (!found.isEmpty()) {
                            pageData.add(pageData(line, found));
                        }
                    }
                    if (pageData.size() > 0) {
                        marked.add(marked(doc.getKey(), p + 1, pageData));
                    }
                }
            }
            counts.add(doc.getKey().documentId, perTerm);
        }
        JsonObject clauses = new JsonObject();
        clauses.add("clauseCounts", counts);
        clauses.add("marked", marked);
        JsonObject results = new JsonObject();
        results.add(type == null ? NO_TYPE : type, clauses);
        JsonArray topics = new JsonArray();
        TYPES.keySet().forEach(topics::add);
        JsonObject expr = new JsonObject();
        String version = r.query("expr") == null ? null : Store.str(StubServer.GSON.fromJson(r.query("expr"), JsonObject.class), "exp_version");
        expr.addProperty("exp_version", version == null ? "1" : version);
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.add("topics", topics);
        o.add("expr", expr);
        return StubServer.Response.ok(o);
    }

    private static JsonObject marked(Store.Document d, int page, JsonArray pageData) {
        JsonObject m = new JsonObject();
        m.addProperty("documentId", d.documentId);
        m.addProperty("pageNumber", page);
        m.addProperty("docName", d.name);
        m.add("pageData", pageData);
        return m;
    }

    /** A line's words and its box on the page, relative, with (0,0) at the top left. */
    private static JsonObject pageData(Line line, List<String> clauses) {
        JsonObject o = new JsonObject();
        JsonArray c = new JsonArray();
        clauses.forEach(c::add);
        o.add("clauses", c);
        JsonArray tokens = new JsonArray();
        for (String word : line.text.trim().split("\\s+")) {
            tokens.add(word);
        }
        o.add("tokens", tokens);
        double width = 0.5 * line.size * line.text.length();
        o.addProperty("xmin", clamp(line.x / line.pageWidth));
        o.addProperty("xmax", clamp((line.x + width) / line.pageWidth));
        o.addProperty("ymin", clamp(1 - (line.y + line.size) / line.pageHeight));
        o.addProperty("ymax", clamp(1 - line.y / line.pageHeight));
        return o;
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    private static boolean contains(String text, String phrase) {
        return Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(phrase.trim()) + "(?![\\p{L}\\p{N}])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find();
    }

    private static List<String> terms(Line line, String[] terms) {
        List<String> found = new ArrayList<>();
        for (String term : terms) {
            if (contains(line.text, term)) {
                found.add(term);
            }
        }
        return found;
    }

    /** The pages of the envelope's content documents (numbered ones; page images and the like are left out). */
    private static Map<Store.Document, List<List<Line>>> texts(Store.Entity e) {
        Map<Store.Document, List<List<Line>>> texts = new LinkedHashMap<>();
        for (Store.Document d : e.documents.values()) {
            if (d.documentId != null && d.documentId.matches("\\d+")) {
                texts.put(d, pages(d.bytes));
            }
        }
        return texts;
    }

    private static boolean hasText(Store.Entity e) {
        for (List<List<Line>> pages : texts(e).values()) {
            for (List<Line> page : pages) {
                if (!page.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One line of text as a content stream shows it: its text, start point and font size. */
    static final class Line {
        final String text;
        final double x;
        final double y;
        final double size;
        final double pageWidth;
        final double pageHeight;

        Line(String text, double x, double y, double size, double pageWidth, double pageHeight) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }
    }

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern STREAM = Pattern.compile("^(.*?)stream\\r?\\n(.*?)\\r?\\n?endstream", Pattern.DOTALL);
    private static final Pattern TOKEN = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|\\[|\\]|/[^\\s/\\[\\]()<>]+|[-+]?[\\d.]+|[A-Za-z'\"*]+");

    /** The text lines of each page of a PDF, pages in the order the file holds them. */
    static List<List<Line>> pages(byte[] bytes) {
        List<List<Line>> pages = new ArrayList<>();
        if (bytes == null) {
            return pages;
        }
        String pdf = new String(bytes, StandardCharsets.ISO_8859_1);
        Map<String, String> objects = new LinkedHashMap<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
        }
        double[] box = {612, 792};
        Matcher anyBox = MEDIA_BOX.matcher(pdf);
        if (anyBox.find()) {
            box = mediaBox(anyBox);
        }
        for (String body : objects.values()) {
            if (!PAGE.matcher(body).find()) {
                continue;
            }
            Matcher pageBox = MEDIA_BOX.matcher(body);
            double[] size = pageBox.find() ? mediaBox(pageBox) : box;
            StringBuilder content = new StringBuilder();
            Matcher contents = CONTENTS.matcher(body);
            if (contents.find()) {
                Matcher ref = REF.matcher(contents.group(1));
                while (ref.find()) {
                    String stream = objects.get(ref.group(1));
                    if (stream != null) {
                        content.append(streamText(stream)).append('\n');
                    }
                }
            }
            pages.add(lines(content.toString(), size[0], size[1]));
        }
        return pages;
    }

    private static double[] mediaBox(Matcher m) {
        return new double[]{Double.parseDouble(m.group(3)) - Double.parseDouble(m.group(1)),
                Double.parseDouble(m.group(4)) - Double.parseDouble(m.group(2))};
    }

    private static String streamText(String object) {
        Matcher m = STREAM.matcher(object);
        if (!m.find()) {
            return "";
        }
        if (!m.group(1).contains("/FlateDecode")) {
            return m.group(2);
        }
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(m.group(2).getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            return out.toString(StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the text operators of a content stream (Tf, TL, Td, TD, Tm, T*, Tj, TJ, ') into lines. */
    private static List<Line> lines(String content, double width, double height) {
        List<Line> lines = new ArrayList<>();
        List<String> operands = new ArrayList<>();
        double x = 0;
        double y = 0;
        double size = 12;
        double leading = 0;
        StringBuilder array = null;
        Matcher t = TOKEN.matcher(content);
        while (t.find()) {
            String token = t.group();
            char c = token.charAt(0);
            if (c == '(') {
                String s = unescape(token.substring(1, token.length() - 1));
                if (array != null) {
                    array.append(s);
                } else {
                    operands.add(s);
                }
                continue;
            }
            if (token.equals("[")) {
                array = new StringBuilder();
                continue;
            }
            if (token.equals("]")) {
                operands.add(array == null ? "" : array.toString());
                array = null;
                continue;
            }
            if (array != null) {
                continue;
            }
            if (c == '/' || c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
                operands.add(token);
                continue;
            }
            switch (token) {
                case "BT":
                    x = 0;
                    y = 0;
                    break;
                case "Tf":
                    size = number(operands, 1, size);
                    break;
                case "TL":
                    leading = number(operands, 1, leading);
                    break;
                case "Td":
                    x += number(operands, 2, 0);
                    y += number(operands, 1, 0);
                    break;
                case "TD":
                    leading = -number(operands, 1, 0);
                    x += number(operands, 2, 0);
                    y += number(operands, 1, 0);
                    break;
                case "Tm":
                    x = number(operands, 2, 0);
                    y = number(operands, 1, 0);
                    break;
                case "T*":
                    y -= leading;
                    break;
                case "'":
                    y -= leading;
                    add(lines, operands, x, y, size, width, height);
                    break;
                case "Tj":
                case "TJ":
                    add(lines, operands, x, y, size, width, height);
                    break;
                default:
                    break;
            }
            operands.clear();
        }
        return lines;
    }

    private static void add(List<Line> lines, List<String> operands, double x, double y, double size, double width, double height) {
        if (!operands.isEmpty() && !operands.get(operands.size() - 1).trim().isEmpty()) {
            lines.add(new Line(operands.get(operands.size() - 1), x, y, size, width, height));
        }
    }

    /** The operand that stands fromEnd places before the operator, or fallback. */
    private static double number(List<String> operands, int fromEnd, double fallback) {
        int i = operands.size() - fromEnd;
        try {
            return i >= 0 ? Double.parseDouble(operands.get(i)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
