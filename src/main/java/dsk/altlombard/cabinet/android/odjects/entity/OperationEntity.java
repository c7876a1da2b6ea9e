/*
 * Stored pledge operation that links a date and a paid amount to a pledge through pledgeGuid;
 * amounts are kept as text.
 */
package dsk.altlombard.cabinet.android.odjects.entity;

import java.time.LocalDate;

/**
 * Операция по залогу: платёж займа или процентов.
 */
public class OperationEntity {
    private String guid;
    /**
     * Compared with the guid of PledgeFullInformation to pick out one pledge's operations.
     */
    private String pledgeGuid;
    private LocalDate date;
    /**
     * The operations tab treats an empty loan as an interest payment and shows percent instead.
     */
    private String loan;
    private String percent;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPledgeGuid() {
        return pledgeGuid;
    }

    public void setPledgeGuid(String pledgeGuid) {
        this.pledgeGuid = pledgeGuid;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public String getLoan() {
        return loan;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
