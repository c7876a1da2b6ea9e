package dsk.altlombard.cabinet.android.odjects.dto;

import java.util.List;

/**
 * Ответ сервера со списком адресов ТТО.
 */
public class AddressesDto {
    /**
     * Holds AddressDto items despite its name. It is null unless filled from a response, as there
     * is no setter.
     */
    private List<AddressDto> cityDtoList;

    public List<AddressDto> getCityDtoList() {
        return cityDtoList;
    }
}
