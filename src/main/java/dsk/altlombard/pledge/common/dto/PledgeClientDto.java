/*
 * Read-only client data inside a server pledge: name, phone and registration date, exposed through
 * getters only.
 */
package dsk.altlombard.pledge.common.dto;

import java.time.LocalDate;

/**
 * Клиент, сдавший залог.
 */
public class PledgeClientDto {
    private String name;
    private String telephone;
    private LocalDate dateRegistration;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public LocalDate getDateRegistration() {
        return dateRegistration;
    }
}
