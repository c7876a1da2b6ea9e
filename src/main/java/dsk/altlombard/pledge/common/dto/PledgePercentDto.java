/*
 * Holds one read-only BigDecimal summa, which is null until set from outside.
 */
package dsk.altlombard.pledge.common.dto;

import java.math.BigDecimal;

/**
 * Оплата процентов.
 */
public class PledgePercentDto {
    private BigDecimal summa;

    public BigDecimal getSumma() {
        return summa;
    }
}
