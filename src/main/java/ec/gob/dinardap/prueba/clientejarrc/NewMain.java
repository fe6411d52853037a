/*
 * Runs one lookup for a fixed 13-character identification and prints the resulting Persona through
 * its generated toString.
 */
package ec.gob.dinardap.prueba.clientejarrc;

import ec.gob.dinardap.models.Persona;
import ec.gob.dinardap.servicio.ServicioDinardap;

public class NewMain {

    public static void main(String[] args) throws Exception {

        Persona perso = ServicioDinardap.getDatosDINARDAP("0000000000001");
        System.out.println(perso);

    }
}
