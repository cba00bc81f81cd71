package org.example.Documentos.Complements;

// El solicitante lleva los mismos datos que el responsable, más su correo
public class Solicitante extends Responsable {
    /**
     * Serialized in the same JSON object as the inherited fields.
     */
    private String correo;

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }
}
