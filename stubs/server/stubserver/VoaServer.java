// Stub of the three outside web services that Constants names (VOA_Service.asmx,
// CC_vo_service.asmx and Vo_download.aspx), which can't be reached here. It answers on loopback
// from voa-data.txt beside it and keeps what it is sent while it runs.
// Start: java stubs/server/stubserver/VoaServer.java [port]   (from the project root)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class VoaServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/", NS = "http://tempuri.org/";
    static final String DATA = "stubs/server/stubserver/voa-data.txt";

    private final List<String[]> records = new ArrayList<>();
    /** What was submitted: the VO id and its InputString; and the registrations. */
    public final Map<String, String> submitted = new ConcurrentHashMap<>();
    public final List<String> registrations = new ArrayList<>();
    private final HttpServer http;

    public VoaServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                records.add(line.split("\\^"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        VoaServer server = new VoaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("VOA stub server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = read(ex.getRequestBody());
        String reply;
        int status = 200;
        if (path.endsWith("/Vo_download.aspx")) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&"))
                if (pair.contains("="))
                    form.put(pair.substring(0, pair.indexOf('=')),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            reply = mandalsText(form.get("dist"));
            System.out.println("Vo_download " + form + " -> " + reply);
            send(ex, 200, "text/html", reply);
            return;
        }
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element soapBody = (Element) f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(soapBody.getFirstChild());
            method = call.getLocalName();
            for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling()))
                params.put(p.getLocalName(), p.getTextContent());
            reply = path.endsWith("/CC_vo_service.asmx") ? ccService(method, params) : voaService(method, params);
        } catch (Exception e) {
            method = "?";
            reply = null;
        }
        String xml;
        if (reply == null) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown call " + esc(method)
                    + "</faultstring></soap:Fault>";
        } else {
            xml = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(reply)
                    + "</" + method + "Result></" + method + "Response>";
        }
        System.out.println(path + " " + method + " " + params + " -> " + reply);
        send(ex, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>");
    }

    /** VOA_Service.asmx; null for a method it does not have. */
    String voaService(String method, Map<String, String> p) {
        switch (method) {
            case "getmandals":
                return list("M", p.get("dist_id"), "status", "message", "mandal_code", "mandal_name");
            case "getVos":
                return list("V", p.get("mandal_id"), "status", "message", "VO_ID", "VO_NAME", "SHGCOUNT");
            case "getSHGS":
                return list("S", p.get("vo_id"), "status", "message", "shg_id", "shg_name");
            case "getMembers":
                return find("S", p.get("vo_id"), p.get("shg_id")) == null ? json("status", "100", "message", "No such SHG in this VO")
                        : list("P", p.get("shg_id"), "status", "message", "member_id", "name");
            case "getBanks": {
                String code = p.get("dist_code");
                return list("B", code != null && code.startsWith("01") ? code.substring(2) : null, "Status", "Banks", "bank_code", "bank_name");
            }
            case "getBranches":
                return list("R", p.get("bank_code"), "Status", "Branches", "branch_code", "branch_name");
            case "MSACC_Registration":
                return register(p.get("InputString"), p.get("Mandal_Code"));
            case "VOA_DataInsertionVer3":
                return insert(p.get("InputString"), p.containsKey("version"));
            default:
                return null;
        }
    }

    /** CC_vo_service.asmx getVosListNew: "$200-" and "id^name" records joined by "$". */
    String ccService(String method, Map<String, String> p) {
        if (!"getVosListNew".equals(method))
            return null;
        StringBuilder sb = new StringBuilder();
        for (String[] r : records)
            if (r[0].equals("V") && r[1].equals(p.get("mandalID")))
                sb.append(sb.length() > 0 ? "$" : "").append(r[2]).append('^').append(r[3]);
        return sb.length() == 0 ? "$100 No VOs Found" : "$200-" + sb;
    }

    /** Vo_download.aspx: "$200-" and "name^id" records joined by "$", then "<!". */
    String mandalsText(String dist) {
        StringBuilder sb = new StringBuilder();
        for (String[] r : records)
            if (r[0].equals("M") && r[1].equals(dist))
                sb.append(sb.length() > 0 ? "$" : "").append(r[3]).append('^').append(r[2]);
        return sb.length() == 0 ? "$100 No Mandals Found" : "$200-" + sb + "<!";
    }

    String register(String input, String mandal) {
        String dist = field(input, "District_Code");
        String reason = input == null || !input.trim().startsWith("{") || !input.trim().endsWith("}") ? "Invalid InputString"
                : find("M", dist, mandal) == null ? "Mandal " + mandal + " is not in district " + dist
                : field(input, "MS_ACC").isEmpty() ? "MS ACC is required"
                : field(input, "MobileNo").isEmpty() ? "Mobile Number is required" : null;
        if (reason != null)
            return json("status", "100", "message", reason);
        synchronized (registrations) {
            registrations.add(input);
        }
        return json("status", "200", "message", "Registered Successfully");
    }

    /** Stores a VOA form under its VO: a JSON InputString (VO_ID) or a "|" one (VO id second). */
    String insert(String input, boolean jsonReply) {
        String s = input == null ? "" : input.trim();
        String vo = s.startsWith("{") ? field(s, "VO_ID") : s.split("\\|").length > 1 ? s.split("\\|")[1].trim() : "";
        String status, message;
        if (vo.isEmpty()) {
            status = "100";
            message = "InputString has no VO";
        } else if (submitted.putIfAbsent(vo, s) != null) {
            status = "102";
            message = "VO " + vo + " Data Already Submitted";
        } else {
            status = "200";
            message = "Data Submitted Successfully";
        }
        return jsonReply ? json("status", status, "message", message) : "$" + status + message;
    }

    private String[] find(String kind, String parent, String id) {
        for (String[] r : records)
            if (r[0].equals(kind) && r[1].equals(parent) && r[2].equals(id))
                return r;
        return null;
    }

    /** {"statusKey":"200","listKey":[{keys...},...]} of the records of one parent, else status 100. */
    private String list(String kind, String parent, String statusKey, String listKey, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String[] r : records)
            if (r[0].equals(kind) && r[1].equals(parent)) {
                String[] kv = new String[keys.length * 2];
                for (int i = 0; i < keys.length; i++) {
                    kv[2 * i] = keys[i];
                    kv[2 * i + 1] = r[i + 2];
                }
                sb.append(sb.length() > 0 ? "," : "").append(json(kv));
            }
        if (sb.length() == 0)
            return "{\"" + statusKey + "\":\"100\",\"" + listKey + "\":\"No Data Found for " + quote(String.valueOf(parent)) + "\"}";
        return "{\"" + statusKey + "\":\"200\",\"" + listKey + "\":[" + sb + "]}";
    }

    private static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":\"").append(quote(kv[i + 1])).append('"');
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** A string field of a flat JSON object, unescaped; "" when absent. */
    static String field(String json, String key) {
        if (json == null)
            return "";
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1").trim() : "";
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
            n = n.getNextSibling();
        return (Element) n;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
