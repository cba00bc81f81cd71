/*
 * Wraps the invalidation body so that Jackson writes it as {"invalidacion": {...}}, which is the
 * shape JsonCreatorInv sends.
 */
package org.example.Documentos;

import org.example.Documentos.Complements.InvalidacionCuerpo;

public class DocumentoInvalidacion {
    private InvalidacionCuerpo invalidacion;

    public InvalidacionCuerpo getInvalidacion() {
        return invalidacion;
    }

    public void setInvalidacion(InvalidacionCuerpo invalidacion) {
        this.invalidacion = invalidacion;
    }
}
