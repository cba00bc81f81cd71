/*
 * Holds the body of an invalidation request: the target document's establishment and uuid, the
 * annulment type, the replacement document, the reason, and the people responsible for and
 * requesting it. Jackson turns it into the object under the "invalidacion" key through its
 * getters.
 */
package org.example.Documentos.Complements;

public class InvalidacionCuerpo {
    private String establecimiento;
    private String uuid;
    /**
     * A primitive, so an unset type serializes as 0 instead of null.
     */
    private int tipo_anulacion;
    private String nuevo_documento;
    private String motivo;
    private Responsable responsable;
    /**
     * Solicitante extends Responsable, so this carries nombre, tipo_documento and numero_documento
     * plus correo.
     */
    private Solicitante solicitante;

    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Jackson names the property after this getter, so the JSON key is "tipo_anulacion", the same
     * as the field.
     */
    public int getTipo_anulacion() {
        return tipo_anulacion;
    }

    public void setTipo_anulacion(int tipo_anulacion) {
        this.tipo_anulacion = tipo_anulacion;
    }

    public String getNuevo_documento() {
        return nuevo_documento;
    }

    public void setNuevo_documento(String nuevo_documento) {
        this.nuevo_documento = nuevo_documento;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public Responsable getResponsable() {
        return responsable;
    }

    public void setResponsable(Responsable responsable) {
        this.responsable = responsable;
    }

    public Solicitante getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(Solicitante solicitante) {
        this.solicitante = solicitante;
    }
}
