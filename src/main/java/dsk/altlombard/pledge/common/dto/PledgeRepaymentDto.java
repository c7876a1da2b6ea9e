/*
 * Pairs a repayment summa with pledgeProductGUID, the GUID string of one item. Both are read-only
 * and null until set.
 */
package dsk.altlombard.pledge.common.dto;

import java.math.BigDecimal;

/**
 * Погашение займа по одной вещи.
 */
public class PledgeRepaymentDto {
    private BigDecimal summa;
    private String pledgeProductGUID;

    public BigDecimal getSumma() {
        return summa;
    }

    public String getPledgeProductGUID() {
        return pledgeProductGUID;
    }
}
