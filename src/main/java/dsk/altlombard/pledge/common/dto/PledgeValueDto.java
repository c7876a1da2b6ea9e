/*
 * Groups a pledge's money and date values: BigDecimal amounts for loans and percents, a per-day
 * percent, return and grace dates, and a day count.
 */
package dsk.altlombard.pledge.common.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Суммы и сроки залога.
 */
public class PledgeValueDto {
    /**
     * BigDecimal keeps exact decimals, so compare amounts with compareTo; equals also weighs
     * scale, so 1.0 and 1.00 differ.
     */
    private BigDecimal issuedLoans;
    private BigDecimal debtPercents;
    private BigDecimal paidLoans;
    private BigDecimal percentPerDay;
    private LocalDate dateReturn;
    private LocalDate dateGrace;
    /**
     * A boxed Integer, so unboxing it while null throws NullPointerException.
     */
    private Integer countDayFromReception;

    public BigDecimal getIssuedLoans() {
        return issuedLoans;
    }

    public BigDecimal getDebtPercents() {
        return debtPercents;
    }

    public BigDecimal getPaidLoans() {
        return paidLoans;
    }

    public BigDecimal getPercentPerDay() {
        return percentPerDay;
    }

    public LocalDate getDateReturn() {
        return dateReturn;
    }

    public LocalDate getDateGrace() {
        return dateGrace;
    }

    public Integer getCountDayFromReception() {
        return countDayFromReception;
    }
}
