/*
 * Describes one pledged item: its GUID string, name, and the vesAll and loan amounts. There are no
 * setters, so every field is null unless filled from outside.
 */
package dsk.altlombard.pledge.common.dto;

import java.math.BigDecimal;

/**
 * Вещь в залоге.
 */
public class PledgeProductDto {
    private String GUID;
    private String name;
    private BigDecimal vesAll;
    private BigDecimal loan;

    public String getGUID() {
        return GUID;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getVesAll() {
        return vesAll;
    }

    public BigDecimal getLoan() {
        return loan;
    }
}
