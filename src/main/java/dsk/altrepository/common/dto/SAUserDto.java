/*
 * Mutable holder of one sectionCode string for a user; the setter stores values unchecked, null
 * included.
 */
package dsk.altrepository.common.dto;

/**
 * Право пользователя на раздел.
 */
public class SAUserDto {
    private String sectionCode;

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }
}
