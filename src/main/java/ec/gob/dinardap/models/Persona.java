/*
 * Holds the outcome of one identification lookup: status flags, name, dates and contact data, with
 * accessors and toString generated by Lombok.
 */
package ec.gob.dinardap.models;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class Persona implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed flags stay null until the lookup sets them.
     */
    private Boolean existePersona, errorConsumo, esPersona;
    private String identificacion, nombres;
    private Date fechaNacimiento, FechaExpedicionCedula;

    private String correoElectronico, telefono, estadoCivil;
    private Date fechaDefuncion;

}
