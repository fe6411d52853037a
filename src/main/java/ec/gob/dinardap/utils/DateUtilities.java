package ec.gob.dinardap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilities {

    /**
     * Returns the date that the text stands for in the given pattern; text that does not fit the
     * pattern throws ParseException.
     */
    public static Date convertDate(String fecha, String formato) throws ParseException {
        // A new format per call, since SimpleDateFormat keeps parse state between uses.
        SimpleDateFormat format = new SimpleDateFormat(formato);
        // Strict parsing: a lenient format would turn 31/02/2020 into 2 March instead of throwing.
        format.setLenient(false);
        return format.parse(fecha);
    }
}
