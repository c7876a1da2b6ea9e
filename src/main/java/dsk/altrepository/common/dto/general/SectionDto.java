/*
 * Mutable holder of one section code string, stored without checks.
 */
package dsk.altrepository.common.dto.general;

/**
 * Раздел.
 */
public class SectionDto {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
