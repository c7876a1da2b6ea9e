/*
 * Mutable holder for one lombard address: name, full address, city, phone, opening hours and
 * coordinates. Each field has a plain getter and setter.
 */
package dsk.altlombard.cabinet.android.odjects.dto;

/**
 * Адрес ТТО ломбарда.
 */
public class AddressDto {
    /**
     * Identifier of this address record.
     */
    private String guid;
    private String lombardName;
    private String fullAddress;
    private String city;
    private String phoneNumber;
    /**
     * Opening hours are kept as free text.
     */
    private String operatingMode;
    /**
     * Latitude and longitude are stored as text, so any numeric use has to parse them first.
     */
    private String latitude;
    private String longitude;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLombardName() {
        return lombardName;
    }

    public void setLombardName(String lombardName) {
        this.lombardName = lombardName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(String operatingMode) {
        this.operatingMode = operatingMode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
