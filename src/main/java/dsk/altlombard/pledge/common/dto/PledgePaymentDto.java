/*
 * Carries one pledge payment: lists of percent and repayment entries plus a dateSmena date. The
 * fields have only getters, so each stays null until it is filled from outside the class.
 */
package dsk.altlombard.pledge.common.dto;

import java.time.LocalDate;
import java.util.List;

/**
 * Платёж по залогу за одну смену: проценты и выкупы.
 */
public class PledgePaymentDto {
    private List<PledgePercentDto> pledgePercents;
    private List<PledgeRepaymentDto> pledgeRepayments;
    private LocalDate dateSmena;

    public List<PledgePercentDto> getPledgePercents() {
        return pledgePercents;
    }

    public List<PledgeRepaymentDto> getPledgeRepayments() {
        return pledgeRepayments;
    }

    public LocalDate getDateSmena() {
        return dateSmena;
    }
}
