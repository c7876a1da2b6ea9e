/*
 * Holds one UnitDto per level, in slots named like the UnitType constants. Any slot may be null,
 * and the setters do not check that the three units belong together.
 */
package dsk.altrepository.common.objects;

import dsk.altrepository.common.dto.UnitDto;

/**
 * Звенья одной ветки: организация, подразделение, филиал.
 */
public class FUnitGroup {
    private UnitDto organization;
    private UnitDto division;
    private UnitDto filial;

    public UnitDto getOrganization() {
        return organization;
    }

    public void setOrganization(UnitDto organization) {
        this.organization = organization;
    }

    public UnitDto getDivision() {
        return division;
    }

    public void setDivision(UnitDto division) {
        this.division = division;
    }

    public UnitDto getFilial() {
        return filial;
    }

    public void setFilial(UnitDto filial) {
        this.filial = filial;
    }
}
