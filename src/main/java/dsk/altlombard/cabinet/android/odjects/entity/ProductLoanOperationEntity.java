/*
 * Stored pledged item with its name, weight, loan and repaid amount, tied to its pledge through
 * pledgeGuid. All values are text.
 */
package dsk.altlombard.cabinet.android.odjects.entity;

/**
 * Вещь залога: займ под неё и сколько по нему погашено.
 */
public class ProductLoanOperationEntity {
    private String guid;
    /**
     * Compared with the pledge guid to select one pledge's items.
     */
    private String pledgeGuid;
    private String name;
    /**
     * Weight as text, to which the loans tab appends " г".
     */
    private String weight;
    private String loan;
    /**
     * Empty text means nothing has been repaid, and the loans tab shows it as 0.
     */
    private String paidOnLoan;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLoan() {
        return loan;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public String getPaidOnLoan() {
        return paidOnLoan;
    }

    public void setPaidOnLoan(String paidOnLoan) {
        this.paidOnLoan = paidOnLoan;
    }
}
