/*
 * Mutable holder of one sectionCode string for a group; the setter stores any value, null
 * included.
 */
package dsk.altrepository.common.dto;

/**
 * Право группы на раздел.
 */
public class SAGroupDto {
    private String sectionCode;

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }
}
