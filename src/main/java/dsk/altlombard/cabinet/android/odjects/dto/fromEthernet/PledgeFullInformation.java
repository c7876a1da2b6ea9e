/*
 * Flat, mutable pledge record that screens pass to each other as a Parcelable under "onePledge".
 * Amounts, rates and flags are strings, and the four dates are LocalDate. writeToParcel and the
 * Parcel constructor move all sixteen fields in one fixed order, turning each date into ISO text
 * and back while keeping null as null. Android rebuilds the record from a Bundle through CREATOR.
 */
package dsk.altlombard.cabinet.android.odjects.dto.fromEthernet;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.LocalDate;

/**
 * Залог в том виде, в каком он хранится в базе и показывается на экранах; передаётся между
 * экранами под ключом "onePledge".
 */
public class PledgeFullInformation implements Parcelable {
    /**
     * Identifier that the pledge tabs compare with the pledgeGuid of operations and items.
     */
    private String guid;
    private String unitGuid;
    private String number;
    /**
     * Loan amount as text, shown on the pledge list after "Сумма займа".
     */
    private String pledge;
    private String percent;
    private String remains;
    private String payment;
    private String bet;
    /**
     * The home tab takes the client name, and the phone below it, from the first stored pledge.
     */
    private String namePerson;
    private String phoneNumber;
    /**
     * Client registration date; the home tab skips its line when this is null.
     */
    private LocalDate registration;
    private LocalDate receiving;
    /**
     * Return-by date, shown on each pledge list row in dd.MM.yyyy.
     */
    private LocalDate returning;
    private LocalDate grace;
    private String active;
    private String countDays;

    /**
     * No-argument constructor for building the record field by field through the setters.
     */
    public PledgeFullInformation() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later value into the wrong field.
     */
    protected PledgeFullInformation(Parcel in) {
        guid = in.readString();
        unitGuid = in.readString();
        number = in.readString();
        pledge = in.readString();
        percent = in.readString();
        remains = in.readString();
        payment = in.readString();
        bet = in.readString();
        namePerson = in.readString();
        phoneNumber = in.readString();
        registration = readDate(in);
        receiving = readDate(in);
        returning = readDate(in);
        grace = readDate(in);
        active = in.readString();
        countDays = in.readString();
    }

    /**
     * A null string stands for a missing date. Any other text must be in ISO form yyyy-MM-dd,
     * which is what LocalDate.toString writes, or parse throws DateTimeParseException.
     */
    private static LocalDate readDate(Parcel in) {
        String date = in.readString();
        return date == null ? null : LocalDate.parse(date);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(unitGuid);
        dest.writeString(number);
        dest.writeString(pledge);
        dest.writeString(percent);
        dest.writeString(remains);
        dest.writeString(payment);
        dest.writeString(bet);
        dest.writeString(namePerson);
        dest.writeString(phoneNumber);
        // Each date is written as a nullable string, so readDate can tell a missing date from a
        // present one.
        dest.writeString(registration == null ? null : registration.toString());
        dest.writeString(receiving == null ? null : receiving.toString());
        dest.writeString(returning == null ? null : returning.toString());
        dest.writeString(grace == null ? null : grace.toString());
        dest.writeString(active);
        dest.writeString(countDays);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<PledgeFullInformation> CREATOR = new Creator<PledgeFullInformation>() {
        @Override
        public PledgeFullInformation createFromParcel(Parcel in) {
            return new PledgeFullInformation(in);
        }

        @Override
        public PledgeFullInformation[] newArray(int size) {
            return new PledgeFullInformation[size];
        }
    };

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUnitGuid() {
        return unitGuid;
    }

    public void setUnitGuid(String unitGuid) {
        this.unitGuid = unitGuid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPledge() {
        return pledge;
    }

    public void setPledge(String pledge) {
        this.pledge = pledge;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getRemains() {
        return remains;
    }

    public void setRemains(String remains) {
        this.remains = remains;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getBet() {
        return bet;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    public String getNamePerson() {
        return namePerson;
    }

    public void setNamePerson(String namePerson) {
        this.namePerson = namePerson;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public LocalDate getRegistration() {
        return registration;
    }

    public void setRegistration(LocalDate registration) {
        this.registration = registration;
    }

    public LocalDate getReceiving() {
        return receiving;
    }

    public void setReceiving(LocalDate receiving) {
        this.receiving = receiving;
    }

    public LocalDate getReturning() {
        return returning;
    }

    public void setReturning(LocalDate returning) {
        this.returning = returning;
    }

    public LocalDate getGrace() {
        return grace;
    }

    public void setGrace(LocalDate grace) {
        this.grace = grace;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCountDays() {
        return countDays;
    }

    public void setCountDays(String countDays) {
        this.countDays = countDays;
    }
}
