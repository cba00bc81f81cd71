/*
 * Identity of a person on an invalidation: name, document type and document number, all kept as
 * text. Solicitante reuses these fields and adds an email.
 */
package org.example.Documentos.Complements;

public class Responsable {
    private String nombre;
    private String tipo_documento;
    private String numero_documento;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo_documento() {
        return tipo_documento;
    }

    public void setTipo_documento(String tipo_documento) {
        this.tipo_documento = tipo_documento;
    }

    /**
     * Kept as a String, so a value such as "012345678" keeps its leading zero.
     */
    public String getNumero_documento() {
        return numero_documento;
    }

    public void setNumero_documento(String numero_documento) {
        this.numero_documento = numero_documento;
    }
}
