/*
 * Server response wrapper holding a list of UnitDto entries, exposed through one getter.
 */
package dsk.altlombard.cabinet.android.odjects.dto.unit;

import dsk.altrepository.common.dto.UnitDto;

import java.util.List;

/**
 * Ответ сервера со списком звеньев.
 */
public class Units {
    private List<UnitDto> unitsDto;

    public List<UnitDto> getUnitsDto() {
        return unitsDto;
    }
}
