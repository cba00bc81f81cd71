/*
 * Stand-in for the remote certification and invalidation API (URL_CERTIFICACION and
 * URL_INVALIDACION), which can't be reached from here. One HTTP server on 127.0.0.1, JDK only:
 *
 *   java stubs/ServidorApi.java [puerto]      (8089 by default)
 *
 * POST /certificar  accepts a JSON object with at least one section and no empty section.
 * POST /invalidar   accepts {"invalidacion": {...}} whose uuid is a UUID and whose motivo is not empty.
 * Accepted: {"ok":true,"pdf_path":"http://<host>/pdf/<id>.pdf"}; otherwise {"ok":false,"error":"<why>"}.
 * GET /pdf/<id>.pdf  serves the small PDF made for that document.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorApi {

    static final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/certificar", ex -> responder(ex, "certificacion"));
        server.createContext("/invalidar", ex -> responder(ex, "invalidacion"));
        server.createContext("/pdf/", ex -> {
            byte[] pdf = pdfs.get(ex.getRequestURI().getPath().substring("/pdf/".length()));
            enviar(ex, pdf == null ? 404 : 200, "application/pdf", pdf == null ? new byte[0] : pdf);
        });
        server.start();
        System.out.println("ServidorApi escuchando en http://127.0.0.1:" + puerto);
    }

    static void responder(HttpExchange ex, String tipo) throws IOException {
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("POST " + ex.getRequestURI() + " " + cuerpo);
        String respuesta;
        try {
            Object documento = new Lector(cuerpo).leer();
            String texto = tipo.equals("certificacion") ? certificacion(documento) : invalidacion(documento);
            String id = tipo.equals("certificacion") ? UUID.randomUUID().toString() : texto;
            pdfs.put(id + ".pdf", pdf(tipo + " " + texto));
            respuesta = "{\"ok\":true,\"pdf_path\":\"http://" + ex.getRequestHeaders().getFirst("Host") + "/pdf/" + id + ".pdf\"}";
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            String motivo = e instanceof IndexOutOfBoundsException ? "json incompleto" : e.getMessage();
            respuesta = "{\"ok\":false,\"error\":\"" + motivo.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        System.out.println("  -> " + respuesta);
        enviar(ex, 200, "application/json; charset=utf-8", respuesta.getBytes(StandardCharsets.UTF_8));
    }

    // Returns the section names, or throws with the reason the document is rejected
    static String certificacion(Object documento) {
        if (!(documento instanceof Map) || ((Map<?, ?>) documento).isEmpty()) {
            throw new IllegalArgumentException("el documento no tiene secciones");
        }
        for (Map.Entry<?, ?> seccion : ((Map<?, ?>) documento).entrySet()) {
            if (!(seccion.getValue() instanceof Map) || ((Map<?, ?>) seccion.getValue()).isEmpty()) {
                throw new IllegalArgumentException("la seccion " + seccion.getKey() + " esta vacia");
            }
        }
        return ((Map<?, ?>) documento).keySet().toString();
    }

    // Returns the uuid of the invalidated document, or throws with the reason it is rejected
    static String invalidacion(Object documento) {
        Object cuerpo = documento instanceof Map ? ((Map<?, ?>) documento).get("invalidacion") : null;
        if (!(cuerpo instanceof Map)) {
            throw new IllegalArgumentException("falta invalidacion");
        }
        Object uuid = ((Map<?, ?>) cuerpo).get("uuid");
        Object motivo = ((Map<?, ?>) cuerpo).get("motivo");
        if (!(uuid instanceof String) || !((String) uuid).matches("(?i)[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")) {
            throw new IllegalArgumentException("uuid no es un UUID: " + uuid);
        }
        if (!(motivo instanceof String) || ((String) motivo).isBlank()) {
            throw new IllegalArgumentException("motivo vacio");
        }
        return ((String) uuid).toLowerCase();
    }

    // A one-page PDF 1.4 with the text in Helvetica
    static byte[] pdf(String texto) {
        String contenido = "BT /F1 14 Tf 72 720 Td (" + texto.replaceAll("[^ -~]|[()\\\\]", "?") + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> posiciones = new ArrayList<>();
        for (int n = 0; n < objetos.length; n++) {
            posiciones.add(sb.length());
            sb.append(n + 1).append(" 0 obj\n").append(objetos[n]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicion : posiciones) {
            sb.append(String.format("%010d 00000 n \n", posicion));
        }
        sb.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static void enviar(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    // Minimal JSON reader: objects become maps, arrays lists, numbers doubles
    static class Lector {
        final String s;
        int i;

        Lector(String s) {
            this.s = s;
        }

        Object leer() {
            Object valor = valor();
            espacios();
            if (i != s.length()) {
                throw new IllegalArgumentException("json invalido en la posicion " + i);
            }
            return valor;
        }

        Object valor() {
            espacios();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> objeto = new LinkedHashMap<>();
                List<Object> lista = new ArrayList<>();
                char cierre = c == '{' ? '}' : ']';
                espacios();
                if (s.charAt(i) == cierre) {
                    i++;
                } else {
                    do {
                        if (c == '{') {
                            espacios();
                            String clave = cadena();
                            espacios();
                            esperar(':');
                            objeto.put(clave, valor());
                        } else {
                            lista.add(valor());
                        }
                        espacios();
                    } while (s.charAt(i++) == ',');
                    if (s.charAt(i - 1) != cierre) {
                        throw new IllegalArgumentException("json invalido en la posicion " + (i - 1));
                    }
                }
                return c == '{' ? objeto : lista;
            }
            if (c == '"') {
                return cadena();
            }
            int inicio = i;
            while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String literal = s.substring(inicio, i);
            switch (literal) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return Double.parseDouble(literal);
            }
        }

        String cadena() {
            esperar('"');
            StringBuilder sb = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = switch (c) {
                            case 'n' -> '\n';
                            case 't' -> '\t';
                            case 'r' -> '\r';
                            case 'b' -> '\b';
                            case 'f' -> '\f';
                            default -> c;
                        };
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        void esperar(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("json invalido: se esperaba " + c + " en la posicion " + (i - 1));
            }
        }

        void espacios() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
