/*
 * Tests the invalidation path. processFilesInv must send only invalidation files, file the
 * accepted and rejected ones in their result folders, and leave other files untouched.
 * DocumentoInvFactory must read responsable, solicitante, a numeric type, and a reason that
 * contains colons.
 */
package org.example.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.example.ApiDePrueba;
import org.example.Documentos.Complements.InvalidacionCuerpo;
import org.example.Home;
import org.example.Service.CrearDocumentos.DocumentoInvFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InvalidacionTest {
    static final Path EJEMPLO = Path.of("ejemplos/invalidacion.txt");

    @Test
    void processFilesInvInvalidaSoloLosArchivosDeInvalidacion(@TempDir Path seleccion) throws Exception {
        ApiDePrueba.iniciar();
        Home.crearCarpetas();
        String ejemplo = Files.readString(EJEMPLO);
        Path aceptado = Files.writeString(seleccion.resolve("aceptado.txt"), ejemplo);
        // The regex replaces the uuid line up to its end, because . does not match a newline. The
        // server rejects "12345" as not a UUID.
        Path rechazado = Files.writeString(seleccion.resolve("rechazado.txt"), ejemplo.replaceFirst("uuid: .*", "uuid: 12345"));
        // A leading certificacion section makes this a non-invalidation file.
        Path otro = Files.writeString(seleccion.resolve("otro.txt"), "certificacion:\n" + ejemplo);
        // The test expects the PDF to be named after the accepted document's uuid in lowercase, as
        // the server names invalidation PDFs. The example file's uuid must match this name.
        Path pdf = Path.of(Home.alchemyHome, "ResultadosInvalidadorPDF", "3f2b0c1e-1234-4abc-9def-0123456789ab.pdf");
        // Deleted first so that a PDF from an earlier run cannot satisfy the assertion.
        Files.deleteIfExists(pdf);

        new FileProcessor_inv().processFilesInv(List.of(aceptado.toFile(), rechazado.toFile(), otro.toFile()));

        assertFalse(Files.exists(aceptado));
        // The spacing in "ok" : true shows that the saved result is pretty-printed, not the
        // server's compact reply.
        assertTrue(Files.readString(Path.of(Home.alchemyHome, "ResultadosInvalidador", "aceptado.txt")).contains("\"ok\" : true"));
        assertTrue(Files.exists(pdf));
        assertTrue(Files.readString(Path.of(Home.alchemyHome, "ErroresInvalidador", "rechazado.txt")).contains("\"ok\" : false"));
        // pathDocumentosNoInvalidados already ends in "/", so plain concatenation forms the path.
        assertTrue(Files.readString(Path.of(Home.pathDocumentosNoInvalidados + "rechazado.json")).contains("\"uuid\" : \"12345\""));
        assertTrue(Files.exists(Path.of(Home.pathDocumentosNoInvalidados + "rechazado.txt")));
        assertFalse(Files.exists(rechazado));
        // The skipped file stays in the selection folder.
        assertTrue(Files.exists(otro));
    }

    @Test
    void crearInvalidacionAdjuntaResponsableYSolicitanteYDescartaTipoNoNumerico(@TempDir Path carpeta) throws Exception {
        InvalidacionCuerpo cuerpo = new DocumentoInvFactory().crearInvalidacion(EJEMPLO.toFile()).getInvalidacion();
        // These values come from ejemplos/invalidacion.txt.
        assertEquals(2, cuerpo.getTipo_anulacion());
        assertEquals("Error en los datos del receptor", cuerpo.getMotivo());
        assertEquals("012345678", cuerpo.getResponsable().getNumero_documento());
        assertEquals("Luis Gomez", cuerpo.getSolicitante().getNombre());
        assertEquals("luis@ejemplo.com", cuerpo.getSolicitante().getCorreo());

        Path tipoNoNumerico = Files.writeString(carpeta.resolve("tipo.txt"),
                Files.readString(EJEMPLO).replace("tipo_anulacion: 2", "tipo_anulacion: dos"));
        // A non-numeric tipo_anulacion produces a document whose body is null, not an exception.
        assertNull(new DocumentoInvFactory().crearInvalidacion(tipoNoNumerico.toFile()).getInvalidacion());

        // Only the first colon separates key and value, so "motivo: Error: en" keeps "Error: en"
        // intact.
        Path motivoConDosPuntos = Files.writeString(carpeta.resolve("motivo.txt"),
                Files.readString(EJEMPLO).replace("motivo: Error en", "motivo: Error: en"));
        assertEquals("Error: en los datos del receptor",
                new DocumentoInvFactory().crearInvalidacion(motivoConDosPuntos.toFile()).getInvalidacion().getMotivo());
    }
}
